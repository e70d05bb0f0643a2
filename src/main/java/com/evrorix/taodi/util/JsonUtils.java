/*
 * org.json marks explicit nulls with JSONObject.NULL rather than Java null; these checks treat
 * both alike.
 */
package com.evrorix.taodi.util;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * True for null and for JSON's own null value.
     */
    public static boolean isNull(Object value) {
        return value == null || value == JSONObject.NULL;
    }

    public static boolean notNull(Object value) {
        return !isNull(value);
    }
}
