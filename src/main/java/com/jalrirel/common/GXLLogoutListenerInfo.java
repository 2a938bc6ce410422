/*
 * Logout callback passed through GXLAPI.setUserListener on to GouxlSDK.
 */
package com.jalrirel.common;

public interface GXLLogoutListenerInfo {
    public void onLogout(Object object);
}
