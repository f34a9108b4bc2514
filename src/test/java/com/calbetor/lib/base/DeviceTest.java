package com.calbetor.lib.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void notchHelpersOnAPlainDevice() {
        assertEquals("0/0/0/0", NotchUtils.getDisplayMargin(activity));
        assertFalse(NotchUtils.hasNotchAtEMUI(activity));
        assertFalse(NotchUtils.hasNotchAtOPPO(activity));
        assertFalse(NotchUtils.hasNotchAtVIVO(activity));
        assertFalse(NotchUtils.hasNotchAtMIUI(activity));
        assertEquals(0, NotchUtils.getNotchSizeAtEMUI(activity).getTop());
        assertEquals(0, NotchUtils.getNotchSizeAtVIVO(activity).getTop());

        NotchUtils.useNotch(activity, true);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        NotchUtils.useNotch(activity, false);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void cleanProcessIsNotHooked() {
        assertFalse(HookInspect.isHooked(activity));
    }

    @Test
    public void permissionsAlreadyGrantedAreNotAskedFor() {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        shadow.grantPermissions(Manifest.permission.CAMERA);
        RequestPermission.addRequestPermission(Manifest.permission.CAMERA);
        RequestPermission.addRequestPermission(Manifest.permission.RECORD_AUDIO);
        RequestPermission.requestPermission(activity);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadow.getLastRequestedPermission().requestedPermissions);
    }
}
