package com.chartboost.heliumsdk.ad;

/**
 * Error given to the publisher: a message and a numeric code.
 */
public class HeliumAdError {
    public final int code;
    private final String message;

    public HeliumAdError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    @Override
    public String toString() {
        // For example, code 2 with "No bids" prints "HeliumAdError 2: No bids". The message is
        // reachable only through this text.
        return "HeliumAdError " + code + ": " + message;
    }
}
