package com.chartboost.heliumsdk.proxies;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.j0;
import com.chartboost.heliumsdk.impl.s;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter of one ad network partner. The app config names each partner with its adapter class (a
 * subclass with a public no-argument constructor); the partner manager creates it, gives it its
 * name and listener, and it reports every load, show, click, close and reward to that listener.
 */
public abstract class BasePartnerProxy {
    /**
     * Listener the partner reports to; set by the partner manager.
     */
    public PartnerProxyListener a;
    /**
     * Partner name, as the app config names it; set by the partner manager.
     */
    public String b;
    /**
     * Ad types the partner serves (0 interstitial, 1 rewarded).
     */
    public final Set<Integer> c = new HashSet<>();

    /**
     * Whether the partner holds a loaded ad it can show.
     */
    public abstract boolean isReady();

    /**
     * Loads the bid's ad, then reports it with onPartnerProxyLoadedAd.
     */
    public abstract void load(Bid bid);

    /**
     * Shows the bid's ad, then reports it with onPartnerProxyShowedAd.
     */
    public abstract void show(Bid bid);

    /**
     * Sent in every auction request, and returned by the partner manager for a partner name.
     */
    public abstract String getAdapterVersion();

    /**
     * Whether the bid can be shown now: it hasn't expired and the partner is ready. An expired bid
     * frees its placement ({@link j0}), so the placement can load again.
     */
    public boolean readyToShow(Bid bid) {
        // A bid whose expiresAt equals the current time already counts as expired; both sides are
        // ms since the epoch.
        if (System.currentTimeMillis() >= bid.expiresAt) {
            // The placement is freed before the caller learns that the bid can't be shown.
            EventBus.getDefault().post(new j0(bid.adIdentifier));
            return false;
        }
        // isReady is asked only for a bid that is still in time.
        return isReady();
    }

    /**
     * What a partner reports, each for the key of the ad (the bid's adIdentifier); each error is
     * null on success.
     */
    public interface PartnerProxyListener {
        void onPartnerProxyLoadedAd(s adIdentifier, HeliumAdError error);

        void onPartnerProxyShowedAd(s adIdentifier, HeliumAdError error);

        void onPartnerProxyClickedAd(s adIdentifier);

        void onPartnerProxyClosedAd(s adIdentifier, HeliumAdError error);

        void onPartnerProxyRewarded(s adIdentifier, String reward);
    }
}
