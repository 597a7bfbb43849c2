/*
 * Opens ShoppingCarActivity for a logged-in user. Without one it shows CarPicker's login dialog on
 * the activity's fragment manager, unlike the other buttons of the same screen, which toast and
 * open login.
 */
package com.fenvarex.carnt.app.washcar;

import android.content.Intent;
import android.view.View;

import com.fenvarex.carnt.app.pay.ShoppingCarActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;

/**
 * The cart icon in the title bar of ServiceDetailActivity.
 */
class ShoppingCarClickListener implements View.OnClickListener {
    private final ServiceDetailActivity activity;

    ShoppingCarClickListener(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getUserInfo() == null) {
            CarPicker.showLoginDialog(activity, activity.getSupportFragmentManager(), 0);
        } else {
            ActivityUtil.startActivity(activity, new Intent(activity, ShoppingCarActivity.class));
        }
    }
}
