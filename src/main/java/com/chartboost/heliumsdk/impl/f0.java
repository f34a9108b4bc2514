/*
 * GET request for placement configuration at config/placements, with the app id appended to the
 * path and no request body.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;

public class f0 extends b0 {
    public static final String e = String.format("%s://%s/%s/%s", "https", "helium-rtb.chartboost.com", "v2", "config/placements");

    @Override
    public void a() {
        // no body elements for Config request
    }

    public f0(b0.a listener) {
        super(listener, e + "/" + HeliumSdk.getAppId(), "GET");
    }
}
