/*
 * Checks the home screen's hot tab. The song data is loaded, HomeActivity is started and the
 * HotFragment is picked out of its fragments. The fragment's items, tags, side bar, tip view and
 * list are then read directly. One test checks the row order and section tags. The other drives
 * the side bar with synthetic touches and then taps a row to see that the score screen is started
 * with that song.
 */
package com.evrorix.taodi.Activity.qupu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrorix.taodi.Activity.HomeActivity;
import com.evrorix.taodi.Activity.ShowActivity;
import com.evrorix.taodi.Activity.ui.qupu.item.QupuItem;
import com.evrorix.taodi.AppDriver;
import com.evrorix.taodi.AppTestBase;
import com.evrorix.taodi.data.SongRepository;
import com.evrorix.taodi.model.Qupu;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotTabTest extends AppTestBase {

    /**
     * Fails with an AssertionError when HomeActivity holds no HotFragment.
     */
    private static HotFragment hotTab() throws Exception {
        SongRepository.getInstance().load();
        AppCompatActivity home = (AppCompatActivity) AppDriver.start(new Intent(AppDriver.app(), HomeActivity.class));
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HotFragment) {
                return (HotFragment) fragment;
            }
        }
        throw new AssertionError("no hot tab");
    }

    private static void touch(View view, int action, String letter, String[] letters) {
        // Aims at the middle of the letter's band, with the bar's height split evenly among the
        // letters; e.g. index 8 of 12 letters on a 600 px bar gives (8 + 0.5) * 600 / 12 = 425.
        float y = (Arrays.asList(letters).indexOf(letter) + 0.5f) * view.getHeight() / letters.length;
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same moment, and meta state is 0; x is the bar's
        // horizontal centre.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    @Test
    public void hotSongsByPvComeFirstThenSongsGroupedByPinyinInitial() throws Exception {
        HotFragment hot = hotTab();
        List<String> titles = new ArrayList<>();
        for (QupuItem item : hot.items) {
            titles.add(item.getQupu().getTitle());
        }
        // The first three rows are the hot songs, ranked by page views. Every song then appears
        // again under its initial letter: Chinese titles go by pinyin, Latin titles by their first
        // letter, and a title starting with a digit goes last under #.
        assertEquals(Arrays.asList("天空之城", "茉莉花", "欢乐颂", "Edelweiss", "欢乐颂", "茉莉花", "送别", "天空之城",
                "小星星", "Yesterday", "2002年的第一场雪"), titles);
        // There is one tag per row, parallel to the items, so a tag marks each row's section.
        assertEquals(Arrays.asList("热", "热", "热", "E", "H", "M", "S", "T", "X", "Y", "#"), hot.tags);
        // The side bar's index starts with the hot section, ahead of the letters.
        assertEquals("热", hot.sideBar.indexArray[0]);
    }

    @Test
    public void sideBarJumpsToALettersGroupAndTapOpensTheScore() throws Exception {
        HotFragment hot = hotTab();
        String[] letters = hot.sideBar.indexArray;
        // X's group is the single song at row 8, so touching X must scroll the list to it.
        touch(hot.sideBar, MotionEvent.ACTION_DOWN, "X", letters);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, hot.tipView.getVisibility());
        assertEquals("X", hot.tipView.getText().toString());
        LinearLayoutManager layout = (LinearLayoutManager) hot.recyclerView.getLayoutManager();
        int first = layout.findFirstVisibleItemPosition();
        // The first visible row lies between 1 and 8 and row 8 is fully visible, so the jump
        // reached the group.
        assertTrue(first > 0 && first <= 8 && layout.findLastCompletelyVisibleItemPosition() >= 8);
        // B is in the index but has no song, so moving onto it changes the tip text but not the
        // scroll position.
        touch(hot.sideBar, MotionEvent.ACTION_MOVE, "B", letters);
        ShadowLooper.idleMainLooper();
        assertEquals("B", hot.tipView.getText().toString());
        assertEquals(first, layout.findFirstVisibleItemPosition());
        touch(hot.sideBar, MotionEvent.ACTION_UP, "B", letters);
        // Lifting the finger hides the tip straight away, without idling the looper.
        assertEquals(View.GONE, hot.tipView.getVisibility());

        // Row 8 is the song under X; tapping it starts ShowActivity with the Qupu as the
        // serializable extra "qupu".
        hot.recyclerView.findViewHolderForAdapterPosition(8).itemView.performClick();
        Intent show = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("小星星", ((Qupu) show.getSerializableExtra("qupu")).getTitle());
    }
}
