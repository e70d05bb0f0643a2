/*
 * Shows one web page in a WebView under an action bar title, with an optional options menu. Each
 * static helper picks a title, a URL and a menu type and hands them to start, which packs them as
 * the title, url and menu extras. onCreate reads those extras back and sets up the WebView with
 * JavaScript, DOM storage, a progress chrome client, an AppWebViewClient and a NativeAPI bridge.
 * The client then loads the URL 20 ms later. The back key and the up button step back through web
 * history before closing the activity, and the menu type decides which menu is inflated.
 */
package com.evrorix.taodi.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import com.evrorix.taodi.core.base.BaseActivity2;
import com.evrorix.taodi.util.AppInfo;
import com.evrorix.taodi.util.UrlUtils;
import com.evrorix.taodi.data.SongRepository;
import com.evrorix.taodi.webview.AppWebViewClient;
import com.evrorix.taodi.webview.ProgressChromeClient;
import com.kuaiyuepu.app.android.R;

import java.util.HashMap;

public class WebActivity extends BaseActivity2 {

    /**
     * Exposed to page scripts as NativeAPI; besides what JsBridge offers, its finish lets a page
     * close this activity.
     */
    private class NativeApiBridge extends AppWebViewClient.JsBridge {

        public NativeApiBridge(Activity a, AppWebViewClient w) {
            super(a, w);
        }

        @JavascriptInterface
        public void finish() {
            WebActivity.this.finish();
        }
    }

    private WebView webView;
    /**
     * Holds the menu extra: "browser" and "more" pick a menu, and anything else falls to the
     * default. start always puts a non-null value, which the switch in onCreateOptionsMenu needs,
     * since switching on a null String throws.
     */
    private String menuType = "";
    private AppWebViewClient webClient;

    public static void book(Context context) {
        // The tutorial page is a relative path run through UrlUtils.encodeUrl, and it gets the
        // "more" menu, whose action_menu item calls toggleMenu on the page.
        String menu = "more";
        String title = context.getString(R.string.action_ocarina_book);
        String url = "/static/taodijiaocheng/app/index.html";

        String fullUrl = UrlUtils.encodeUrl(url);
        start(context, title, fullUrl, menu);
    }

    public static void developer(Context context) {
        // The URL comes from the repository's app_developer_url, falling back to a bundled asset
        // page; like donate and qiupu, it skips encodeUrl.
        String url = SongRepository.getInstance().optString(
                "app_developer_url", "file:///android_asset/html/app_developer.html"
        );
        String title = context.getString(R.string.action_about);
        start(context, title, url, "");
    }

    public static void donate(Context context) {
        String url = SongRepository.getInstance().optString(
                "app_donate_url", "file:///android_asset/html/app_donate.html"
        );
        String title = context.getString(R.string.action_donate);
        start(context, title, url, "");
    }

    public static void feedback(final Context context) {
        String title = context.getString(R.string.action_feedback);
        String url = "/web/post.php";
        // The double-brace map is an anonymous HashMap subclass filled in its initializer;
        // thread_key comes from the appCode entry of AppInfo's application info.
        String fullUrl = UrlUtils.encodeUrl(url, new HashMap<String, String>(){{
            put("thread_key", AppInfo.getApplicationInfo().get("appCode"));
            put("title", context.getString(R.string.action_feedback));
        }});
        start(context, title, fullUrl, "");
    }

    public static void privacy(final Context context) {
        String title = context.getString(R.string.action_privacy);
        String url = "/static/html/privacy.html";
        // An empty parameter map still selects the map-taking encodeUrl overload, as in statement
        // and userSong.
        String fullUrl = UrlUtils.encodeUrl(
                url, new HashMap<String, String>(){{ }});
        start(context, title, fullUrl, "");
    }

    public static void qiupu(Context context) {
        String url = SongRepository.getInstance().optString(
                "app_qiupu_url", "file:///android_asset/html/app_qiupu.html");
        String title = context.getString(R.string.action_qiupu);
        start(context, title, url, "");
    }

