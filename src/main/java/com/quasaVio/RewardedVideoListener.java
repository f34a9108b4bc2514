/*
 * Callbacks for a rewarded video becoming ready, completing, or failing.
 */
package com.quasaVio;

public interface RewardedVideoListener {

    void rewaredVideoReady();

    void rewaredVideoCompleted();

    void rewardVideoFailed();


}
