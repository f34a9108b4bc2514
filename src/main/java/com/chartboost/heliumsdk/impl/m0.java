package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * Event posted when a partner reports the show of an ad: its key and the error, null on success.
 */
public class m0 {
    /**
     * Built only by the partner manager's listener, from a partner's show report.
     */
    public final s a;
    public final HeliumAdError b;

    public m0(s adKey, HeliumAdError error) {
        this.a = adKey;
        this.b = error;
    }
}
