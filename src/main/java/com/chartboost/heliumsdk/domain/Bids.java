package com.chartboost.heliumsdk.domain;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.impl.n;
import com.chartboost.heliumsdk.impl.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bids of one auction for a placement, ranked by price, highest first. The auction reply it
 * reads:
 * <pre>
 * {"auction_id": "..", "bids": [{"partner": "..", "partner_placement": "..", "price": 1.2, "line_item_id": ".."}]}
 * </pre>
 * Only bids whose partner the partner manager has are kept; the first of them is the active bid.
 */
public class Bids {
    public final s adIdentifier;
    /**
     * Null, or code 2 when no bid is left.
     */
    public final HeliumAdError error;
    private final String a;
    private final ArrayList<Bid> b = new ArrayList<>();

    /**
     * @param lifetime how long (ms) the bids can be shown, from the app config
     */
    public Bids(n partnerManager, s adIdentifier, JSONObject reply, long lifetime) {
        this.adIdentifier = adIdentifier;
        this.a = reply.optString("auction_id");
        // Computed once, so every bid of this reply expires together. For example, a reply read at
        // t=1000 with lifetime 3600000 expires at 3601000.
        long expiresAt = System.currentTimeMillis() + lifetime;
        // A failed request gives an empty reply, which has no bids.
        JSONArray bids = reply.optJSONArray("bids");
        for (int i = 0; bids != null && i < bids.length(); i++) {
            JSONObject bid = bids.optJSONObject(i);
            String partner = bid.optString("partner");
            // Bids for a partner with no adapter in the partner manager are dropped, so they can
            // neither win nor clear the error.
            if (partnerManager.b.containsKey(partner)) {
                b.add(new Bid(adIdentifier, partner, bid.optString("partner_placement"), bid.optDouble("price"), bid.optString("line_item_id"), expiresAt));
            }
        }
        // Descending by price. Collections.sort is stable, so equal prices keep the reply's order.
        Collections.sort(b, (first, second) -> Double.compare(second.price, first.price));
        this.error = b.isEmpty() ? new HeliumAdError("No bids", 2) : null;
    }

    /**
     * The highest bid, or null when there is none.
     */
    public Bid getActiveBid() {
        return b.isEmpty() ? null : b.get(0);
    }

    public String getAuctionID() {
        return a;
    }

    /**
     * Partner of the active bid, empty when there is none.
     */
    public String getPartnerID() {
        Bid bid = getActiveBid();
        return bid != null ? bid.partnerName : "";
    }

    /**
     * Auction id, partner and price of the active bid, for the publisher.
     */
    public HashMap<String, String> getBidInfo() {
        HashMap<String, String> info = new HashMap<>();
        info.put("auction_id", a);
        info.put("partner_id", getPartnerID());
        // Call only when a bid is kept (error is null), since the price is read from the active
        // bid.
        info.put("price", String.valueOf(getActiveBid().price));
        return info;
    }
}
