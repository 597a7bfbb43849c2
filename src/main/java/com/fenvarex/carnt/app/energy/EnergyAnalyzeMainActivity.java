/*
 * Shows energy analysis for one car as five pager pages, with tab labels, a sliding indicator and
 * one shared selected date. Page 0 (fuel) loads data for a date range picked from the fuel
 * fragment's own tab. Pages 1 to 4 load data for one month. shiftDate moves selectedDate back or
 * forward according to the page and that tab, then reloads and relabels the date. A page change
 * animates the indicator and reloads month data when the page's fragment holds a different date.
 * Responses are parsed with Gson and passed to fragments through bindData. All requests share
 * requestTag and are cancelled in onDestroy.
 */
package com.fenvarex.carnt.app.energy;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.energy.bean.EnergyBean;
import com.fenvarex.carnt.app.energy.bean.EnergyRangeBean;
import com.fenvarex.carnt.app.energy.chart.FuelFragment;
import com.fenvarex.carnt.app.energy.chart.KmFragment;
import com.fenvarex.carnt.app.energy.chart.MassFragment;
import com.fenvarex.carnt.app.energy.chart.OilFragment;
import com.fenvarex.carnt.app.energy.chart.SpendFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.MyViewPagerWithIgnoreScoll;
import com.fenvarex.carnt.ui.dialog.TimeSelectDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.DateUtils;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.net.VolleyHelper.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能耗分析主Activity
 */
public class EnergyAnalyzeMainActivity extends BaseActivity {

	private TextView tabDay;
	private TextView tabWeek;
	private TextView tabMonth;
	private TextView tabYear;
	private TextView tabRange;
	private MyViewPagerWithIgnoreScoll viewPager;
	private View tabIndicator;
	private TextView dateText;

