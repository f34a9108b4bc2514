/*
 * Turns an auction reply into a Bids for key a and posts it on the EventBus as an n0 event, which
 * f forwards as a ranked-list event. Failures post empty bids with a mapped error.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bids;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * {@link b0.a} implementation that posts an auction completed event when a request succeeds or fails.
 */
public class e implements b0.a {
    public final f b;
    public final s a;

    public e(f forwarder, s adKey){
        this.b = forwarder;
        this.a = adKey;
    }

    @Override
    public void a(b0 request, JSONObject body) {

        Bids bids = new Bids(this.b.c, a, body, t.f);
        // Post an event to broadcast the result
        EventBus.getDefault().post(new n0(a, bids, bids.error));
    }

    @Override
    public void a(b0 request, e0 error) {
        // An empty JSON object still yields a Bids, so the failure event always carries one.
        Bids bids = new Bids(this.b.c, a, new JSONObject(), t.f);
        HeliumAdError errCode;

        // Request error codes map 1 to 3, 2 to 5, 3 to 2 and anything else to 11; for example, an
        // e0 with code 2 posts error code 5 with its message.
        switch (error.b) {
            case 1:
                errCode = new HeliumAdError(error.a, 3);
                break;
            case 2:
                errCode = new HeliumAdError(error.a, 5);
                break;
            case 3:
                errCode = new HeliumAdError(error.a, 2);
                break;
            default:
                errCode = new HeliumAdError(error.a, 11);
        }

        EventBus.getDefault().post(new n0(a, bids, errCode));
    }

}
