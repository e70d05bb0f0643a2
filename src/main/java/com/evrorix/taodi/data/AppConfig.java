/*
 * Persists string settings in config.json. Every read and every write reloads the whole file, so
 * nothing is cached and a value written by setConfig is seen by the next getConfig. Each setConfig
 * rewrites the complete object with the one key changed.
 */
package com.evrorix.taodi.data;

import com.evrorix.taodi.core.util.FileUtils;
import com.evrorix.taodi.util.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    private static AppConfig instance = null;

    private File configFile() {
        return FileUtils.getFileByName("config.json");
    }

    /**
     * A missing file and unparseable content both give an empty object, so callers then get their
     * default values.
     */
    private JSONObject loadConfig() {
        File configFile = configFile();
        if (!configFile.exists()) {
            return new JSONObject();
        }
        try {
            String configStr = FileUtils.readStringFromFile(configFile, "{}");
            JSONObject configJson = new JSONObject(configStr);
            return configJson;
        } catch (JSONException e) {
        }
        return new JSONObject();
    }

    public static String getConfig(String key, String defaultValue) {
        JSONObject config = getInstance().loadConfig();
        String value = config.optString(key, defaultValue);
        return value;
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * The exact negation of isConfigTrue, including when the default is what gets evaluated.
     */
    public static boolean isConfigFalse(String key, String defaultValue) {
        return !isConfigTrue(key, defaultValue);
    }

    public static boolean isConfigTrue(String key, String defaultValue) {
        String value = getConfig(key, defaultValue);
        return StringUtils.isTrue(value);
    }

    /**
     * If put throws JSONException, the file is left unwritten and the error is only printed.
     */
    public static void setConfig(String key, String value) {
        JSONObject config = getInstance().loadConfig();
        try {
            config.put(key, value);
            FileUtils.writeStringToFile(config.toString(), getInstance().configFile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
