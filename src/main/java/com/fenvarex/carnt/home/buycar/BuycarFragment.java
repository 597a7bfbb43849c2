/*
 * Hosts a two-page ViewPager. Page 0 is an article list (BuyCarTabTwoFragment) and page 1 is a
 * shop list (BuyCarTabFragment), with a tab label for each and a sliding indicator image under
 * them. onActivityCreated builds or restores the page list, sizes the indicator, and wires up the
 * adapter and the page listener. Selecting a page recolors the tabs, slides the indicator by half
 * the screen width, and fetches that page's data when its list is empty. The two load methods post
 * JSON through VolleyHelper, parse RESULT_DATA with Gson and hand the beans to the page fragment,
 * whose tags onSaveInstanceState stores for lookup after recreation.
 */
package com.fenvarex.carnt.home.buycar;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.usercarknowledge.bean.ArticleBean;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.buycar.bean.BuyCarBean;
import com.fenvarex.carnt.home.tabs.BuyCarTabFragment;
import com.fenvarex.carnt.home.tabs.BuyCarTabTwoFragment;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.net.VolleyHelper.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BuycarFragment extends BaseFragment{
	/**
	 * Pages in pager order. Index 0 is cast to BuyCarTabTwoFragment and index 1 to
	 * BuyCarTabFragment wherever they are read, so that order must hold in every branch that fills
	 * this list.
	 */
	private List<Fragment> fragments;
	private ViewPager viewPager;
	private TextView newTab;
	private TextView nearTab;
	private ImageView indicator;

	/**
	 * Key passed to VolleyHelper.cancelRequests in onDestroy.
	 */
	private String tag = BuycarFragment.class.getName();
	/**
	 * Half the screen width in pixels, set by initIndicator; the indicator slides between x 0 and
	 * this value.
	 */
	private int indicatorOffset;
	/**
	 * Page selected before the current one, compared in onPageSelected to choose the slide
	 * direction.
	 */
	private int currentPage;
	/**
	 * Created in onCreate so it exists before onActivityCreated posts the delayed first load.
	 */
	private Handler handler = null;
	private int defaultPage = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_buycar_main, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		newTab = (TextView) view.findViewById(R.id.tv_new);
		nearTab = (TextView) view.findViewById(R.id.tv_near);
		indicator = (ImageView) view.findViewById(R.id.view_top_one);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		newTab.setOnClickListener(tabClickListener);
		nearTab.setOnClickListener(tabClickListener);
		fragments = new ArrayList<>(2);
		// On recreation the child FragmentManager still holds the old page fragments, so they are
		// looked up by the tags saved in onSaveInstanceState rather than created twice.
		if (savedInstanceState != null) {
			ArrayList<String> saveTags = savedInstanceState
					.getStringArrayList(BuyCarTabFragment.class.getName());
			if (saveTags != null && saveTags.size() > 0) {
				FragmentManager fragmentManager = getChildFragmentManager();
				// Each saved slot is matched by fragment type. A slot whose fragment is not found
				// gets a new instance: the article page for slot 0 and the shop page for any other
				// slot.
				for (int i = 0; i < saveTags.size(); i++) {
					String tag1 = saveTags.get(i);
					String tag2 = saveTags.get(i);
					Fragment fragment = fragmentManager.findFragmentByTag(tag1);
					Fragment fragment1 = fragmentManager.findFragmentByTag(tag2);
					if (fragment1 != null
							&& fragment1 instanceof BuyCarTabFragment) {
						BuyCarTabFragment fragTabOne = (BuyCarTabFragment) fragmentManager
								.findFragmentByTag(tag2);
						fragments.add(fragTabOne);
					} else if (fragment != null
							&& fragment instanceof BuyCarTabTwoFragment) {
						BuyCarTabTwoFragment fragTabTwo = (BuyCarTabTwoFragment) fragmentManager
								.findFragmentByTag(tag1);
						fragments.add(fragTabTwo);
					} else if (i == 0) {
						fragments.add(BuyCarTabTwoFragment.newInstance(1));
					} else {
						fragments.add(BuyCarTabFragment.newInstance());
					}
				}
			} else {
				fragments.add(BuyCarTabTwoFragment.newInstance(1));
				fragments.add(BuyCarTabFragment.newInstance());
			}

		} else {
			// Fresh start: article page first, shop page second, matching the casts used
			// elsewhere.
			fragments.add(BuyCarTabTwoFragment.newInstance(1));
			fragments.add(BuyCarTabFragment.newInstance());
			// Without a location only the first load is skipped; the pager is still set up below.
			if(!TextUtils.isEmpty(LocationHelper.getInstance(getActivity()).getLonLat())){
			showProgressDialog2();
			// The runnable fires after this method has set the adapter below, and loads only if
			// the article page still has no beans. The restore branch posts no such load.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					BuyCarTabTwoFragment ff=(BuyCarTabTwoFragment) fragments.get(0);
					if(ff.getBeans()==null || ff.getBeans().size()==0)
					{
						showProgressDialog2();
						loadKnowledgeTab();
					}
				}
			}, 100L);
			}
		}
		// Sets indicatorOffset, which the page listener uses as its slide distance.
		initIndicator();
		// Page 0 is shown first, so its label starts highlighted and the other starts grey.
		newTab.setTextColor(Color.parseColor("#eb3037"));
		nearTab.setTextColor(Color.parseColor("#666666"));
		FragmentPagerAdapter adapter =new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
			@Override
			public int getCount() {
				return fragments.size();
			}
		};
		viewPager.setAdapter(adapter);
		// The limit equals the page count (2), so neither page's view is torn down when switching,
		// and each page keeps what it has loaded.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setOnPageChangeListener(new AbsPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Stays null when the page was already current, so no animation runs then.
				Animation transAnim = null;
				switch (position) {
				case 0:
					newTab.setTextColor(Color.parseColor("#eb3037"));
					nearTab.setTextColor(Color.parseColor("#666666"));
					
					 final  BuyCarTabTwoFragment ff=(BuyCarTabTwoFragment) fragments.get(0);
						if(ff.getBeans()==null || ff.getBeans().size()==0)
						{
							showProgressDialog2();
							loadKnowledgeTab();
						}
						// Slides back only when arriving from page 1. On a 1080 px wide screen the
						// indicator moves from x 540 to 0.
						if (currentPage == 1) {
							transAnim = new TranslateAnimation(indicatorOffset,
									0, 0, 0);
						}
					
					break;
				case 1:
					newTab.setTextColor(Color.parseColor("#666666"));
					nearTab.setTextColor(Color.parseColor("#eb3037"));
					BuyCarTabFragment f=(BuyCarTabFragment) fragments.get(1);
					if(f.getBeans()==null || f.getBeans().size()==0)
					{
						showProgressDialog2();
						loadShopTab();
					}
					// Slides forward only when arriving from page 0. On a 1080 px wide screen this
					// goes from x 0 to 540.
					if (currentPage == 0) {
						transAnim = new TranslateAnimation(0, indicatorOffset,
								0, 0);
					}
					break;
				default:
					break;
				}
				currentPage = position;
				if (transAnim != null) {
					// A TranslateAnimation does not move the view's layout, so fill-after is what
					// keeps the indicator at its end position after the 200 ms slide.
					transAnim.setFillAfter(true);
					transAnim.setDuration(200);
					indicator.startAnimation(transAnim);
				}
			}
		});
	}
	/**
	 * Makes the indicator half the screen width minus 70 dp wide, with 35 dp margins on each side.
	 * For example, with indicatorOffset 540 and dip2px giving 210 for 70 and 105 for 35, the width
	 * is 330 px and each margin is 105 px.
	 */
	private void initIndicator(){
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		indicatorOffset = dm.widthPixels / 2;
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) indicator
				.getLayoutParams();
		int pixel = DensityUtil.dip2px(getActivity(), 70);
		int px = indicatorOffset - pixel;
		p.width = px;
		pixel = DensityUtil.dip2px(getActivity(), 35);
		p.leftMargin = pixel;
		p.rightMargin = DensityUtil.dip2px(getActivity(), 35);
	}

	/**
	 * Labels only switch the pager page; recoloring, animation and loading all happen in
	 * onPageSelected.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_new:
				viewPager.setCurrentItem(0);
				break;
			case R.id.tv_near:
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 用户车养护
	 */
	public void loadKnowledgeTab() {
		final String url = UrlConfig.commonArticleListUrl;
		// The target is the current pager item cast to the article type, so this must only run
		// while page 0 is current. It requests that page's getPageNum() with TYPE 0.
		final BuyCarTabTwoFragment ff=(BuyCarTabTwoFragment) fragments.get(viewPager.getCurrentItem());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TYPE","0");
		params.put("PAGE_NO",ff.getPageNum());
		VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				// Refresh state and progress dialog are cleared before parsing, so they close even
				// if parsing throws.
				ff.stopRefreshing();
				dismissProgressDialog();
				try {
					boolean isSuccess = false;
					// STATUS_CODE "1" means success; any other value shows RESULT_MSG as a toast.
					isSuccess = "1".equals(response.getString("STATUS_CODE"));
					if (isSuccess) {
						String data = response.getString("RESULT_DATA");
						String ImgUrl = response.getString("IMG_URL");
						Gson gson = new Gson();
						ArrayList<ArticleBean> items = gson
								.fromJson(data,
										new TypeToken<ArrayList<ArticleBean>>() {
										}.getType());
						if (items != null) {
							for (int i = 0; i < items.size(); i++) {
								ArticleBean ba = items.get(i);
								// Image paths arrive relative and are prefixed with the response's
								// IMG_URL. If any step here throws, the catch only prints it, so
								// nothing is appended and no toast shows.
								ba.setImagePath(ImgUrl + ba.getImagePath());
								ba.setDescription(ba.getDescription().replaceAll(
										"&ldquo;", "“").replaceAll("&rdquo;", "”"));// 替换HTML引号实体
							}
						}
						
						ff.appendBeans(items);
					}
					if (!isSuccess) {
						String content = response.getString("RESULT_MSG");
						showToast(content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				ff.stopRefreshing();
				showNoNetwork2();
			}

		}, url);
	}
	
	/**
	 * 详情车店
	 */
	public void loadShopTab() {
		final String url = UrlConfig.specServListUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		// The target is the current item cast to the shop type, so this must only run while page 1
		// is current. No paging parameter is sent, and the whole parsed list is handed to
		// setBeans.
		final BuyCarTabFragment f=(BuyCarTabFragment) fragments.get(viewPager.getCurrentItem());
		VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				// Dumps the raw response to the error log before parsing.
				SdkLog.logError(response.toString());
				dismissProgressDialog();
				try {
					boolean isSuccess = false;
					isSuccess = "1".equals(response.getString("STATUS_CODE"));
					if (isSuccess) {
						String data = response.getString("RESULT_DATA");
						Gson gson = new Gson();
						ArrayList<BuyCarBean> items = gson
								.fromJson(data,
										new TypeToken<ArrayList<BuyCarBean>>() {
										}.getType());
						
						f.setBeans(items);
					}
					if (!isSuccess) {
						String content = response.getString("RESULT_MSG");
						showToast(content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				showNoNetwork2();
			}

		}, url);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves each page's FragmentManager tag in pager order under the BuyCarTabFragment class
		// name, the key onActivityCreated reads back. A page without a tag is stored as an empty
		// string so that positions still line up.
		super.onSaveInstanceState(outState);
		// Any exception is swallowed. If it happens before the list is stored, the key is absent,
		// and restore creates fresh pages.
		try {
			ArrayList<String> tags = new ArrayList<>();
			if (fragments != null) {
				for (int i = 0; i < fragments.size(); i++) {
					Fragment f = fragments.get(i);
					String t = f.getTag();
					if (TextUtils.isEmpty(t)) {
						tags.add("");
					} else {
						tags.add(t);
					}
				}
			}
			outState.putStringArrayList(BuyCarTabFragment.class.getName(),
					tags);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		// Cancels Volley requests registered under this fragment's class-name key before teardown.
		VolleyHelper.cancelRequests(tag);
		super.onDestroy();
	}

}
