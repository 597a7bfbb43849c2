/*
 * Large right diagram built only through the one-argument constructor, so it has no background
 * until setModel is called.
 */
package com.fenvarex.carnt.app.banpengnew.view;

import android.content.Context;

import com.fenvarex.carnt.R;

public class LargeRightSprayView extends BaseSprayView {

    public LargeRightSprayView(Context context) {
        super(context);
    }

    @Override
    int getDrawableResource(int model) {
        int resId = 0;
        if (model == modelOne) {
            resId = R.drawable.spray_right_large;
        } else if (model == modelTwo) {
            resId = R.drawable.spray_right2_large;
        }
        return resId;
    }

}
