/*
 * Two flows for features that need a user or a car: a confirm dialog that opens the login screen,
 * and a list dialog over the cars cached in MyApplication. Neither blocks; results arrive through
 * the login activity's result or through CarPickListener.
 */
package com.fenvarex.carnt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.login.LoginMainActivity;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;

import java.util.List;

/**
 * 未登录时的登录提示，和从用户的车辆中选一辆
 */
public class CarPicker {

    public interface CarPickListener {
        void onCarPicked(CarInfoBean car, int position);
    }

    /**
     * 提示登录，确定后打开登录界面
     *
     * @param requestCode 大于 0 时以 startActivityForResult 打开登录界面
     */
    public static void showLoginDialog(Activity activity, FragmentManager fm, int requestCode) {
        // A null content selects the default prompt.
        showLoginDialog(activity, fm, requestCode, null);
    }

    /**
     * @param content 提示语，为空时用默认提示
     */
    public static void showLoginDialog(final Activity activity, FragmentManager fm, final int requestCode,
                                       String content) {
        final NoticetDialogFragment dialog = new NoticetDialogFragment();
        dialog.setContent(TextUtils.isEmpty(content) ? "您还没有登录，是否现在登录？" : content);
        // Only the OK text is set, so the cancel button keeps its label from the layout.
        dialog.setButtonOkText("登录");
        dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(activity, LoginMainActivity.class);
                // Example: a requestCode of 0 or less opens login without asking for a result, so
                // the caller's onActivityResult is not called.
                if (requestCode > 0) {
                    ActivityUtil.startActivityForResult(activity, intent, requestCode);
                } else {
                    ActivityUtil.startActivity(activity, intent);
                }
            }

            @Override
            public void onCancle() {
            }
        });
        // The fragment's class name serves as the fragment tag.
        dialog.show(fm, NoticetDialogFragment.class.getName());
    }

    /**
     * 列出用户的车辆（默认车辆在前）供选择；没有车辆时提示
     */
    public static void pickCar(Activity activity, final CarPickListener listener) {
        // Reads the cached list when called. The click handler indexes this same list, so item
        // positions match the names.
        final List<CarInfoBean> cars = MyApplication.getInstance().getCarsBean();
        if (cars == null || cars.isEmpty()) {
            ToastUtil.showToast(activity, "您还没有添加车辆");
            return;
        }
        String[] names = new String[cars.size()];
        for (int i = 0; i < names.length; i++) {
            // Each item shows only the car's licence string.
            names[i] = cars.get(i).getLicence();
        }
        new AlertDialog.Builder(activity).setTitle("选择车辆")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a null check, so it must be non-null.
                        listener.onCarPicked(cars.get(which), which);
                    }
                }).show();
    }
}
