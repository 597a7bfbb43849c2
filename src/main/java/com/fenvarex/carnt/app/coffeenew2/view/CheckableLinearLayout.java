/*
 * A LinearLayout that keeps a checked flag and exposes it as the state_checked drawable state, so
 * selector drawables on the layout can react to it. toggle and setChecked both go through the same
 * refresh.
 */
package com.fenvarex.carnt.app.coffeenew2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private boolean checked = false;
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public CheckableLinearLayout(Context context,AttributeSet attrs)
    {
        super(context,attrs);
    }
    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Drawable state is rebuilt only when the flag actually changes.
        if (checked != this.checked)
        {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }


    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room to add state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked())
            mergeDrawableStates(state,CHECKED_STATE_SET); //合并状态
        return state;
    }

}
