package com.calbetor.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String raw(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void cfgFilesHoldEncodedTextAndRoundTrip() throws Exception {
        File file = new File(context.getFilesDir(), "cfg.dat");
        // The file holds NetWorkHelper.log of the text rather than the text itself. readCfgFile
        // turns it back, and the non-ASCII character checks UTF-8 both ways.
        assertTrue(FileHelper.saveCfgFile(file.getPath(), "{\"level\":\"七\"}"));
        assertEquals(NetWorkHelper.log("{\"level\":\"七\"}"), raw(file));
        assertEquals("{\"level\":\"七\"}", FileHelper.readCfgFile(file.getPath()));

        File plain = new File(context.getFilesDir(), "plain.txt");
        // writeFileWithOutCode stores the text unchanged, so the raw bytes equal the input.
        assertTrue(FileHelper.writeFileWithOutCode(context, plain.getPath(), "as is"));
        assertEquals("as is", raw(plain));

        // A missing file reads as an empty string, not an exception.
        assertEquals("", FileHelper.readCfgFile(new File(context.getFilesDir(), "missing.dat").getPath()));
    }

    @Test
    public void preferencesReachStorageOnlyOnApply() {
        SharedPreferencesUtils utils = new SharedPreferencesUtils(context, SharedPreferencesUtils.SP_USER);
        utils.put("s", "v");
        // put alone is not visible through contains. Only apply makes the value readable.
        assertFalse(utils.contains("s"));
        utils.apply();
        assertEquals("v", utils.get("s", ""));
    }
}
