package com.chartboost.heliumsdk.impl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the collaborators used to launch auctions and forwards each completed auction
 * as a ranked list ready event.
 */
public class f {

    /**
     * Collaborators used by the auction callback in a to start auctions.
     */
    public final w0 a;
    public final q b;
    public final n c;
    public final m d;

    public f(n partnerManager, q sessionData,
                                 w0 requestExecutor, m bidLoader) {
        this.a = requestExecutor;
        this.b = sessionData;
        this.c = partnerManager;
        this.d = bidLoader;
        EventBus.getDefault().register(this);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards every auction result as a ranked list event; note that the constructor argument
     * order differs from the field order.
     */
    @Subscribe
    public void onAuctionCompleted(n0 event) {
        EventBus.getDefault().post(new t0(event.a, event.c, event.b));
    }
}
