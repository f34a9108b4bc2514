package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bids;

/**
 * Event posted when the ranked bids of an auction are ready: the key, the error (null on success)
 * and the bids.
 */
public class t0 {
    public final s a;
    public final HeliumAdError b;
    public final Bids c;

    /**
     * The argument order differs from n0: here the error comes before the bids.
     */
    public t0(s adKey, HeliumAdError error, Bids bids) {
        this.a = adKey;
        this.b = error;
        this.c = bids;
    }
}
