package com.chartboost.heliumsdk.impl;

/**
 * Event posted when the bid of an ad has expired: its key.
 */
public class j0 {
    /**
     * Final, so the event keeps the key it was posted with.
     */
    public final s a;

    public j0(s adKey) {
        this.a = adKey;
    }
}
