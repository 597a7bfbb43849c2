/*
 * Shows article titles in a list view and opens CoffeeCulDetailActivity when a row is tapped.
 * appendItems and clear change the shared articles list and then call notifyDataSetChanged, so
 * getCount and getView read the new state. Rows are recycled through a holder stored as the view's
 * tag.
 */
package com.fenvarex.carnt.app.coffee.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffee.CoffeeCulDetailActivity;
import com.fenvarex.carnt.app.usercarknowledge.bean.ArticleBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.ActivityUtil;

import java.util.List;

/**
 * 咖啡中的咖啡文化列表适配器
 */
public class CultureAdapter extends BaseAdapter {

	private BaseActivity context;
	List<ArticleBean> articles;

	@Override
	public Object getItem(int position) {

		return getBeanAt(position);
	}

	public CultureAdapter(BaseActivity context) {
		this.context = context;
	}

	@Override
	public int getCount() {

		// A null list, before the first append or after clear, reports zero rows, so getView is
		// not asked for any position then.
		return articles != null ? articles.size() : 0;
	}

	public ArticleBean getBeanAt(int pos) {
		return articles.get(pos);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CultureViewHolder holder;
		if (convertView == null) {
			holder = new CultureViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_coffee_culture_lv_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.coffee_culture_tv);
			convertView.setTag(holder);
		} else {
			holder = (CultureViewHolder) convertView.getTag();
		}

		final ArticleBean bean = getBeanAt(position);

		holder.textView.setText(bean.getTitle());

		// A new listener is set on every bind, so a recycled row opens the article it shows now,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CoffeeCulDetailActivity.class);
				// Concatenating with an empty string sends the id as its string form.
				intent.putExtra("art_id", bean.getArticleId()+"");
				ActivityUtil.startActivity(context, intent);
			}
		});

		return convertView;
	}

	/**
	 * 追加列表项
	 */
	public void appendItems(List<ArticleBean> tempList) {
		if (articles == null) {
			// The first batch is kept by reference, so later appends call addAll on the caller's
			// own list; that list must be mutable.
			articles = tempList;
		} else {
			articles.addAll(tempList);
		}
		notifyDataSetChanged();
	}

	/**
	 * 清空列表
	 */
	public void clear() {
		articles = null;
		notifyDataSetChanged();
	}

	class CultureViewHolder {
		TextView textView;
	}
}
