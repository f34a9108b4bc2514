/*
 * Collects the AppsFlyer id, a device id, a user id, the game version and build, the current date
 * and the system country into one JSON object, together with the advertising id handed in as the
 * callback argument, and passes it to ThinkingAnalytics.userSetOnce.
 */
package com.google.analytics;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.calbetor.lib.base.OnCallBackListener;
import com.calbetor.lib.base.Tools;

import java.util.Date;

import org.json.JSONObject;

public final class DeviceInfoReporter implements OnCallBackListener {
    final Activity activity;

    public DeviceInfoReporter(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCallBack(String idfa) {
        // Any failure, whether from JSONObject.put or a lookup, drops the whole report silently,
        // and nothing is retried.
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("af_u_id", AppsFlyerLib.getInstance().getAppsFlyerUID(this.activity));
            jsonObject.put("af_d_id", Tools.getDeviceId(this.activity));
            jsonObject.put("idfa", idfa);
            jsonObject.put("tf_uid", Tools.getUserId(this.activity));
            jsonObject.put("sdk_register_version", Tools.getGameVersionCode(this.activity));
            jsonObject.put("sdk_register_version_build", Tools.getGameBuildCode(this.activity));
            jsonObject.put("sdk_register_date", new Date());
            jsonObject.put("sdk_country_code", Tools.getSysCountry());
            ThinkingAnalytics.userSetOnce(jsonObject);
        } catch (Exception ignored) {
        }
    }
}
