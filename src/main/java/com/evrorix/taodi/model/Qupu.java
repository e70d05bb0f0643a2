/*
 * Reads a score from JSON, with a default for every missing key, and writes the same keys back.
 * The two flags travel as "1"/"0" strings, and the numbers as JSON numbers.
 */
package com.evrorix.taodi.model;

import com.evrorix.taodi.util.StringUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One score. The same JSON keys serve the song file, the history file and the server.
 */
public class Qupu implements Serializable {
    /**
     * A fixed id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String qupuUuid;
    private String title;
    private String qupuTime;
    private long createdTime;
    private int pv;
    private boolean hot;
    private boolean deleted;

    /**
     * A null object reads as an empty one: empty uuid, title and time.
     */
    public static Qupu parseJsonObject(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        Qupu qupu = new Qupu();
        // Every field has a default, so a partial object never fails: {"title":"Song"} gives the
        // title "Song", an empty uuid and time, and zero created_time and pv.
        qupu.qupuUuid = json.optString("uuid", "");
        qupu.title = json.optString("title", "");
        qupu.qupuTime = json.optString("time", "");
        qupu.createdTime = json.optLong("created_time", 0);
        qupu.pv = json.optInt("pv", 0);
        // The flag is read as a string, so both "1" and the number 1 reach StringUtils.isTrue as
        // "1".
        qupu.hot = StringUtils.isTrue(json.optString("hot", "0"));
        qupu.deleted = StringUtils.isTrue(json.optString("deleted", "0"));
        return qupu;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", qupuUuid);
            json.put("title", title);
            json.put("time", qupuTime);
            json.put("created_time", createdTime);
            json.put("pv", pv);
            json.put("hot", hot ? "1" : "0");
            json.put("deleted", deleted ? "1" : "0");
        } catch (JSONException e) {
            // put's checked exception is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return json;
    }

    public String getQupuUuid() {
        return qupuUuid;
    }

    public String getQupuTime() {
        return qupuTime;
    }

    public String getTitle() {
        return title;
    }

    public int getPv() {
        return pv;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Whether the title holds the keyword, ignoring case.
     */
    public boolean containKeyword(String keyword) {
        // Locale.ROOT keeps case folding the same on every device locale; an empty keyword matches
        // every title.
        return title.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }
}
