/*
 * Toggles between full screen and normal on each switchFullScreen call, keeping the current mode
 * in one flag.
 */
package com.evrorix.taodi.core.base;

import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An action bar activity that can switch to full screen and back.
 */
public class BaseActivity2 extends AppCompatActivity {
    private boolean fullScreen = false;

    public void switchFullScreen() {
        fullScreen = !fullScreen;
        // This is null when the theme has no action bar; only the window flag changes then.
        ActionBar actionBar = getSupportActionBar();
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }
}
