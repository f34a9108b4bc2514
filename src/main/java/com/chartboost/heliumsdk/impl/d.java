/*
 * Coordinates the ad lifecycle: it keeps a u0 store of r states per s key and reacts to bus events
 * for ranked lists, loads, shows, expiry, clicks, closes and rewards. Each handler locks f, looks
 * the state up, then moves it to a new numbered state or drops it. Handlers also report errors
 * through a1 and send event requests on w0's executor. They call the publisher's interstitial or
 * rewarded listener, chosen by the key's type 0 or 1. The readiness check a() asks the active
 * bid's partner proxy.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumAd;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.domain.Bids;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class d {

    public final Executor g;

    public final f d;
    public final u0 f;
    public final m e;
    public final g a;
    public final n b;
    public final w0 c;

    public d(g bidCache, n partnerManager, f auctionForwarder, w0 requestExecutor, m bidLoader) {
        this.a = bidCache;
        this.b = partnerManager;
        this.d = auctionForwarder;
        this.c = requestExecutor;
        this.e = bidLoader;
        EventBus.getDefault().register(this);

        this.f = new u0();

        this.g = Executors.newFixedThreadPool(2);
    }

    /**
     * Ready only when the state has bids with an active bid whose partner proxy is registered and
     * returns readyToShow; a missing state, bids, active bid or proxy gives false.
     */
    public boolean a(HeliumAd ad) {
        boolean isReady = false;
        s key = new s(ad.adType, ad.placementName);
        r state = f.a.get(key);
        if (state != null) {
            Bids bids = state.c;
            if (bids != null && bids.getActiveBid() != null) {
                BasePartnerProxy proxy = b.b.get(state.c.getActiveBid().partnerName);
                if (proxy != null) {
                    isReady = proxy.readyToShow(state.c.getActiveBid());
                }
            }
            // For example, a placement at 3 whose proxy now returns false becomes 6 and the method
            // returns false; any other state is left as is.
            if (state.d == 3 && !isReady) {
                f.a(key, 6);
            }
        }
        return isReady;
    }

    /**
     * Unregisters from the bus when collected, matching the constructor's register.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ranked List has been completed and ready
     * @param event {@link t0}
     */
    @Subscribe
    public void onRankedListReady(t0 event) {
        // Every handler locks the store f, so state changes from concurrent bus deliveries don't
        // interleave.
        synchronized (f) {
            r state = f.b(event.a);
            if (state != null) {
                // The event's bids replace the state's bids before either branch, so the error
                // branch can still read auction and partner ids from them.
                state.c = event.c;
                f.a.put(state.a, state);
                if (event.b != null) {
                    // Errors with code 2 skip the remote log, but still reset the state to 0 and
                    // reach the publisher.
                    if (event.b.code != 2) {
                        a1.a(state.c.getAuctionID(), "d", "load_bid", state.c.getPartnerID(), b.a(state.c.getPartnerID()), event.b);
                    }
                    f.a(event.a, 0);
                    // dispatch didCache with the error to the publisher
                    if (state.a.b == 0) {
                        ((HeliumInterstitialAd) state.b).heliumInterstitialAdListener.didCache(event.a.a, event.b);
                    } else if (state.a.b == 1) {
                        ((HeliumRewardedAd) state.b).heliumRewardedAdListener.didCache(event.a.a, event.b);
                    }
                } else {
                    // On success the state becomes 2, and the bids are put in a.b under their ad
                    // identifier before being passed to a.a.
                    f.a(event.a, 2);
                    Bids bids = state.c;
                    a.b.put(bids.adIdentifier, bids);
                    a.a(bids);
                }
            } else {
                // No state for the key: the publisher gets no callback, only error logs.
                a1.b("Helium Ad failed to load, internal Helium Error");
                a1.a("", "d", "ranked_list_ready", "", "", new HeliumAdError("onRankedListReady event failed", 11));
            }
        }
    }

    /**
     * Ad has been loaded by the partnerProxy.
     * @param event {@link p0}
     */
    @Subscribe
    public void onHeliumAdLoaded(p0 event) {
        synchronized (f) {
            r state = f.b(event.a);
            if (state != null) {

                // A partner load error is logged remotely and the state dropped, the same call
                // used on expiry; didCache below fires in both branches, with a null error on
                // success.
                if(event.b != null) {
                    a1.a(state.c.getAuctionID(), "d", "load_ad", state.c.getPartnerID(), b.a(state.c.getPartnerID()), event.b);
                    f.a(event.a);
                } else {
                    // dispatch didReceiveWinningBid to the publisher
                    if (state.a.b == 0) {
                        ((HeliumInterstitialAd) state.b).heliumInterstitialAdListener.didReceiveWinningBid(event.a.a, state.c.getBidInfo());
                    } else if (state.a.b == 1) {
                        ((HeliumRewardedAd) state.b).heliumRewardedAdListener.didReceiveWinningBid(event.a.a, state.c.getBidInfo());
                    }

                    a1.a("Helium Ad successfully loaded for "+event.a);
                    // A winning-bid x request is sent with a c listener that ignores the reply,
                    // then the state moves to 3.
                    x winningBidRequest = new x(state.c, new c(this));

                    c.a.execute(c.new a(winningBidRequest));
                    f.a(event.a, 3);
                }
                // dispatch didCache to the publisher
                if (state.a.b == 0) {
                    ((HeliumInterstitialAd) state.b).heliumInterstitialAdListener.didCache(event.a.a, event.b);
                } else if (state.a.b == 1) {
                    ((HeliumRewardedAd) state.b).heliumRewardedAdListener.didCache(event.a.a, event.b);
                }
            } else {
                // Without a state the publisher gets no didCache, but the key's state is dropped
                // anyway.
                a1.a("", "d", "load_ad", "", "", new HeliumAdError("onHeliumAdLoaded event failed", 11));
                f.a(event.a);
            }
        }
    }

    /**
     * Ad has been completed showing by the partnerProxy.
     * @param event {@link m0}
     */
    @Subscribe
    public void onHeliumAdShown(m0 event) {
        synchronized (f) {
            r state = f.b(event.a);
            if (state != null) {

                // A show error is logged and the state dropped; didShow below still passes the
                // error to the publisher.
                if(event.b != null) {
                    a1.a(state.c.getAuctionID(), "d", "show_ad", state.c.getPartnerID(), b.a(state.c.getPartnerID()), event.b);
                    f.a(event.a);
                }
                else {
                    // On success the state becomes 5, and unless test mode is 1, a c0 impression
                    // request for the auction id is sent with its reply ignored.
                    f.a(event.a, 5);
                    // report the impression unless test mode is 1
                    if (HeliumSdk.getTestMode() != 1) {
                        c0 impressionRequest = new c0(state.c.getAuctionID(), new b0.a() {
                            @Override
                            public void a(b0 request, JSONObject body) {
                                // No-op
                            }

                            @Override
                            public void a(b0 request, e0 error) {
                                // No-op
                            }
                        });
                        c.a.execute(c.new a(impressionRequest));
                    }
                }
                // dispatch didShow to the publisher
                if (state.a.b == 0) {
                    ((HeliumInterstitialAd) state.b).heliumInterstitialAdListener.didShow(event.a.a, event.b);
                } else if (state.a.b == 1) {
                    ((HeliumRewardedAd) state.b).heliumRewardedAdListener.didShow(event.a.a, event.b);
                }
            } else {
                a1.b("Helium Ad failed to show, internal heliumError");
                a1.a("", "d", "show_ad", "", "", new HeliumAdError("onHeliumAdShown event failed", 11));
            }
        }
    }

    @Subscribe
    public void onHeliumAdExpired(j0 event) {
        synchronized (f) {
            // The expired ad's state is dropped, so its placement can load again.
            f.a(event.a);
        }
    }

    /**
     * Ad has been clicked on by the user
     * @param event {@link i0}
     */
    @Subscribe
    public void onHeliumAdClicked(i0 event) {
        synchronized (f) {
            r state = f.b(event.a);

            // A click only sends a z request for the auction id; the state is left unchanged and
            // the publisher gets no callback here.
            if (state != null ) {
                z clickRequest = new z(state.c.getAuctionID(), new b0.a() {
                    @Override
                    public void a(b0 request, JSONObject body) {
                        // No-op
                    }

                    @Override
                    public void a(b0 request, e0 error) {
                        // No-op
                    }
                });
                c.a.execute(c.new a(clickRequest));
            } else {
                a1.b("Helium Ad failed to click, internal heliumError");
                a1.a("", "d", "click_ad", "", "", new HeliumAdError("onHeliumAdClicked event failed", 11));
            }
        }
    }

    /**
     * Ad has been completed and dismissed by the user
     * @param event {@link h0}
     */
    @Subscribe
    public void onHeliumAdClosed(h0 event) {
        synchronized (f) {
            r state = f.b(event.a);

            // Only a found state produces didClose, and the state is dropped after the publisher
            // is told.
            if (state != null ) {
                // dispatch didClose to the publisher
                if (state.a.b == 0) {
                    ((HeliumInterstitialAd) state.b).heliumInterstitialAdListener.didClose(event.a.a, event.b);
                } else if (state.a.b == 1) {
                    ((HeliumRewardedAd) state.b).heliumRewardedAdListener.didClose(event.a.a, event.b);
                }
                // clean up the state store for this ad
                f.a(event.a);

            }
        }
    }

    @Subscribe
    public void onHeliumAdDidReceiveRewardEvent(k0 event) {
        synchronized (f) {
            r state = f.b(event.a);

            if (state != null ) {
                // Rewards apply only to type 1: the publisher gets didReceiveReward with event.c,
                // then a g0 reward request for the auction id is sent with its reply ignored.
                if (state.a.b == 1) {
                    ((HeliumRewardedAd) state.b).heliumRewardedAdListener.didReceiveReward(event.a.a, event.c);
                    g0 rewardRequest = new g0(state.c.getAuctionID(), new b0.a() {
                        @Override
                        public void a(b0 request, JSONObject body) {
                            // No-op
                        }

                        @Override
                        public void a(b0 request, e0 error) {
                            // No-op
                        }
                    });
                    c.a.execute(c.new a(rewardRequest));
                }
            }
        }
    }
}
