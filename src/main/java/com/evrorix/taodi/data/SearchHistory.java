/*
 * Stores search keywords in search.json, most recent first, and filters songs by keyword. Keyword
 * writes read, rebuild and rewrite the whole file. searchSongs reads only SongRepository's
 * in-memory list, so it finds nothing until that list has been loaded.
 */
package com.evrorix.taodi.data;

import com.evrorix.taodi.core.util.FileUtils;
import com.evrorix.taodi.util.Logger;
import com.evrorix.taodi.model.Qupu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchHistory {

    private static SearchHistory instance = null;

    private File searchFile() {
        return FileUtils.getFileByName("search.json");
    }

    public static SearchHistory getInstance() {
        if (instance == null) {
            instance = new SearchHistory();
        }
        return instance;
    }

    /**
     * A missing or malformed file gives an empty array.
     */
    public JSONArray readSearchHistory() {
        File file = searchFile();
        try {
            if (file.exists()) {
                return new JSONArray(FileUtils.readStringFromFile(file));
            }
        } catch (JSONException e) {
        }
        return new JSONArray();
    }

    public List<Qupu> searchSongs(String keyword) {
        List<Qupu> result = new ArrayList<>();
        List<Qupu> songs = SongRepository.getInstance().getQuPuList();
        for (Qupu song : songs) {
            if (song.containKeyword(keyword)) {
                result.add(song);
            }
        }
        // Shorter titles come first. Collections.sort is stable, so titles of equal length keep
        // their order from SongRepository's list.
        Collections.sort(result, new Comparator<Qupu>() {
            @Override
            public int compare(Qupu o1, Qupu o2) {
                int len1 = o1.getTitle().length();
                int len2 = o2.getTitle().length();
                if (len1 == len2) {
                    return 0;
                }
                return len1 < len2 ? (-1) : 1;
            }
        });
        return result;
    }

    public JSONArray writeSearchKeyword(String keyword) {
        return writeSearchKeyword(keyword, false);
    }

    // When removeOnly is true the keyword is only removed from the history
    public JSONArray writeSearchKeyword(String keyword, boolean removeOnly) {
        Logger.logInfo("writeSearchKeyword " + keyword);
        JSONArray array = readSearchHistory();
        JSONArray newArray = new JSONArray();
        if (!removeOnly) {
            newArray.put(keyword);
        }
        int count = array.length();
        for (int i = 0; i < count; i++) {
            if (!array.optString(i).equals(keyword)) {
                newArray.put(array.optString(i));
            }
        }
        FileUtils.writeStringToFile(newArray.toString(), searchFile());
        return newArray;
    }

}
