/*
 * Checks coupon format and sends a verification request tagged with this client's UUID; the reply
 * goes to the caller's handler.
 */
package com.evrorix.taodi.data;

import com.evrorix.taodi.core.api.ApiHandler;
import com.evrorix.taodi.core.api.ApiRequest;

import java.util.regex.Pattern;

public class CouponApi {

    public static final String API_VERIFY_COUPON = "verify_coupon";

    public static boolean isCoupon(String coupon) {
        // Pattern.matches needs the whole string to match "NA", two word characters, an optional
        // separator, four, an optional separator and four, e.g. "NA12-ABCD-EFGH".
        String regex = "(NA\\w{2,2}\\W?\\w{4,4}\\W?\\w{4,4})";
        return Pattern.matches(regex, coupon);
    }

    public static void verifyCoupon(String coupon, ApiHandler handler) {
        coupon = coupon.trim();
        ApiRequest request = new ApiRequest(API_VERIFY_COUPON);
        request.setUrl("/web/coupon.php");
        request.getParams().put("action", "verify");
        request.getParams().put("coupon_code", coupon);
        request.getParams().put("client_uuid", ClientUuid.getClientUuid());
        request.setHandler(handler);
        request.execute();
    }
}
