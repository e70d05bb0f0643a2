/*
 * Builds absolute request URLs from three parts: the server base, the path, and the parameters as
 * a form-encoded query string. The server base comes from a system property, with a built-in
 * fallback. Both overloads end in the same builder, and each key and value is UTF-8 encoded on its
 * own.
 */
package com.evrorix.taodi.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
    /**
     * The system property taodi.server points the app at another server, such as one on this
     * machine.
     */
    public static final String SERVER_PROPERTY = "taodi.server";
    private static final String DEFAULT_SERVER = "https://www.sheetmusic.example";

    public static String getServer() {
        // The property is read on every call, so changing it at run time redirects every URL built
        // afterwards.
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    public static String encodeUrl(String path) {
        return encodeUrl(path, new HashMap<String, String>());
    }

    /**
     * Example: ("/web/item.php", {action=taodi}) gives SERVER + "/web/item.php?action=taodi".
     */
    public static String encodeUrl(String path, Map<String, String> params) {
        StringBuilder url = new StringBuilder(getServer()).append(path);
        // The first parameter gets ? and later ones get &, so an empty map adds no ? and the
        // one-argument overload returns just server plus path.
        String separator = "?";
        // Parameters follow the map's iteration order, which for a HashMap is unspecified.
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            separator = "&";
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            // A null key or value is encoded as an empty string, so {q=null} gives ?q=; spaces
            // become +.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this branch only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
