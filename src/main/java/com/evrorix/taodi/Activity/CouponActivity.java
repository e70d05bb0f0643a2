/*
 * Lets the user enter a coupon code to hide ads. The confirm button passes the typed text to
 * submitCoupon, which does one of three things: it handles a special keyword locally, rejects text
 * that CouponApi.isCoupon refuses, or shows a progress dialog and hands the code to
 * CouponApi.verifyCoupon with this activity as the ApiHandler. The answer comes back through
 * onResult, which routes the "verify_coupon" tag to showResultDialog. That dialog closes the
 * progress dialog held in the shared field, and on success it turns ads off in AdConfig. Tapping
 * the hint text opens a purchase web page instead.
 */
package com.evrorix.taodi.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.evrorix.taodi.core.api.ApiResult;
import com.evrorix.taodi.core.api.ApiHandler;
import com.evrorix.taodi.core.base.BaseActivity2;
import com.evrorix.taodi.util.JsonUtils;
import com.evrorix.taodi.util.UrlUtils;
import com.evrorix.taodi.webview.AppWebViewClient;
import com.evrorix.taodi.data.AdConfig;
import com.evrorix.taodi.data.CouponApi;
import com.kuaiyuepu.app.android.R;

import java.util.HashMap;

public class CouponActivity extends BaseActivity2 implements ApiHandler {
    private TextInputEditText inputText;
    /**
     * Set only while a verification is pending; showResultDialog dismisses it and resets it to
     * null, so a later result cannot dismiss it a second time.
     */
    private ProgressDialog progressDialog;

    /**
     * Called only from onResult. A successful result turns the global ad flag off before the
     * dialog shows, so ads stay off even if the user leaves without pressing the button. Only on
     * success does the button also close this screen; a failure leaves the user here to retry.
     */
    private void showResultDialog(ApiResult result) {
        if (JsonUtils.notNull(this.progressDialog)) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener listener;
        if (result.isSuccess()) {
            AdConfig.getInstance().setAdShow(false);
            builder.setMessage(getString(R.string.hint_ad_removed));
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i2) {
                    dialogInterface.dismiss();
                    CouponActivity.this.finish();
                }
            };
        } else {
            builder.setMessage(getString(R.string.action_noad_code_error));
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i2) {
                    dialogInterface.dismiss();
                }
            };
        }
        builder.setPositiveButton(R.string.action_confirm, listener);
        builder.create().show();
    }

    /**
     * Checks run in this order: the special keyword first, so it skips the local format check;
     * then codes that fail CouponApi.isCoupon get an error dialog with no network call; only the
     * rest are sent for verification.
     */
    private void submitCoupon(String str) {
        // Special code that turns the ads back on
        if (str.equals("__AD")) {
            AdConfig.getInstance().setAdShow(true);
            finish();
        } else if (!CouponApi.isCoupon(str)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.action_noad_code_error));
            builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        } else {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getString(R.string.hint_verifing));
            // Touching outside cannot cancel the dialog, so the user waits until onResult arrives
            // and showResultDialog removes it.
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
            CouponApi.verifyCoupon(str, this);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_coupon);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(getString(R.string.action_remove_ad));
        this.inputText = (TextInputEditText) findViewById(R.id.inputText);
        this.inputText.requestFocus();
        getWindow().setSoftInputMode(5);
        ((Button) findViewById(R.id.confirmButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CouponActivity.this.submitCoupon(CouponActivity.this.inputText.getText().toString());
            }
        });
        ((TextView) findViewById(R.id.hintTextView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // UrlUtils.encodeUrl adds the "buy" action and the localized screen title to the
                // page path as query parameters before the browser opens it.
                AppWebViewClient.startBrowser(CouponActivity.this, UrlUtils.encodeUrl("/web/coupon.php", new HashMap<String, String>() {
                    {
                        put("action", "buy");
                        put("title", CouponActivity.this.getString(R.string.action_remove_ad));
                    }
                }));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the up arrow closes this screen; every other item falls through to the base class.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public void onResult(String str, ApiResult result) {
        // Results that carry any other request tag are ignored.
        if (str.equals("verify_coupon")) {
            showResultDialog(result);
        }
    }
}
