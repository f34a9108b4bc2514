package com.zenbevio.exit;

import android.content.Context;

/**
 * No state is kept; warmUp has no effect.
 */
public class ExitHelper {
    // Does nothing.
    public static void warmUp(Context context) {
    }
}
