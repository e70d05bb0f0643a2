/*
 * Hosts a WebView that loads a page whose address comes from SongRepository when the network is
 * available, and a bundled asset page otherwise. The AppWebViewClient is given the asset URL as
 * its error page. ProgressChromeClient updates the progress bar while pages load.
 */
package com.evrorix.taodi.Activity.qupu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.evrorix.taodi.data.SongRepository;
import com.evrorix.taodi.core.util.NetworkUtils;
import com.evrorix.taodi.webview.AppWebViewClient;
import com.evrorix.taodi.webview.ProgressChromeClient;
import com.kuaiyuepu.app.android.R;

public class TaodiFragment extends Fragment {
    private WebView webView;
    private AppWebViewClient webClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_taodi, container, false);

        webView = (WebView) root.findViewById(R.id.webView);
        // Both settings are applied before any load, so the first page already runs with them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        webView.setWebChromeClient(new ProgressChromeClient(progressBar));

        webClient = new AppWebViewClient(getActivity(), webView);
        // The same asset URL serves as the error page, the offline page and the fallback default
        // below.
        webClient.setErrorPageUrl("file:///android_asset/html/app_taodi_ac.html");

        webView.setWebViewClient(webClient);

        if(NetworkUtils.isNetworkAvailable()) {
            // Uses the stored value for the key when there is one. Otherwise the error page URL is
            // the default, so an unset key loads the local page even when online.
            String defaultUrl = SongRepository.getInstance().optString("taodi_ac_url", webClient.getErrorPageUrl());
            // The online path loads through webClient.loadUrl, while the offline path below loads
            // the asset directly into the WebView.
            webClient.loadUrl(defaultUrl);
        } else {
            webView.loadUrl(webClient.getErrorPageUrl());
        }
        return root;
    }
}
