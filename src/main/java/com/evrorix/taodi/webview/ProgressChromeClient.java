/*
 * Receives load progress from the WebView as a percentage from 0 to 100 and passes it straight to
 * the bar.
 */
package com.evrorix.taodi.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows a page's load progress in the bar and hides the bar once the page is loaded.
 */
public class ProgressChromeClient extends WebChromeClient {
    private final ProgressBar progressBar;

    public ProgressChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        progressBar.setProgress(newProgress);
        // At 100 the bar leaves the layout (GONE), and any later value below 100, such as the next
        // page starting, shows it again.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
