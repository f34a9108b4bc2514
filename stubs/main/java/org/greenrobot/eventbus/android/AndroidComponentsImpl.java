/*
 * Stand-in for the Android part of EventBus (the org.greenrobot:eventbus Android library, which
 * the build doesn't have; it has eventbus-java). Where android.os.Looper has a main looper, as
 * under Robolectric, eventbus-java refuses every register unless this class exists. It gives a
 * java.util.logging logger and no main-thread poster: events go to subscribers on the posting
 * thread, as the SDK's subscribers (ThreadMode.POSTING) take them.
 */
package org.greenrobot.eventbus.android;

import org.greenrobot.eventbus.Logger;

public class AndroidComponentsImpl extends AndroidComponents {
    public AndroidComponentsImpl() {
        super(new Logger.JavaLogger("EventBus"), null);
    }
}
