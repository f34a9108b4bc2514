package com.chartboost.heliumsdk.impl;

import org.json.JSONObject;

/**
 * {@link b0.a} implementation for events which don't need to care about the response.
 */
public class c implements b0.a {
    /**
     * Handler reference; it is stored but not used by either callback.
     */
    public final d a;

    public c(d handler) {
        this.a = handler;
    }

    @Override
    public void a(b0 request, JSONObject body) {
        // no-op: successful responses do nothing
    }

    @Override
    public void a(b0 request, e0 error) {
        // no-op: failed responses do nothing
    }
}
