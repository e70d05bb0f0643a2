/*
 * Holds the song catalog from data6.json, seeded from a bundled asset, and refreshes it from the
 * server. sync sends the first stored song's time and UUID. onResult passes the reply to
 * mergeSongList, which writes the file, calls load and sends QUPU_LIST_UPDATED_EVENT when songs
 * arrive. load refills the song list and the root JSON read by the opt accessors; before it
 * succeeds they give nothing or the default.
 */
package com.evrorix.taodi.data;

import android.content.Context;
import android.os.Bundle;

import com.evrorix.taodi.core.api.ApiHandler;
import com.evrorix.taodi.core.api.ApiRequest;
import com.evrorix.taodi.core.api.ApiResult;
import com.evrorix.taodi.lib.event.EventCenter;
import com.evrorix.taodi.util.AppInfo;
import com.evrorix.taodi.core.util.FileUtils;
import com.evrorix.taodi.util.JsonUtils;
import com.evrorix.taodi.util.Logger;
import com.evrorix.taodi.core.util.NetworkUtils;
import com.evrorix.taodi.util.StringUtils;
import com.evrorix.taodi.model.Qupu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongRepository implements ApiHandler {

    /**
     * Serves as both the request name and the broadcast event name; onResult uses it to recognize
     * the song reply.
     */
    public static final String QUPU_LIST_UPDATED_EVENT = "qupu_list_updated_event";
    private static SongRepository instance = null;

    /**
     * Only non-deleted songs, in file order. load clears and refills this same list object, and
     * getQuPuList returns it directly.
     */
    private List<Qupu> songs = new ArrayList<>();

    /**
     * The last parsed file contents; null until the first successful load.
     */
    private JSONObject rootJson = null;

    // Puts the received songs first, then the locally stored songs that were not received
    private void mergeSongList(JSONObject allSongJson) {
        // A reply without "song_list" changes nothing, not even the file.
        JSONArray newSongArray = allSongJson.optJSONArray("song_list");
        if (newSongArray == null) {
            return;
        }
        JSONArray mergedSongArray = new JSONArray();
        Set<String> newSongUuidSet = new HashSet<>();
        for (int i = 0; i < newSongArray.length(); i++) {
            JSONObject songJson = newSongArray.optJSONObject(i);
            Qupu song = Qupu.parseJsonObject(songJson);
            // Received entries with an empty UUID are skipped. Deleted ones still go into the UUID
            // set, so their stored copies are dropped below.
            if (!StringUtils.isEmpty(song.getQupuUuid())) {
                newSongUuidSet.add(song.getQupuUuid());
                if (!song.isDeleted()) {
                    mergedSongArray.put(songJson);
                }
            }
        }
        // Counts only received, non-deleted songs, so a reply with only deletions rewrites the
        // file but sends no event.
        int newQupuCount = mergedSongArray.length();
        Logger.logInfo(newQupuCount + " new qupu");
        JSONArray songArray = JsonUtils.notNull(optArray("song_list"))
                ? optArray("song_list")
                : new JSONArray();
        // Stored entries come from the last loaded rootJson; merging before any load keeps only
        // the received songs.
        for (int i = 0; i < songArray.length(); i++) {
            JSONObject songJson = songArray.optJSONObject(i);
            Qupu song = Qupu.parseJsonObject(songJson);
            if (song.getQupuUuid().equals("")) {
                continue;
            }
            if (!newSongUuidSet.contains(song.getQupuUuid())) {
                mergedSongArray.put(songJson);
            }

        }
        try {
            // The file becomes the whole reply, so top-level keys missing from the reply are not
            // kept.
            allSongJson.put("song_list", mergedSongArray);
            FileUtils.writeStringToFile(allSongJson.toString(), songFile());
            // The reload makes the merged list visible before listeners are notified.
            load();
            if (newQupuCount > 0) {
                EventCenter.getInstance().sendEvent(QUPU_LIST_UPDATED_EVENT, new Bundle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the bundled asset when the file is absent. If the asset can't be read, the file still
     * does not exist and load returns early.
     */
    private File songFile() {
        Context appContext = AppInfo.getApplicationContext();
        String filename = "data6.json";
        File file = FileUtils.getFileByName(filename);
        if (!file.exists()) {
            String assetContent = FileUtils.readStringFromAssetFile(appContext, filename);
            if (assetContent != null) {
                FileUtils.writeStringToFile(assetContent, file);
            }
        }
        return file;
    }

    public static SongRepository getInstance() {
        if (instance == null) {
            instance = new SongRepository();
        }
        return instance;
    }

    /**
     * Hot songs only, highest pv first.
     */
    public List<Qupu> getHotQuPuList() {
        List<Qupu> result = new ArrayList<>();
        for (Qupu song : songs) {
            if (song.isHot()) {
                result.add(song);
            }
        }
        Collections.sort(result, new Comparator<Qupu>() {
            @Override
            public int compare(Qupu o1, Qupu o2) {
                if (o1.getPv() < o2.getPv()) {
                    return 1;
                } else if (o1.getPv() > o2.getPv()) {
                    return -1;
                }
                return 0;
            }
        });
        return result;
    }

    /**
     * Sorts a copy, newest createdTime first, so the shared list keeps its file order.
     */
    public List<Qupu> getNewestQuPuList() {
        List<Qupu> result = new ArrayList<>();
        for (Qupu song : songs) {
            result.add(song);
        }
        Collections.sort(result, new Comparator<Qupu>() {
            @Override
            public int compare(Qupu o1, Qupu o2) {
                if (o1.getCreatedTime() < o2.getCreatedTime()) {
                    return 1;
                } else if (o1.getCreatedTime() > o2.getCreatedTime()) {
                    return -1;
                }
                return 0;
            }
        });
        return result;
    }

    public List<Qupu> getQuPuList() {
        return songs;
    }

    /**
     * A missing or unreadable file leaves the songs unchanged, and so does a parse failure, which
     * is only logged. A file without "song_list" still replaces rootJson.
     */
    public void load() {
        File songFile = songFile();
        if (!songFile.exists()) {
            return;
        }

        String str = FileUtils.readStringFromFile(songFile);
        if (str == null) {
            return;
        }
        try {
            JSONObject allJson = new JSONObject(str);
            rootJson = allJson;
            JSONArray songArray = allJson.optJSONArray("song_list");
            if (songArray != null) {
                songs.clear();
                for (int i = 0; i < songArray.length(); i++) {
                    JSONObject songJson = songArray.optJSONObject(i);
                    Qupu song = Qupu.parseJsonObject(songJson);
                    if (!song.isDeleted()) {
                        songs.add(song);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    /**
     * Only replies tagged QUPU_LIST_UPDATED_EVENT are handled; all others are ignored.
     */
    @Override
    public void onResult(String eventName, ApiResult result) {
        switch (eventName) {
            case QUPU_LIST_UPDATED_EVENT:
                mergeSongList(result.getResponse());
                break;
        }
    }


    public JSONArray optArray(String key) {
        if (rootJson == null) {
            return null;
        }
        return rootJson.optJSONArray(key);
    }

    public JSONObject optObject(String key) {
        if (rootJson == null) {
            return null;
        }
        return rootJson.optJSONObject(key);
    }

    public String optString(String key, String defaultValue) {
        if (rootJson == null) {
            return defaultValue;
        }
        return rootJson.optString(key, defaultValue);
    }

    /**
     * Does nothing offline. After a merge the first stored entry comes from the latest reply. With
     * no stored songs, both values come from a Qupu parsed from an empty object.
     */
    public void sync() {
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        JSONArray songArray = optArray("song_list");
        JSONObject songJson = songArray != null && songArray.length() > 0
                ? songArray.optJSONObject(0)
                : new JSONObject();
        Qupu song = Qupu.parseJsonObject(songJson);
        ApiRequest request = new ApiRequest(QUPU_LIST_UPDATED_EVENT);
        request.setUrl("/web/song.php");
        request.setParams(new HashMap<String, String>() {{
            put("action", "newest");
            put("song_time", song.getQupuTime());
            put("song_uuid", song.getQupuUuid());
        }});
        request.setHandler(this);
        request.execute();
    }
}
