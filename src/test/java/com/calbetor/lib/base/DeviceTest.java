package com.calbetor.lib.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.WindowManager;

import java.io.File;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void notchHelpersOnAPlainDevice() {
        // A plain Robolectric device has no cutout, so all margins are zero.
        assertEquals("0/0/0/0", NotchUtils.getDisplayMargin(activity));
        assertFalse(NotchUtils.hasNotchAtEMUI(activity));
        assertFalse(NotchUtils.hasNotchAtOPPO(activity));
        assertFalse(NotchUtils.hasNotchAtVIVO(activity));
        assertFalse(NotchUtils.hasNotchAtMIUI(activity));
        assertEquals(0, NotchUtils.getNotchSizeAtEMUI(activity).getTop());
        assertEquals(0, NotchUtils.getNotchSizeAtVIVO(activity).getTop());

        // true selects short-edge cutout mode, and false selects never.
        NotchUtils.useNotch(activity, true);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        NotchUtils.useNotch(activity, false);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void hookLibrariesMappedIntoTheProcessAreFound() throws Exception {
        // Sets the shadow pid to the JVM's real one, so HookInspect looks at the process this test
        // maps files into.
        ShadowProcess.setPid(Integer.parseInt(new File("/proc/self").getCanonicalFile().getName()));
        assertFalse(HookInspect.isHooked(activity));
        for (String name : new String[]{"com.saurik.substrate/lib/libsubstrate.so", "framework/XposedBridge.jar"}) {
            File library = new File(activity.getFilesDir(), name);
            library.getParentFile().mkdirs();
            // One byte is enough to map the file.
            Files.write(library.toPath(), new byte[]{1});
            MappedByteBuffer mapped;
            try (FileChannel channel = FileChannel.open(library.toPath())) {
                // The mapping stays valid after the channel closes, so the path stays in the
                // process's maps.
                mapped = channel.map(FileChannel.MapMode.READ_ONLY, 0, 1);
            }
            assertTrue(name, HookInspect.isHooked(activity));
            // once deleted, its maps line ends with " (deleted)" and is no longer read as a library
            assertTrue(library.delete());
            assertFalse(HookInspect.isHooked(activity));
            // the mapping is read last so that it stays reachable, and mapped, until here
            assertEquals(1, mapped.get(0));
        }
    }

    @Test
    public void permissionsAlreadyGrantedAreNotAskedFor() {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        shadow.grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is already granted, so only RECORD_AUDIO is expected in the request.
        RequestPermission.addRequestPermission(Manifest.permission.CAMERA);
        RequestPermission.addRequestPermission(Manifest.permission.RECORD_AUDIO);
        RequestPermission.requestPermission(activity);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadow.getLastRequestedPermission().requestedPermissions);
    }
}
