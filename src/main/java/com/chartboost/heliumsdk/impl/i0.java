package com.chartboost.heliumsdk.impl;

/**
 * Event posted when the user clicks an ad: its key.
 */
public class i0 {
    /**
     * Final, so the event keeps the key it was posted with.
     */
    public final s a;

    public i0(s adKey) {
        this.a = adKey;
    }
}
