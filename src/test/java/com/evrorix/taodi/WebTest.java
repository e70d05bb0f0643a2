/*
 * Checks the WebActivity openers and the activity itself. Each static opener must start
 * WebActivity with a title, a URL and a menu extra. A started page must load its URL, show its
 * title, and wire both its menu items and its NativeAPI JavaScript bridge.
 */
package com.evrorix.taodi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evrorix.taodi.Activity.WebActivity;
import com.evrorix.taodi.data.SongRepository;
import com.kuaiyuepu.app.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class WebTest extends AppTestBase {

    /**
     * Takes the next started intent off the queue and fails unless it targets WebActivity; each
     * call uses up one intent.
     */
    private static Intent opened() {
        Intent intent = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertPage(String title, String url, String menu) {
        Intent intent = opened();
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(menu, intent.getStringExtra("menu"));
    }

    @Test
    public void eachPageOpensWithItsTitleUrlAndMenu() {
        // Only the donate page takes its address from the song data.
        useSongData("{\"app_donate_url\":\"https://donate.example/\",\"song_list\":[]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The base address this test expects the server pages to use.
        String server = "http://127.0.0.1:9";
        WebActivity.developer(from);
        assertPage("关于", "file:///android_asset/html/app_developer.html", "");
        WebActivity.donate(from);
        assertPage("捐赠", "https://donate.example/", "");
        WebActivity.book(from);
        // Only the tutorial and store pages ask for the "more" menu; every other page passes an
        // empty menu.
        assertPage("陶笛教程", server + "/static/taodijiaocheng/app/index.html", "more");
        WebActivity.store(from);
        assertPage("陶笛商城", server + "/web/item.php?action=taodi", "more");
        WebActivity.privacy(from);
        assertPage("隐私政策", server + "/static/html/privacy.html", "");
        WebActivity.qiupu(from);
        assertPage("求谱", "file:///android_asset/html/app_qiupu.html", "");
        WebActivity.statement(from);
        assertPage("用户声明", server + "/static/html/statement.html", "");
        WebActivity.userSong(from);
        assertPage("用户曲谱", server + "/web/user_song.php", "");
        WebActivity.userStatus(from);
        assertPage("用户状态", server + "/web/user.php?action=status", "");
        WebActivity.version(from);
        assertPage("版本信息", "file:///android_asset/html/app_version.html", "");
        WebActivity.feedback(from);
        String feedback = opened().getStringExtra("url");
        // The feedback URL carries several query parameters, so only its start, the thread key and
        // the percent-encoded title are checked.
        assertTrue(feedback, feedback.startsWith(server + "/web/post.php?"));
        assertTrue(feedback, feedback.contains("thread_key=com.kuaiyuepu.app.android"));
        assertTrue(feedback, feedback.contains("title=%E6%84%8F%E8%A7%81%E5%8F%8D%E9%A6%88"));
    }

    @Test
    public void pageLoadsItsUrlAndItsMenusBridgeWork() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(from, "网页", "https://page.example/a", "browser");
        WebActivity browser = (WebActivity) AppDriver.next();
        WebView webView = browser.findViewById(R.id.webView);
        // Passing 50 ms lets the page load before its last URL is read.
        AppDriver.pass(50);
        assertEquals("https://page.example/a", shadowOf(webView).getLastLoadedUrl());
        assertEquals("网页", browser.getSupportActionBar().getTitle());
        // The "browser" menu's item hands the current URL to an ACTION_VIEW intent.
        shadowOf(browser).clickMenuItem(R.id.action_open_in_browser);
        Intent view = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://page.example/a", view.getDataString());

        WebActivity.book(from);
        WebActivity more = (WebActivity) AppDriver.next();
        // The "more" menu's item runs toggleMenu() in the page.
        shadowOf(more).clickMenuItem(R.id.action_menu);
        assertEquals("javascript:toggleMenu()", shadowOf((WebView) more.findViewById(R.id.webView)).getLastEvaluatedJavascript());
        // The object registered as NativeAPI is called by reflection, and its finish method must
        // close the activity.
        ReflectionHelpers.callInstanceMethod(shadowOf((WebView) more.findViewById(R.id.webView)).getJavascriptInterface("NativeAPI"), "finish");
        assertTrue(more.isFinishing());
    }
}
