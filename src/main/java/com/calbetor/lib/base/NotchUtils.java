/*
 * Works out the screen's safe-area margins around a display cutout and adjusts how a window lays
 * out around it. getDisplayMargin reads the DisplayCutout safe insets from the decor view's root
 * insets on Android P and newer, and returns zeros below P. The vendor helpers probe system
 * features, system properties or device classes by reflection and set only the top margin. Failed
 * probes are caught and read as no notch. The inset-based methods need the window to be attached,
 * because root insets are null before then, and in that case the result is all zeros.
 */
package com.calbetor.lib.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 刘海屏帮助类库
 */
public class NotchUtils {

    public static void useNotch(Activity activity ,boolean notchMore){
        // With notchMore true, content may extend into the cutout on the short edges; with it
        // false, content is kept out. Below P this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //刘海区域使用情况
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if(notchMore)
                lp.layoutInDisplayCutoutMode  = WindowManager.LayoutParams.
                        LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            else
                lp.layoutInDisplayCutoutMode  = WindowManager.LayoutParams.
                        LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    /**
     * 获取屏幕四周的安全边距，Android P 以下均为0
     * @return top/left/bottom/right
     */
    public static String getDisplayMargin(Activity activity){
        DisplayMarginSize size = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            size = getNotchSizeAtAndroidP(activity);
        }else {
            size = new DisplayMarginSize();
        }
        // For example, a top inset of 96 with the other sides at 0 gives "96/0/0/0". Below P the
        // result is "0/0/0/0".
        return size.getTop() + "/" + size.getLeft() + "/" + size.getBottom() + "/" + size.getRight();
    }

