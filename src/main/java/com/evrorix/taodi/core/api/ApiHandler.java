/*
 * Because the request's name comes with each result, one handler can tell several requests apart.
 */
package com.evrorix.taodi.core.api;

/**
 * Gets an ApiRequest's answer on the main thread, under the request's name.
 */
public interface ApiHandler {
    void onResult(String name, ApiResult result);
}
