package com.jalrirel.model;

/**
 * The SDK's local parameters: the channel agent from the local config.
 */
public class SdkParams {
    public String agent;
}
