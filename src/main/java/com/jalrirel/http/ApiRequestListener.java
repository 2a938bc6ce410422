/*
 * Hears a server request's outcome: a parsed result, or an error code.
 */
package com.jalrirel.http;

public interface ApiRequestListener {

    void onSuccess(Object result);

    void onError(int code);
}
