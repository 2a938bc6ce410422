/*
 * Application subclass whose startup only runs BaseApplication's own onCreate.
 */
package com.jalrirel.common;

import com.netease.yofun.external.BaseApplication;

public class MmApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
