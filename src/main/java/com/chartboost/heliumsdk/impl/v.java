package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.domain.Bid;

/**
 * Load record of one bid: the bid, whether its partner loaded it, when the partner load started
 * and ended (ms, 0 until then) and the error it reported.
 */
public class v extends Bid {
    public boolean d;
    public long loadTimePartnerStart;
    public long loadTimePartnerEnd;
    public String error;

    /**
     * Copies the bid's fields into a new record. d starts false and both times start at 0 until
     * the load is tracked.
     */
    public v(Bid bid) {
        super(bid.adIdentifier, bid.partnerName, bid.partnerPlacementName, bid.price, bid.lineItemID, bid.expiresAt);
    }
}
