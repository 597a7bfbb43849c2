/*
 * Builds a checkout holding one order with one item from the activity's loaded service and opens
 * CoffeeOrderPayActivity with the service price. It runs only with a logged-in user, a car check
 * that passes, and servItem set.
 */
package com.fenvarex.carnt.app.washcar;

import android.view.View;

import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.util.CarCheckUtils;

import java.util.ArrayList;

/**
 * "立即支付" in ServiceDetailActivity: one order holding one unit of the service, paid at its
 * price.
 */
class PayClickListener implements View.OnClickListener {
    private final ServiceDetailActivity activity;

    PayClickListener(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getUserInfo() == null) {
            activity.showToastMsg("请先登录");
            activity.move2Login();
        } else if (CarCheckUtils.checkCarAdded(activity, null) && activity.servItem != null) {
            ArrayList<OrderSummary> summaries = new ArrayList<OrderSummary>();
            OrderSummary summary = new OrderSummary();
            summaries.add(summary);
            ArrayList<CartItem> items = new ArrayList<CartItem>();
            items.add(activity.servItem.toOrderInfo());
            // summary is already in the list; setting its items afterwards still counts, because
            // the list holds the same object.
            summary.setItems(items);
            CoffeeOrderPayActivity.startCoffeePay(activity, summaries, activity.servItem.getPrice(), 0, false);
        }
    }
}
