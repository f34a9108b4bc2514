package com.chartboost.heliumsdk.impl;

/**
 * Values of the app config reply, filled by {@link n}.
 */
public class t {
    /**
     * How long (ms) a bid can be shown.
     */
    public static long f;
    /**
     * Country.
     */
    public static String g;
    /**
     * Internal test id.
     */
    public static String h;
    /**
     * Company id.
     */
    public static String j;
}
