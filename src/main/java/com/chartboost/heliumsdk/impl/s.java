package com.chartboost.heliumsdk.impl;

/**
 * Key of an ad: its placement name with its ad type, so one placement name is tracked apart per
 * type.
 */
public class s {
    public final String a;
    public final int b;

    public s(int adType, String placementName) {
        this.b = adType;
        this.a = placementName;
    }

    @Override
    public boolean equals(Object other) {
        // Both type and name must match, so an interstitial and a rewarded ad with one placement
        // name are different keys.
        return other instanceof s && ((s) other).b == b && ((s) other).a.equals(a);
    }

    @Override
    public int hashCode() {
        // Uses both fields, consistent with equals, so s works as a map key in u0.
        return a.hashCode() * 31 + b;
    }
}
