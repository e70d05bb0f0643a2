/*
 * Collects a name, a base URL, query parameters and a handler. execute then builds the full URL,
 * fetches it on a new thread and posts the parsed JSON back through a main-looper Handler. Every
 * outcome, failure included, ends as an ApiResult, so the handler is always called if one is set
 * when the answer arrives.
 */
package com.evrorix.taodi.core.api;

import android.os.Handler;
import android.os.Looper;

import com.evrorix.taodi.core.util.FileUtils;
import com.evrorix.taodi.util.Logger;
import com.evrorix.taodi.util.UrlUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A GET to the app's server, made off the main thread; the handler gets the answer on the main
 * thread, also when the request fails.
 */
public class ApiRequest {
    private final String name;
    private String url;
    /**
     * Starts empty; getParams returns the live map, so callers can add entries before execute.
     */
    private Map<String, String> params = new HashMap<>();
    private ApiHandler handler;

    public ApiRequest(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setHandler(ApiHandler handler) {
        this.handler = handler;
    }

    public void execute() {
        // The URL is built here, on the calling thread, so params changed after execute don't
        // reach this request.
        final String fullUrl = UrlUtils.encodeUrl(url, params);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResult result = new ApiResult(fetch(fullUrl));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The handler field is read when the answer arrives, not when execute ran.
                        if (handler != null) {
                            handler.onResult(name, result);
                        }
                    }
                });
            }
        }).start();
    }

    private static JSONObject fetch(String fullUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fullUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 becomes an exception, so it takes the same path as network
            // and parse errors.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(FileUtils.readString(in));
            }
        } catch (Exception e) {
            Logger.logError(fullUrl + ": " + e);
            // An empty object stands in for the answer, so the result's success flag reads its "0"
            // default.
            return new JSONObject();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
