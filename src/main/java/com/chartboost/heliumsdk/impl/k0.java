package com.chartboost.heliumsdk.impl;

/**
 * Event posted when a partner grants the reward of a rewarded ad: its key and the reward.
 */
public class k0 {
    public final s a;
    /**
     * The reward text as given, for example "10 coins".
     */
    public final String c;

    public k0(s adKey, String reward) {
        this.a = adKey;
        this.c = reward;
    }
}
