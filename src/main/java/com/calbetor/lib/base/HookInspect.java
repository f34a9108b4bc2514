/*
 * Reports whether the process appears to run under a runtime hooking framework. It combines three
 * independent checks: installed package names, the current call stack, and the libraries and jars
 * mapped into this process's memory. Of the three, only the memory-map check catches its own
 * exceptions, and it reports false when one occurs.
 */
package com.calbetor.lib.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class HookInspect {

    public static boolean isHooked(Context context){
        // The OR short-circuits, so once one check returns true the later ones are not run.
        return isHookByPackageName(context) || isHookByStack(context) || isHookByJar();
    }

    /**
     * 判断是否装了hook软件
     */
    private static boolean isHookByPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        // Only exact package-name matches count, and a null list is treated as no hook.
        List<ApplicationInfo> packageInfoList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        if (packageInfoList == null)
            return false;
        for (ApplicationInfo info : packageInfoList) {
            // Xposed 安装器
            if (info.packageName.equals("de.robv.android.xposed.installer")) {
                return true;
            }

            // Substrate hook应用
            if (info.packageName.equals("com.saurik.substrate")) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断是否存在Hook堆栈
     */
    private static boolean isHookByStack(Context context) {
        try {
            // Throwing and catching a local exception is how the current thread's call stack is
            // captured here.
            throw new Exception("l");
        } catch (Exception e) {
            StackTraceElement[] stackElements = e.getStackTrace();
            int count = 0;
            for (StackTraceElement stackElement : stackElements) {
                if (stackElement.getClassName()
                        .equals("com.android.internal.os.ZygoteInit")) {
                    // One frame from ZygoteInit is ignored; a second one is treated as a hook
                    // sign. Any one of the framework frame matches below returns true at once.
                    if(++count == 2){
                        return true;
                    }
                }
                if (stackElement.getClassName()
                        .equals("com.saurik.substrate.MS$2")
                        && stackElement.getMethodName().equals("invoked")) {
                    return true;
                }
                if (stackElement.getClassName()
                        .equals("de.robv.android.xposed.XposedBridge")
                        && stackElement.getMethodName().equals("main")) {
                    return true;
                }
                if (stackElement.getClassName()
                        .equals("de.robv.android.xposed.XposedBridge")
                        && stackElement.getMethodName().equals("handleHookedMethod")) {
                    return true;
                }

            }
            return false;
        }
    }

    /**
     * 检查进程内存映射中是否加载了hook库
     */
    private static boolean isHookByJar() {
        try {
            int pid = android.os.Process.myPid();
            String path = "/proc/" + pid + "/maps";
            // Each line of /proc/<pid>/maps ends with the mapped path. The text after the last
            // space is that path; a hook library is found by its package folder or jar name.
            BufferedReader reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only mappings whose line ends in .so or .jar are examined, and all others are
                // skipped. For a matching line, the jar-name check needs the path to end with that
                // exact file name, while the package check accepts the folder name anywhere in the
                // path.
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    int n = line.lastIndexOf(" ");
                    String info = line.substring(n + 1);
                    if (info.contains("com.saurik.substrate")) {
                        reader.close();
                        return true;
                    }
                    if (info.endsWith("XposedBridge.jar")) {
                        reader.close();
                        return true;
                    }
                }
            }
            // This point is reached only when no mapping matched, so the method falls through to
            // false.
            reader.close();
        } catch (Exception e) {

        }
        return false;
    }

}
