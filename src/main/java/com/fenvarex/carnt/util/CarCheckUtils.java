/*
 * Checks whether the user has a car on record. A car whose brand id is "999" counts as none, and a
 * dialog then prompts the user to add one and can open the car type picker. A false result lets
 * callers halt their own flow. The caller's listener hears the user's choice before any screen
 * opens.
 */
package com.fenvarex.carnt.util;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.login.CarTypeSelectActivity;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;

/**
 * 车辆添加检查
 *
 */
public class CarCheckUtils {

    public static boolean checkCarAdded(final BaseActivity dialogInterface, CarInfoBean carInfoBean,
                                        final NoticetDialogFragment.OnDialogCallBackListener listener) {
        final FragmentManager fragmentManager = dialogInterface.getSupportFragmentManager();
        // "999" is the only value treated as no car; any other brand id, including null, passes.
        if ("999".equals(carInfoBean.getBrandId())) {
            final NoticetDialogFragment dialog = new NoticetDialogFragment();
            dialog.setDismiss(false);
            dialog.setContent("您还没有添加爱车,赶紧添加吧！");
            dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
                @Override
                public void onConfirm() {
                    if (listener != null) {
                        // The caller's callback runs first, then the picker opens.
                        listener.onConfirm();
                    }
                    Intent intent = new Intent(dialog.getActivity(), CarTypeSelectActivity.class);
                    // Started from the dialog fragment, so the result with request code 102
                    // returns to that fragment's onActivityResult, not the activity's.
                    dialog.startActivityForResult(intent, 102);
                }

                @Override
                public void onCancle() {
                    if (listener != null) {
                        listener.onCancle();
                    }
                }
            });
            dialog.show(fragmentManager, CarCheckUtils.class.getName());
            // False means the prompt is showing, not that the user declined; the answer arrives
            // later through listener.
            return false;
        } else {
            return true;
        }
    }
    public static boolean checkCarAdded(final BaseActivity dialogInterface,
                                        final NoticetDialogFragment.OnDialogCallBackListener listener) {
        // Uses the first car in the application's list, which must hold at least one entry or
        // get(0) throws.
        CarInfoBean carInfoBean = MyApplication.getInstance().getCarsBean().get(0);
        return checkCarAdded(dialogInterface,carInfoBean,listener);
    }
}
