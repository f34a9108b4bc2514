package com.chartboost.heliumsdk.impl;

/**
 * POST request that reports a reward granted by a rewarded ad.
 */
public class g0 extends b0 {
    /**
     * Built once from constant parts, so every reward event posts to the same endpoint.
     */
    public static final String f = String.format("%s://%s/%s/%s", "https", "helium-sdk.chartboost.com", "v2", "event/reward");
    public final String e;

    @Override
    public void a() {
        // The auction id is the only field in the body.
        a(d, "auction_id", e);
    }

    public g0(String auctionId, b0.a listener) {
        super(listener, f, "POST");
        this.e = auctionId;
    }
}
