/*
 * Shows each attribute group of one coffee item as a row with a title and a single-choice tag
 * strip. getView builds a fresh tag adapter for the row, restores the earlier pick and attaches a
 * listener. That listener writes the select state and the last-picked attribute back into the
 * group's CoffeeFilterBean, then reports to the hosting context through OnAttrSelectedListener.
 * The adapter reads and changes the same CoffeeServiceBean it was given, so callers see the
 * choices directly in that object, and setData swaps the object and redraws.
 */
package com.fenvarex.carnt.app.coffeenew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffee.bean.CoffeeAttribute;
import com.fenvarex.carnt.app.coffee.bean.CoffeeFilterBean;
import com.fenvarex.carnt.app.coffee.bean.CoffeeServiceBean;
import com.fenvarex.carnt.ui.label.FlowLayout;
import com.fenvarex.carnt.ui.label.TagAdapter;
import com.fenvarex.carnt.ui.label.TagFlowLayout;

import java.util.Set;

public class AttrAdapter extends BaseAdapter {
    private CoffeeServiceBean data;
    private Context context;
    /**
     * Reassigned from the context on every tag change, so a value set from outside is replaced
     * before it is used.
     */
    public OnAttrSelectedListener listener;

    public AttrAdapter(Context context, CoffeeServiceBean data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null bean or a null attribute list both yield an empty list rather than an error.
        return data != null && data.getAttrList() != null ? data.getAttrList().size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getAttr(i);
    }

    public CoffeeFilterBean getAttr(int i) {
        // Has no null or bounds check, so it is only valid for positions below getCount.
        return data.getAttrList().get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        AttrViewHolder holder;
        // The holder is cached on the inflated view, so a recycled row reuses it and every field
        // must be set again below.
        if (view == null) {
            holder = new AttrViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_attr_item, null);
            holder.typeText = (TextView) view.findViewById(R.id.tv_type);
            holder.flowLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
            view.setTag(holder);
        } else {
            holder = (AttrViewHolder) view.getTag();
        }
        final CoffeeFilterBean filterBean = getAttr(position);
        holder.typeText.setText(filterBean.getType());

        // With a limit of one, onSelected receives a set holding at most one position.
        holder.flowLayout.setMaxSelectCount(1);

        // Copied to a final local so the anonymous tag adapter can use the row's flow layout as
        // the inflation parent.
        final AttrViewHolder tagHolder = holder;
        TagAdapter<CoffeeAttribute> adapter = new TagAdapter<CoffeeAttribute>(filterBean.getAttributes()) {

            @Override
            public View getView(FlowLayout parent, int position, CoffeeAttribute o) {
                return createTagView(parent, position, o);
            }

            public View createTagView(FlowLayout parent, int position, CoffeeAttribute attr) {
                // Inflated against the flow layout without attaching, so the XML layout params
                // apply while the flow layout adds the view itself.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv_goods_detail_attr, tagHolder.flowLayout, false);
                tv.setText(attr.getName());
                return tv;
            }
        };

        // Restores the earlier choice: the first attribute whose id equals the last bean's id or,
        // with no last bean, the select bean's id, while that bean's select state is not 0. An
        // index of -1 means nothing is preselected.
        int selectIndex = -1;
        for (int i = 0; i < filterBean.getAttributes().size(); i++) {
            if (filterBean.getLastBean() != null ? filterBean.getAttributes().get(i).getId().equals(
                    filterBean.getLastBean().getId())
                    && filterBean.getLastBean().getSelectState() != 0
                    : filterBean.getSelectBean() != null && filterBean.getAttributes().get(i).getId().equals(
                    filterBean.getSelectBean().getId())
                    && filterBean.getSelectBean().getSelectState() != 0) {
                selectIndex = i;
                break;
            }
        }
        holder.flowLayout.setAdapter(adapter);
        // Applied only when an earlier choice was found, so a row with no match starts with no tag
        // selected.
        if (selectIndex != -1) adapter.setSelectedList(selectIndex);

        // Set on every bind, replacing the listener a recycled row carried for its earlier
        // position.
        holder.flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // An empty set means the user cleared the tag. The last bean, if any, is kept with
                // select state 0, which the activity reads as a group still to choose.
                if (selectPosSet.size() == 0) {
                    if (filterBean.getSelectBean() != null) {
                        filterBean.getSelectBean().setSelectState(0);
                    }
                    if (filterBean.getLastBean() != null) {
                        filterBean.getLastBean().setSelectState(0);
                    }
                } else {
                    if (filterBean.getSelectBean() != null) {
                        filterBean.getSelectBean().setSelectState(1);
                    }
                    // The set holds a single entry here because of the one-tag limit. For example,
                    // tapping the third tag gives pos 2, so attribute 2 gets state 1 and becomes
                    // the last bean.
                    int pos = selectPosSet.iterator().next();
                    CoffeeAttribute temp = filterBean.getAttributes().get(pos);
                    temp.setSelectState(1);
                    filterBean.setLastBean(temp);
                }

                // Throws ClassCastException unless the context passed to the constructor
                // implements OnAttrSelectedListener.
                listener = (OnAttrSelectedListener) context;
                // Sends an empty name when no attribute was ever picked, together with the whole
                // service bean.
                listener.onAttrSelected(filterBean.getLastBean() != null ? filterBean.getLastBean().getName()
                                                                         : "",
                        data);
            }
        });

        return view;
    }

    class AttrViewHolder {
        TextView typeText;
        TagFlowLayout flowLayout;
    }

    public void setData(CoffeeServiceBean data) {
        this.data = data;
        // Redraws all rows, so every row's selection is rebuilt from the new bean.
        notifyDataSetChanged();
    }

    public CoffeeServiceBean getData() {
        return data;
    }

    public interface OnAttrSelectedListener {
        void onAttrSelected(String attrName, CoffeeServiceBean bean);
    }

}
