package com.guan.unity.weplayer;

import android.app.Activity;

import com.calbetor.lib.firebase.FirebaseHelper;
import com.framework.pay.GooglePay;
import com.framework.pay.OnPayListener;
import com.plugin.analytics.AnalyticsControl;

/**
 * 游戏启动时的SDK入口：统计、Firebase 与支付
 */
public class WeplayerAnalyticsSDK {

    /**
     * 在 activity 的 onCreate 中调用
     * @param listener 支付结果回调
     */
    public void Init(Activity activity, OnPayListener listener) {
        // Every init runs again on each call, in this order; the pay listener is set only after
        // the pay SDK is initialized.
        AnalyticsControl.init(activity);
        FirebaseHelper.init(activity);
        GooglePay.initPaySDK(activity);
        GooglePay.setPayListener(listener);
    }
}
