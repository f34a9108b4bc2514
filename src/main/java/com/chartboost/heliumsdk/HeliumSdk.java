package com.chartboost.heliumsdk;

import android.content.Context;

import com.chartboost.heliumsdk.impl.a0;
import com.chartboost.heliumsdk.impl.a1;
import com.chartboost.heliumsdk.impl.c;
import com.chartboost.heliumsdk.impl.d;
import com.chartboost.heliumsdk.impl.f;
import com.chartboost.heliumsdk.impl.f0;
import com.chartboost.heliumsdk.impl.g;
import com.chartboost.heliumsdk.impl.m;
import com.chartboost.heliumsdk.impl.n;
import com.chartboost.heliumsdk.impl.q;
import com.chartboost.heliumsdk.impl.w0;

/**
 * Entry point of the Helium SDK: starts it once per process and holds its app id, context and test
 * mode.
 */
public class HeliumSdk {
    /**
     * Ad handler built by the first start; the ads load and show through it.
     */
    public static d a;
    private static Context b;
    private static String c;
    private static int e;

    /**
     * Builds the SDK's objects and asks the servers for the app config and the placements.
     */
    public static synchronized void start(Context context, String appId) {
        // The objects are built once per process, since f and d register on the event bus.
        if (a != null)
            return;
        // getContext and getAppId return null until this point.
        b = context;
        c = appId;
        w0 requestExecutor = new w0();
        a1.b = requestExecutor;
        n partnerManager = new n();
        // One bid loader and one request executor are shared by everything built here. A second
        // start building another set would register a second bid loader with the event bus.
        m bidLoader = new m(partnerManager, requestExecutor);
        f forwarder = new f(partnerManager, new q(), requestExecutor, bidLoader);
        a = new d(new g(bidLoader), partnerManager, forwarder, requestExecutor, bidLoader);
        // The app config reply fills t and creates the partner adapters (n); the placements reply
        // is not read.
        requestExecutor.a.execute(requestExecutor.new a(new a0(partnerManager)));
        requestExecutor.a.execute(requestExecutor.new a(new f0(new c(a))));
    }

    public static String getAppId() {
        return c;
    }

    public static Context getContext() {
        return b;
    }

    /**
     * Test mode; in mode 1 no impressions are reported.
     */
    public static int getTestMode() {
        return e;
    }

    /**
     * Not read by start; getTestMode returns whatever was set last.
     */
    public static void setTestMode(int mode) {
        e = mode;
    }
}
