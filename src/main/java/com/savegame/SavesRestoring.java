package com.savegame;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.calbetor.lib.base.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 存档恢复：首次启动时把随包附带的存档(assets/saves/)复制到应用的 files 目录，只执行一次
 */
public class SavesRestoring {

    public static void restore(Activity activity) {
        SharedPreferencesUtils preferences = new SharedPreferencesUtils(activity, SharedPreferencesUtils.SP_BASE_DATA);
        // The flag is written only after copying, so a process killed mid-copy copies again on the
        // next start.
        if (preferences.get("saves_restored", false)) {
            return;
        }
        // 没有附带存档时只记录已完成
        copy(activity.getAssets(), "saves", activity.getFilesDir());
        // Recorded once copy returns, whether or not every file was written, since copy reports no
        // errors.
        preferences.put("saves_restored", true).apply();
    }

    /**
     * 复制 assets 中的文件或目录
     */
    private static void copy(AssetManager assets, String path, File target) {
        try {
            String[] names = assets.list(path);
            // assets.list gives a directory's children. An empty list means a file, or nothing, at
            // path, which is then opened.
            if (names != null && names.length > 0) {
                target.mkdirs();
                for (String name : names) {
                    copy(assets, path + "/" + name, new File(target, name));
                }
                return;
            }
            // When no asset exists at path, this throws and is ignored, so nothing is written.
            InputStream in = assets.open(path);
            // Replaces any file already at target.
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; the loop also stops on 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            Log.i("SavesRestoring", "restored " + path);
        } catch (IOException e) {
        }
    }
}
