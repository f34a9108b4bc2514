package com.calbetor.lib.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 描述: 通用工具类（设备、应用与时间信息）
 */
public class Tools {

    /**
     * 缓存的广告id，首次查询成功后由 NetWorkHelper 写入
     */
    public static String advertisingId;

    /**
     * 窗口尺寸
     */
    public static class WindowSize {
        public int width;
        public int height;
    }

    /**
     * 判断类是否存在
     */
    public static boolean canGetClass(String className) {
        try {
            // Class.forName also initializes the class. Any Throwable from loading or initializing
            // gives false, not only ClassNotFoundException.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 判断当前进程名是否为 name
     */
    public static boolean inProcess(Context context, String name) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No activity manager or no process list gives false, as does a pid that is not in the
        // list.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                // The first entry with this process's pid decides the result.
                return name.equals(info.processName);
            }
        }
        return false;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 用户id：首次生成UUID，保存在 user 配置中
     */
    public static String getUserId(Context context) {
        SharedPreferencesUtils utils = new SharedPreferencesUtils(context, SharedPreferencesUtils.SP_USER);
        String userId = utils.get("userId", "");
        // An empty stored value means no id yet. A random UUID is then made and stored under
        // "userId".
        if (userId.isEmpty()) {
            userId = UUID.randomUUID().toString();
            utils.put("userId", userId).apply();
        }
        return userId;
    }

    /**
     * 设备id（ANDROID_ID）
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * wlan0 的 mac 地址，读取不到时返回 02:00:00:00:00:00
     */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            // Each byte becomes two lowercase hex digits and ":", then the trailing colon is cut.
            // For example, bytes 0x0a and 0xff give "0a:ff".
            if (address != null && address.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    builder.append(String.format("%02x:", b));
                }
                return builder.substring(0, builder.length() - 1);
            }
        } catch (Exception e) {
        }
        // Returned for a missing interface, an empty or null address, or any exception.
        return "02:00:00:00:00:00";
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds non-negative values to nearest. For example, 3 dp at
        // density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the framework has no such dimension.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 读取 manifest 中 boolean 类型的 meta-data，不存在时为 false
     */
    public static boolean getMetaData(Context context, String name) {
        return getMetaDataBundle(context).getBoolean(name, false);
    }

    public static WindowSize getWindowSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowSize size = new WindowSize();
        size.width = metrics.widthPixels;
        size.height = metrics.heightPixels;
        return size;
    }

    /**
     * 是否横屏
     */
    public static boolean getScreenDirection(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 屏幕旋转方向 0..3
     */
    public static int getRotaionMessage(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * 插件版本，manifest 中的 meta-data plugin.version
     */
    public static String getPluginVersion(Activity activity) {
        return getMetaDataBundle(activity).getString("plugin.version", "");
    }

    /**
     * 游戏版本名 versionName
     */
    public static String getGameVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    /**
     * 游戏版本号 versionCode
     */
    public static int getGameBuildCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getSysCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * 两个时间之间相隔的自然日数（本地时区）
     */
    public static int getDataGapCount(long from, long to) {
        TimeZone zone = TimeZone.getDefault();
        long day = 24 * 60 * 60 * 1000L;
        // Each time is shifted by its own zone offset, daylight saving included, before flooring
        // to whole days, so local calendar days are counted. For example, 23:00 to 01:00 the next
        // day gives 1, and to before from gives a negative count.
        return (int) (Math.floorDiv(to + zone.getOffset(to), day) - Math.floorDiv(from + zone.getOffset(from), day));
    }

    /**
     * manifest 中的全部 meta-data，读取不到时为空
     */
    public static Bundle getMetaDataBundle(Context context) {
        // A missing package or missing meta-data gives an empty Bundle, so callers read defaults
        // without a null check.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
        }
        return new Bundle();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
