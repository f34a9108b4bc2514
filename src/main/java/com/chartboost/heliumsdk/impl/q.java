package com.chartboost.heliumsdk.impl;

import java.util.UUID;

/**
 * Session data sent with each auction.
 */
public class q {
    /**
     * Id of this session, made when the SDK starts.
     */
    public final String a = UUID.randomUUID().toString();
}
