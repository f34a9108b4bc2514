package com.chartboost.heliumsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chartboost.heliumsdk.ad.HeliumAd;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.*;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The ads jobs through HeliumSdk; requests are recorded instead of sent, and replies handed to their listeners. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the start test runs first, while the first start's requests are logged
public class HeliumSdkTest {
    /** The partner: loads and shows at once. */
    public static class P extends BasePartnerProxy {
        /**
         * Tests clear this to make isReady false without touching the cached bid.
         */
        boolean ready = true;

        /**
         * showFailures takes 1 out of c and expects show error 13, so both entries matter.
         */
        public P() { c.add(0); c.add(1); }
        public boolean isReady() { return ready; }
        /**
         * Load and show report success within the same call, so the callbacks need no partner
         * delay.
         */
        public void load(Bid bid) { a.onPartnerProxyLoadedAd(bid.adIdentifier, null); }
        public void show(Bid bid) { a.onPartnerProxyShowedAd(bid.adIdentifier, null); }
        public String getAdapterVersion() { return "1.0"; }
    }

    /**
     * This is a single tp bid at 1.5 with line item L1. loaded expects it to win and cache with
     * code 0.
     */
    static final String REPLY = "{auction_id:A1,bids:[{partner:tp,price:1.5,line_item_id:L1}]}";
    /**
     * Requests are recorded from other threads while req iterates and removes. A copy-on-write
     * list allows both.
     */
    final List<b0> sent = new CopyOnWriteArrayList<>();
    /**
     * Callbacks arrive on other threads, and the queue keeps their order for next.
     */
    final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    d hd;
    P p;

    class L implements HeliumInterstitialAdListener, HeliumRewardedAdListener {
        /**
         * A null error is written as 0, so "cache 0" means no error.
         */
        String code(HeliumAdError e) { return e == null ? "0" : "" + e.code; }
        public void didReceiveWinningBid(String n, HashMap<String, String> info) { calls.add("bid " + info.get("price")); }
        public void didCache(String n, HeliumAdError e) { calls.add("cache " + code(e)); }
        public void didShow(String n, HeliumAdError e) { calls.add("show " + code(e)); }
        public void didClose(String n, HeliumAdError e) { calls.add("close " + code(e)); }
        public void didReceiveReward(String n, String reward) { calls.add("reward " + reward); }
    }

    @Before
    public void start() throws Exception {
        a1.c = true;
        // start runs before every test, but only the first call takes effect, as the app2 check
        // shows.
        HeliumSdk.start(RuntimeEnvironment.getApplication(), "app1");
        HeliumSdk.setTestMode(0);
        hd = HeliumSdk.a;
        // Each argument is cast to w0.a and its a field is recorded. Any other argument type
        // throws ClassCastException.
        hd.c.a = r -> sent.add(((w0.a) r).a);
        // Only tp names a loadable class. gone points at no.Such, so only tp is kept in hd.b.b.
        hd.b.a(null, new JSONObject("{bid_expiry:600000,country:US,partners:[{name:tp,adapter_class:'"
                + P.class.getName() + "'},{name:gone,adapter_class:'no.Such'}]}"));
        // This is the instance the SDK built, so tests can steer its readiness and c.
        p = (P) hd.b.b.get("tp");
        z0.h = "ifa";
    }

    /**
     * This returns null after five seconds, which makes the following assertEquals fail instead of
     * hanging.
     */
    String next() throws InterruptedException { return calls.poll(5, TimeUnit.SECONDS); }

    /** the first recorded request of a type, taken out of the record */
    <T extends b0> T req(Class<T> type) throws InterruptedException {
        // It polls up to 500 times at 10 ms, about five seconds.
        for (int i = 0; i < 500; i++, Thread.sleep(10))
            for (b0 r : sent)
                if (type.isInstance(r)) { sent.remove(r); return type.cast(r); }
        throw new AssertionError("no " + type.getSimpleName());
    }

    y load(HeliumAd ad) throws InterruptedException { ad.load(); return req(y.class); }

    void loaded(HeliumAd ad) throws Exception {
        y auction = load(ad);
        // The reply goes back through the auction's own a, as a network answer would.
        auction.a.a(auction, new JSONObject(REPLY));
        assertEquals("bid 1.5", next());
        assertEquals("cache 0", next());
    }

