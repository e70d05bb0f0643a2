/*
 * Wraps the JSON from one request for the handler to read.
 */
package com.evrorix.taodi.core.api;

import com.evrorix.taodi.util.StringUtils;

import org.json.JSONObject;

public class ApiResult {
    private final JSONObject response;

    public ApiResult(JSONObject response) {
        this.response = response;
    }

    /**
     * The answer's JSON root; an empty object when the request failed.
     */
    public JSONObject getResponse() {
        return response;
    }

    /**
     * The server says so in its answer's "success" flag.
     */
    public boolean isSuccess() {
        // A missing key, as in a failed request's empty object, falls back to "0" before
        // StringUtils.isTrue sees it.
        return StringUtils.isTrue(response.optString("success", "0"));
    }
}
