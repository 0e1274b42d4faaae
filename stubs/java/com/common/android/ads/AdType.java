// Stand-in for the vendor SDK's ad types: the two kinds the app asks for, as AdsManager's int codes.
package com.common.android.ads;

public enum AdType {
    AdTypeBannerAds(1),
    AdTypeInterstitialAds(2);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
