/*
 * Small left diagram for layout XML. The two-argument constructor loads the model-one drawable at
 * once, while the three-argument one leaves the background unset until setModel.
 */
package com.fenvarex.carnt.app.banpengnew.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvarex.carnt.R;

public class SmallLeftSprayView extends BaseSprayView {
    public SmallLeftSprayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallLeftSprayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    int getDrawableResource(int model) {
        int resId = 0;
        if (model == modelOne) {
            resId = R.drawable.spray_left;
        } else if (model == modelTwo) {
            resId = R.drawable.spray_left2;
        }
        return resId;
    }
}
