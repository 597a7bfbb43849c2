/*
 * Shows a confirm dialog whose text is PROMPT followed by the service phone. On confirm the number
 * is recovered by stripping PROMPT from that text and dialled via PhoneUtil; on cancel the dialog
 * is closed if it is still visible.
 */
package com.fenvarex.carnt.app.washcar;

import android.view.View;

import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.PhoneUtil;

/**
 * "电话询价" in ServiceDetailActivity: asks, then dials the service's phone.
 */
class PhoneInquiryClickListener implements View.OnClickListener {
    /**
     * The trailing space is part of the prompt, so "是否拨打电话 " + "12345" strips back to exactly
     * "12345".
     */
    private static final String PROMPT = "是否拨打电话 ";
    private final ServiceDetailActivity activity;
    private final ServiceItem servItem;

    PhoneInquiryClickListener(ServiceDetailActivity activity, ServiceItem servItem) {
        this.activity = activity;
        this.servItem = servItem;
    }

    @Override
    public void onClick(View v) {
        final NoticetDialogFragment dialog = new NoticetDialogFragment();
        dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                PhoneUtil.callPhone(activity, dialog.getContent().replace(PROMPT, ""));
            }

            @Override
            public void onCancle() {
                if (dialog.isVisible()) {
                    dialog.dismiss();
                }
            }
        });
        // The phone is read at tap time from the servItem given at construction, not from the
        // activity's current one.
        dialog.setContent(PROMPT + servItem.getServPhone());
        dialog.show(activity.getSupportFragmentManager(), NoticetDialogFragment.class.getName());
    }
}
