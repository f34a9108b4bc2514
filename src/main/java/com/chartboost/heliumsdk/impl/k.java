package com.chartboost.heliumsdk.impl;

/**
 * Runnable that loads one bid through its partner, marking when the load started. A record whose
 * load has already started is left as it is, so a queued bid is never loaded twice.
 */
public class k implements Runnable {
    public final m a;
    public final v b;

    public k(m bidLoader, v bid) {
        this.a = bidLoader;
        this.b = bid;
    }

    @Override
    public void run() {
        if (b.loadTimePartnerStart != 0)
            return;
        // Set before the partner is called, so a second runnable for this record queued behind it
        // returns at once. Bids keeps only partners in this map, so the lookup below finds an
        // adapter.
        b.loadTimePartnerStart = System.currentTimeMillis();
        // The partner reports the outcome to its listener, which ends the record (m).
        a.a.b.get(b.partnerName).load(b);
    }
}
