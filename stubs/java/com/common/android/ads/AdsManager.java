// Stand-in for the vendor SDK's ads manager: ads show nothing; an interstitial request just logs.
package com.common.android.ads;

import com.common.android.ads.tools.TLog;

public class AdsManager {
    private static AdsManager instance;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public void showAd(int type) {
        if (type == AdType.AdTypeInterstitialAds.getValue()) {
            TLog.i("AdsManager", "interstitial requested");
        }
    }

    public void removeAd(int type) {
    }
}
