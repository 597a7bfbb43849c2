/*
 * Starts a UnionPay payment for a transaction number and, when the payment call returns 2 or -1,
 * shows a prompt asking the user to install the payment component. The caller gets back a boolean
 * and, if the prompt appears, a click callback once the user closes it.
 */
package com.fenvarex.carnt.app.pay.unionpay;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.unionpay.UPPayAssistEx;

public class UnionPayHelper {

    public static boolean startPay(final BaseActivity context, String tn, final DialogInterface.OnClickListener listener,
                                   FragmentManager manager){
        // The method returns true when the prompt is shown or when startPay throws, and false for
        // any other result code.
        boolean isSuccess = true;
        try {
            int result = UPPayAssistEx.startPay(context, null, null, tn, UrlConfig.defaultCode);
            // 2 or -1: the UnionPay plugin is missing, ask the user to install it
            if (result == 2 || result == -1) {
                final NoticetDialogFragment dialog = new NoticetDialogFragment();
                dialog.setContent("完成购买需要安装银联支付控件,安装完成之后请重新支付，是否安装？");
                dialog.show(manager, UnionPayHelper.class.getName());
                dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
                    @Override
                    public void onConfirm() {
                        listener.onClick(null, 0);
                    }

                    @Override
                    public void onCancle() {
                        listener.onClick(null, 0);
                    }
                });
            } else {
                isSuccess = false;
            }
        }catch (Exception e){
        }

        return isSuccess;
    }
}
