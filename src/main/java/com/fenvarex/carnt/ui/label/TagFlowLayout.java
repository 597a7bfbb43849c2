/*
 * A FlowLayout whose children are tags built by a TagAdapter. Clicking a tag toggles its selected
 * state within the maxSelectCount limit and reports a copy of the selected positions. The
 * selection lives both in selectedView and in each child's selected flag, and toggle keeps the two
 * in step. changeAdapter rebuilds everything, so any rebuild, including notifyDataSetChanged,
 * resets the selection to the adapter's preselected list.
 */
package com.fenvarex.carnt.ui.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 可选的标签流式布局：点按标签切换选中，最多选 maxSelectCount 个（1 时点别的标签即换选，-1 不限）
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    /**
     * Only positive values are checked, so -1 or 0 means no limit.
     */
    private int maxSelectCount = -1;
    private final Set<Integer> selectedView = new HashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter must be non-null. It is linked back to this layout before the first build so its
     * later notifications reach changeAdapter.
     */
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setLayout(this);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        // Selections made by clicks since the last build are discarded here.
        selectedView.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Preselection is not capped by maxSelectCount.
            if (adapter.getPreCheckedList().contains(i)) {
                tagView.setSelected(true);
                selectedView.add(i);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle runs before the click listener, so the listener sees the updated
                    // state; its boolean return value is ignored.
                    toggle(tagView, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    private void toggle(View view, int position) {
        if (view.isSelected()) {
            view.setSelected(false);
            selectedView.remove(position);
        } else if (maxSelectCount == 1 && selectedView.size() == 1) {
            Integer old = selectedView.iterator().next();
            getChildAt(old).setSelected(false);
            selectedView.clear();
            view.setSelected(true);
            selectedView.add(position);
        } else if (maxSelectCount > 0 && selectedView.size() >= maxSelectCount) {
            return;
        } else {
            view.setSelected(true);
            selectedView.add(position);
        }
        if (onSelectListener != null) {
            // Passes a copy, so the listener cannot change the internal set.
            onSelectListener.onSelected(new HashSet<>(selectedView));
        }
    }

    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }
}
