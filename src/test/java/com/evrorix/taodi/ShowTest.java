/*
 * Tests ShowActivity, which shows one score in a WebView. It checks the URL loaded, the history
 * entry recorded and the wake lock held while the screen is resumed. It also covers the NativeAPI
 * bridge that the page calls, the menu and Back handling, and the error dialog when there is no
 * network. Bridge methods are called by reflection because the test holds the bridge only as an
 * Object. The offline helper clears the active network before the activity is built.
 */
package com.evrorix.taodi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrorix.taodi.Activity.ShowActivity;
import com.evrorix.taodi.data.HistoryStore;
import com.evrorix.taodi.data.SongRepository;
import com.evrorix.taodi.model.Qupu;
import com.evrorix.taodi.sound.NotePlayer;
import com.kuaiyuepu.app.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

public class ShowTest extends AppTestBase {
    /**
     * The instrument name passed to noteOn and noteOff; it also keys the NotePlayer and names the
     * cached sample files.
     */
    private static final ClassParameter<String> PIANO = ClassParameter.from(String.class, "acoustic_grand_piano");

    private static Intent score(int index) {
        SongRepository.getInstance().load();
        Qupu song = SongRepository.getInstance().getQuPuList().get(index);
        return new Intent(AppDriver.app(), ShowActivity.class).putExtra("qupu", song);
    }

    private static ShowActivity offlineScore() {
        ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity shows its network error dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Song 1, whose uuid song-0007 the offline tests find in the history.
        return Robolectric.buildActivity(ShowActivity.class, score(1)).setup().get();
    }

    private static Object call(Object bridge, String method, ClassParameter<?>... args) {
        // Arguments are typed ClassParameters so the right method signature is found, e.g. an int
        // 60 for noteOn.
        return ReflectionHelpers.callInstanceMethod(bridge, method, args);
    }

    @Test
    public void scoreLoadsItsPageRecordsHistoryAndItsBridgePlaysNotesAndSwitchesFullScreen() throws Exception {
        ActivityController<ShowActivity> controller = Robolectric.buildActivity(ShowActivity.class, score(4)).setup();
        ShowActivity show = controller.get();
        WebView webView = show.findViewById(R.id.webView);
        // The page URL is built from the song's uuid, song-0004, which the history check also
        // shows.
        assertEquals("http://127.0.0.1:9/jianpu/song-0004.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("song-0004", HistoryStore.getInstance().readHistory().optJSONObject(0).optString("uuid"));
        // The screen holds a wake lock while resumed, and the pause at the end releases it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        Object bridge = shadowOf(webView).getJavascriptInterface("NativeAPI");
        ClassParameter<String> c4 = ClassParameter.from(String.class, "C4");
        // Before loadSoundfont no sample is available, so loadNote returns false.
        assertFalse((Boolean) call(bridge, "loadNote", c4));
        call(bridge, "loadSoundfont");
        assertTrue((Boolean) call(bridge, "loadNote", c4));
        // C9 has no sample even after loading, so it stays false.
        assertFalse((Boolean) call(bridge, "loadNote", ClassParameter.from(String.class, "C9")));
        // Note number 60 is middle C, C4, which matches the sample checked below.
        call(bridge, "noteOn", ClassParameter.from(int.class, 60), PIANO, ClassParameter.from(int.class, 100),
                ClassParameter.from(int.class, 0));
        // Playback goes through the main looper, so the looper is idled before the pool is
        // checked.
        ShadowLooper.idleMainLooper();
        // NotePlayer keeps one player per instrument name, and its SoundPool is read by
        // reflection.
        SoundPool pool = ReflectionHelpers.getField(NotePlayer.getInstance("acoustic_grand_piano"), "soundPool");
        // Samples are played from cache files named instrument_note.wav.
        String sample = new File(AppDriver.app().getCacheDir(), "acoustic_grand_piano_C4.wav").getPath();
        assertTrue(shadowOf(pool).wasPathPlayed(sample));
        call(bridge, "noteOff", ClassParameter.from(int.class, 60), PIANO, ClassParameter.from(float.class, 0f));

        // The full-screen switch runs on the main looper; it sets FLAG_FULLSCREEN and hides the
        // action bar.
        call(bridge, "switchFullScreen");
        ShadowLooper.idleMainLooper();
        assertTrue((show.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(show.getSupportActionBar().isShowing());

        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void menuTogglesThePageMenuAndUpStepsBackThroughThePages() throws Exception {
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, score(0)).setup().get();
        WebView webView = show.findViewById(R.id.webView);
        shadowOf(show).clickMenuItem(R.id.action_menu);
        // The menu action calls the page's toggleMenu function through a javascript: URL.
        assertEquals("javascript:toggleMenu()", shadowOf(webView).getLastEvaluatedJavascript());
        // Two history entries give the page somewhere to go back to.
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:9/jianpu/song-0008.html");
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:9/jianpu/next.html");
        // Robolectric's WebView hands key events to no page, so Back goes to the page's key listener.
        View.OnKeyListener back = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        // With page history present, Back is consumed and goBack is called once instead of closing
        // the screen.
        assertTrue(back.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // Up (android.R.id.home) finishes the screen even with page history left.
        show.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(show.isFinishing());
    }

    @Test
    public void offlineScoreShowsTheErrorDialogAndCloses() throws Exception {
        ShowActivity show = offlineScore();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络不通，请检查WiFi或蜂窝网络", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The song is recorded in the history even when the page cannot load.
        assertEquals("song-0007", HistoryStore.getInstance().readHistory().optJSONObject(0).optString("uuid"));
        // Confirming the error dialog finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(show.isFinishing());
    }

    @Test
    public void offlineScoreWithItsDialogCancelledClosesByUp() throws Exception {
        ShowActivity show = offlineScore();
        // Cancelling the dialog leaves the screen open; the menu still works and Up closes it.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(show).clickMenuItem(R.id.action_menu);
        show.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(show.isFinishing());
    }
}
