package com.chartboost.heliumsdk.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Store of the placement states by key.
 */
public class u0 {
    public final Map<s, r> a = new ConcurrentHashMap<>();

    /**
     * Sets the state number of a key; a key with no state keeps none.
     */
    public void a(s key, int state) {
        // A missing key is ignored and no state is created, since an r needs the publisher's ad.
        r entry = a.get(key);
        if (entry != null)
            entry.d = state;
    }

    /**
     * Drops the state of a key, so its placement can load again.
     */
    public void a(s key) {
        a.remove(key);
    }

    public r b(s key) {
        return a.get(key);
    }
}
