/*
 * Decides whether an ad may be shown and supplies per-package ad identifiers. The show decision
 * needs network access, the local "ad_show" flag kept through AppConfig, and the "ad_show_ratio"
 * read from SongRepository's loaded data. Permission to remove ads also comes from that loaded
 * data.
 */
package com.evrorix.taodi.data;

import com.evrorix.taodi.util.AppInfo;
import com.evrorix.taodi.core.util.NetworkUtils;
import com.evrorix.taodi.util.StringUtils;

import java.util.Random;

public class AdConfig {
    private static AdConfig instance = null;

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * Until SongRepository has loaded data, or when the key is absent, this falls back to "0".
     */
    public boolean canRemoveAd() {
        String reply = SongRepository.getInstance().optString("can_remove_ad", "0");
        return StringUtils.isTrue(reply);
    }

    public static class GdtAdInfo {
        private String appId;
        private String unifiedInterstitialPosId;

        public String getAppId() {
            return appId;
        }

        public String getUnifiedInterstitialPosId() {
            return unifiedInterstitialPosId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setUnifiedInterstitialPosId(String unifiedInterstitialPosId) {
            this.unifiedInterstitialPosId = unifiedInterstitialPosId;
        }
    }

    public GdtAdInfo getGdtAdInfo() {
        GdtAdInfo info = new GdtAdInfo();
        // Only one package name gets its own pair of identifiers; every other package falls
        // through to the default pair.
        switch (AppInfo.getPackageName()) {
            case "cn.jiyihezi.evrorix":
                info.setAppId("YOUR_GDT_APP_ID_EVRORIX");
                info.setUnifiedInterstitialPosId("YOUR_GDT_INTERSTITIAL_POS_ID_EVRORIX");
                break;
            default:
                info.setAppId("YOUR_GDT_APP_ID");
                info.setUnifiedInterstitialPosId("YOUR_GDT_INTERSTITIAL_POS_ID");
                break;
        }
        return info;
    }

    public void setAdShow(boolean shouldAdShow) {
        // Stored as "1" or "0" so that shouldAdShow can read it back through StringUtils.isTrue.
        String value = shouldAdShow ? "1" : "0";
        AppConfig.setConfig("ad_show", value);
    }

    /**
     * Returns false when offline or when the local flag is off. Otherwise a random float in [0, 1)
     * is compared with the ratio: 0.25 shows ads on about a quarter of calls, 0.0 never does and
     * 1.0 always does.
     */
    public boolean shouldAdShow() {
        if (NetworkUtils.isNetworkUnavailable()) {
            return false;
        }
        String adShowDisp = AppConfig.getConfig("ad_show", "1");
        if (StringUtils.isTrue(adShowDisp)) {
            // Show the ad only for a server-controlled fraction of calls
            float adShowRatio = Float.valueOf(SongRepository.getInstance().optString("ad_show_ratio", "0.0"));
            float random = new Random().nextFloat();
            return random < adShowRatio;
        }
        return false;
    }
}
