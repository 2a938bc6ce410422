package com.jalrirel.http;

/**
 * One request to the SDK's server, run by WebApi's thread pool.
 */
public interface ApiAsyncTask extends Runnable {
}
