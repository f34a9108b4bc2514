package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Partner manager: reads the app config reply ({@link a0}), which fills {@link t} and names the
 * partners with their adapter classes, creates the adapters present on the classpath and posts
 * their reports as events. The reply:
 * <pre>
 * {"bid_expiry": 3600000, "country": "US", "internal_test_id": "..", "company_id": "..",
 *  "partners": [{"name": "..", "adapter_class": ".."}]}
 * </pre>
 */
public class n implements b0.a {
    /**
     * Partner adapters by partner name.
     */
    public final Map<String, BasePartnerProxy> b = new ConcurrentHashMap<>();

    /**
     * Listener every adapter reports to; each report is posted as an event.
     */
    public final BasePartnerProxy.PartnerProxyListener e = new BasePartnerProxy.PartnerProxyListener() {
        // Each report is posted on the default EventBus, so subscribers run as their thread mode
        // says, not necessarily on the adapter's thread.
        @Override
        public void onPartnerProxyLoadedAd(s adIdentifier, HeliumAdError error) {
            EventBus.getDefault().post(new p0(adIdentifier, error));
        }

        @Override
        public void onPartnerProxyShowedAd(s adIdentifier, HeliumAdError error) {
            EventBus.getDefault().post(new m0(adIdentifier, error));
        }

        @Override
        public void onPartnerProxyClickedAd(s adIdentifier) {
            EventBus.getDefault().post(new i0(adIdentifier));
        }

        @Override
        public void onPartnerProxyClosedAd(s adIdentifier, HeliumAdError error) {
            EventBus.getDefault().post(new h0(adIdentifier, error));
        }

        @Override
        public void onPartnerProxyRewarded(s adIdentifier, String reward) {
            EventBus.getDefault().post(new k0(adIdentifier, reward));
        }
    };

    /**
     * Adapter version of a partner; empty for a partner it doesn't have.
     */
    public String a(String partnerName) {
        BasePartnerProxy proxy = b.get(partnerName);
        return proxy != null ? proxy.getAdapterVersion() : "";
    }

    @Override
    public void a(b0 request, JSONObject body) {
        // Missing keys leave defaults: bid_expiry 0 and the strings empty. Each reply overwrites
        // the values in t.
        t.f = body.optLong("bid_expiry");
        t.g = body.optString("country");
        t.h = body.optString("internal_test_id");
        t.j = body.optString("company_id");
        JSONArray partners = body.optJSONArray("partners");
        // A reply without a partners array creates no adapters, and adapters already held stay.
        for (int i = 0; partners != null && i < partners.length(); i++) {
            JSONObject partner = partners.optJSONObject(i);
            String adapter = partner.optString("adapter_class");
            try {
                // The adapter needs a public no-argument constructor. ReflectiveOperationException
                // covers a missing class as well as one that can't be built.
                BasePartnerProxy proxy = (BasePartnerProxy) Class.forName(adapter).getDeclaredConstructor().newInstance();
                proxy.a = e;
                proxy.b = partner.optString("name");
                // Keyed by the name from the reply, so a later partner with the same name replaces
                // the earlier adapter.
                b.put(proxy.b, proxy);
            } catch (ReflectiveOperationException ex) {
                // an adapter missing from the classpath is skipped
                a1.c("Partner adapter not available: " + adapter);
            }
        }
    }

    @Override
    public void a(b0 request, e0 error) {
        // A failed config request is only logged; the values in t and the adapters stay as they
        // were.
        a1.b("App config request failed: " + error.a);
    }
}
