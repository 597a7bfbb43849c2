/*
 * A full-screen pager with one ActDetailFragment per OnSaleItem, passed in the "beans" extra, with
 * an optional "TEL" string passed to each fragment. When there is more than one item, a row of
 * dots marks the current page: white for the selected page and grey for the rest. The pager's
 * page-change listener keeps the dots in step. The static start methods build the intent, and the
 * close image finishes the screen.
 */
package com.fenvarex.carnt.home.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.onsale.bean.OnSaleItem;
import com.fenvarex.carnt.home.service.fragment.ActDetailFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.DensityUtil;

import java.util.ArrayList;

public class ActListActivity extends FragmentActivity {

	private String tel;
	private ArrayList<OnSaleItem> beans;
	private ViewPager pager;
	private LinearLayout pointLayout;

	public static void start(Activity activity, ArrayList<OnSaleItem> beans) {
		Intent intent = new Intent(activity, ActListActivity.class);
		intent.putParcelableArrayListExtra("beans", beans);
		ActivityUtil.startActivity(activity, intent);
	}

	/**
	 * Same as the other start method but adds "TEL", which makes onCreate use the two-argument
	 * fragment factory.
	 */
	public static void start(Activity activity, ArrayList<OnSaleItem> beans, String tel) {
		Intent intent = new Intent(activity, ActListActivity.class);
		intent.putParcelableArrayListExtra("beans", beans);
		intent.putExtra("TEL", tel);
		ActivityUtil.startActivity(activity, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the system recreates the activity from saved state, it finishes at once instead of
		// rebuilding the pager.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		// ColorDrawable(0) is fully transparent, so whatever lies behind shows around the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.activity_act_list);
		beans = getIntent().getParcelableArrayListExtra("beans");
		tel = getIntent().getStringExtra("TEL");
		pager = (ViewPager) this.findViewById(R.id.view_pager);
		pointLayout = (LinearLayout) this.findViewById(R.id.layout_img_tab);
		// With no beans the method returns before the pager, the page listener and the close
		// button are set up.
		if (beans == null)
			return;
		final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < beans.size(); i++) {
			if (tel == null) {
				fragments.add(ActDetailFragment.newInstance(beans.get(i)));
			} else {
				fragments.add(ActDetailFragment.newInstance(beans.get(i), tel));
			}
			// Dots are added only for two or more items; the first starts white because the pager
			// opens on page 0.
			if (beans.size() > 1) {
				ImageView imageview = new ImageView(getSelf());
				if (i == 0) {
					imageview.setBackgroundResource(R.drawable.icon_point_share_white);
				} else {
					imageview.setBackgroundResource(R.drawable.icon_point_share_grey);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Converts a 3dp gap into pixels for the current screen density.
				layoutParams.rightMargin = DensityUtil.dip2px(getSelf(), 3);
				imageview.setLayoutParams(layoutParams);
				pointLayout.addView(imageview);
			}
		}

		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public long getItemId(int position) {
				return super.getItemId(position);
			}
		};
		pager.setAdapter(adapter);

		// The limit equals the page count, so every fragment stays created while the user swipes
		// instead of being torn down off-screen.
		pager.setOffscreenPageLimit(fragments.size());

		pager.setOnPageChangeListener(new AbsPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With 3 items, position 1 gives 1 % 3 = 1; adapter positions stay below the size,
				// so index always equals position here.
				int index = position % beans.size();
				// With a single item there are no dots, so this loop does nothing.
				for (int i = 0; i < pointLayout.getChildCount(); i++) {
					View view = pointLayout.getChildAt(i);
					if (index == i) {
						view.setBackgroundResource(R.drawable.icon_point_share_white);
					} else {
						view.setBackgroundResource(R.drawable.icon_point_share_grey);
					}
				}
			}
		});

		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private ActListActivity getSelf() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
