/*
 * Batches runtime permission requests through static state that lives until the process ends and
 * is shared across activities. addRequestPermission queues permission names, skipping duplicates.
 * requestPermission drops the permissions already granted and asks for the rest. onRequestBack
 * receives the result. Calls must follow that order, because requestPermission only asks for what
 * was queued before it ran.
 */
package com.calbetor.lib.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

public class RequestPermission {
    private static ArrayList<String> permissions = new ArrayList<>();
    /**
     * Every request uses this code, and onRequestBack looks only at results that carry it.
     */
    private static int requestCode = 123;
    /**
     * 第一步， 当前方法用来封装要申请的权限
     * 申请权限
     */
    public static void addRequestPermission(String requestPermission) {
        if (!permissions.contains(requestPermission)) {
            permissions.add(requestPermission);
        }
    }

    /**
     * 第二步， 当前方法，要在activity生命周期 onCreate方法中执行
     */
    public static void requestPermission(Activity activity) {
        //如果是 6.0 以下，直接返回
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // Removing through the iterator avoids ConcurrentModificationException. A granted
        // permission leaves the shared list for good, so later calls do not check it again.
        Iterator<String> it = permissions.iterator();//集合中就剩下使用此功能未申请的权限
        while (it.hasNext()) {
            String permission = it.next();
            if (ContextCompat.checkSelfPermission(activity, permission) ==
                    PackageManager.PERMISSION_GRANTED) {//判断是否已授予此权限
                it.remove(); //已授权则从集合中删除
            }
        }

        if (permissions.size() == 0) {//集合中的权限是否是空的 是的 直接使用此功能
            return;
        }

        // requestPermissions needs an array, so the remaining names are copied into one. They stay
        // in the list afterwards and are asked for again on the next call unless granted by then.
        String[] requests = new String[permissions.size()];

        for (int i = 0; i < permissions.size(); i++) {
            requests[i] = permissions.get(i);
        }

        //如果6.0 以后先申请权限
        ActivityCompat.requestPermissions(activity, requests, requestCode);
    }

    /**
     * 第三步：在activity生命周期中的此方法中调用
     */
    public static void onRequestBack(int RCode, String[] per, int[] grantResults) {
        // A result with any other request code is ignored.
        if (RCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
            }
        }
    }
}
