package com.qq.e.comm.util;

/** Stand-in for the ad SDK's AdError (the real SDK is not rebuilt): only the members this project calls. */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int code, String msg) {
        this.errorCode = code;
        this.errorMsg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
