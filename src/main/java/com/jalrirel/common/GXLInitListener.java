/*
 * Init result callback; GXLAPI calls Success on the initInterface thread.
 */
package com.jalrirel.common;

public interface GXLInitListener {

    public void Success(String msg);
    public void fail(String msg);
}
