/*
 * Paints 1-pixel gray strips between the items of a LinearLayoutManager list, horizontal or
 * vertical as fixed in the constructor. getItemOffsets reserves the gap after each item and onDraw
 * fills it. Vertical lists get row strips below the items, and horizontal lists get column strips
 * to the right of them. Orientation and spaceSize are set only in the constructor.
 */
package com.fenvarex.carnt.app.maintain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only LinearLayoutManager.HORIZONTAL or VERTICAL is accepted; any other value makes the
     * constructor throw IllegalArgumentException.
     */
    private int orientation = 0; //方向
    /**
     * Starts at 0 and is passed as the unit argument before it is overwritten, so the
     * constructor's conversion depends on this initial value; the result is 1 pixel at any screen
     * density.
     */
    private int spaceSize = 0; //间距大小

    private Paint paint;

    public ItemSpaceDecoration(Context context, int orientation) {
        this.orientation = orientation;
        if (this.orientation != LinearLayoutManager.HORIZONTAL && this.orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        // 以 spaceSize(0，即像素) 作单位换算数值 1
        spaceSize = (int) TypedValue.applyDimension(spaceSize, 1, context.getResources().getDisplayMetrics());

        // One anti-aliased fill paint is shared by every strip drawn.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#d9d9d9"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item reserves spaceSize on its right (horizontal) or bottom (vertical), the same
        // size the strips are painted with, so each strip fills exactly that gap.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, spaceSize);
        } else {
            outRect.set(0, 0, spaceSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawRowSpaces(canvas, parent);
        } else {
            drawSpaces(canvas, parent);
        }
    }

    /**
     * Each strip runs across the list's padded width and starts right under the child's bottom
     * margin, filling the spaceSize offset reserved there.
     */
    private void drawRowSpaces(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + layoutParams.bottomMargin;
            canvas.drawRect(left, top, right, top + spaceSize, paint);
        }
    }

    /**
     * Mirror of drawRowSpaces for horizontal lists: each strip starts after the child's right
     * margin, is spaceSize wide and spans the padded height.
     */
    private void drawSpaces(Canvas canvas, RecyclerView parent) {
        int left = 0;
        int rigth = 0;
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            left = child.getRight() + layoutParams.rightMargin;
            rigth = left + spaceSize;

            canvas.drawRect(left, top, rigth, bottom, paint);
        }
    }
}
