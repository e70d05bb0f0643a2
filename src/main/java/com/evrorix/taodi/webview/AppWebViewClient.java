/*
 * Ties one WebView to its activity. Both are fixed at construction, while the error page URL is
 * mutable state that onReceivedError reads on each failed load. Pages can be handed to any app
 * that views URLs, either the current page through the activity or any URL from a plain context.
 * JsBridge subclasses get both the activity and this client to act on the page's behalf.
 */
package com.evrorix.taodi.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's page client: loads pages into its WebView, shows the error page when a load fails and
 * hands pages on to the browser.
 */
public class AppWebViewClient extends WebViewClient {
    private final Activity activity;
    private final WebView webView;
    /**
     * Null until setErrorPageUrl is called, and while it is null a failed load is left showing as
     * it is.
     */
    private String errorPageUrl;

    public AppWebViewClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setErrorPageUrl(String errorPageUrl) {
        this.errorPageUrl = errorPageUrl;
    }

    public String getErrorPageUrl() {
        return errorPageUrl;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The reload is skipped when the error page itself is what failed, so a broken error page
        // cannot start an endless loop of loads.
        if (errorPageUrl != null && !errorPageUrl.equals(failingUrl)) {
            view.loadUrl(errorPageUrl);
        }
    }

    /**
     * Opens the page now shown in the browser.
     */
    public void startBrowser() {
        // The activity is the context here, so no new-task flag is added to the intent.
        startBrowser(activity, webView.getUrl());
    }

    public static void startBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Base of the objects that pages call as NativeAPI.
     */
    public static class JsBridge {
        protected final Activity activity;
        protected final AppWebViewClient webViewClient;

        public JsBridge(Activity activity, AppWebViewClient webViewClient) {
            this.activity = activity;
            this.webViewClient = webViewClient;
        }
    }
}
