package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAd;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

/**
 * Runnable that shows a loaded ad through the partner proxy that won its bid.
 */
public class b implements Runnable {
    public final d b;
    public final HeliumAd a;

    public b(d handler, HeliumAd ad) {
        this.b = handler;
        this.a = ad;
    }

    @Override
    public void run() {
        s key = new s(a.adType, a.placementName);

        r state = b.f.a.get(key);
        // Only states 2 and 3 hold a bid that can be shown; with any other state or no state, the
        // show fails with code 11.
        if (state == null ||
                (state.d != 3 && state.d != 2)) {
            // no valid state to show from, send a failed didShow back to publisher
            if (a.adType == 0) {
                ((HeliumInterstitialAd) a).heliumInterstitialAdListener.didShow(a.placementName, new HeliumAdError("Interstitial Show Failed, lost reference to ad", 11));
            } else if (a.adType == 1) {
                ((HeliumRewardedAd) a).heliumRewardedAdListener.didShow(a.placementName, new HeliumAdError("Rewarded Show Failed, lost reference to ad", 11));
            }
            return;
        }

        // State 4 is set before the show is attempted, so a second show call for this key is
        // rejected.
        b.f.a(key, 4);

        // get bids from the correct partnerController and show ad
        n partnerManager = b.b;
        Bid bid = state.c.getActiveBid();

        BasePartnerProxy proxy = partnerManager.b.get(bid.partnerName);
        // Each failure path below reports didShow through the partner listener, using a different
        // error code: 11, 13 or 7.
        if(proxy == null) {
            // Adapter is not found, fire a failed didShow to the publisher
            partnerManager.e.onPartnerProxyShowedAd(bid.adIdentifier, new HeliumAdError(
                            "PartnerController failure", 11));
        }
        else if(!proxy.c.contains(bid.adIdentifier.b)){

            // Adapter is not supporting this placementType, fire a failed didShow to the publisher
            partnerManager.e.onPartnerProxyShowedAd(bid.adIdentifier, new HeliumAdError(
                    "PartnerController failure", 13));
        }
        else if (!proxy.isReady()) {
            // Adapter is not ready, fire a failed didShow to the publisher
            partnerManager.e.onPartnerProxyShowedAd(bid.adIdentifier, new HeliumAdError(
                    "PartnerController failure", 7));
        }
        else {
            // The proxy's listener reports success through the show event.
            proxy.show(bid);
        }

        }
    }
