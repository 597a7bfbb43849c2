/*
 * Static helpers that start or finish activities; starting always applies the push-left
 * transition. restart clears the task and relaunches WelcomelActivity.
 */
package com.fenvarex.carnt.util;

import android.app.Activity;
import android.content.Intent;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.WelcomelActivity;

/**
 * 界面的打开与关闭（带切换动画）
 */
public class ActivityUtil {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // overridePendingTransition has to follow the start call to apply to that transition.
        afterStartActivity(activity);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        afterStartActivity(activity);
    }

    /** 打开新界面后的切换动画 */
    public static void afterStartActivity(Activity activity) {
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    /** 关闭本应用的全部界面 */
    public static void exitApp(Activity activity) {
        // finishAffinity finishes this activity and the ones below it in the task that share its
        // affinity.
        activity.finishAffinity();
    }

    /** 关闭全部界面，从启动页重新开始 */
    public static void restart(Activity activity) {
        Intent intent = new Intent(activity, WelcomelActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; combined, they remove every
        // activity in the task before the welcome screen starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
