/*
 * Lists the attribute groups of a goods item, one row per GoodsAttrBean, with the group name above
 * a flow layout of tappable value tags. Each call to getView builds a new TagAdapter and select
 * listener for its row. A tap writes the chosen value back into the group bean, then tells the
 * hosting context through AttrSelectListener. Because the choices live on the beans, getItems
 * returns the groups together with whatever the user has picked. The hosting context must
 * implement AttrSelectListener, since the listener is cast from it on each selection.
 */
package com.fenvarex.carnt.app.washcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.GoodsAttrBean;
import com.fenvarex.carnt.ui.label.FlowLayout;
import com.fenvarex.carnt.ui.label.TagAdapter;
import com.fenvarex.carnt.ui.label.TagFlowLayout;

import java.util.List;
import java.util.Set;

public class AttrAdapter extends BaseAdapter {
	private List<GoodsAttrBean> items;
	private Context context;
	/**
	 * Public, but reassigned from the context on every tag selection, so a value set from outside
	 * is replaced at the first tap.
	 */
	public AttrSelectListener selectListener;

	public AttrAdapter(Context context, List<GoodsAttrBean> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}

	public GoodsAttrBean getGoods(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttrViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new AttrViewHolder();
			// Inflated only when no recycled row is offered; the holder caches both child views so
			// later binds skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_attr_item, null);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.flowLayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AttrViewHolder) convertView.getTag();
		}

		final GoodsAttrBean smsGroup = items.get(position);
		viewHolder.typeView.setText(smsGroup.getName());
		/**
		 * 一组标签里，只能选择一个
		 */
		viewHolder.flowLayout.setMaxSelectCount(1);

		final AttrViewHolder holder = viewHolder;
		// A new tag adapter is made on each bind so that a recycled row shows the values of the
		// group at this position, not of the row it showed before.
		TagAdapter<GoodsAttrBean.AttrValue> tagAdapter = new TagAdapter<GoodsAttrBean.AttrValue>(smsGroup.getValues()) {
			@Override
			public View getView(FlowLayout parent, int position, GoodsAttrBean.AttrValue t) {
				return createTagView(parent, position, t);
			}

			public View createTagView(FlowLayout parent, int position, GoodsAttrBean.AttrValue item) {
				TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv_choose_attr, holder.flowLayout, false);
				tv.setText(item.getServiceName());
				return tv;
			}
		};
		viewHolder.flowLayout.setAdapter(tagAdapter);
		viewHolder.flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectedSet) {
				if(selectedSet.size()==0){
					smsGroup.setSelectedValue(null);
				}else {
					// The max select count of 1 leaves a single index here, and it is a position
					// in getValues(): tapping the third tag gives index 2 and stores
					// getValues().get(2).
					int index=selectedSet.iterator().next();
					smsGroup.setSelectedValue(smsGroup.getValues().get(index));
				}
				selectListener= (AttrSelectListener) context;
				// The chosen option's image, or an empty string for "nothing selected". The second
				// argument is the full group list, not only the chosen values.
				selectListener.onSelectionChanged(smsGroup.getSelectedValue()!=null?smsGroup.getSelectedValue().getCoverImage():"",AttrAdapter.this.items);
			}
		});

		return convertView;
	}

	/**
	 * The first list is kept by reference and later calls append into it, so the caller's first
	 * list is mutated.
	 */
	public void addItems(List<GoodsAttrBean> items) {
		if (this.items == null) {
			this.items = items;
		} else {
			this.items.addAll(items);
		}
		this.notifyDataSetChanged();
	}

	public void clear() {
		// A null list makes getCount return 0; a later addItems then starts again from its
		// argument.
		this.items = null;
		this.notifyDataSetChanged();
	}

	public List<GoodsAttrBean> getItems() {
		return items;
	}

	class AttrViewHolder {
		TagFlowLayout flowLayout;
		TextView typeView;
	}

	public interface AttrSelectListener {
		void onSelectionChanged(String imageUrl, List<GoodsAttrBean> selectedValues);
	}
}
