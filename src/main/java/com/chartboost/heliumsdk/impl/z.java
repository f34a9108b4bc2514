package com.chartboost.heliumsdk.impl;

/**
 * POST request that reports a click on an ad.
 */
public class z extends b0 {
    public static final String f = String.format("%s://%s/%s/%s", "https", "helium-sdk.chartboost.com", "v2", "event/click");
    public final String e;

    @Override
    public void a() {
        // The auction id is the only field in the body.
        a(d, "auction_id", e);
    }

    /**
     * Takes the auction id before the listener, unlike w, which takes the listener first.
     */
    public z(String auctionId, b0.a listener) {
        super(listener, f, "POST");
        this.e = auctionId;
    }
}
