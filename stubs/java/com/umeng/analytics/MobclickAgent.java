// Stand-in for the Umeng analytics SDK (the versions served lack UMAnalyticsConfig, and the SDK reports to Umeng's servers): only the members this app calls.
package com.umeng.analytics;

import android.content.Context;

/** Keeps the analytics settings; sends nothing anywhere. */
public class MobclickAgent {

    private static boolean debugMode;
    private static boolean encrypt;

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class UMAnalyticsConfig {
        public final String appKey;
        public final String channelId;
        public final EScenarioType scenarioType;
        public final boolean catchException;

        public UMAnalyticsConfig(Context context, String appKey, String channelId, EScenarioType scenarioType,
                                 boolean catchException) {
            this.appKey = appKey;
            this.channelId = channelId;
            this.scenarioType = scenarioType;
            this.catchException = catchException;
        }
    }

    public static void setDebugMode(boolean debug) {
        // Only stored in this stub; in the Umeng SDK it turns on the SDK's debug logging.
        debugMode = debug;
    }

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }
}
