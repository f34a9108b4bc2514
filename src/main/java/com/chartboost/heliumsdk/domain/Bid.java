package com.chartboost.heliumsdk.domain;

import com.chartboost.heliumsdk.impl.s;

/**
 * One bid of an auction: the partner that serves it, where, and at what price.
 */
public class Bid {
    public final s adIdentifier;
    public final String partnerName;
    public final String partnerPlacementName;
    /**
     * The bids of one auction are ranked on this value, highest first, by Bids.
     */
    public final double price;
    public final String lineItemID;
    /**
     * Time (ms) from which the bid can no longer be shown.
     */
    public final long expiresAt;

    /**
     * All bids of one reply get the same expiresAt, computed once when the reply is read.
     */
    public Bid(s adIdentifier, String partnerName, String partnerPlacementName, double price, String lineItemID, long expiresAt) {
        this.adIdentifier = adIdentifier;
        this.partnerName = partnerName;
        this.partnerPlacementName = partnerPlacementName;
        this.price = price;
        this.lineItemID = lineItemID;
        this.expiresAt = expiresAt;
    }
}
