/*
 * Unrelated static UI helpers: short toasts, hiding the soft keyboard, copying to the clipboard,
 * camera capture into a new app-specific picture file, screenshot and share, APK install and
 * version lookup. None keep state. The photo helpers return the output path so the caller can read
 * the file when the camera result arrives.
 */
package com.fenvarex.carnt.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvarex.carnt.global.DataListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 提示、键盘、剪贴板、拍照、安装等零散的界面工具
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftInput(Activity activity, IBinder token) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly on screen.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label and holds plain text only.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * 打开相机拍照，照片存入新文件；返回文件路径，无法拍照时返回 null
     */
    public static String takePhoto(Activity activity, int requestCode) {
        // The path is returned right away. The camera app writes the file later, so it holds a
        // picture only after a successful result.
        File file = newPhotoFile(activity);
        if (file == null) {
            return null;
        }
        // Any failure to start the camera, such as no app that can handle the intent, returns null
        // instead of the path.
        try {
            activity.startActivityForResult(cameraIntent(file), requestCode);
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String takePhoto(Fragment fragment, int requestCode) {
        // Same flow as the Activity overload, but the fragment starts the camera, so the result
        // comes back to the fragment.
        File file = newPhotoFile(fragment.getActivity());
        if (file == null) {
            return null;
        }
        try {
            fragment.startActivityForResult(cameraIntent(file), requestCode);
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    private static File newPhotoFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Returns null when external storage gives no directory or the directory cannot be
        // created.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        // The file is named by millisecond time, so two calls in the same millisecond get the same
        // path.
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    private static Intent cameraIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * 截取当前界面存为图片并分享，完成后在 handler 的线程回调图片路径（失败为 null）
     */
    public static void captureScreen(final Activity activity, Handler handler, final DataListener listener) {
        // The capture and the share run on the calling thread, which reads the decor view; only
        // the callback is posted to the handler.
        String path = null;
        try {
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // The drawing cache is copied because disabling the cache right after may release it.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            File file = new File(activity.getExternalCacheDir(), "capture_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            path = file.getAbsolutePath();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            activity.startActivity(Intent.createChooser(intent, "分享"));
        } catch (Exception e) {
            path = null;
        }
        final String result = path;
        // The handler decides which thread receives the result; the listener must be non-null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.bindData(result);
            }
        });
    }

    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK allows a non-activity Context to start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
