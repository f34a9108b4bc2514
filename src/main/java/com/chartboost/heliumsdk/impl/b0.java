package com.chartboost.heliumsdk.impl;

import android.util.Log;

import com.chartboost.heliumsdk.HeliumSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a request to be sent to the helium servers, it handles building the request body and keeps a reference to the URL and the
 * listener which is supposed to be called when the response is received.
 */
public abstract class b0 {

    /**
     * Target URL of the request.
     */
    public final String b;
    /**
     * JSON body; it is created only for POST, so it stays null for GET requests.
     */
    public JSONObject d;

    public
    final String c;
    public
    final a a;

    public b0(a listener,
                  String url, String method){
        this.a = listener;
        this.b = url;
        this.c = method;
        // Only POST requests get a body; for GET, a stays a no-op.
        if(method.equals("POST"))
            d = new JSONObject();
    }

    /**
     * @param object JSONObject to put the local value in
     * @param key Name to use as key in the object
     * @param value value used for HTTP body
     */
    public void a(JSONObject object, String key, Object value) {
        // Keeps GET requests from writing to a body that is null.
        if(!c.equals("POST"))
            return;
        try {
            object.put(key, value);
        } catch (JSONException e) {
            Log.e("HeliumRequest", "JSON heliumError. Cannot put "+key+"/"+value.toString() + " value pair in request body");
        }
    }


    /**
     * Subclasses fill the body here by calling a with each key and value.
     */
    public abstract void a();

    /*
     * Retrieve GAID value from Google Play Services, kept once retrieved.
     */
    public Object b() {
        // The advertising id is cached in a static field, so a successful lookup happens once per
        // process; a failure is retried on the next call.
        if (z0.h == null)
        {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(HeliumSdk.getContext().getApplicationContext());
                if(adInfo != null)
                    z0.h = adInfo.getId();
            } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                // Error connecting to Google Play services
                a1.b("Exception raised while retrieving adInfo: "
                        + e.getMessage());
            }
        }

        // May return null when Play Services is unavailable or the lookup fails.
        return z0.h;
    }

    /*
     * Listener notified of the outcome of a request
     */
    public interface a {
        /**
         * Request Fetched successfully
         * @param request Helium request object
         * @param body JSON data received from server
         */
        void a(b0 request, JSONObject body);

        /**
         * Request failed to receive a response
         * @param request Helium request object
         * @param error error code along with error message
         */
        void a(b0 request, e0 error);

    }

}
