/*
 * Sends the user to a quote screen for a service whose price is a range. The login check comes
 * first, then CarCheckUtils.checkCarAdded must pass; only then is UncertainPayActivity started
 * with the services, the activity's compId and type 2. The list reference given at construction is
 * the one put into the intent, so changes made to it later show at the next tap.
 */
package com.fenvarex.carnt.app.washcar;

import android.content.Intent;
import android.view.View;

import com.fenvarex.carnt.app.pay.UncertainPayActivity;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarCheckUtils;

import java.util.ArrayList;

/**
 * "询价" of a price-range service in ServiceDetailActivity: sends the service to
 * UncertainPayActivity for a quote.
 */
class InquiryClickListener implements View.OnClickListener {
    private final ServiceDetailActivity activity;
    private final ArrayList<ServiceItem> servItems;

    InquiryClickListener(ServiceDetailActivity activity, ArrayList<ServiceItem> servItems) {
        this.activity = activity;
        this.servItems = servItems;
    }

    @Override
    public void onClick(View v) {
        if (activity.getUserInfo() == null) {
            activity.showToastMsg("请先登录");
            activity.move2Login();
        } else if (CarCheckUtils.checkCarAdded(activity, null)) {
            Intent intent = new Intent(activity, UncertainPayActivity.class);
            // The extra keys "arrayList", "comp_id" and "type" must match what
            // UncertainPayActivity reads.
            intent.putParcelableArrayListExtra("arrayList", servItems);
            intent.putExtra("comp_id", activity.compId);
            intent.putExtra("type", 2);
            ActivityUtil.startActivity(activity, intent);
        }
    }
}
