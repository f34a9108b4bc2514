/*
 * Offers an empty warm-up hook and a task that ends the process with status 0 when run.
 */
package com.zenbevio.exit;

import android.content.Context;

public class ExitHelper {
    // Does nothing.
    public static void warmUp(Context context) {
    }

    static final class ExitTask implements Runnable {
        @Override
        public void run() {
            System.exit(0);
        }
    }
}
