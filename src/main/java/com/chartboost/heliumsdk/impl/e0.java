/*
 * Request failure holding a message a and an integer code b, which e maps to HeliumAdError codes.
 */
package com.chartboost.heliumsdk.impl;

public class e0 {
    public final String a;
    public final int b;

    public e0(String message, int errorCode) {
        this.a = message;
        this.b = errorCode;
    }
}
