/*
 * Payment result callback; GXLAPI passes the string "success" or "close".
 */
package com.jalrirel.common;

public interface GXLApiListenerInfo {
    public void onSuccess(Object object);
}
