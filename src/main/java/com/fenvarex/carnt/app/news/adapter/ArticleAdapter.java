/*
 * Binds NewsComment items to comment rows showing avatar, name, like count and icon, relative time
 * and text, and recycles rows through a ViewHolder stored as the view tag. When the host
 * BaseActivity implements OnLikeListener, a tap on the like icon of a comment not yet liked
 * updates the item and row at once for a logged-in user, and the activity is notified either way.
 * Paging reads getLastArticleId and appends with addItems, and a newly posted comment goes to the
 * top through addItemFirst.
 */
package com.fenvarex.carnt.app.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.news.comment.NewsComment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.CircleImageView;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ArticleAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<NewsComment> items;
	private LayoutInflater inflater;
	/**
	 * One Date instance is reused for formatting, and only rows older than 12 hours use it.
	 */
	private Date date = new Date();
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

	public ArticleAdapter(BaseActivity activity, List<NewsComment> items) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_article_list, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_persional_icon);
			holder.name = (TextView) convertView.findViewById(R.id.assess_name);
			holder.num = (TextView) convertView.findViewById(R.id.assess_num);
			holder.time = (TextView) convertView.findViewById(R.id.assess_time);
			holder.content = (TextView) convertView.findViewById(R.id.assess_tv);
			holder.zanIcon = (ImageView) convertView.findViewById(R.id.assess_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NewsComment item = (NewsComment) getItem(position);
		ImageHelper.displayImage(item.getHeadPhoto(), holder.avatar, R.drawable.myicombg);
		// likeStatus 1 means the current user liked the comment, which shows the filled icon.
		if(item.getLikeStatus()==1){
			holder.zanIcon.setImageResource(R.drawable.icon_article_zan2);
		} else {
			holder.zanIcon.setImageResource(R.drawable.icon_article_zan);
		}
		holder.num.setText(item.getLikeNum()+"");
		holder.name.setText(item.getUserName());
		// diff is in milliseconds: under 1 minute shows the "just now" text, under 1 hour shows
		// minutes, under 12 hours shows hours, and anything older shows MM-dd HH:mm. For example,
		// 2,700,000 ms gives 45 minutes and 18,000,000 ms gives 5 hours, and any negative diff
		// counts as under 1 minute.
		long diff = System.currentTimeMillis()-item.getCreateDate();
		if(diff<12*60*60*1000){
			if(diff<60*60*1000){
				if(diff/1000/60<1){
					holder.time.setText("刚刚");
				} else{
					holder.time.setText(diff / 1000 / 60+"分钟前");
				}
			} else {
				holder.time.setText(diff / 1000 / 60 / 60+"小时前");
			}
		} else {
			date.setTime(item.getCreateDate());
			holder.time.setText(dateFormat.format(date));
		}
		
		holder.num.setText(item.getLikeNum()+"");
		
		// The like handler is only attached when the activity implements OnLikeListener, and it is
		// reattached on every bind, so a recycled row acts on the item it now shows.
		if(activity instanceof OnLikeListener){
			final OnLikeListener listener = (OnLikeListener)activity;
			final ViewHolder clickHolder = holder;
			holder.zanIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Comments already liked ignore taps, so a like cannot be doubled or
						// undone from here.
						if(item.getLikeStatus()!=1){
							LoginUserBean userBean = activity.getUserInfo();
							// A logged-out user gets no local change, but the listener below is
							// still called.
							if(userBean!=null){
								clickHolder.zanIcon.setImageResource(R.drawable.icon_article_zan2);
								int n = item.getLikeNum()+1;
								item.setLikeNum(n);
								item.setLikeStatus(1);
								clickHolder.num.setText(n+"");
							}
							listener.onLike(item);
						}
				}
			});
		}
		
		holder.content.setText(item.getComment());
		return convertView;
	}
	
	public String getLastArticleId(){
		// This returns the comment-article id of the last loaded item, or "" when nothing is
		// loaded.
		return items!=null&&items.size()>0?items.get(items.size()-1).getCommentArticleId():"";
	}

	/**
	 * The first batch is adopted as the backing list itself, and later batches are appended into
	 * that same list.
	 */
	public void addItems(List<NewsComment> newItems) {
		if (items == null) {
			items = newItems;
		} else {
			items.addAll(newItems);
		}
		notifyDataSetChanged();
	}
	
	public void addItemFirst(NewsComment comment){
		// items must be non-null here: the comment is inserted directly at position 0.
		items.add(0, comment);
		notifyDataSetChanged();
	}
	
	public interface OnLikeListener{
		void onLike(NewsComment item);
	}
	
	static class ViewHolder {
		CircleImageView avatar;
		TextView name;
		TextView num;
		TextView time;
		TextView content;
		ImageView zanIcon;
	}

}
