/*
 * Shows a banner carousel of Parcelable items. newInstance passes the items through the arguments,
 * and the host activity must implement OnFragmentBonusListener to supply image URLs and handle
 * clicks. onViewCreated builds one image page per item plus one indicator dot per item. A Handler
 * runnable, posted in onResume and removed in onPause, advances the pager every 4 seconds once the
 * initial selection has run. The page-change listener maps each page back to its dot by modulo.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.home.service.adapter.BannerPagerAdapter;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewPager<T extends Parcelable> extends Fragment {

	private OnFragmentBonusListener mListener;
	
	/**
	 * getUrl gives the image to load for an item, and bannerTo receives the item whose page was
	 * tapped.
	 */
	public interface OnFragmentBonusListener<T> {

		public String getUrl(T entity);
		
		public void bannerTo(T entity);

	}

	private static final String ARG_PARAM1 = "param1";

	private ArrayList<T> mParam1;

	private ViewPager viewpager_ad;

	private LinearLayout layout_img_tab;

	public FragmentViewPager() {
		// Required empty public constructor
	}

	public static <T extends Parcelable> FragmentViewPager newInstance(
			ArrayList<T> param) {

		FragmentViewPager<T> fragment = new FragmentViewPager<T>();

		Bundle args = new Bundle();
		// Keeping the list in the arguments lets it be restored when the fragment is recreated;
		// onCreate reads it back.
		args.putParcelableArrayList(ARG_PARAM1, param);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getParcelableArrayList(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_viewpager, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewpager_ad = (ViewPager) view.findViewById(R.id.viewpager_ad);

		layout_img_tab = (LinearLayout) view.findViewById(R.id.layout_img_tab);

		// 幻灯片
		if (mParam1 != null) {

			initad(mParam1);

		}
	}

	private Handler handler = new Handler();

	private final static int DELAYTIME = 4000;

	/**
	 * Set true only by the runnable posted at the end of initad. Until then myRunnable does not
	 * advance pages.
	 */
	private boolean isAdpause = false;

	@Override
	public void onResume() {

		// 启动Runnable线程
		handler.postDelayed(myRunnable, DELAYTIME);

		super.onResume();
	}

	@Override
	public void onPause() {
		// 停止Runnable线程
		handler.removeCallbacks(myRunnable);

		super.onPause();
	}

	/**
	 * Each run re-posts itself. The removeCallbacks before re-posting keeps at most one pending
	 * copy.
	 */
	public Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			// 在这里计数，进行切换下一个广告页面
			if (null != viewpager_ad && isAdpause
					&& viewpager_ad.getAdapter().getCount() > 0) {
				viewpager_ad.setCurrentItem(viewpager_ad.getCurrentItem() + 1,
						true);
				handler.removeCallbacks(myRunnable);
				handler.postDelayed(myRunnable, DELAYTIME);
			} else {
				handler.postDelayed(myRunnable, DELAYTIME);
			}
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws for a host that lacks the interface, because initad and the click handlers call
		// mListener directly.
		if (context instanceof OnFragmentBonusListener) {
			mListener = (OnFragmentBonusListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentBonusListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	// 广告处理
	private void initad(final List<T> items) {

		// 定义一个ArrayList---adList存放imageView实例
		final List<View> adList = new ArrayList<View>();
		// With two or three items every item is added twice: 3 items give pages 0,1,2,0,1,2 but
		// only three dots. With zero items the last branch adds nothing.
		if (items.size() == 1) {
			// 一个广告的时候直接显示
			addAdImageView(adList, mListener.getUrl(items.get(0)), 0,items);
		} else if (items.size() == 2 || items.size() == 3) {

			for (int i = 0; i < 2 * items.size(); i++) {
				int index = i % items.size();
				addAdImageView(adList, mListener.getUrl(items.get(i % items.size())),
						index,items);
				if (i < items.size()) {
					// 只添加前面items.size个广告点
					addBannerPoint();
				}
			}

		} else {
			for (int i = 0; i < items.size(); i++) {
				addAdImageView(adList, mListener.getUrl(items.get(i)), i,items);
				addBannerPoint();
			}

		}

		// 设置适配器
		final BannerPagerAdapter adAdapter = new BannerPagerAdapter(adList);
		viewpager_ad.setAdapter(adAdapter);

		viewpager_ad.addOnPageChangeListener(new AbsPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 计算出要选择的点
				int temp = position % items.size();
				for (int i = 0; i < layout_img_tab.getChildCount(); i++) {
					View v = layout_img_tab.getChildAt(i);
					if (temp == i) {
						v.setBackgroundResource(R.drawable.banner_point_focus);
					} else {
						v.setBackgroundResource(R.drawable.banner_point_unfocus);

					}
				}
			}
		});
		// 默认选中第一个
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				viewpager_ad.setCurrentItem(0);
				isAdpause = true;
			}

		}, 100);

	}

	private void addAdImageView(final List<View> adList, String url,
			final int position,final List<T> items) {
		ImageView ad_img = new ImageView(getActivity());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ad_img.setScaleType(ImageView.ScaleType.FIT_XY);// 设置缩放的方式为缩放到imageview的大小
		ad_img.setLayoutParams(layoutParams);
		ImageHelper.displayImage(url, ad_img, 0);
		ad_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the item index (i % size), so duplicated pages report the same item.
				mListener.bannerTo(items.get(position));
			}
		});
		adList.add(ad_img);
	}

	/**
	 * 广告栏导航点
	 * 
	 */
	private void addBannerPoint() {
		// 在指示器tab_advert中添加红点
		ImageView point_img = new ImageView(getActivity());

		// The first dot starts focused to match page 0, which the delayed runnable in initad
		// selects.
		if (layout_img_tab.getChildCount() == 0) {// 如果这是第一个点，则设置为获选中
			point_img.setBackgroundResource(R.drawable.banner_point_focus);
		} else {
			// 底图
			point_img.setBackgroundResource(R.drawable.banner_point_unfocus);
		}
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		parm.rightMargin = DensityUtil.dip2px(getActivity(), 3);
		point_img.setLayoutParams(parm);
		layout_img_tab.addView(point_img);
	}
}
