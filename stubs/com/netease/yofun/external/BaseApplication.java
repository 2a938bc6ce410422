package com.netease.yofun.external;

import android.app.Application;

/**
 * Stand-in for the channel SDK's application class (the channel SDK is not rebuilt).
 */
public class BaseApplication extends Application {
}
