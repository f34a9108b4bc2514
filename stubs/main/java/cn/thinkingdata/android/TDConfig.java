/*
 * Stand-in for the ThinkingData SDK's configuration (see ThinkingAnalyticsSDK here): it carries the
 * context, app id and server URL that an instance is made from.
 */
package cn.thinkingdata.android;

import android.content.Context;

public class TDConfig {
    public enum ModeEnum {
        DEBUG
    }

    final Context context;
    final String appId;
    final String serverUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    /** The stand-in logs and sends every record the same way in every mode. */
    public void setMode(ModeEnum mode) {
    }
}
