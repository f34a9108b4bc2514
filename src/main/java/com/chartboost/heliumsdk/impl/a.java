/*
 * Starts a load for one ad's placement. It finds or creates the placement's r state in d's u0
 * store. When the state is 1, 2 or 3 it refuses with a didCache error code 11; otherwise it marks
 * the state 1 and stores it. Bids in m's list c whose identifier equals the key are loaded first:
 * a b task is recorded in m.e, then one k per bid and one l are queued on m.d. With no such bids,
 * the auction starts at once through the callback.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAd;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class a implements Runnable {
    public final d b;
    public final HeliumAd a;

    public a(d handler, HeliumAd ad) {
        this.b = handler;
        this.a = ad;
    }

    @Override
    public void run() {
        s key = new s(a.adType, a.placementName);

        r state = b.f.a.get(key);
        if (state == null) {
            state = new r(a);
        }

        // Only states 1, 2 and 3 block the load; a newly created state or one in any other state
        // falls through.
        if (state.d == 1 || state.d == 2 || state.d == 3) {
            // no valid state to load from, send a failed didCache back to publisher
            if (a.adType == 0) {
                ((HeliumInterstitialAd) a).heliumInterstitialAdListener.didCache(a.placementName, new HeliumAdError("Interstitial Load Failed, placement is already loading", 11));
            } else if (a.adType == 1) {
                ((HeliumRewardedAd) a).heliumRewardedAdListener.didCache(a.placementName, new HeliumAdError("Rewarded Load Failed, placement is already loading", 11));
            }
            return;
        }

        // Update state always, even if this is our first load for this ad
        state.d = 1;
        // Stored under the state's own key a, so the store holds state 1 before any auction or bid
        // load is started.
        b.f.a.put(state.a, state);

        m bidLoader = b.e;
        final m.c bidLoaderCallback = new m.c() {
            @Override
            public void a(s placement) {
                // start the auction with every registered partner proxy
                f forwarder = a.this.b.d;
                e listener = new e(forwarder, placement);
                n partnerManager = forwarder.c;
                ArrayList<BasePartnerProxy> proxies = new ArrayList<>();
                // Proxies are read again by key and nulls are skipped, so the auction gets only
                // non-null registered proxies.
                for (Map.Entry<String, BasePartnerProxy> entry : partnerManager.b.entrySet()) {
                    BasePartnerProxy proxy = partnerManager.b.get(entry.getKey());
                    if (proxy != null) {
                        proxies.add(proxy);
                    }
                }
                q sessionData = forwarder.b;
                y auctionRequest = new y(placement, listener, proxies, sessionData);
                w0 requestExecutor = forwarder.a;
                requestExecutor.a.execute(requestExecutor.new a(auctionRequest));
            }
        };

        ArrayList<v> bids = new ArrayList<>();
        Iterator<v> iterator = bidLoader.c.iterator();
        while (iterator.hasNext()) {
            v bid = iterator.next();
            if (bid.adIdentifier.equals(key)) {
                bids.add(bid);
            }
        }
        // With no matching bids, the callback runs on this thread and the auction request is
        // queued right away.
        if (bids.isEmpty()) {
            bidLoaderCallback.a(key);
        } else {
            m.b loadTask = bidLoader.new b(key, bids, bidLoaderCallback);
            // The task is put in m.e under the key before any k or l is queued.
            bidLoader.e.put(key, loadTask);
            for (v bid : bids) {
                bidLoader.d.execute(new k(bidLoader, bid));
            }
            bidLoader.d.execute(new l(bidLoader, loadTask));
        }
    }
}