	/**
	 * Width of one tab in pixels, a fifth of the screen. The offsets are 2, 3 and 4 times that
	 * width and give the indicator's X position under tabs 2 to 4.
	 */
	private int tabWidth;
	private int tabOffset2;
	private int tabOffset3;
	private int tabOffset4;
	/**
	 * The order fixes the page index: shiftDate and loadRangeData cast index 0 to FuelFragment,
	 * and onPageSelected casts indices 1 to 4 to Km, Oil, Mass and Spend.
	 */
	private List<BaseDataFragment> fragments = new ArrayList<BaseDataFragment>(
			5);
	/**
	 * Index of the page the indicator sits under. onPageSelected reads the old value to pick the
	 * animation start before overwriting it.
	 */
	private int currentTab = 0;
	private TextView[] tabViews = new TextView[5];// 五个标签
	private CarInfoBean carInfo;
	/**
	 * Used for day and week labels. monthFormat is the default for every other case.
	 */
	private SimpleDateFormat dayFormat = new SimpleDateFormat(
			"yyyy 年 MM 月 dd 日 ", Locale.CHINA);
	private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy 年 MM 月 ",
			Locale.CHINA);
	// 记录当前选择日期
	private Date selectedDate = null;

	/**
	 * When non-empty, this replaces the login user's province in range queries. It is set through
	 * setProvince, or filled from the login on the first range load.
	 */
	private String province = null;

	/**
	 * Tag put on every Volley request, so onDestroy can cancel them all at once.
	 */
	private String requestTag = EnergyAnalyzeMainActivity.class.getName();

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_energy_analyze_main);
		// Both load methods call carInfo.getCarId(), so the "carsbean" extra must be present.
		carInfo = getIntent().getExtras().getParcelable("carsbean");

		initTitleBar();
		// initTabs must run before initViewPager, because the page listener colours tabViews.
		// initTabIndicator supplies the widths the animations use.
		initTabs();
		initTabIndicator();
		initViewPager();
		// 绑定选择器点击事件
		dateText = (TextView) findViewById(R.id.tv_time);
		dateText.setText("");
		// 设置初始时间为当前时间默认前一天
		dateText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		// The starting date is the day before now, shown in day format.
		selectedDate = new Date();
		selectedDate = DateUtils.addDays(selectedDate, -1);
		dateText.setText(dayFormat.format(selectedDate));
		// 前进后退点击事件
		findViewById(R.id.tv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 4 moves the date back by the current step. 6 on the forward button moves it
				// ahead.
				shiftDate(4);
			}
		});
		findViewById(R.id.tv_forward).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shiftDate(6);
			}
		});
		// 加载数据
		showProgressDialog();
		// The first range load is posted to run 100 ms later on the main thread, after onCreate
		// has returned.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadRangeData();
			}
		}, 100);
		
	}
	
	
	/**
	 * 显示日期选择器
	 */
	private void showDatePicker(){
		Date currentDate = new Date(System.currentTimeMillis());
		TimeSelectDialog.showTimeDialog(getSupportFragmentManager(),
				selectedDate, true, currentDate, null, false,
				new SlideDateTimeListener() {
					@Override
					public void onDateTimeSet(Date date) {
						// The picked date replaces selectedDate as is. Type 5 then only reloads
						// and relabels, without shifting.
						selectedDate = date;
						shiftDate(5);
					}
				});
	}

	/**
	 * 日期的前进后退触发此方法
	 * 
	 * @param type
	 *            4-后退 5-刷新数据 6-前进 7-按燃油页当前维度刷新
	 */
	public void shiftDate(int type) {
		// Month format is the default. Only the fuel page in its day or week tab switches to day
		// format.
		SimpleDateFormat f = monthFormat;
		switch (type) {
		case 4:
			// On the fuel page, tab 0 steps back one day. Tab 1 moves to getMondayOfWeek and then
			// 7 days earlier, so the date stays aligned to a week start. Any other tab steps back
			// a month. Every other page always steps a month.
			if (viewPager.getCurrentItem() == 0) {
				FuelFragment fuelFragment = (FuelFragment) fragments.get(0);
				if (fuelFragment.getSelectedTab() == 0) {
					f = dayFormat;
					selectedDate = DateUtils.addDays(selectedDate, -1);
				} else if (fuelFragment.getSelectedTab() == 1) {
					f = dayFormat;
					selectedDate = DateUtils.getMondayOfWeek(selectedDate);
					selectedDate = DateUtils.plusDays(selectedDate, -7);
				} else {
					selectedDate = DateUtils.addMonths(selectedDate, -1);
				}
			} else {
				selectedDate = DateUtils.addMonths(selectedDate, -1);
			}
			break;
		// Type 5 leaves the date unchanged and only picks the label format: day format unless the
		// fuel page is on tab 2.
		case 5:
			if (viewPager.getCurrentItem() == 0) {
				FuelFragment fuelFragment = (FuelFragment) fragments.get(0);
				if (fuelFragment.getSelectedTab() != 2) {
					f = dayFormat;
				}
			}
			break;
		case 6:
			if (viewPager.getCurrentItem() == 0) {
				FuelFragment fuelFragment = (FuelFragment) fragments.get(0);
				if (fuelFragment.getSelectedTab() == 0) {
					f = dayFormat;
					selectedDate = DateUtils.addDays(selectedDate, 1);
				} else if (fuelFragment.getSelectedTab() == 1) {
					f = dayFormat;
					selectedDate = DateUtils.getMondayOfWeek(selectedDate);
					selectedDate = DateUtils.plusDays(selectedDate, 7);
				} else {
					selectedDate = DateUtils.addMonths(selectedDate, 1);
				}
			} else {
				selectedDate = DateUtils.addMonths(selectedDate, 1);
			}
			break;
		// Type 7 reads the fuel fragment whatever page is shown. In the week tab it aligns the
		// date to getMondayOfWeek without shifting it.
		case 7:
			FuelFragment fuelFragment = (FuelFragment) fragments.get(0);
			if (fuelFragment.getSelectedTab() == 0) {
				f = dayFormat;
			} else if (fuelFragment.getSelectedTab() == 1) {
				f = dayFormat;
				selectedDate = DateUtils.getMondayOfWeek(selectedDate);
			}
			break;
		}
		// Page 0 always reloads by range, and any other page by month. The request is
		// asynchronous, so the label below is updated before data arrives.
		if (viewPager.getCurrentItem() == 0) {
			loadRangeData();
		} else {
			loadMonthData();
		}
		dateText.setText(f.format(selectedDate));
	}

	/**
	 * Takes effect on the next loadRangeData, where a non-empty value wins over the login's
	 * province.
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	public CarInfoBean getCarInfo() {
		return carInfo;
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	/**
	 * The title's back text closes the activity through ActivityUtil.
	 */
	private void initTitleBar() {
		TextView back = (TextView) findViewById(R.id.tv_title_back);
		back.setText("能耗分析");
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.finishActivity(getActivity());
			}
		});
	}

	private void initTabs() {
		tabDay = (TextView) findViewById(R.id.tv_tab1);
		tabWeek = (TextView) findViewById(R.id.tv_tab2);
		tabMonth = (TextView) findViewById(R.id.tv_tab3);
		tabYear = (TextView) findViewById(R.id.tv_tab4);
		tabRange = (TextView) findViewById(R.id.tv_tab5);

		tabViews[0] = tabDay;
		tabViews[1] = tabWeek;
		tabViews[2] = tabMonth;
		tabViews[3] = tabYear;
		tabViews[4] = tabRange;
		// All five tabs share one listener, which maps the view id to a page index.
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(tabClickListener);
		}
	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		FuelFragment fuelFragment = new FuelFragment();
		KmFragment kmFragment = new KmFragment();
		OilFragment oilFragment = new OilFragment();
		MassFragment massFragment = new MassFragment();
		SpendFragment spendFragment = new SpendFragment();

		fragments.add(fuelFragment);
		fragments.add(kmFragment);
		fragments.add(oilFragment);
		fragments.add(massFragment);
		fragments.add(spendFragment);

		viewPager = (MyViewPagerWithIgnoreScoll) findViewById(R.id.viewpager);
		viewPager.addCanScrollView(LineChart.class);
		// With five pages, a limit of 5 keeps every page's fragment created, so switching pages
		// does not rebuild them.
		viewPager.setOffscreenPageLimit(5);
		EnergyPagerAdapter adapter = new EnergyPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new AbsPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 当前按钮下划线的坐标变换
				Animation anim = null;
				switch (position) {
				case 0:
					if (currentTab == 1) {
						anim = new TranslateAnimation(tabWidth, 0, 0, 0);
					} else if (currentTab == 2) {
						anim = new TranslateAnimation(tabOffset2, 0, 0, 0);
					} else if (currentTab == 3) {
						anim = new TranslateAnimation(tabOffset3, 0, 0, 0);
					} else if (currentTab == 4) {
						anim = new TranslateAnimation(tabOffset4, 0, 0, 0);
					}
					break;
				case 1:
					if (currentTab == 0) {
						anim = new TranslateAnimation(0, tabWidth, 0, 0);
					} else if (currentTab == 2) {
						anim = new TranslateAnimation(tabOffset2, tabWidth, 0,
								0);
					} else if (currentTab == 3) {
						anim = new TranslateAnimation(tabOffset3, tabWidth, 0,
								0);
					} else if (currentTab == 4) {
						anim = new TranslateAnimation(tabOffset4, tabWidth, 0,
								0);
					}
					break;
				case 2:
					if (currentTab == 0) {
						anim = new TranslateAnimation(0, tabOffset2, 0, 0);
					} else if (currentTab == 1) {
						anim = new TranslateAnimation(tabWidth, tabOffset2, 0,
								0);
					} else if (currentTab == 3) {
						anim = new TranslateAnimation(tabOffset3, tabOffset2,
								0, 0);
					} else if (currentTab == 4) {
						anim = new TranslateAnimation(tabOffset4, tabOffset2,
								0, 0);
					}
					break;
				case 3:
					if (currentTab == 0) {
						anim = new TranslateAnimation(0, tabOffset3, 0, 0);
					} else if (currentTab == 1) {
						anim = new TranslateAnimation(tabWidth, tabOffset3, 0,
								0);
					} else if (currentTab == 2) {
						anim = new TranslateAnimation(tabOffset2, tabOffset3,
								0, 0);
					} else if (currentTab == 4) {
						anim = new TranslateAnimation(tabOffset4, tabOffset3,
								0, 0);
					}
					break;
				case 4:
					if (currentTab == 0) {
						anim = new TranslateAnimation(0, tabOffset4, 0, 0);
					} else if (currentTab == 1) {
						anim = new TranslateAnimation(tabWidth, tabOffset4, 0,
								0);
					} else if (currentTab == 2) {
						anim = new TranslateAnimation(tabOffset2, tabOffset4,
								0, 0);
					} else if (currentTab == 3) {
						anim = new TranslateAnimation(tabOffset3, tabOffset4,
								0, 0);
					}
					break;
				}
				currentTab = position;
				// 当前按钮下划线的坐标变换
				if (anim != null) {
					// A TranslateAnimation does not move the view's layout, so fillAfter keeps the
					// indicator drawn at the new tab.
					anim.setFillAfter(true);// True:停在动画结束位置
					anim.setDuration(200);
					tabIndicator.startAnimation(anim);
					for (int i = 0; i < tabViews.length; i++) {
						if (i == currentTab) {
							tabViews[i].setTextColor(Color.parseColor("#eb3037"));
						} else {
							tabViews[i].setTextColor(getResources().getColor(
									R.color.text_nomal_color));
						}
					}
					// On pages 1 to 4, month data is reloaded only when the fragment has no date
					// yet or one different from selectedDate. Page 0 triggers no reload and is
					// labelled in day format.
					Date fragDate = null;
					SimpleDateFormat f = monthFormat;
					if (currentTab == 0) {
						f = dayFormat;
					} else if (currentTab == 1) {
						fragDate = ((KmFragment) fragments.get(position))
								.getDate();
					} else if (currentTab == 2) {
						fragDate = ((OilFragment) fragments.get(position))
								.getDate();
					} else if (currentTab == 3) {
						fragDate = ((MassFragment) fragments.get(position))
								.getDate();
					} else if (currentTab == 4) {
						fragDate = ((SpendFragment) fragments.get(position))
								.getDate();
					}
					if (currentTab != 0 && (fragDate == null
							|| fragDate.getTime() != selectedDate.getTime())) {
						loadMonthData();
					}
					dateText.setText(f.format(selectedDate));
				}

			}				
		});
	}

	private void initTabIndicator() {
		tabIndicator = findViewById(R.id.view_tab);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Integer division, for example 1080 / 5 = 216. Leftover pixels on screens whose width
		// isn't a multiple of 5 are dropped.
		tabWidth = dm.widthPixels / 5;
		tabOffset2 = tabWidth * 2;
		tabOffset3 = tabWidth * 3;
		tabOffset4 = tabWidth * 4;
		LayoutParams lp = (LayoutParams) tabIndicator
				.getLayoutParams();
		// The indicator is 20 dp narrower than a tab, with 10 dp on each side, so it sits centred
		// under tab 0. The translations then shift it by whole tab widths.
		lp.width = tabWidth - DensityUtil.dip2px(getActivity(), 20);
		lp.leftMargin = DensityUtil.dip2px(getActivity(), 10);
		lp.rightMargin = DensityUtil.dip2px(getActivity(), 10);
	}

	private OnClickListener tabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// An unmatched id leaves position at 0.
			int position = 0;
			switch (v.getId()) {
			case R.id.tv_tab1:
				position = 0;
				break;
			case R.id.tv_tab2:
				position = 1;
				break;
			case R.id.tv_tab3:
				position = 2;
				break;
			case R.id.tv_tab4:
				position = 3;
				break;
			case R.id.tv_tab5:
				position = 4;
				break;
			}
			// Clicking the tab already shown does nothing, so no page change or reload happens.
			if (currentTab != position) {
				viewPager.setCurrentItem(position);
			}
		}
	};

	/**
	 * 按月加载当前页数据
	 */
	public void loadMonthData() {
		// Without a logged-in user, the method shows a toast, opens login and finishes this
		// activity instead of sending a request.
		LoginUserBean loginUser = MyApplication.getInstance().getLoginUser();
		if (loginUser == null) {
			showToastMsg("请先登录");
			move2Login();
			finish();
		} else {
			// Only the year and month of selectedDate are sent, so any day within that month gives
			// the same query.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			String ymStr = format.format(selectedDate);
			String url = UrlConfig.energyMonthUrl;
			Map<String, Object> params = new HashMap<String, Object>(5);
			params.put("USER_ID", loginUser.getUSER_ID());
			params.put("LICENSE_KEY", loginUser.getLICENSE_KEY());
			params.put("CAR_INFO_ID", carInfo.getCarId());
			params.put("YEAR_MONTH", ymStr);
			// TYPE is the current page index. On the paths that call this method (shiftDate off
			// page 0, and onPageSelected for pages 1 to 4) it is 1 to 4.
			params.put("TYPE", viewPager.getCurrentItem());
			showProgressDialog();
			VolleyHelper.postJson(url, params,
					new ResponseCallback<JSONObject>() {

						@Override
						public void onSuccess(JSONObject t) {
							SdkLog.logError(t.toString());
							dissProgressDialog();
							try {
								String statusCode = t.getString("STATUS_CODE");
								boolean success = false;
								// STATUS_CODE "1" parses the whole response into EnergyBean. "16"
								// is handled like a missing login. Any other code shows RESULT_MSG
								// as a toast.
								if ("1".equals(statusCode)) {
									success = true;
									Gson gson = new Gson();
									EnergyBean data = gson.fromJson(
											t.toString(),
											new TypeToken<EnergyBean>() {
											}.getType());
									// The page is read when the response arrives, so the data goes
									// to whichever page is current at that moment.
									fragments.get(viewPager.getCurrentItem())
											.bindData(data);
								} else if ("16".equals(statusCode)) {
									showToastMsg("请先登录");
									move2Login();
									finish();
									return;
								}
								if (!success) {
									String msg = t.getString("RESULT_MSG");
									showToastMsg(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Any exception while reading or parsing the response binds null
								// to the current page.
								fragments.get(
										viewPager.getCurrentItem()).bindData(
										null);
							}
						}

						@Override
						public void onError(VolleyError error) {
							showNoNetwork();
						}
					}, requestTag);

		}
	}

	/**
	 * 按燃油页选择的日期范围加载数据
	 */
	public void loadRangeData() {
		LoginUserBean loginUser = MyApplication.getInstance().getLoginUser();
		if (loginUser == null) {
			dissProgressDialog();
			showToastMsg("请先登录");
			move2Login();
			finish();
		} else {
			// Dates are sent as yyyy-MM-dd. In the day tab start and end are the same day.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String startStr = format.format(selectedDate);
			String endStr = startStr;
			FuelFragment fuelFragment = (FuelFragment) fragments.get(0);
			if (fuelFragment.getSelectedTab() == 0) {
				// 按天查询，起止为同一天
			} else if (fuelFragment.getSelectedTab() == 1) {
				// In the week tab the end is 7 days after selectedDate, for example start 1st, end
				// 8th.
				endStr = format.format(DateUtils.addDays(selectedDate, 7));
			} else {
				// In the month tab the range is getMonthEdge with false for the start and true for
				// the end.
				startStr = format.format(DateUtils.getMonthEdge(selectedDate,
						false));
				endStr = format.format(DateUtils.getMonthEdge(selectedDate,
						true));
			}
			String url = UrlConfig.energyUrl;
			EnergyAnalyzeMainActivity activity = (EnergyAnalyzeMainActivity) getActivity();
			CarInfoBean carInfo = activity.getCarInfo();
			// If the stored province is non-empty, it overrides the login's PROV. Otherwise PROV
			// is stored, so later loads keep using it until setProvince changes it.
			String province = loginUser.getPROV();
			if (!TextUtils.isEmpty(this.province)) {
				province = this.province;
			} else {
				this.province = province;
			}
			Map<String, Object> params = new HashMap<String, Object>(6);
			params.put("USER_ID", loginUser.getUSER_ID());
			params.put("LICENSE_KEY", loginUser.getLICENSE_KEY());
			params.put("CAR_INFO_ID", carInfo.getCarId());
			// The province is sent under the SECONOMIZE key.
			params.put("SECONOMIZE", province);
			params.put("STARTDATE", startStr);
			params.put("ENDDATE", endStr);
			showProgressDialog();
			VolleyHelper.postJson(url, params,
					new ResponseCallback<JSONObject>() {

						@Override
						public void onSuccess(JSONObject t) {
							dissProgressDialog();
							try {
								String statusCode = t.getString("STATUS_CODE");
								boolean success = false;
								if ("1".equals(statusCode)) {
									success = true;
									Gson gson = new Gson();
									EnergyRangeBean data = gson.fromJson(
											t.toString(),
											new TypeToken<EnergyRangeBean>() {
											}.getType());
									fragments.get(0).bindData(data);
									// The province used for this query is also put on the bean
									// handed to the fuel fragment.
									data.setProvince(EnergyAnalyzeMainActivity.this.province);
								} else if ("16".equals(statusCode)) {
									move2Login();
									finish();
									return;
								}
								if (!success) {
									String msg = t.getString("RESULT_MSG");
									showToastMsg(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(VolleyError error) {
							showNoNetwork();
						}
					}, requestTag);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start and resume to the Umeng analytics agent. onPause closes both.
		MobclickAgent.onPageStart("EnergyAnalyzeMainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EnergyAnalyzeMainActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling by tag stops pending callbacks from touching fragments and dialogs after the
		// activity is gone.
		VolleyHelper.cancelRequests(requestTag);
	}

	/**
	 * Serves the fragments list in order, so the pager position always equals the list index.
	 */
	private class EnergyPagerAdapter extends FragmentPagerAdapter {

		public EnergyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE tells ViewPager that an item is no longer present, so it is rebuilt
			// whenever notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}
}
