/*
 * Checks the newest and history tabs of the home screen, which both show songs in the list with id
 * songListView. It covers row order, the toast that gives the total, opening a tapped song in
 * ShowActivity, and removing a history entry with a long press. The list helper starts
 * HomeActivity and returns the list of the tab of the given fragment class. The opened helper
 * takes the next started intent, checks that it targets ShowActivity and returns the song it
 * carries.
 */
package com.evrorix.taodi.Activity.qupu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evrorix.taodi.Activity.HomeActivity;
import com.evrorix.taodi.Activity.ShowActivity;
import com.evrorix.taodi.AppDriver;
import com.evrorix.taodi.AppTestBase;
import com.evrorix.taodi.data.SongRepository;
import com.evrorix.taodi.model.Qupu;
import com.kuaiyuepu.app.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ListTabsTest extends AppTestBase {

    private static ListView list(Class<? extends Fragment> tab) throws Exception {
        SongRepository.getInstance().load();
        AppCompatActivity home = (AppCompatActivity) AppDriver.start(new Intent(AppDriver.app(), HomeActivity.class));
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.songListView);
            }
        }
        // This is reached only when no fragment of the given class is attached to HomeActivity.
        throw new AssertionError("no tab " + tab);
    }

    private static String title(ListView list, int row) {
        return ((Qupu) list.getAdapter().getItem(row)).getTitle();
    }

    private static Qupu opened() {
        Intent show = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
        return (Qupu) show.getSerializableExtra("qupu");
    }

    @Test
    public void newestTabListsNewestFirstToastsTheTotalAndOpensATappedSong() throws Exception {
        ListView newest = list(NewestFragment.class);
        // The sample data holds eight songs, listed newest first.
        assertEquals(8, newest.getAdapter().getCount());
        assertEquals("2002年的第一场雪", title(newest, 0));
        assertEquals("送别", title(newest, 1));
        assertEquals("小星星", title(newest, 7));
        // On start the tab toasts the total number of songs, here 8.
        assertEquals("共收录 8 首曲谱", ShadowToast.getTextOfLatestToast());
        // The view is null; position and id 1 mean the second row.
        newest.performItemClick(null, 1, 1);
        assertEquals("送别", opened().getTitle());
    }

    @Test
    public void historyTabListsOpenedScoresNewestFirstAndLongPressDeletesOne() throws Exception {
        SongRepository.getInstance().load();
        // Songs 3, 0 and 5 are opened in that order, and the history lists the last one opened
        // first, so 5 (Yesterday) leads and 3 (Edelweiss) ends.
        for (int i : new int[]{3, 0, 5}) {
            AppDriver.start(new Intent(AppDriver.app(), ShowActivity.class)
                    .putExtra("qupu", SongRepository.getInstance().getQuPuList().get(i)));
        }
        ListView history = list(HistoryFragment.class);
        assertEquals(3, history.getAdapter().getCount());
        assertEquals("Yesterday", title(history, 0));
        assertEquals("2002年的第一场雪", title(history, 1));
        assertEquals("Edelweiss", title(history, 2));
        history.performItemClick(null, 2, 2);
        assertEquals("Edelweiss", opened().getTitle());

        // Long-pressing row 1 (index 0, the song opened second) and confirming with the positive
        // button removes that entry.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the confirm posted to the main looper before the list is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("Yesterday", title(history, 0));
        assertEquals("Edelweiss", title(history, 1));
    }
}
