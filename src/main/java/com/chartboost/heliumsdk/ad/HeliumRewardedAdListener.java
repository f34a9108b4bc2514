package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

/**
 * Publisher's listener of a rewarded ad; each error is null on success.
 */
public interface HeliumRewardedAdListener {
    /**
     * @param bidInfo auction id, partner and price of the winning bid
     */
    void didReceiveWinningBid(String placementName, HashMap<String, String> bidInfo);

    void didCache(String placementName, HeliumAdError error);

    void didShow(String placementName, HeliumAdError error);

    void didClose(String placementName, HeliumAdError error);

    /**
     * Only rewarded ads have this callback. reward is plain text, for example "10 coins" in the
     * example.
     */
    void didReceiveReward(String placementName, String reward);
}
