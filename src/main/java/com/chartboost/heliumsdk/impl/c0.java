/*
 * POST to event/impression whose body, filled by a(), holds only the auction id given to the
 * constructor.
 */
package com.chartboost.heliumsdk.impl;

public class c0 extends b0 {
    public static final String f = String.format("%s://%s/%s/%s", "https", "helium-sdk.chartboost.com", "v2", "event/impression");
    public final String e;

    @Override
    public void a() {
        a(d, "auction_id", e);
    }

    public c0(String auctionId, b0.a listener) {
        super(listener, f, "POST");
        this.e = auctionId;
    }
}
