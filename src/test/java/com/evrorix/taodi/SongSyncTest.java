/*
 * Runs one sync against a local server that always answers with the same song list. It then checks
 * what the app asked for and what it did with the answer: the query built from the newest local
 * song, the merged and pruned list in memory and in data6.json, the count toast, and the item
 * count of the hot tab. The repository is loaded before the home screen starts, so the first toast
 * counts eight songs.
 */
package com.evrorix.taodi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorix.taodi.Activity.HomeActivity;
import com.evrorix.taodi.core.util.FileUtils;
import com.evrorix.taodi.data.SongRepository;
import com.evrorix.taodi.model.Qupu;
import com.kuaiyuepu.app.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SongSyncTest extends AppTestBase {
    /**
     * Three entries: song-0010 and song-0009 are new, and song-0007 has deleted set to 1, so the
     * eight loaded songs become 8 + 2 - 1 = 9.
     */
    private static final String ANSWER = "{\"show_splash\":\"0\",\"song_list\":["
            + "{\"uuid\":\"song-0010\",\"title\":\"故乡的原风景\",\"time\":\"1702000200\",\"created_time\":1702000200,\"pv\":9000,\"hot\":\"1\"},"
            + "{\"uuid\":\"song-0009\",\"title\":\"Amazing Grace\",\"time\":\"1702000100\",\"created_time\":1702000100},"
            + "{\"uuid\":\"song-0007\",\"title\":\"送别\",\"time\":\"1702000000\",\"deleted\":\"1\"}]}";

    /**
     * Reads the repository's current list on every call, so repeated calls see the sync's changes
     * as they land.
     */
    private static List<String> uuids() {
        List<String> uuids = new ArrayList<>();
        for (Qupu song : SongRepository.getInstance().getQuPuList()) {
            uuids.add(song.getQupuUuid());
        }
        return uuids;
    }

    @Test
    public void syncMergesNewerSongsDropsDeletedOnesAndRefreshesTheTabs() throws Exception {
        try (TestServer server = new TestServer(ANSWER)) {
            SongRepository.getInstance().load();
            AppCompatActivity home = (AppCompatActivity) AppDriver.start(new Intent(AppDriver.app(), HomeActivity.class));
            assertEquals("共收录 8 首曲谱", ShadowToast.getTextOfLatestToast());
            SongRepository.getInstance().sync();
            // sync() returns before the list changes, so this waits in passes of 50 ms, at most
            // 100 of them, until the count leaves eight.
            for (int i = 0; i < 100 && uuids().size() == 8; i++) {
                AppDriver.pass(50);
            }
            String request = server.requests.get(0);
            assertTrue(request, request.startsWith("/web/song.php?"));
            assertTrue(request, request.contains("action=newest") && request.contains("song_time=1701000800")
                    && request.contains("song_uuid=song-0008"));
            assertEquals(9, uuids().size());
            assertEquals("song-0010", uuids().get(0));
            assertFalse(uuids().contains("song-0007"));
            JSONObject file = new JSONObject(FileUtils.readStringFromFile(FileUtils.getFileByName("data6.json")));
            assertEquals("song-0010", file.getJSONArray("song_list").getJSONObject(0).getString("uuid"));
            assertEquals("共收录 9 首曲谱", ShadowToast.getTextOfLatestToast());
            RecyclerView hot = home.findViewById(R.id.recycler_view);
            // Expects four items beyond the nine songs.
            assertEquals(4 + 9, hot.getAdapter().getItemCount());
        }
    }
}
