/*
 * GET request for app configuration at config/app, with the app id appended to the path; a() adds
 * nothing because there is no body.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;

public class a0 extends b0 {
    public static final String e = String.format("%s://%s/%s/%s", "https", "helium-rtb.chartboost.com", "v2", "config/app");

    @Override
    public void a() {
        // no body elements for Config request
    }

    public a0(b0.a listener) {
        super(listener, e + "/" + HeliumSdk.getAppId(), "GET");
    }
}
