package com.chartboost.heliumsdk.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Bid loader: loads the winning bids through their partners and keeps each load record queued
 * until the next load of its placement reports it ({@link d0}) before the auction.
 */
public class m {
    public final n a;
    /**
     * Load records not yet reported, of every placement.
     */
    public final List<v> c = new CopyOnWriteArrayList<>();
    /**
     * In-order executor of the bid loads and the reports.
     */
    public final Executor d = Executors.newSingleThreadExecutor();
    /**
     * Report task of each placement whose records are being reported.
     */
    public final Map<s, b> e = new ConcurrentHashMap<>();
    public final w0 f;

    public m(n partnerManager, w0 requestExecutor) {
        this.a = partnerManager;
        this.f = requestExecutor;
        // Registered with the event bus, so the partners' load reports complete the records.
        EventBus.getDefault().register(this);
    }

    /**
     * A partner's load report ends the open load records of its placement.
     * @param event {@link p0}
     */
    @Subscribe
    public void onHeliumAdLoaded(p0 event) {
        // Ends every open record with this ad key, not only the newest. A record already ended
        // keeps its first outcome.
        for (v bid : c) {
            if (bid.adIdentifier.equals(event.a) && bid.loadTimePartnerEnd == 0) {
                bid.loadTimePartnerEnd = System.currentTimeMillis();
                // d is true exactly when the partner reported no error. The error's text, such as
                // "HeliumAdError 2: No bids", is stored otherwise.
                bid.d = event.b == null;
                if (event.b != null)
                    bid.error = event.b.toString();
            }
        }
    }

    /**
     * Report task of one placement: its load records and the callback run once they are reported.
     */
    public class b {
        /**
         * The key this task is filed under in e; l removes the task by it.
         */
        private final s a;
        public final ArrayList<v> b;
        public final m.c c;

        /**
         * bids is held as given, not copied. l removes these same records from c.
         */
        public b(s placement, ArrayList<v> bids, m.c callback) {
            this.a = placement;
            this.b = bids;
            this.c = callback;
        }

        public s a() {
            return a;
        }
    }

    /**
     * Callback run once a placement's load records are reported.
     */
    public interface c {
        void a(s placement);
    }
}
