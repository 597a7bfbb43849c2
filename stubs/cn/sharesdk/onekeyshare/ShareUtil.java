// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.ShareUtil), which shares to other
// apps that are not here: plain, nothing is shared; the listener, if any, is told on the main thread
// that the share was cancelled.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class ShareUtil {

    public static void shareFunction(Activity activity, String title, String titleUrl, String text,
            String comment, String url, String imageUrl) {
        shareFunction(activity, title, titleUrl, text, comment, url, imageUrl, null);
    }

    public static void shareFunction(Activity activity, String title, String titleUrl, String text,
            String comment, String url, String imageUrl, final PlatformActionListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(new Platform(), Platform.ACTION_SHARE);
            }
        });
    }
}
