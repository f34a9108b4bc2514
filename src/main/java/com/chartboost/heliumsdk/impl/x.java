package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.domain.Bids;

/**
 * POST request that reports the winning bid of an auction once its ad is loaded.
 */
public class x extends b0 {
    public static final String f = String.format("%s://%s/%s/%s", "https", "helium-sdk.chartboost.com", "v2", "event/winner");
    public final Bids e;

    @Override
    public void a() {
        a(d, "auction_id", e.getAuctionID());
        a(d, "partner_id", e.getPartnerID());
        // The price comes from the active bid, so the bids must have one when this request is
        // sent.
        a(d, "price", e.getActiveBid().price);
    }

    public x(Bids bids, b0.a listener) {
        super(listener, f, "POST");
        this.e = bids;
    }
}
