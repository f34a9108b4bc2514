package com.chartboost.heliumsdk.ad;

/**
 * Rewarded ad (type 1) of a placement.
 */
public class HeliumRewardedAd extends HeliumAd {
    public final HeliumRewardedAdListener heliumRewardedAdListener;

    public HeliumRewardedAd(String placementName, HeliumRewardedAdListener listener) {
        // Type 1 marks the rewarded ad, whose listener also has didReceiveReward.
        super(1, placementName);
        this.heliumRewardedAdListener = listener;
    }
}
