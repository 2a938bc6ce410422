package com.veltevio.xxl.x7;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher = 0x7f07007c;

    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0c0000;

    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0e001c;

        public static int ver_code_spf_key = 0x7f0e0058;

    }

}
