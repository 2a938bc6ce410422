package com.netease.yofun.external;

/**
 * Stand-in for the channel SDK's game event types (the channel SDK is not rebuilt).
 */
public enum GameEventType {
    ROLE_CREATE_SUCCESS, LOGIN_SUCCESS, ROLE_UPGRADE
}
