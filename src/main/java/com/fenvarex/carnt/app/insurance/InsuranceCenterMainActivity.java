/*
 * Shows four fragments in a ViewPager under four tab labels. A thin indicator view slides beneath
 * the selected label. Tapping a label only changes the pager page. The page-change listener then
 * animates the indicator from the old tab's offset to the new one, recolors the labels, hides the
 * soft keyboard and, on the fourth page, starts the insurance list load if that fragment has no
 * items. currentTab is shared state: the listener reads it as the animation's starting tab before
 * overwriting it. A login prompt dialog is also built in onCreate, and confirming it opens the
 * login page.
 */
package com.fenvarex.carnt.app.insurance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.insurance.accident.AccidentReportFragment;
import com.fenvarex.carnt.app.insurance.accident.ClaimTermsFragment;
import com.fenvarex.carnt.app.insurance.accident.InsuranceCenterFragment;
import com.fenvarex.carnt.app.insurance.accident.InsuranceQuoteFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.FragmentListAdapter;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 保险中心
 */
public class InsuranceCenterMainActivity extends BaseActivity {
	private TextView tabText1, tabText2, tabText3, tabText4;
	private ViewPager viewPager;
	private View indicatorView;
	/**
	 * Set in setupIndicator as a quarter of the screen width, plus the x offsets of tabs 2 and 3.
	 * On a 1080 px screen these are 270, 540 and 810.
	 */
	private int tabWidth, tabOffset2, tabOffset3;
	/**
	 * Index of the page shown before the current change, used as the indicator's starting
	 * position.
	 */
	private int currentTab = 0;
	private TextView[] tabViews = null;
	private ArrayList<BaseDataFragment> fragments;
	@SuppressWarnings("unused")
	private int initialTab = 1;
	private String title = "保险中心";
	private NoticetDialogFragment loginDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_center_main);
		initTitleMenuLeft(title, null);
		tabText1 = (TextView) findViewById(R.id.tv_tab1);
		tabText2 = (TextView) findViewById(R.id.tv_tab2);
		tabText3 = (TextView) findViewById(R.id.tv_tab3);
		tabText4 = (TextView) findViewById(R.id.tv_tab4);
		tabViews = new TextView[] { tabText1, tabText2, tabText3, tabText4 };
		tabText1.setOnClickListener(tabClickListener);
		tabText2.setOnClickListener(tabClickListener);
		tabText3.setOnClickListener(tabClickListener);
		tabText4.setOnClickListener(tabClickListener);
	
		setupIndicator();
		setupViewPager();
		
		
		
		loginDialog = new NoticetDialogFragment();
		loginDialog.setContent("您尚未登录是否登录？");
		loginDialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
			@Override
			public void onConfirm() {
				move2Login();
			}
			
			@Override
			public void onCancle() {
				
			}
		});
	}

	private void setupIndicator() {
		// Indicator相关
		indicatorView = findViewById(R.id.view_tab);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division, so a 1081 px width still gives 270.
		tabWidth = dm.widthPixels / 4;
		tabOffset2 = 2 * tabWidth;
		tabOffset3 = 3 * tabWidth;

		RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
		// The indicator is 20 dp narrower than a tab, with 10 dp on each side, so it sits centered
		// under the first tab. Moving it by whole tabWidth steps keeps it centered under the
		// others.
		leftParams.width = tabWidth - DensityUtil.dip2px(getActivity(), 20);
		leftParams.leftMargin = DensityUtil.dip2px(getActivity(), 10);
		leftParams.rightMargin = DensityUtil.dip2px(getActivity(), 10);
	}

	private void setupViewPager() {
		// 初始化 ViewPager
		fragments = new ArrayList<BaseDataFragment>(4);
		fragments.add(new AccidentReportFragment());
		fragments.add(new InsuranceQuoteFragment());
		fragments.add(new ClaimTermsFragment());
		fragments.add(new InsuranceCenterFragment());

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit equal to the page count keeps all four fragments alive while off-screen. The
		// instances in fragments then stay the ones the pager uses.
		viewPager.setOffscreenPageLimit(fragments.size());
		FragmentListAdapter adapter = new FragmentListAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new AbsPageChangeListener() {
			@Override
			public void onPageSelected(int selectedTab) {
				Animation currentTransform = null;
				// Each case translates from the previous tab's offset (0, tabWidth, tabOffset2,
				// tabOffset3) to the selected one's. For example, going from 1 to 3 on a 1080 px
				// screen moves the indicator from 270 to 810.
				switch (selectedTab) {
				case 0:
					if (currentTab == 1)
						currentTransform = new TranslateAnimation(tabWidth, 0, 0, 0);
					else if (currentTab == 2)
						currentTransform = new TranslateAnimation(tabOffset2, 0, 0, 0);
					else if (currentTab == 3)
						currentTransform = new TranslateAnimation(tabOffset3, 0, 0, 0);
					break;
				case 1:
					if (currentTab == 0)
						currentTransform = new TranslateAnimation(0, tabWidth, 0, 0);
					else if (currentTab == 2)
						currentTransform = new TranslateAnimation(tabOffset2,
								tabWidth, 0, 0);
					else if (currentTab == 3)
						currentTransform = new TranslateAnimation(tabOffset3,
								tabWidth, 0, 0);
					break;
				case 2:
					if (currentTab == 0)
						currentTransform = new TranslateAnimation(0, tabOffset2,
								0, 0);
					else if (currentTab == 1)
						currentTransform = new TranslateAnimation(tabWidth,
								tabOffset2, 0, 0);
					else if (currentTab == 3)
						currentTransform = new TranslateAnimation(tabOffset3,
								tabOffset2, 0, 0);
					break;
				case 3:
					if (currentTab == 0)
						currentTransform = new TranslateAnimation(0, tabOffset3,
								0, 0);
					else if (currentTab == 1)
						currentTransform = new TranslateAnimation(tabWidth,
								tabOffset3, 0, 0);
					else if (currentTab == 2)
						currentTransform = new TranslateAnimation(tabOffset2,
								tabOffset3, 0, 0);
					break;
				default:
					break;
				}
				// Updated only after the switch, because the switch needs the old value as its
				// start point.
				currentTab = selectedTab;
				// The animation stays null when the selected tab equals the current one or is
				// outside 0..3. In that case the labels are not recolored either.
				if (currentTransform != null) {
					// 动画完成后停留在移动后的位置
					currentTransform.setFillAfter(true);
					// 设置动画持续时间ms
					currentTransform.setDuration(200);
					indicatorView.startAnimation(currentTransform);
					for (int i = 0; i < tabViews.length; i++) {
						if (i == currentTab) {
							// The selected label turns red and all others get the normal text
							// color.
							tabViews[i].setTextColor(Color.parseColor("#eb3037"));
						} else {
							tabViews[i].setTextColor(getResources().getColor(
									R.color.text_nomal_color));
						}
					}
				}
				// The keyboard is hidden on every page change, using the first label's window
				// token.
				ToastUtil.hideSoftInput(getActivity(), tabViews[0].getWindowToken());
				// Page 3 is the InsuranceCenterFragment added last in setupViewPager. Its list is
				// loaded only while it has no items, and a progress dialog is shown first.
				if(selectedTab == 3){
					InsuranceCenterFragment fm = (InsuranceCenterFragment) fragments.get(selectedTab);
					if(!fm.hasItems()){
						showProgressDialog();
						fm.loadInsuranceList();
					}
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each label maps to its page index. The page-change listener then does the indicator
			// and color work.
			switch (v.getId()) {
			case R.id.tv_tab1:
				viewPager.setCurrentItem(0);
				break;
			case R.id.tv_tab2:
				viewPager.setCurrentItem(1);
				break;
			case R.id.tv_tab3:
				viewPager.setCurrentItem(2);
				break;
			case R.id.tv_tab4:
				viewPager.setCurrentItem(3);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
        // Page-level analytics under the activity name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("InsuranceCenterMainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InsuranceCenterMainActivity");
		MobclickAgent.onPause(this);
	}
}
