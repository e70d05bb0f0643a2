/*
 * Opens the app: on Android M and up it first requests permission, then loads and syncs the song
 * repository and, 500 ms later, uses its show_splash setting to either go straight to HomeActivity
 * or show a splash image. Tapping the image opens a configured URL in a browser. 500 ms after the
 * image is set up, a 10-second countdown starts, and its end or a tap on its label goes home. All
 * delayed steps run on the shared handler and the countdown lives in the timer field, so onDestroy
 * can stop both.
 */
package com.evrorix.taodi.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrorix.taodi.common.base.BaseActivity;
import com.evrorix.taodi.common.base.PermissionCallback;
import com.evrorix.taodi.sound.NotePlayer;
import com.evrorix.taodi.util.StringUtils;
import com.evrorix.taodi.webview.AppWebViewClient;
import com.evrorix.taodi.data.SongRepository;
import com.kuaiyuepu.app.android.R;

import java.util.List;

public class SplashActivity extends BaseActivity {
    /**
     * Runs the delayed steps; they and the countdown stop when the splash is destroyed.
     */
    private final Handler handler = new Handler();
    private CountDownTimer timer;

    /**
     * Below Android M there is no runtime request, so the flow starts at once; from M on it starts
     * only from onGranted.
     */
    private void askInternetPermission() {
        String[] permissions = {
                Manifest.permission.INTERNET
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, new PermissionCallback() {
                @Override
                public void onGranted() {
                    startSplashFlow();
                }

                @Override
                public void onGranted(List<String> grantedPermission) {
                    onGranted();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    // On denial only a short toast naming the first denied permission appears, and
                    // the splash flow is not started.
                    Toast.makeText(SplashActivity.this, deniedPermission.get(0) + "权限被拒绝了, 请打开",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            startSplashFlow();
        }
    }

    private void startSplashFlow() {
        // The repository is loaded and synced here, before the delayed step below reads splash
        // settings from it.
        SongRepository.getInstance().load();
        SongRepository.getInstance().sync();
        // The NotePlayer instance for the named instrument is obtained here only below Lollipop;
        // newer levels skip it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            NotePlayer.getInstance("acoustic_grand_piano");
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing show_splash key yields "0"; a value that StringUtils.isTrue accepts
                // shows the image, and anything else goes home directly.
                String showSplash = SongRepository.getInstance()
                        .optString("show_splash", "0");
                if (StringUtils.isTrue(showSplash)) {
                    showSplashImage();
                } else {
                    goHome();
                }
            }
        }, 500);
    }

    private void showCountdown() {
        String hint = SongRepository.getInstance().optString(
                "splash_hint", getResources().getString(R.string.ad_hint));
        TextView hintView = (TextView) findViewById(R.id.hintTextView);
        hintView.setText(hint);

        final TextView timerTextView = (TextView) findViewById(R.id.timerTextView);

        // Runs for 10 s and ticks every 1 s. onFinish goes home unless the timer was cancelled by
        // a tap or by leaving the splash.
        timer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 1 to the whole seconds keeps the label from reading 0 while time remains,
                // e.g. 9990 ms shows 10 and 450 ms shows 1.
                int secondsLeft = (int) (1 + millisUntilFinished / 1000);
                String text = String.format(
                        getResources().getString(R.string.skip_after_n_seconds), secondsLeft
                );
                timerTextView.setText(text);
            }

            @Override
            public void onFinish() {
                timerTextView.setText(R.string.jumping);
                goHome();
            }
        };
        timer.start();

        timerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps onFinish from calling goHome a second time after this
                // tap.
                timer.cancel();
                timerTextView.setText(R.string.jumping);
                goHome();
            }
        });
    }

    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing the splash after starting home keeps back navigation from returning to it.
        finish();
    }

    private void showSplashImage() {
        ImageView imageView = (ImageView) findViewById(R.id.itemImageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target URL is read at tap time, falling back to a fixed site when
                // splash_jump_url is not set.
                String url = SongRepository.getInstance().optString(
                        "splash_jump_url",
                        "https://www.sheetmusic.example");
                AppWebViewClient.startBrowser(SplashActivity.this, url);
            }
        });

        // load splashImage
        String splashUrl = SongRepository.getInstance()
                .optString("splash_img_url", "");
        // With no splash_img_url the image view keeps whatever the layout gives it; Glide is only
        // asked when a URL exists, and SOURCE caches the downloaded original on disk.
        if (!splashUrl.equals("")) {
            Glide.with(SplashActivity.this)
                    .load(splashUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }

        // The countdown begins 500 ms after the image is set up, on the same handler that
        // onDestroy clears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCountdown();
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        askInternetPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early must not open home afterwards.
        handler.removeCallbacksAndMessages(null);
        // The timer exists only once showCountdown has run, hence the null check.
        if (timer != null) {
            timer.cancel();
        }
    }
}
