package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * POST request that logs an SDK event with its error.
 */
public class w extends b0 {
    public static final String k = String.format("%s://%s/%s/%s", "https", "helium-sdk.chartboost.com", "v2", "event/log");
    public final String e;
    public final String f;
    public final String g;
    public final String h;
    public final String i;
    public final HeliumAdError j;

    /**
     * The parameter order sets the body fields: auctionID, level, event, network, adapterVersion,
     * then error. Swapping the strings sends them under the wrong keys.
     */
    public w(b0.a listener, String auctionID, String level, String event, String network, String adapterVersion, HeliumAdError error) {
        super(listener, k, "POST");
        this.e = auctionID;
        this.f = level;
        this.g = event;
        this.h = network;
        this.i = adapterVersion;
        this.j = error;
    }

    @Override
    public void a() {
        a(d, "auction_id", e);
        a(d, "level", f);
        a(d, "event", g);
        a(d, "network", h);
        a(d, "adapter_version", i);
        // The body writes the error as its text; a null error leaves the key out.
        a(d, "error", j);
    }
}