    /**
     * Every helper ends here; the three strings travel as intent extras and are read back in
     * onCreate.
     */
    public static void start(Context context, String title, String url, String menu) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("menu", menu);
        context.startActivity(intent);
    }

    public static void statement(final Context context) {
        String title = context.getString(R.string.action_statement);
        String url = "/static/html/statement.html";
        String fullUrl = UrlUtils.encodeUrl(
                url, new HashMap<String, String>(){{ }});
        start(context, title, fullUrl, "");
    }

    public static void store(Context context) {
        String menu = "more";
        String title = context.getString(R.string.action_ocarina_store);
        String url = "/web/item.php";
        final String action = "taodi";

        // The store page gets an action entry of taodi and the "more" menu.
        String fullUrl = UrlUtils.encodeUrl(url, new HashMap<String, String>(){{
            put("action", action);
        }});
        start(context, title, fullUrl, menu);
    }

    public static void userSong(Context context) {
        String title = context.getString(R.string.action_user_song);
        String url = "/web/user_song.php";
        String fullUrl = UrlUtils.encodeUrl(url, new HashMap<String, String>(){{ }});
        start(context, title, fullUrl, "");
    }

    public static void userStatus(Context context) {
        String title = context.getString(R.string.action_user_status);
        String url = "/web/user.php";
        final String action = "status";

        String fullUrl = UrlUtils.encodeUrl(url, new HashMap<String, String>(){{
            put("action", action);
        }});
        start(context, title, fullUrl, "");
    }

    public static void version(Context context) {
        // The version page is a bundled asset used as is, with no repository override.
        String url = "file:///android_asset/html/app_version.html";
        String title = context.getString(R.string.action_version);
        start(context, title, url, "");
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void toggleMenu() {
        // Calls the page's own toggleMenu function. Below KitKat a javascript: URL is loaded; from
        // KitKat evaluateJavascript runs the same string, where the prefix parses as a JavaScript
        // label, and the result is ignored.
        String jsCode = "javascript:toggleMenu()";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl(jsCode);
        } else {
            webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Intent intent = getIntent();
        menuType = intent.getStringExtra("menu");
        String title = intent.getStringExtra("title");
        final String url = intent.getStringExtra("url");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // A null title leaves the action bar's default title in place.
        if (title != null) {
            actionBar.setTitle(title);
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A transparent background lets the layout behind the page show through.
        webView.setBackgroundColor(Color.TRANSPARENT);

        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
        webView.setWebChromeClient(new ProgressChromeClient(progressBar));

        webClient = new AppWebViewClient(this, webView);
        webView.setWebViewClient(webClient);

        // back key press
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a back press is consumed, and only while the page has
                // history; otherwise false lets the activity handle back and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // The bridge is registered before the delayed load below, so the first page already sees
        // NativeAPI.
        NativeApiBridge bridge = new NativeApiBridge(this, webClient);
        webView.addJavascriptInterface(bridge, "NativeAPI");

        // The URL goes through webClient.loadUrl rather than the WebView directly, and only after
        // a 20 ms delay.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webClient.loadUrl(url);
            }
        }, 20);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the inflated menu; the default case leaves menu handling to the
        // base class.
        switch (menuType) {
            case "browser":
                getMenuInflater().inflate(R.menu.menu_browser, menu);
                return true;
            case "more":
                getMenuInflater().inflate(R.menu.menu_more, menu);
                return true;
            default:
                return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_open_in_browser:
                // The open-in-browser item asks the client to hand off to an external browser.
                webClient.startBrowser();
                return true;
            case R.id.action_menu:
                toggleMenu();
                return true;
            case android.R.id.home:
                // The up button replays a back key-down on the WebView: if the event is reported
                // handled, as when the listener went back in history, nothing else happens;
                // otherwise the activity finishes.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                if (!webView.dispatchKeyEvent(keyEvent)) {
                    finish();
                }
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

}
