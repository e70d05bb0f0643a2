/*
 * Drives CouponActivity end to end. A code is typed and confirmed, a local TestServer answers
 * every request with a fixed JSON body and records the request paths, and the test reads the
 * dialogs and the stored ad_show setting. The app checks the code's format before any request.
 * Malformed codes fail at once with no request, and the code __AD turns ads back on and finishes
 * the screen.
 */
package com.evrorix.taodi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrorix.taodi.Activity.CouponActivity;
import com.evrorix.taodi.data.AppConfig;
import com.evrorix.taodi.data.ClientUuid;
import com.evrorix.taodi.data.CouponApi;
import com.kuaiyuepu.app.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class CouponTest extends AppTestBase {

    /**
     * Returns right after the click; any server answer arrives later and is collected by answer.
     */
    private static CouponActivity submit(String code) throws Exception {
        CouponActivity coupon = (CouponActivity) AppDriver.start(new Intent(AppDriver.app(), CouponActivity.class));
        ((EditText) coupon.findViewById(R.id.inputText)).setText(code);
        coupon.findViewById(R.id.confirmButton).performClick();
        return coupon;
    }

    /**
     * Waits for the server's answer to replace the progress dialog.
     */
    private static AlertDialog answer() throws Exception {
        // Polls at most 100 times with 50 ms of looper time each, about 5 s in all, then returns
        // whatever dialog is latest even if it is not an AlertDialog.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            AppDriver.pass(50);
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void wellFormedCodeIsVerifiedWithTheServerAndItsRefusalShown() throws Exception {
        // The server's success flag "0" means the code was refused.
        try (TestServer server = new TestServer("{\"success\":\"0\"}")) {
            submit("NA12-ABCD-EFGH");
            Dialog progress = ShadowDialog.getLatestDialog();
            // Right after the click a progress dialog is showing while the request runs.
            assertTrue(progress instanceof ProgressDialog && progress.isShowing());
            AlertDialog result = answer();
            assertFalse(progress.isShowing());
            assertEquals("兑换码错误，请检查后重试", message(result));
            // The first 16 characters are exactly the path and ?, and each parameter is then
            // checked only for presence, since their order is not fixed.
            assertEquals("/web/coupon.php?", server.requests.get(0).substring(0, 16));
            assertTrue(server.requests.get(0).contains("action=verify"));
            assertTrue(server.requests.get(0).contains("coupon_code=NA12-ABCD-EFGH"));
            assertTrue(server.requests.get(0).contains("client_uuid=" + ClientUuid.getClientUuid()));
            // After a refusal, ad_show is either unset or still 1, so ads stay on.
            assertEquals("1", AppConfig.getConfig("ad_show", "1"));
        }
    }

    @Test
    public void acceptedCodeSwitchesAdsOffAndClosesOnConfirm() throws Exception {
        try (TestServer server = new TestServer("{\"success\":\"1\"}")) {
            // A code without dashes is also accepted as well-formed and sent.
            CouponActivity coupon = submit("NA12ABCDEFGH");
            AlertDialog result = answer();
            assertEquals("广告已去除", message(result));
            // Acceptance stores ad_show as "0", which is read here with default "1".
            assertEquals("0", AppConfig.getConfig("ad_show", "1"));
            result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(coupon.isFinishing());
        }
    }

    @Test
    public void malformedCodeShowsTheErrorWithoutARequestHintOpensPurchasePageAndAdCodeTurnsAdsBackOn() throws Exception {
        try (TestServer server = new TestServer("{\"success\":\"1\"}")) {
            // This code is too short, so the error dialog is already showing without any request.
            CouponActivity coupon = submit("NA12-ABCD");
            assertEquals("兑换码错误，请检查后重试", message((AlertDialog) ShadowDialog.getLatestDialog()));
            // Lets 300 ms pass so that a request, had one been sent, would have reached the
            // server.
            AppDriver.pass(300);
            assertTrue(server.requests.isEmpty());
            assertFalse(coupon.isFinishing());

            coupon.findViewById(R.id.hintTextView).performClick();
            String buy = shadowOf(AppDriver.app()).getNextStartedActivity().getDataString();
            // The hint opens the purchase page on the same server in an outside app; the message
            // argument prints the URL when the check fails.
            assertTrue(buy, buy.startsWith(server.url + "/web/coupon.php?") && buy.contains("action=buy"));
            // The title parameter is compared in its URL-encoded form.
            assertTrue(buy, buy.contains("title=%E5%8E%BB%E9%99%A4%E5%B9%BF%E5%91%8A"));

            // Ads are switched off first so the next step shows the special code turning them back
            // on.
            AppConfig.setConfig("ad_show", "0");
            assertTrue(submit("__AD").isFinishing());
            // This is read with default "0", so "1" proves the special code wrote it.
            assertEquals("1", AppConfig.getConfig("ad_show", "0"));
        }
    }

    @Test
    public void couponFormatRule() {
        // The rule is exact: only the NA prefix passes, and a leading space or a doubled dash
        // fails.
        assertTrue(CouponApi.isCoupon("NA12-ABCD-EFGH"));
        assertFalse(CouponApi.isCoupon("NB12-ABCD-EFGH"));
        assertFalse(CouponApi.isCoupon(" NA12-ABCD-EFGH"));
        assertFalse(CouponApi.isCoupon("NA12--ABCD-EFGH"));
    }
}
