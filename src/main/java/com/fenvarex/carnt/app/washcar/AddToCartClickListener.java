/*
 * Same login gate as the order button, but a tap that ViewUtil.isRapidClick(100L) flags as rapid
 * is dropped before the login check, so a quick double tap does not reach addToCart twice.
 */
package com.fenvarex.carnt.app.washcar;

import android.view.View;

import com.fenvarex.carnt.util.ViewUtil;

/**
 * "加入购物车" in the bottom bar of ServiceDetailActivity: login first, then add one unit.
 */
class AddToCartClickListener implements View.OnClickListener {
    private final ServiceDetailActivity activity;

    AddToCartClickListener(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ViewUtil.isRapidClick(100L)) {
            return;
        }
        if (activity.getUserInfo() == null) {
            activity.showToastMsg("请先登录");
            activity.move2Login();
        } else {
            activity.addToCart();
        }
    }
}
