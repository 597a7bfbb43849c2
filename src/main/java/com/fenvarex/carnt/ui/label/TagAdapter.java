/*
 * Holds the data list and the positions to show as preselected, and builds one tag view per item
 * when TagFlowLayout asks. The layout registers itself through setLayout; after that,
 * notifyDataSetChanged rebuilds every tag view.
 */
package com.fenvarex.carnt.ui.label;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的数据与标签视图
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    /**
     * Holds only the initial selection; clicks change TagFlowLayout's own set, not this one.
     */
    private final Set<Integer> checkedPositions = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        // The caller must keep position within getCount.
        return datas.get(position);
    }

    /** 预先选中的位置 */
    public void setSelectedList(int... positions) {
        // Replaces the selection rather than adding to it, so calling with no positions clears all
        // preselection. Positions outside the data are kept but never match a tag.
        checkedPositions.clear();
        if (positions != null) {
            for (int pos : positions) {
                checkedPositions.add(pos);
            }
        }
        notifyDataSetChanged();
    }

    Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }

    void setLayout(TagFlowLayout layout) {
        this.layout = layout;
    }

    public void notifyDataSetChanged() {
        if (layout != null) {
            layout.changeAdapter();
        }
    }
}
