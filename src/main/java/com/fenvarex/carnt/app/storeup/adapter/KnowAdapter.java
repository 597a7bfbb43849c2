/*
 * Backs a ListView of articles with an optional multi-select mode. Callers fill rows with addItems
 * or clear them, turn on selection with setSelectMode, then mark rows with toggleSelect or
 * selectAll while selectedCount keeps the tally. getSelectedIds joins the marked ids so that
 * removeByIds can drop those rows. getView recycles row views through a holder and redraws each
 * checkbox from the item's flag, and getLastId gives the last row's id for loading the next page.
 */
package com.fenvarex.carnt.app.storeup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.storeup.bean.ArticleBean;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 资讯列表
 *
 */
public class KnowAdapter extends BaseAdapter {
	/**
	 * This formatter and the shared Date below are reused for every row rather than created per
	 * bind.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private Date date = new Date();
	private Context context;		
	private List<ArticleBean> items;		
	
	private boolean selectMode = false;
	/**
	 * This is a running tally kept by selectAll and toggleSelect; it is never recomputed from the
	 * items.
	 */
	private int selectedCount = 0;
	
	@Override
	public Object getItem(int arg0) {
		return getEntry(arg0);
	}

	public KnowAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * Every item gets the same flag, and the count becomes the list size or zero; a null or empty
	 * list forces zero.
	 */
	public void selectAll(boolean selected) {
		if(items!=null&&items.size()>0){
			for(int i=0;i<items.size();i++)
			{
				items.get(i).setSelected(selected);
			}
			if(selected){
				selectedCount = items.size();
			}
			else
				selectedCount = 0;
		}
		else
			selectedCount = 0;
		
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	/**
	 * Ids of marked items are joined in list order and the trailing comma is trimmed, so marked
	 * ids 3 and 7 give "3,7" and no marks give an empty string.
	 */
	public String getSelectedIds() {
		
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<items.size();i++)
		{
			if(items.get(i).isSelected()){
				sb.append(items.get(i).getId());
				sb.append(",");
			}
		}
		
		if(sb.length()>0)
			sb.delete(sb.length()-1, sb.length());
		return sb.toString();
	}

	/**
	 * Only the first item matching each id is removed; the break also stops the scan before index
	 * j can point past a shifted element.
	 */
	public void removeByIds(String ids) {
		String[] strIds = ids.split(",");
		for(int i=0;i<strIds.length;i++){
			String id = strIds[i];
			for(int j=0;j<items.size();j++){
				if(id.equals(items.get(j).getId())){
					items.remove(j);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The flag is flipped first and the count follows the new state, so toggling an unmarked row
	 * adds one.
	 */
	public void toggleSelect(int postion) {
		items.get(postion).setSelected(!items.get(postion).isSelected());
		if(items.get(postion).isSelected()){
			selectedCount++;
		}
		else
			selectedCount--;
		
		notifyDataSetChanged();
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		notifyDataSetChanged();
	}

	/**
	 * The first list is kept by reference, so later addAll, clear and removeByIds also change the
	 * caller's list.
	 */
	public void addItems(List<ArticleBean> items) {
		if(this.items==null){
			this.items = items;
		}
		else
			this.items.addAll(items);
		
		notifyDataSetChanged();
	}
	
	public void clear(){
		if(items!=null){
			items.clear();
		}
		notifyDataSetChanged();	
	}

	@Override
	public int getCount() {
		return (null == items ? 0 : items.size());
	}

	public ArticleBean getEntry(int location) {
		return items.get(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KnowHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_tab_know, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (KnowHolder) convertView.getTag();
		}

		ArticleBean item = getEntry(position);

		ImageHelper.displayImage(item.getImagePath(), holder.image,0);
		
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getContent());
		
		// The item time is taken as epoch milliseconds and written into the shared Date before
		// formatting.
		date.setTime(item.getTime());
		holder.time.setText(dateFormat.format(date));
		
		// Both branches set the icon's state because a recycled row may still show the previous
		// item's checkbox.
		if(selectMode){
			holder.selectIcon.setVisibility(View.VISIBLE);
			if(item.isSelected())
				holder.selectIcon.setImageResource(R.drawable.icon_checkbox_serv_true);
			else
				holder.selectIcon.setImageResource(R.drawable.icon_checkbox_serv_false);
		}
		else
			holder.selectIcon.setVisibility(View.GONE);
		
		return convertView;
	}

	private KnowHolder createHolder(View convertView) {
		KnowHolder holder = new KnowHolder();
		holder.title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.image = (ImageView) convertView.findViewById(R.id.img_know);
		holder.selectIcon = (ImageView) convertView.findViewById(R.id.img_select);
		return holder;
	}

	/**
	 * Returns an empty string when nothing is loaded, otherwise the id of the final row.
	 */
	public String getLastId() {
		if(items==null||items.size()==0)
			return "";
		else {
			return getEntry(this.getCount()-1).getId();	
		}
	}

	class KnowHolder {
		TextView title;
		ImageView image;
		TextView content;
		TextView time;
		ImageView selectIcon;
	}
}