    @Test
    public void appStartSendsConfigRequestsAndCreatesThePartners() throws Exception {
        // The config requests are seen only through the log, polled for about five seconds each.
        for (String path : new String[] {"config/app/app1", "config/placements/app1"}) {
            boolean seen = false;
            for (int i = 0; i < 500 && !seen; i++, Thread.sleep(10))
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) seen |= item.msg.endsWith(path);
            assertTrue(path, seen);
        }
        // A second start with another id is ignored.
        HeliumSdk.start(RuntimeEnvironment.getApplication(), "app2");
        assertEquals("app1", HeliumSdk.getAppId());
        // These come from the JSONObject handed to hd.b.a in start: country US and bid_expiry
        // 600000.
        assertEquals("US", t.g);
        assertEquals(600000, t.f);
        assertEquals(Collections.singleton("tp"), hd.b.b.keySet());
    }

    @Test
    public void loadRanksCachesAndLoadsTheWinner() throws Exception {
        HeliumInterstitialAd ad = new HeliumInterstitialAd("p_load", new L());
        y auction = load(ad);
        auction.a();
        // The adapter version comes from P.getAdapterVersion.
        assertEquals("1.0", auction.d.getJSONArray("partners").getJSONObject(0).getString("adapter_version"));
        // A second load while the auction is unanswered gives cache error 11.
        ad.load();
        assertEquals("cache 11", next());
        // gone's 9 is the highest price but has no partner. Of the tp bids, 2.5 beats 1.5, so L2
        // wins.
        auction.a.a(auction, new JSONObject("{auction_id:A2,bids:[{partner:tp,price:1.5,line_item_id:L1},"
                + "{partner:gone,price:9},{partner:tp,price:2.5,line_item_id:L2}]}"));
        assertEquals("bid 2.5", next());
        assertEquals("cache 0", next());
        // Interstitial placements are keyed with 0 in s; rewarded ones use 1, as
        // clickCloseAndReward shows.
        assertEquals("L2", hd.a.b.get(new s(0, "p_load")).getActiveBid().lineItemID);
        x winner = req(x.class);
        winner.a();
        assertEquals("A2", winner.d.getString("auction_id"));
    }

    @Test
    public void failedAuctionsGiveDidCacheErrors() throws Exception {
        HeliumRewardedAd ad = new HeliumRewardedAd("p_err", new L());
        y auction = load(ad);
        // A reply whose only bid is for an unknown partner gives cache error 2.
        auction.a.a(auction, new JSONObject("{bids:[{partner:gone,price:1}]}"));
        assertEquals("cache 2", next());
        // Each pair maps the e0 code handed in to the didCache code heard: 1→3, 2→5, 3→2, 4→11.
        for (int[] code : new int[][] {{1, 3}, {2, 5}, {3, 2}, {4, 11}}) {
            auction = load(ad);
            auction.a.a(auction, new e0("failed", code[0]));
            assertEquals("cache " + code[1], next());
        }
    }

    @Test
    public void queuedBidsAreReportedBeforeTheNextAuction() throws Exception {
        HeliumInterstitialAd ad = new HeliumInterstitialAd("p_queue", new L());
        loaded(ad);
        p.a.onPartnerProxyClosedAd(new s(0, "p_queue"), null);
        assertEquals("close 0", next());
        // Clearing first makes the report the first request the new load records.
        sent.clear();
        load(ad);
        d0 report = (d0) sent.get(0);
        report.a();
        JSONObject attempt = report.d.getJSONArray("attempts").getJSONObject(0);
        // The earlier winner L1 is reported with code 1 once its ad has closed.
        assertEquals("L1", attempt.getString("line_item_id"));
        assertEquals(1, attempt.getInt("code"));
    }

    @Test
    public void readyOnlyWhileThePartnerIsReady() throws Exception {
        HeliumInterstitialAd ad = new HeliumInterstitialAd("p_ready", new L());
        loaded(ad);
        assertTrue(ad.readyToShow());
        p.ready = false;
        assertFalse(ad.readyToShow());
        // A partner that is not ready leaves the placement's entry in hd.f, with d at 6.
        assertEquals(6, hd.f.b(new s(0, "p_ready")).d);
    }

    @Test
    public void expiredAdFreesItsPlacement() throws Exception {
        HeliumInterstitialAd ad = new HeliumInterstitialAd("p_expiry", new L());
        // A bid_expiry of 1 ms lets the loaded ad expire within the one-second loop below. After
        // that a fresh load records a new auction.
        t.f = 1;
        loaded(ad);
        for (int i = 0; ad.readyToShow(); i++, Thread.sleep(10)) assertTrue(i < 100);
        assertNull(hd.f.b(new s(0, "p_expiry")));
        load(ad);
    }

    @Test
    public void showGoesThroughThePartner() throws Exception {
        HeliumInterstitialAd ad = new HeliumInterstitialAd("p_show", new L());
        loaded(ad);
        ad.show();
        assertEquals("show 0", next());
        req(c0.class);
        // In test mode 1, showing records no c0 request.
        HeliumSdk.setTestMode(1);
        ad = new HeliumInterstitialAd("p_show_test", new L());
        loaded(ad);
        ad.show();
        assertEquals("show 0", next());
        for (b0 r : sent) assertFalse(r instanceof c0);
    }

    @Test
    public void showFailures() throws Exception {
        // Nothing loaded and a missing partner both give 11. Without 1 in p.c the code is 13, and
        // an unready partner gives 7.
        new HeliumInterstitialAd("p_none", new L()).show();
        assertEquals("show 11", next());
        HeliumRewardedAd ad = new HeliumRewardedAd("p_fail", new L());
        loaded(ad);
        hd.b.b.remove("tp");
        ad.show();
        assertEquals("show 11", next());
        hd.b.b.put("tp", p);
        loaded(ad);
        p.c.remove(1);
        ad.show();
        assertEquals("show 13", next());
        p.c.add(1);
        loaded(ad);
        p.ready = false;
        ad.show();
        assertEquals("show 7", next());
    }

    @Test
    public void clickCloseAndReward() throws Exception {
        HeliumRewardedAd ad = new HeliumRewardedAd("p_reward", new L());
        loaded(ad);
        ad.show();
        assertEquals("show 0", next());
        s key = new s(1, "p_reward");
        // A click records a z request and a reward records a g0. Closing removes the placement
        // from hd.f.
        p.a.onPartnerProxyClickedAd(key);
        req(z.class);
        p.a.onPartnerProxyRewarded(key, "10 coins");
        assertEquals("reward 10 coins", next());
        req(g0.class);
        p.a.onPartnerProxyClosedAd(key, null);
        assertEquals("close 0", next());
        assertNull(hd.f.b(key));
    }

    @Test
    public void errorsAreLoggedThroughTheRequestExecutor() throws Exception {
        a1.a("A9", "d", "load_ad", "tp", "1.0", new HeliumAdError("boom", 5));
        req(w.class);
    }
}
