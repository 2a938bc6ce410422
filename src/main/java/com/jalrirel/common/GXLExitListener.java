/*
 * Exit callback; GXLAPI calls ExitSuccess("exit") after a confirmed quit.
 */
package com.jalrirel.common;

public interface GXLExitListener {
    public void ExitSuccess(String msg);
    public void fail(String msg);
}
