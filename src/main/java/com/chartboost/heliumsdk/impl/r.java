package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAd;
import com.chartboost.heliumsdk.domain.Bids;

/**
 * State of one placement: its key, the publisher's ad, the bids of its last auction and a state
 * number (0 idle, 1 loading, 2 bids received, 3 loaded, 4 showing, 5 shown, 6 loaded but not
 * ready).
 */
public class r {
    public final s a;
    public final HeliumAd b;
    public Bids c;
    public int d;

    public r(HeliumAd ad) {
        this.a = new s(ad.adType, ad.placementName);
        this.b = ad;
    }
}
