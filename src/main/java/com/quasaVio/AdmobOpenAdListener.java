/*
 * Callbacks for an open ad being shown and later being closed.
 */
package com.quasaVio;

public interface AdmobOpenAdListener {
    void onOpenAdClosed();

    void onOpenAdShow();

}
