/*
 * Console logging helper: debug output only when the static flag c is true, errors and warnings
 * always, all under tag "a1". The six-argument a also sends a remote w log request through the
 * static executor b once it is set.
 */
package com.chartboost.heliumsdk.impl;

import android.util.Log;

import com.chartboost.heliumsdk.ad.HeliumAdError;

import org.json.JSONObject;

/**
 * Helper class for console logging
 */
public class a1 {
    public static w0 b;

    public static boolean c;
    public static int a;
    public static void a(String message) {
        if(!c)
            return;
        Log.d("a1", message);

    }

    public static void b(String message) {
        Log.e("a1", message);
    }

    public static void c(String message) {
        Log.w("a1", message);
    }

    /**
     * Any given error goes to the local error log first; without an executor nothing is sent
     * remotely, and the request's listener ignores both outcomes.
     */
    public static void a(String auctionID, String level, String event, String network, String adapterVersion, HeliumAdError error) {

        b0.a listener = new b0.a() {
            @Override
            public void a(b0 request, JSONObject response) {

            }

            @Override
            public void a(b0 request, e0 requestError) {

            }
        };
        if(error != null) {
            // log the current error always
            Log.e("a1", error.toString());
        }
        // only send logs once a request executor is available
        w0 requestExecutor = a1.b;
        if(requestExecutor != null) {
            w request = new w(listener, auctionID, level, event, network, adapterVersion, error);
            requestExecutor.a.execute(requestExecutor.new a(request));
        }

    }
}
