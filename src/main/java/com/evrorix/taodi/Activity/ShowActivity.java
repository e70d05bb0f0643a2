/*
 * Shows one score in a WebView. onCreate reads the Qupu passed by start and records it in
 * HistoryStore. If the network is available, it loads the score page with JavaScript enabled and a
 * NativeAPI bridge exposed to the page. The bridge lets page scripts play notes through NotePlayer
 * and request full screen, which is handed to the main thread through MessageHandler. Both the
 * back key and the up button step through page history before closing, and a wake lock is acquired
 * in onResume and released in onPause.
 */
package com.evrorix.taodi.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.evrorix.taodi.sound.NotePlayer;
import com.evrorix.taodi.core.base.BaseActivity2;
import com.evrorix.taodi.util.AppInfo;
import com.evrorix.taodi.util.JsonUtils;
import com.evrorix.taodi.core.util.NetworkUtils;
import com.evrorix.taodi.util.UrlUtils;
import com.evrorix.taodi.webview.AppWebViewClient;
import com.evrorix.taodi.webview.ProgressChromeClient;
import com.evrorix.taodi.data.HistoryStore;
import com.evrorix.taodi.model.Qupu;
import com.kuaiyuepu.app.android.R;

import java.lang.ref.WeakReference;

public class ShowActivity extends BaseActivity2 {
    public Qupu mQuPu;
    private WebView webView;
    private AppWebViewClient webController;
    private PowerManager.WakeLock wakeLock;
    /**
     * Created together with the activity so the bridge can post to it from the script thread.
     */
    private MessageHandler handler = new MessageHandler(this);

    // Runs JavaScript bridge requests on the main thread
    private static class MessageHandler extends Handler {
        /**
         * A weak reference, so a message still queued after the activity is gone does not keep it
         * alive; such messages are dropped.
         */
        private final WeakReference<BaseActivity2> activityRef;

        MessageHandler(BaseActivity2 activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            BaseActivity2 activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            // Code 1 is the only message sent, and it comes from NativeApi.switchFullScreen.
            if (message.what == 1) {
                activity.switchFullScreen();
            }
        }
    }

    private class NativeApi extends AppWebViewClient.JsBridge {
        /**
         * Stays null until the page calls loadSoundfont. Before that, the note methods do nothing
         * and loadNote returns false.
         */
        private NotePlayer player;

        public NativeApi(Activity activity, AppWebViewClient appWebViewClient) {
            super(activity, appWebViewClient);
        }

        @JavascriptInterface
        public boolean loadNote(String note) {
            if (this.player != null) {
                return this.player.loadNote(note);
            }
            return false;
        }

        @JavascriptInterface
        public void loadSoundfont() {
            // The instrument name is fixed here; calling this again replaces the player with
            // whatever getInstance returns for that name.
            this.player = NotePlayer.getInstance("acoustic_grand_piano");
        }

        @JavascriptInterface
        public void noteOff(int note, String instru, float volume) {
            if (this.player != null) {
                this.player.noteOff(note, instru, volume);
            }
        }

        @JavascriptInterface
        public void noteOn(int note, String instru, int velocity, int time) {
            if (this.player != null) {
                this.player.noteOn(note, instru, velocity, time);
            }
        }

        @JavascriptInterface
        public void switchFullScreen() {
            ShowActivity.this.handler.sendEmptyMessage(1);
        }
    }

    private String buildScoreUrl() {
        // Example: a uuid "abc" gives the path /jianpu/abc.html, which UrlUtils.encodeUrl then
        // turns into the URL to load.
        return UrlUtils.encodeUrl(String.format("/jianpu/%s", this.mQuPu.getQupuUuid() + ".html"));
    }

    /**
     * Pressing OK also finishes the activity, because without a network no page is ever set up.
     */
    private void showNetworkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("网络不通，请检查WiFi或蜂窝网络");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                ShowActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * The Qupu travels as a Serializable extra under "qupu", the same key onCreate reads back.
     */
    public static void start(Context context, Qupu qupu) {
        Intent intent = new Intent(context, ShowActivity.class);
        intent.putExtra("qupu", qupu);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void toggleMenu() {
        // evaluateJavascript exists only from KitKat on, so older versions run the same call by
        // loading a javascript: URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.webView.loadUrl("javascript:toggleMenu()");
            return;
        }
        this.webView.evaluateJavascript("javascript:toggleMenu()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mQuPu = (Qupu) getIntent().getSerializableExtra("qupu");
        // History is written before the network check, so a score opened while offline still
        // appears in history.
        HistoryStore.getInstance().writeHistory(this.mQuPu);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("");
        // Returning here leaves webView and wakeLock null, which is why the later callbacks check
        // them before use.
        if (NetworkUtils.isNetworkUnavailable()) {
            showNetworkError();
            return;
        }
        setContentView(R.layout.activity_show);
        this.webView = (WebView) findViewById(R.id.webView);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, compatibility mode lets the page load some insecure content inside
            // a secure page.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.webView.setWebChromeClient(new ProgressChromeClient(progressBar));
        this.webController = new AppWebViewClient(this, this.webView);
        this.webView.setWebViewClient(this.webController);
        // Page scripts reach the bridge through the global object named NativeAPI.
        this.webView.addJavascriptInterface(new NativeApi(this, this.webController), "NativeAPI");
        this.webView.setOnKeyListener(new View.OnKeyListener() {
            // Back key navigates inside the page history first
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && ShowActivity.this.webView.canGoBack()) {
                    ShowActivity.this.webView.goBack();
                    return true;
                }
                return false;
            }
        });
        this.webController.loadUrl(buildScoreUrl());
        // Keeps the screen on while the score is shown
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (JsonUtils.notNull(powerManager)) {
            // Created only here; onResume acquires it and onPause releases it, so it is held only
            // while this screen is in front.
            this.wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, AppInfo.getPackageName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            // The action_menu item asks the page to show or hide its own menu through the
            // toggleMenu script.
            if (itemId != R.id.action_menu) {
                return super.onOptionsItemSelected(menuItem);
            }
            // Offline there is no page and so no page menu.
            if (this.webView != null) {
                toggleMenu();
            }
            return true;
        }
        // Sends the same key the listener above handles, so the up button steps back through page
        // history and finishes only when the event is not consumed or there is no page (offline).
        if (this.webView == null || !this.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (JsonUtils.notNull(this.wakeLock)) {
            this.wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView exists only when onCreate got past the network check.
        if (this.webView != null) {
            this.webView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches the release in onPause. Both steps are skipped when setup stopped offline and no
        // lock was created.
        if (JsonUtils.notNull(this.wakeLock)) {
            this.wakeLock.acquire();
        }
    }
}
