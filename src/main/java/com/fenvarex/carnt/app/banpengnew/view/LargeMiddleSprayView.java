/*
 * Large middle diagram with one drawable for every model; it has no background until setModel is
 * called.
 */
package com.fenvarex.carnt.app.banpengnew.view;

import android.content.Context;

import com.fenvarex.carnt.R;

public class LargeMiddleSprayView extends BaseSprayView {
    public LargeMiddleSprayView(Context context) {
        super(context);
    }

    @Override
    int getDrawableResource(int model) {
        return R.drawable.spray_middle_large;
    }

}
