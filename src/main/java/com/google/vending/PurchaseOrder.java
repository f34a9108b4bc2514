/*
 * Wraps one purchase's JSON object and keeps status and uploaded in step with it. Each setter
 * updates the field and writes the same value into the JSON, so saving the JSON saves the state.
 * fromJson must run before either setter, since the setters write into json.
 */
package com.google.vending;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseOrder {
    public JSONObject json;
    String purchaseTime = "";
    public int status = 0;
    boolean uploaded = false;

    PurchaseOrder() {
    }

    /**
     * Keeps the given object itself rather than a copy; a missing purchaseTime throws.
     */
    final PurchaseOrder fromJson(@NonNull JSONObject json) throws JSONException {
        this.json = json;
        this.purchaseTime = this.json.getString("purchaseTime");
        return this;
    }

    final PurchaseOrder setStatus(int status) throws JSONException {
        this.status = status;
        this.json.put("status", this.status);
        return this;
    }

    final PurchaseOrder setUploaded(boolean uploaded) throws JSONException {
        this.uploaded = uploaded;
        this.json.put("uploaded", this.uploaded);
        return this;
    }
}
