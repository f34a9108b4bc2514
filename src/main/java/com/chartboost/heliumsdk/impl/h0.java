package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * Event posted when a partner reports that an ad was closed: its key and the error, null on success.
 */
public class h0 {
    /**
     * Both fields are final, so the event keeps the key and error it was posted with.
     */
    public final s a;
    public final HeliumAdError b;

    public h0(s adKey, HeliumAdError error) {
        this.a = adKey;
        this.b = error;
    }
}
