package com.qq.e.ads.cfg;

/** Stand-in for the ad SDK's MultiProcessFlag (the real SDK is not rebuilt): only the members this project calls. */
public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }
}
