package com.zenbevio.qa;

import android.app.Activity;

/**
 * No state is kept; init has no effect.
 */
public class QaHelper {
    // Does nothing.
    public static void init(Activity activity) {
    }
}
