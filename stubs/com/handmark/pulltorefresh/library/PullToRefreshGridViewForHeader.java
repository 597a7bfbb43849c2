// Working replacement for PullToRefreshGridViewForHeader (com.handmark.pulltorefresh.library), which the
// served PullToRefresh 2.1.1 lacks: the library's pull-to-refresh around a HeaderGridView, built as the
// library's own PullToRefreshGridView is.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

public class PullToRefreshGridViewForHeader extends PullToRefreshAdapterViewBase<HeaderGridView> {

    public PullToRefreshGridViewForHeader(Context context) {
        super(context);
    }

    public PullToRefreshGridViewForHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshGridViewForHeader(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshGridViewForHeader(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected final HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        // This always makes the over-scroll-aware grid. The library's PullToRefreshGridView uses
        // its over-scroll-aware grid only from API 9 and a plain grid below that.
        HeaderGridView gv = new InternalHeaderGridView(context, attrs);
        gv.setId(R.id.gridview);
        return gv;
    }

    final class InternalHeaderGridView extends HeaderGridView implements EmptyViewMethodAccessor {

        InternalHeaderGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshGridViewForHeader.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshGridViewForHeader.this, deltaX, scrollX, deltaY, scrollY,
                    isTouchEvent);
            return returnValue;
        }
    }
}
