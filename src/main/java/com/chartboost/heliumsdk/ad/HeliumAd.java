package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.impl.a;
import com.chartboost.heliumsdk.impl.b;
import com.chartboost.heliumsdk.impl.d;

/**
 * An ad of one placement; its load and show run on the ad handler's threads.
 */
public abstract class HeliumAd {
    /**
     * 0 interstitial, 1 rewarded.
     */
    public final int adType;
    public final String placementName;

    HeliumAd(int adType, String placementName) {
        this.adType = adType;
        this.placementName = placementName;
    }

    /**
     * Loads an ad for the placement; the listener's didCache tells how it went.
     */
    public void load() {
        // HeliumSdk.a is set only by start, so start must have run before load, show or
        // readyToShow.
        d handler = HeliumSdk.a;
        handler.g.execute(new a(handler, this));
    }

    /**
     * Shows the loaded ad; the listener's didShow tells how it went.
     */
    public void show() {
        d handler = HeliumSdk.a;
        handler.g.execute(new b(handler, this));
    }

    /**
     * Whether the loaded ad can be shown now.
     */
    public boolean readyToShow() {
        // Answers on the calling thread, while load and show return at once and report through the
        // listener.
        return HeliumSdk.a.a(this);
    }
}
