package example;

import adnetwork.StandInAdapter;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;

import host.HeliumServers;
import host.Phone;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's ads example: HeliumSdk started, then an interstitial and a rewarded ad each loaded,
 * checked ready and shown; the rewarded one is rewarded and closed. It runs in Robolectric against
 * the stand-in partner adapter and mediation servers (see the README for the command).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

    public static void main(String[] args) {
        // Lets the example run from main as well as through the Robolectric test runner;
        // Phone.boot is given this class.
        Phone.boot(AdsExample.class);
    }

    /** prints each callback with its placement and error, and hands it to the example's steps */
    static class Listener implements HeliumInterstitialAdListener, HeliumRewardedAdListener {
        /**
         * Callbacks of both ad types land in this one queue in arrival order, and await consumes
         * them, so each callback is matched at most once.
         */
        final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();

        void print(String callback) {
            System.out.println("example: " + callback);
            heard.add(callback);
        }

        public void didReceiveWinningBid(String placement, HashMap<String, String> bidInfo) { print("didReceiveWinningBid(" + placement + ", " + bidInfo + ")"); }
        public void didCache(String placement, HeliumAdError error) { print("didCache(" + placement + ", " + error + ")"); }
        public void didShow(String placement, HeliumAdError error) { print("didShow(" + placement + ", " + error + ")"); }
        public void didClose(String placement, HeliumAdError error) { print("didClose(" + placement + ", " + error + ")"); }
        public void didReceiveReward(String placement, String reward) { print("didReceiveReward(" + placement + ", " + reward + ")"); }

        /**
         * Drops callbacks until one starts with the given text. For example,
         * "didCache(interstitial_main, null)" matches only a cache without error. Each poll waits
         * at most 10 s, and a longer gap fails with AssertionError. Dropped callbacks are gone, so
         * calls must follow arrival order.
         */
        void await(String callback) throws InterruptedException {
            String next;
            do {
                next = heard.poll(10, TimeUnit.SECONDS);
                if (next == null) throw new AssertionError("no " + callback);
            } while (!next.startsWith(callback));
        }
    }

    @Test
    public void run() throws Exception {
        // The servers list both placements loaded below. They are stopped in finally even when an
        // await fails.
        HeliumServers servers = new HeliumServers("interstitial_main", "interstitial", "rewarded_main", "rewarded");
        try {
            Listener listener = new Listener();
            HeliumSdk.start(RuntimeEnvironment.getApplication(), "game-app");
            Thread.sleep(2000); // the SDK fetches its app config

            HeliumInterstitialAd interstitial = new HeliumInterstitialAd("interstitial_main", listener);
            interstitial.load();
            // The expected text ends in null, so a cache with an error is dropped and the wait
            // times out before show is called.
            listener.await("didCache(interstitial_main, null)");
            System.out.println("example: interstitial readyToShow " + interstitial.readyToShow());
            interstitial.show();
            listener.await("didShow(interstitial_main, null)");

            HeliumRewardedAd rewarded = new HeliumRewardedAd("rewarded_main", listener);
            rewarded.load();
            listener.await("didCache(rewarded_main, null)");
            System.out.println("example: rewarded readyToShow " + rewarded.readyToShow());
            rewarded.show();
            listener.await("didShow(rewarded_main, null)");
            // await drops what it skips, so the reward is awaited before close is triggered;
            // otherwise didClose could be consumed while waiting for the reward.
            StandInAdapter.reward("10 coins");
            listener.await("didReceiveReward(rewarded_main, 10 coins)");
            StandInAdapter.close();
            listener.await("didClose(rewarded_main, null)");
            Thread.sleep(1000); // the last event posts reach the servers
        } finally {
            servers.stop();
        }
    }
}
