/*
 * Builds the POST body for event/attempts. It holds the device advertising id, country, test id,
 * app id, company id and placement details read from t and HeliumSdk. It adds one attempt object
 * per bid in the m.b record's list b. The key in e comes from that record.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request that posts the load attempts of a placement's bids, whether they succeeded or failed.
 */
public class d0 extends b0 {
    public static final String g = String.format("%s://%s/%s/%s", "https", "helium-sdk.chartboost.com", "v2", "event/attempts");
    public final s e;
    public final m.b f;


    public d0(m.b loadRecord, b0.a listener) {
        super(listener, g, "POST");
        this.e = loadRecord.a();
        this.f = loadRecord;
    }

    @Override
    public void a() {

        a(d, "ifa", b());

        a(d, "country", t.g);

        a(d, "internal_test_id", t.h);

        a(d, "app_id", HeliumSdk.getAppId());

        a(d, "helium_placement", e.a);

        a(d, "company_id", t.j);

        // Type 0 is reported as interstitial, 1 as rewarded, and any other value as unknown.
        if(e.b == 0)
            a(d, "placement_type", "interstitial");
        else if(e.b == 1)
            a(d, "placement_type", "rewarded");
        else
            a(d, "placement_type", "unknown");

        JSONArray attempts = new JSONArray();
        for (v bid : f.b) {
            JSONObject attempt = new JSONObject();
            a(attempt, "network_id", bid.partnerName);
            a(attempt, "partner_placement", bid.partnerPlacementName);
            a(attempt, "line_item_id", bid.lineItemID);
            // Code is 1 when the bid's flag d is set, else 0; load time is end minus start, so
            // start 1000 and end 1250 give 250.
            a(attempt, "code", bid.d ? 1 : 0);
            // report a load time of 0 when the partner load never started
            if(bid.loadTimePartnerStart == 0)
                a(attempt,"partner_load_time", 0);
            else
                a(attempt, "partner_load_time", (bid.loadTimePartnerEnd - bid.loadTimePartnerStart));
            a(attempt, "error", bid.error);
            attempts.put(attempt);
        }

        a(d, "attempts", attempts);
    }
}
