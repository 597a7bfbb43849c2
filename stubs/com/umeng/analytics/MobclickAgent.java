// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): plain, every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Only E_UM_NORMAL exists here, while the Umeng SDK also has E_UM_GAME.
     */
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
