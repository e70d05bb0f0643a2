/*
 * Drives the splash screen through each of its paths. A plain launch loads the songs and goes home
 * after a fixed delay. A denied internet permission keeps the splash in place. With show_splash
 * set to 1, a countdown screen appears with tappable parts. A back press must cancel any pending
 * start of the home screen. Each test checks which activity, if any, has started after a given
 * amount of driven time.
 */
package com.evrorix.taodi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.evrorix.taodi.Activity.HomeActivity;
import com.evrorix.taodi.Activity.SplashActivity;
import com.evrorix.taodi.data.SongRepository;
import com.kuaiyuepu.app.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void launcherLoadsTheSongsAndGoesHomeAfterHalfASecond() throws Exception {
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof SplashActivity);
        // The songs are there as soon as launch returns, before any time has passed.
        assertEquals(8, SongRepository.getInstance().getQuPuList().size());
        // Nothing has started at 400 ms and home is open by 600 ms, so the switch comes between
        // the two.
        AppDriver.pass(400);
        assertNull(shadowOf(AppDriver.app()).peekNextStartedActivity());
        AppDriver.pass(200);
        assertTrue(AppDriver.next() instanceof HomeActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedInternetShowsAToastAndStaysOnTheSplash() throws Exception {
        Intent intent = AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName());
        Activity splash = AppDriver.start(intent);
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.INTERNET},
                new int[]{PackageManager.PERMISSION_DENIED});
        AppDriver.pass(1000);
        assertEquals("android.permission.INTERNET权限被拒绝了, 请打开", ShadowToast.getTextOfLatestToast());
        // The only start is the permission request the splash made itself, and the next check
        // shows that no home screen followed the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(AppDriver.app()).getNextStartedActivity().getAction());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void splashScreenCountsDownAndItsTapsOpenTheJumpPageAndHome() throws Exception {
        useSongData("{\"show_splash\":\"1\",\"splash_hint\":\"新曲上线\",\"splash_jump_url\":\"https://jump.example/\","
                + "\"splash_img_url\":\"http://127.0.0.1:9/splash.png\",\"song_list\":[]}");
        Activity splash = AppDriver.launch();
        AppDriver.pass(1100);
        TextView timer = splash.findViewById(R.id.timerTextView);
        assertEquals("新曲上线", ((TextView) splash.findViewById(R.id.hintTextView)).getText().toString());
        // The timer's number is parsed rather than fixed, so the later check does not depend on
        // how far it had counted at 1100 ms.
        int seconds = Integer.parseInt(timer.getText().toString().replace(" 秒后跳过", ""));
        splash.findViewById(R.id.itemImageView).performClick();
        Intent browser = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://jump.example/", browser.getDataString());
        AppDriver.pass(3000);
        // Three seconds later the number is three lower, so the timer counts whole seconds.
        assertEquals((seconds - 3) + " 秒后跳过", timer.getText().toString());
        timer.performClick();
        assertEquals("正在跳转…", timer.getText().toString());
        assertTrue(AppDriver.next() instanceof HomeActivity);
        // Tapping the timer has already opened home, so eight more seconds must not bring a second
        // start from the countdown.
        AppDriver.pass(8000);
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void splashCountdownGoesHomeAtItsEnd() throws Exception {
        useSongData("{\"show_splash\":\"1\",\"song_list\":[]}");
        Activity splash = AppDriver.launch();
        AppDriver.pass(1000);
        // Without splash_hint, the hint shows this default text.
        assertEquals("广告", ((TextView) splash.findViewById(R.id.hintTextView)).getText().toString());
        AppDriver.pass(9000);
        assertNull(shadowOf(AppDriver.app()).peekNextStartedActivity());
        // Nothing has started by 10 s and home is open by 11.1 s, so the countdown ends in that
        // window.
        AppDriver.pass(1100);
        assertTrue(AppDriver.next() instanceof HomeActivity);
    }

    @Test
    public void backBeforeTheSplashEndsOpensNoHome() throws Exception {
        // The permission is granted up front so the permission step cannot hold the splash back on
        // its own.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.INTERNET);
        String[] data = {"{\"song_list\":[]}", "{\"show_splash\":\"1\",\"song_list\":[]}"};
        for (int i = 0; i < 2; i++) {
            useSongData(data[i]);
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // Back comes at 200 ms in the plain case and at 1200 ms in the countdown case, both
            // before home would open; after destroy, 11 s pass and nothing may start.
            AppDriver.pass(200 + 1000 * i);
            splash.get().onBackPressed();
            splash.pause().stop().destroy();
            AppDriver.pass(11000);
            assertNull(shadowOf(AppDriver.app()).peekNextStartedActivity());
        }
    }
}
