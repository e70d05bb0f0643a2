/*
 * Small null-tolerant string checks, used mainly to read the data's text flags and to test for
 * missing text.
 */
package com.evrorix.taodi.util;

public class StringUtils {

    /**
     * The data's flags are "1" and "0"; "true" counts as set too.
     */
    public static boolean isTrue(String value) {
        // The constant comes first, so a null value gives false rather than throwing; "TRUE" and
        // "True" also count as set.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean notEmpty(String value) {
        return !isEmpty(value);
    }
}
