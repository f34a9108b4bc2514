package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Auction request for one placement, naming every registered partner with its adapter version.
 */
public class y extends b0 {
    public static final String h = String.format("%s://%s/%s/%s", "https", "helium-rtb.chartboost.com", "v2", "auctions");
    public final s e;
    public final ArrayList<BasePartnerProxy> f;
    public final q g;

    public y(s placement, b0.a listener, ArrayList<BasePartnerProxy> proxies, q sessionData) {
        super(listener, h, "POST");
        this.e = placement;
        this.f = proxies;
        this.g = sessionData;
    }

    @Override
    public void a() {
        a(d, "app_id", HeliumSdk.getAppId());
        a(d, "helium_placement", e.a);
        // Any type other than 0 is sent as rewarded.
        a(d, "placement_type", e.b == 0 ? "interstitial" : "rewarded");
        // The ifa may be null when no advertising id was obtained.
        a(d, "ifa", b());
        // Every auction built with the same q carries the same session id.
        a(d, "session_id", g.a);
        JSONArray partners = new JSONArray();
        // Each partner goes under the name the app config gave it, so proxy.b must be set before
        // the auction is sent.
        for (BasePartnerProxy proxy : f) {
            JSONObject partner = new JSONObject();
            a(partner, "name", proxy.b);
            a(partner, "adapter_version", proxy.getAdapterVersion());
            partners.put(partner);
        }
        a(d, "partners", partners);
    }
}
