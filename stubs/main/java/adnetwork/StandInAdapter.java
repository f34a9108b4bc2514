/*
 * Stand-in for an ad network partner's adapter; the ad network is an ad service and is not rebuilt.
 * It is a BasePartnerProxy that loads and shows at once and reports through the partner listener;
 * what a user does with the ad on screen comes from the host: click(), reward() and close().
 */
package adnetwork;

import android.util.Log;

import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.s;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StandInAdapter extends BasePartnerProxy {
    /** The adapter and the ad on screen, which the host's calls act on. */
    private static volatile StandInAdapter onScreen;
    private static volatile Bid shown;

    /** The loaded ads, one per placement (their ad identifiers). */
    private final Set<s> loaded = ConcurrentHashMap.newKeySet();

    public StandInAdapter() {
        c.add(0);
        c.add(1);
    }

    @Override
    public boolean isReady() {
        return !loaded.isEmpty();
    }

    @Override
    public boolean readyToShow(Bid bid) {
        return super.readyToShow(bid) && loaded.contains(bid.adIdentifier);
    }

    @Override
    public void load(Bid bid) {
        loaded.add(bid.adIdentifier);
        Log.i("StandInAdapter", "loaded " + bid.partnerPlacementName);
        a.onPartnerProxyLoadedAd(bid.adIdentifier, null);
    }

    @Override
    public void show(Bid bid) {
        loaded.remove(bid.adIdentifier);
        onScreen = this;
        shown = bid;
        Log.i("StandInAdapter", "showing " + bid.partnerPlacementName);
        a.onPartnerProxyShowedAd(bid.adIdentifier, null);
    }

    @Override
    public String getAdapterVersion() {
        return "1.0.0";
    }

    /** Host side: the user clicks the ad on screen. */
    public static void click() {
        onScreen.a.onPartnerProxyClickedAd(shown.adIdentifier);
    }

    /** Host side: the user has earned the rewarded ad's reward. */
    public static void reward(String reward) {
        onScreen.a.onPartnerProxyRewarded(shown.adIdentifier, reward);
    }

    /** Host side: the user closes the ad on screen. */
    public static void close() {
        StandInAdapter adapter = onScreen;
        onScreen = null;
        adapter.a.onPartnerProxyClosedAd(shown.adIdentifier, null);
    }
}
