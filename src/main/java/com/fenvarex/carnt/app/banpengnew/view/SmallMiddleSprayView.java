/*
 * Small middle diagram for layout XML. It uses one drawable whatever the model, loaded at once by
 * the two-argument constructor.
 */
package com.fenvarex.carnt.app.banpengnew.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvarex.carnt.R;

public class SmallMiddleSprayView extends BaseSprayView {
    public SmallMiddleSprayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallMiddleSprayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    int getDrawableResource(int model) {
        return R.drawable.spray_middle;
    }
}
