package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.domain.Bids;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bid cache: the ranked bids of each placement, whose active bid it has loaded.
 */
public class g {
    /**
     * Ranked bids by ad key.
     */
    public final Map<s, Bids> b = new ConcurrentHashMap<>();
    public final m a;

    public g(m bidLoader) {
        this.a = bidLoader;
    }

    /**
     * Loads the active bid through its partner: the bid loader queues its load record and runs the
     * load on its executor.
     */
    public void a(Bids bids) {
        // Only the active, highest bid is loaded. Its record is queued in c before the load is
        // submitted, so a partner report arriving during the load finds it.
        v bid = new v(bids.getActiveBid());
        a.c.add(bid);
        a.d.execute(new k(a, bid));
    }
}
