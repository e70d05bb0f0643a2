/*
 * Checks which page the ocarina fragment's WebView loads. It loads the taodi_ac_url from the song
 * data when that is set and a network is up, and otherwise the bundled error page, which also
 * replaces the data page when loading fails.
 */
package com.evrorix.taodi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorix.taodi.Activity.qupu.TaodiFragment;
import com.kuaiyuepu.app.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class TaodiPageTest extends AppTestBase {
    /**
     * The bundled page expected whenever the data page cannot be shown.
     */
    private static final String ERROR_PAGE = "file:///android_asset/html/app_taodi_ac.html";

    /**
     * Hosts a new fragment in a bare AppCompatActivity; commitNow runs the transaction at once, so
     * the fragment's view and WebView exist on return.
     */
    private static WebView hostedPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TaodiFragment fragment = new TaodiFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.webView);
    }

    @Test
    public void ocarinaPageLoadsTheDataPageAndFallsBackToTheErrorPage() {
        useSongData("{\"taodi_ac_url\":\"https://ocarina.example/ac\",\"song_list\":[]}");
        WebView webView = hostedPage();
        ShadowWebView page = shadowOf(webView);
        assertEquals("https://ocarina.example/ac", page.getLastLoadedUrl());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; an error reported for the loaded URL must switch
        // the page to the error page.
        page.getWebViewClient().onReceivedError(webView, -2, "offline", "https://ocarina.example/ac");
        assertEquals(ERROR_PAGE, page.getLastLoadedUrl());
    }

    @Test
    public void ocarinaPageOfflineOrWithoutDataShowsTheErrorPage() {
        useSongData("{\"song_list\":[]}");
        assertEquals(ERROR_PAGE, shadowOf(hostedPage()).getLastLoadedUrl());
        ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even a URL in the data gives the error page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        useSongData("{\"taodi_ac_url\":\"https://ocarina.example/ac\",\"song_list\":[]}");
        assertEquals(ERROR_PAGE, shadowOf(hostedPage()).getLastLoadedUrl());
    }
}
