package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bids;

/**
 * Event posted when an auction completes: the key, its bids and the error, null on success.
 */
public class n0 {
    public final s a;
    public final Bids b;
    public final HeliumAdError c;

    /**
     * Stored as posted; the key is the same s type that u0 keeps placement states under.
     */
    public n0(s adKey, Bids bids, HeliumAdError error) {
        this.a = adKey;
        this.b = bids;
        this.c = error;
    }
}
