/*
 * Callbacks reporting whether a banner ad load succeeded or failed.
 */
package com.quasaVio;

public interface BannerAdListener {
    void adLoadSuccess();

    void adLoadFailed();
}
