/*
 * Draws the theme's list divider under the items of a grid RecyclerView and reserves matching
 * space around each item. The constructor reads the divider once. getItemOffsets reserves room
 * equal to the divider's intrinsic height, and onDraw, through drawDividers, paints the divider
 * into that room. Both paths use getSpanCount to treat the first spanCount items as a first row,
 * which gets space and a line above as well as below. isBottomEdge picks last-row positions that
 * get no space, while right-edge positions get the same bottom space as the rest.
 */
package com.fenvarex.carnt.app.maintain;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class CalendarDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Read once from the context's theme through the listDivider attribute; its intrinsic height
	 * sets both the reserved space and the thickness of every line drawn.
	 */
	private Drawable divider;
	private static final int[] ATTRS = new int[]{
			android.R.attr.listDivider
	};

	public CalendarDecoration(Context context) {
		// The TypedArray must be recycled after reading, so the drawable is taken out of it first.
		TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
		divider = typedArray.getDrawable(0);
		typedArray.recycle();
	}

	/**
	 * Runs before the children are drawn, so the lines end up beneath the item content.
	 */
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		drawDividers(c, parent);
	}

    /**
     * Returns the column count for GridLayoutManager or StaggeredGridLayoutManager and -1 for any
     * other manager; -1 makes every index < spanCount check false, so no item is treated as a
     * first-row item.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 画分割线
     */
    public void drawDividers(Canvas c, RecyclerView parent) {
        // Iterates attached children, so i counts from the first visible child, not the adapter
        // position; after scrolling, the top visible row is the one handled as the first row.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line spans the child's width, widened by its horizontal margins.
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;

            int top, bottom;

            // For the first row, top is the bottom margin value itself, an absolute y near the
            // parent's top rather than an offset from the child; a bottomMargin of 4 puts the line
            // at y = 4.
            if (i < getSpanCount(parent)) {
                // 第一行
                top = params.bottomMargin;
            } else {
                top = child.getBottom() + params.bottomMargin;
            }

            // Line thickness equals the divider's intrinsic height, the same value getItemOffsets
            // reserves.
            bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

            // First-row items get a second line under themselves, so they carry lines above and
            // below, matching their top and bottom offsets.
            if (i < getSpanCount(parent)) {
                // 第一行
                top = child.getBottom() + params.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * 是否为最后一列
     */
    private boolean isRightEdge(RecyclerView parent, int onItem, int spanCount, int childCount) {
        int right = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Grid: last column when position + 1 is a multiple of the span; with 7 columns,
            // positions 6 and 13 qualify.
            if ((onItem + right) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((onItem + right) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                // Horizontal staggered grid: childCount is rounded down to a multiple of spanCount
                // and any position at or past it counts; 10 items with span 3 gives 9, so only
                // position 9 qualifies.
                childCount = childCount - childCount % spanCount;
                if (onItem >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    private boolean isBottomEdge(RecyclerView parent, int onItem, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            // Last partial row: with 10 items and 3 columns the bound is 10 - 1 = 9, so only
            // position 9 qualifies; with 9 items the bound is 9 and no position qualifies, so a
            // full last row keeps its bottom space.
            if (onItem >= childCount - childCount % spanCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (onItem >= childCount)
                    return true;
            } else
            // StaggeredGridLayoutManager 且横向滚动
            {
                // 如果是最后一行，则不需要绘制底部
                if ((onItem + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deprecated position-based overload; RecyclerView's default view-based getItemOffsets calls
     * it with the view's layout position. getAdapter must return a non-null adapter here.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();

        // First-row positions also get space above, for the extra line drawn there; the rect
        // arrives zeroed, so the empty bottom-edge branch leaves those items with no space.
        if (itemPosition < spanCount)// 如果是第一行
        {
            outRect.set(0, divider.getIntrinsicHeight(), 0, divider.getIntrinsicHeight());
        } else if (isBottomEdge(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
        } else if (isRightEdge(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            // Right-edge items get the same bottom-only space as the default branch below.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
