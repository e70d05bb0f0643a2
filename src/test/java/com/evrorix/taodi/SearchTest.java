/*
 * Tests SearchActivity with small made-up song lists. Typing filters the songs, a query that
 * matches nothing offers a single request row, and an empty query lists the saved keywords as
 * plain strings. Opening a result saves the current query as a keyword, and a keyword row can be
 * deleted by a long press and a confirm.
 */
package com.evrorix.taodi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AlertDialog;

import com.evrorix.taodi.Activity.SearchActivity;
import com.evrorix.taodi.model.Qupu;
import com.kuaiyuepu.app.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class SearchTest extends AppTestBase {

    @Test
    public void searchShowsShorterTitlesFirstSavesTheKeywordOfAnOpenedSongAndOffersARequestWhenNotFound() throws Exception {
        // Four songs, three of which contain "love" in some letter case.
        useSongData("{\"song_list\":[{\"uuid\":\"a\",\"title\":\"Love Me Tender\"},{\"uuid\":\"b\",\"title\":\"小星星\"},"
                + "{\"uuid\":\"c\",\"title\":\"Lovely\"},{\"uuid\":\"d\",\"title\":\"LOVE\"}]}");
        SearchActivity search = (SearchActivity) AppDriver.start(new Intent(AppDriver.app(), SearchActivity.class));
        SearchView query = search.findViewById(R.id.searchView);
        ListView rows = search.findViewById(R.id.songListView);

        // Matching ignores case, and results sort by title length, so LOVE (4) comes before Lovely
        // (6) and Love Me Tender (14).
        query.setQuery("love", false);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("LOVE", ((Qupu) rows.getAdapter().getItem(0)).getTitle());
        assertEquals("Lovely", ((Qupu) rows.getAdapter().getItem(1)).getTitle());
        assertEquals("Love Me Tender", ((Qupu) rows.getAdapter().getItem(2)).getTitle());
        // Opening a result also saves the query "love" as a keyword, which the empty query below
        // shows.
        rows.performItemClick(null, 1, 1);
        assertEquals("Lovely", ((Qupu) shadowOf(AppDriver.app()).getNextStartedActivity().getSerializableExtra("qupu")).getTitle());

        // Nothing matches, so the list holds one string row with the request text, not a Qupu.
        query.setQuery("月亮", false);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("《月亮》曲谱暂未收录，点击求谱", rows.getAdapter().getItem(0));
        // Tapping the request row opens the bundled request page in the url extra.
        rows.performItemClick(null, 0, 0);
        assertEquals("file:///android_asset/html/app_qiupu.html", shadowOf(AppDriver.app()).getNextStartedActivity().getStringExtra("url"));

        // An empty query shows the saved keywords; "love" is the only one.
        query.setQuery("", false);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("love", rows.getAdapter().getItem(0));
        // Tapping a keyword puts it back into the search view and runs the search again, giving
        // the three matches.
        rows.performItemClick(null, 0, 0);
        assertEquals("love", query.getQuery().toString());
        assertEquals(3, rows.getAdapter().getCount());
    }

    @Test
    public void longPressDeletesAKeywordFromTheHistory() throws Exception {
        SearchActivity search = (SearchActivity) AppDriver.start(new Intent(AppDriver.app(), SearchActivity.class));
        com.evrorix.taodi.data.SearchHistory.getInstance().writeSearchKeyword("茉莉");
        com.evrorix.taodi.data.SearchHistory.getInstance().writeSearchKeyword("天空");
        // The keywords were written outside the screen, so onDataChanged with an empty query
        // reloads them into the list.
        search.onDataChanged("");
        ListView rows = search.findViewById(R.id.songListView);
        // The newest keyword comes first.
        assertEquals("天空", rows.getAdapter().getItem(0));
        // Long-pressing row 0 and confirming deletes the newest keyword, leaving the older one.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("茉莉", rows.getAdapter().getItem(0));
    }
}
