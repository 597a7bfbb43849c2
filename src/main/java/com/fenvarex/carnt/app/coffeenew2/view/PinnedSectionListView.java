/*
 * Keeps a separate copy of the nearest section header at or above the first visible row and paints
 * it over the top of the list. Each scroll runs updatePinned, which rebuilds the copy only when
 * that header's position changes; dispatchDraw paints the current copy after the rows. With an
 * adapter that does not implement PinnedSectionCallback, nothing is pinned.
 */
package com.fenvarex.carnt.app.coffeenew2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section header rows (the view types the adapter calls pinned) stay drawn at the
 * top while their section scrolls; the listener hears each time another section gets pinned.
 */
public class PinnedSectionListView extends ListView {

    /**
     * The adapter tells which view types are section headers; the listener hears the position of
     * the header that gets pinned.
     */
    public interface PinnedSectionCallback {
        default boolean isItemViewTypePinned(int viewType) {
            return false;
        }

        default void onSectionPinned(int position) {
        }
    }

    private PinnedSectionCallback pinnedListener;
    private boolean shadowVisible = true;
    /**
     * -1 means no header is pinned; pinnedView is null whenever this is -1.
     */
    private int pinnedPosition = -1;
    private View pinnedView;
    private final Paint shadowPaint = new Paint();

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint.setColor(Color.LTGRAY);
        // Registered through super; calling setOnScrollListener on this view later replaces it,
        // and pinning stops updating.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinned(firstVisibleItem);
            }
        });
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    public void setOnPinnedSectionListener(PinnedSectionCallback listener) {
        pinnedListener = listener;
    }

    private void updatePinned(int firstVisibleItem) {
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionCallback) || adapter.getCount() == 0) {
            return;
        }
        int section = -1;
        // Walks back from the first visible row to the nearest header, and the min keeps the start
        // inside the adapter. Example: with headers at 0 and 5, a first visible row of 7 checks 7,
        // 6, 5 and picks 5.
        for (int i = Math.min(firstVisibleItem, adapter.getCount() - 1); i >= 0; i--) {
            if (((PinnedSectionCallback) adapter).isItemViewTypePinned(adapter.getItemViewType(i))) {
                section = i;
                break;
            }
        }
        if (section != pinnedPosition) {
            pinnedPosition = section;
            pinnedView = null;
            if (section >= 0) {
                // A fresh view separate from the list's rows, measured at the list's current width
                // and its natural height.
                pinnedView = adapter.getView(section, null, this);
                pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
                if (pinnedListener != null) {
                    // Called only when the pinned header changes to another real header, not when
                    // it clears to none.
                    pinnedListener.onSectionPinned(section);
                }
            }
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows so it covers them; the test means first visible >= pinned position.
        if (pinnedView != null && getFirstVisiblePosition() > pinnedPosition - 1) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            pinnedView.draw(canvas);
            if (shadowVisible) {
                // A 2-pixel light gray band just under the header.
                canvas.drawRect(0, pinnedView.getHeight(), getWidth(), pinnedView.getHeight() + 2, shadowPaint);
            }
            canvas.restore();
        }
    }
}