    /**
     * 全面屏显示适配
     * {@link WindowManager.LayoutParams}
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Activity activity) {
        if (null == activity) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        try {
            // The class is found by name, so on devices that lack it forName throws and the catch
            // leaves the window unchanged.
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(lp);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (Exception e) {
        }
    }

    /**
     * 华为检测手机是否支持刘海屏
     */
    public static boolean hasNotchAtEMUI(Context context) {
        boolean isNotchSupport = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class notchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = notchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the class object passed as receiver is ignored. Any
            // Throwable, including a missing class, gives false.
            isNotchSupport = (Boolean) method.invoke(notchSizeUtil);
        } catch (Throwable throwable) {
            isNotchSupport = false;
        }
        return isNotchSupport;
    }

    /**
     * 华为设备获取刘海高度
     */
    public static DisplayMarginSize getNotchSizeAtEMUI(Activity activity) {
        DisplayMarginSize marginSize = new DisplayMarginSize();
        int[] result = new int[]{0, 0};
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            // Index 1 of the returned array becomes the top margin. If the call fails, the array
            // stays {0, 0} and the top stays 0.
            result = (int[]) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            //获取失败按全面屏机型处理
        } catch (Throwable throwable) {
            //获取失败按全面屏机型处理
        }
        // The top is applied only when Tools.getMetaData returns true for the
        // android.notch_support key, so without that key the margins stay 0 even on a notched
        // device.
        if(Tools.getMetaData(activity, "android.notch_support")) {
            marginSize.setTop(result[1]);
        }
        return marginSize;
    }

    /***
     * 检测OPPO手机是否有刘海屏
     */
    public static boolean hasNotchAtOPPO(Activity activity) {
        boolean ret;
        try {
            PackageManager pm = activity.getPackageManager();
            // This checks for a named system feature, and any exception counts as no notch.
            ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /***
     * 获取OPPO手机的刘海大小
     */
    public static DisplayMarginSize getNotchSizeAtOPPO(Activity activity) {
        DisplayMarginSize marginSize = new DisplayMarginSize();
        if (hasNotchAtOPPO(activity)) {
            // A fixed top is used whenever the feature is present; no size is read from the
            // device.
            marginSize.setTop(80);
        }
        return marginSize;
    }

    public static boolean hasNotchAtVIVO(Activity activity) {
        boolean isNotch = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            int NOTCH = 0x00000020;
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Any exception, including a missing class or a null result failing the boolean
            // unboxing, is caught and reads as no notch.
            isNotch = (boolean) get.invoke(ftFeature, NOTCH);
        } catch (Exception e) {
            isNotch = false;
        }
        return isNotch;
    }

    public static DisplayMarginSize getNotchSizeAtVIVO(Activity activity) {
        DisplayMarginSize marginSize = new DisplayMarginSize();
        if (hasNotchAtVIVO(activity)) {
            // A fixed 27 dp, converted to pixels by Tools.dp2px, is used whenever the probe
            // succeeds.
            marginSize.setTop(Tools.dp2px(activity, 27.0F));
        }
        return marginSize;
    }
    /**
     * 通过系统属性判断小米设备是否有刘海屏
     */
    public static boolean hasNotchAtMIUI(Activity activity) {
        int result = 0;
        try {
            Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getIntMethod = SystemPropertiesClass.getDeclaredMethod("getInt", String.class, int.class);
            // Reads the property through the hidden SystemProperties class, with 0 as the default.
            // Only a value of exactly 1 means a notch.
            result = (int) getIntMethod.invoke(null, "ro.miui.notch", 0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            result = 0;
        }
        return result == 1;
    }
    public static DisplayMarginSize getNotchSizeAtMIUI(Activity activity) {
        DisplayMarginSize marginSize = new DisplayMarginSize();
        try {
            int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            // The top comes from the system dimen notch_height. It is set only when that resource
            // exists (id > 0) and the notch.config meta-data flag is true.
            if (resourceId > 0 && Tools.getMetaData(activity, "notch.config")) {
                marginSize.setTop(activity.getResources().getDimensionPixelSize(resourceId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marginSize;
    }
    /**
     * 获取安卓P以后原生的刘海尺寸
     *
     * @param activity 运行全屏幕显示的Activity
     * @return 刘海尺寸
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static DisplayMarginSize getNotchSizeAtAndroidP(Activity activity) {
        DisplayMarginSize marginSize = new DisplayMarginSize();
        View decorView = activity.getWindow().getDecorView();
        // If the decor view, its insets or the cutout is null, the method returns all zeros with
        // status 1.
        if (decorView != null) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    marginSize.setTop(displayCutout.getSafeInsetTop());
                    marginSize.setBottom(displayCutout.getSafeInsetBottom());
                    marginSize.setLeft(displayCutout.getSafeInsetLeft());
                    marginSize.setRight(displayCutout.getSafeInsetRight());
                    // Status 0 marks that real cutout values were read.
                    marginSize.setNotchStatus(0);
                }
            }
        }
        return marginSize;
    }

    /**
     * Estimates the cutout margin from how much smaller the decor view is than the real display.
     * For example, in portrait with a real height of 2340 and a decor height of 2260, the top is
     * 80. When the two heights are equal, the status-bar height is used instead. Before layout,
     * the decor sizes are 0, so any notched device counts as squeezed and gets the full real size
     * as its margin.
     */
    private static DisplayMarginSize getSaveSizeAndroidO(Activity activity) {
        DisplayMarginSize size = new DisplayMarginSize();
        int height = activity.getWindow().getDecorView().getHeight(); // 当前窗口高度
        int width = activity.getWindow().getDecorView().getWidth(); // 当前窗口宽度
        Point point = new Point();
        int realHeight; // 真实高度
        int realWidth; // 真实宽度
        // getRealSize exists from API 17. Older versions fall back to Tools.getWindowSize, which
        // gets called once for each dimension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);
            realHeight = point.y;
            realWidth = point.x;
        } else {
            realHeight = Tools.getWindowSize(activity).height;
            realWidth = Tools.getWindowSize(activity).width;
        }
        if (hasNotchInScreen(activity)) {// 判断有无刘海屏
            // A false from getScreenDirection is treated as portrait, so only the top margin is
            // filled.
            if (!Tools.getScreenDirection(activity)) {//竖屏
                if (realHeight == height) { // 窗口高度与屏幕高度一致，按状态栏高度处理
                    size.setTop(Tools.getStatusBarHeight(activity));
                    size.setNotchStatus(0);
                } else if (realHeight != height) {//应用页面发生挤压，存在刘海

                    size.setTop(realHeight - height);//获取刘海屏的高度
                }
            } else {//横屏
                // ROTATION_90 and ROTATION_270 select the left or right side. Any other rotation
                // leaves all margins at 0.
                if (Tools.getRotaionMessage(activity) == Surface.ROTATION_90 && realWidth == width) { // 刘海在左侧且宽度正常
                    size.setLeft(Tools.getStatusBarHeight(activity));
                    size.setNotchStatus(0);
                } else if (Tools.getRotaionMessage(activity) == Surface.ROTATION_270 && realWidth == width) { // 刘海在右侧且宽度正常

                    size.setRight(Tools.getStatusBarHeight(activity));
                    size.setNotchStatus(0);
                } else if (Tools.getRotaionMessage(activity) == Surface.ROTATION_90 && realWidth != width) { // 刘海在左侧且发生挤压
                    size.setLeft(realWidth - width);
                } else if (Tools.getRotaionMessage(activity) == Surface.ROTATION_270 && realWidth != width) { // 刘海在右侧且发生挤压
                    size.setRight(realWidth - width);
                }
            }
        }
        return size;
    }
    /**
     * 通过系统属性值判断有无刘海屏
     *
     * @param activity 判断的的Activity
     * @return 是/否
     */
    private static boolean hasNotchInScreen(Activity activity) {
        // On P and newer, this returns true only when the root insets report a cutout. A null
        // decor view or null insets fall through to the final false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        return windowInsets.getDisplayCutout() != null;
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0:
            // android8.0以上
            // 不能获取刘海尺寸，只能用过other特殊方案判断是否存在刘海屏
            boolean oppoNotch = false, vivoNotch = false, xiaomiNotch = false;
            // Each probe has its own try block, so one failing probe does not stop the others from
            // running.
            try {
                PackageManager pm = activity.getPackageManager();
                oppoNotch = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            } catch (Exception e) {

            }
            try {
                ClassLoader classLoader = activity.getClassLoader();
                Class ftFeature = classLoader.loadClass("android.util.FtFeature");
                int NOTCH = 0x00000020;
                Method get = ftFeature.getMethod("isFeatureSupport", int.class);
                vivoNotch = (boolean) get.invoke(ftFeature, NOTCH);
            } catch (Exception e) {

            }try {
                Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getIntMethod = SystemPropertiesClass.getMethod("getInt", String.class, int.class);
                int miCutoutEnabled = (int) getIntMethod.invoke(null, "ro.miui.notch", 0);
                if (miCutoutEnabled == 1) {
                    xiaomiNotch = true;
                }
            } catch (Throwable throwable) {

            }
            // A non-short-circuit OR of the three flags already computed gives true if any one
            // probe found a notch. Below O the result is always false.
            return oppoNotch | vivoNotch | xiaomiNotch;
        } else {
            return false;
        }
        return false;
    }
}
