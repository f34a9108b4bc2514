package com.chartboost.heliumsdk.impl;

/**
 * Device values kept for the process.
 */
public class z0 {
    /**
     * Advertising id, once retrieved.
     */
    public static String h;
}
