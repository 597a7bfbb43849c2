/*
 * Guards the order button on the activity's login state: with no user it shows a toast and opens
 * login, otherwise it calls the activity's addToCart.
 */
package com.fenvarex.carnt.app.washcar;

import android.view.View;

/**
 * The order button of a class-10007 service in ServiceDetailActivity: login first, then add to
 * the cart.
 */
class AddToCartButtonListener implements View.OnClickListener {
    private final ServiceDetailActivity activity;

    AddToCartButtonListener(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getUserInfo() == null) {
            activity.showToastMsg("请先登录");
            activity.move2Login();
        } else {
            activity.addToCart();
        }
    }
}
