/*
 * Holds one product's purchase details and copies them into a Bundle with sdk_-prefixed keys.
 */
package com.google.vending;

import android.os.Bundle;

public final class ProductInfo {
    public boolean isSubs;
    public String productId;
    public int count;
    public String purchaseScene;
    public String currencyCode;
    public float price;
    public float priceUsd;
    public String sku;


    /**
     * isSubs is stored as the text "true" or "false", and the float prices are widened to doubles;
     * sku is not included.
     */
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("sdk_product_id", this.productId);
        bundle.putString("sdk_purchase_scene", this.purchaseScene);
        bundle.putString("sdk_purchase_type", this.isSubs + "");
        bundle.putString("sdk_currency_code", this.currencyCode);
        bundle.putDouble("sdk_product_price", price);
        bundle.putDouble("sdk_product_price_usd", priceUsd);
        bundle.putInt("sdk_purchase_count", count);
        return bundle;
    }
}
