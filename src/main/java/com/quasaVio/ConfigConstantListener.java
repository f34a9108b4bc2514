/*
 * Single callback signalling that config constants have been received.
 */
package com.quasaVio;

public interface ConfigConstantListener {
    void onConfigConstantReceived();
}
