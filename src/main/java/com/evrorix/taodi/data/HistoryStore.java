/*
 * Keeps viewed Qupu entries in history3.json, most recent first, as a JSON array. Each update
 * reads the stored array, builds a new one and rewrites the whole file.
 */
package com.evrorix.taodi.data;

import com.evrorix.taodi.core.util.FileUtils;
import com.evrorix.taodi.util.JsonUtils;
import com.evrorix.taodi.model.Qupu;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryStore {
    private static HistoryStore instance = null;

    private File historyFile() {
        return FileUtils.getFileByName("history3.json");
    }

    public static HistoryStore getInstance() {
        if (JsonUtils.isNull(instance)) {
            instance = new HistoryStore();
        }
        return instance;
    }

    /**
     * A missing or unparseable file gives an empty array, not an error.
     */
    public JSONArray readHistory() {
        File file = historyFile();
        try {
            if (file.exists()) {
                return new JSONArray(FileUtils.readStringFromFile(file));
            }
        } catch (JSONException e) {
        }
        return new JSONArray();
    }

    public JSONArray writeHistory(Qupu newSong) {
        return writeHistory(newSong, false);
    }

    // When removeOnly is true the song is only removed from the history, not added on top
    public JSONArray writeHistory(Qupu newSong, boolean removeOnly) {
        JSONArray array = new JSONArray();
        if (!removeOnly) {
            array.put(newSong.toJsonObject());
        }

        JSONArray historyArray = readHistory();

        String newUuid = newSong.getQupuUuid();

        int count = historyArray.length();
        for (int i = 0; i < count; i++) {
            Qupu item = Qupu.parseJsonObject(historyArray.optJSONObject(i));
            if (!item.getQupuUuid().equals(newUuid)) {
                array.put(historyArray.optJSONObject(i));
            }
        }
        FileUtils.writeStringToFile(array.toString(), historyFile());
        return array;
    }
}
