/*
 * Holds one HTTP call's status code, body and error streams, content length and exception.
 */
package com.bravavan.data.httpnew;

import java.io.InputStream;

/**
 * http请求返回包装类
 */
public class RealResponse {

    public int code;
    public InputStream inputStream;
    public InputStream errorStream;
    public long contentLength;
    public Exception exception;
}
