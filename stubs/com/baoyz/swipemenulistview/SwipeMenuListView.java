// Working replacement for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuListView): a ListView
// whose rows, swiped to the left, reveal the menu built by the SwipeMenuCreator at their right; swiped to
// the right they close it. A tap on a menu item reports the row's position, the menu and the item's index
// to the OnMenuItemClickListener, and closes the menu unless the listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchPosition = pointToPosition((int) downX, (int) downY);
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev) && rowAt(touchPosition) != null) {
                    swiping = true;
                    if (swipeListener != null) {
                        swipeListener.onSwipeStart(touchPosition);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // While the finger moves nothing slides here, and the row only jumps open or shut
                // on release, unlike the SwipeMenuListView library, whose row follows the finger.
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    RowLayout row = rowAt(touchPosition);
                    if (row != null) {
                        // Any leftward swipe past the touch slop opens the menu, where the
                        // SwipeMenuListView library opens it only past half the menu's width or on
                        // a fling.
                        if (ev.getX() < downX) {
                            closeAllExcept(row);
                            row.open();
                        } else {
                            row.close();
                        }
                    }
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(touchPosition);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    private RowLayout rowAt(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof RowLayout ? (RowLayout) child : null;
    }

    private void closeAllExcept(RowLayout keep) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RowLayout && child != keep) {
                ((RowLayout) child).close();
            }
        }
    }

    /** A row: the adapter's view over the menu, which shows at the right when the row is opened. */
    private class RowLayout extends FrameLayout {
        final View content;
        final LinearLayout menuView;
        final SwipeMenu menu;
        int position;

        RowLayout(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(itemView(menu.getMenuItems().get(i), i),
                        new LinearLayout.LayoutParams(menu.getMenuItems().get(i).width, LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(GONE);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
                    lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT));
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        /**
         * Items show only their title, while the SwipeMenuListView library also shows an item's
         * icon.
         */
        private View itemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(item.title);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            view.setTextColor(item.titleColor);
            view.setBackground(item.background);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = menuItemClickListener != null
                            && menuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        close();
                    }
                }
            });
            return view;
        }

        boolean isOpen() {
            return menuView.getVisibility() == VISIBLE;
        }

        void open() {
            if (menu.getMenuItems().isEmpty()) {
                return;
            }
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.width;
            }
            menuView.setVisibility(VISIBLE);
            // Opens at once by shifting the content, where the SwipeMenuListView library scrolls
            // the menu open with an animation.
            content.setTranslationX(-width);
        }

        void close() {
            menuView.setVisibility(GONE);
            content.setTranslationX(0);
        }
    }

    /** Hands out the adapter's rows, each wrapped in a RowLayout holding its menu. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row;
            if (convertView instanceof RowLayout) {
                row = (RowLayout) convertView;
                View content = adapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row = newRow(content);
                }
            } else {
                row = newRow(adapter.getView(position, null, parent));
            }
            row.close();
            row.position = position;
            return row;
        }

        private RowLayout newRow(View content) {
            SwipeMenu menu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            return new RowLayout(content, menu);
        }
    }
}
