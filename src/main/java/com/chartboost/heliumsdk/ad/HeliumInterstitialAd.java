package com.chartboost.heliumsdk.ad;

/**
 * Interstitial ad (type 0) of a placement.
 */
public class HeliumInterstitialAd extends HeliumAd {
    /**
     * Held as given; the constructor does not check it for null.
     */
    public final HeliumInterstitialAdListener heliumInterstitialAdListener;

    public HeliumInterstitialAd(String placementName, HeliumInterstitialAdListener listener) {
        super(0, placementName);
        this.heliumInterstitialAdListener = listener;
    }
}
