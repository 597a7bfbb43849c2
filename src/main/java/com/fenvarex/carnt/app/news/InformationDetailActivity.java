/*
 * Shows one discount article. onCreate wires the title bar and a WebView with zoom and link
 * navigation turned off, then loadDetail posts the "dis_id" intent extra, plus credentials when a
 * user is logged in, to the detail endpoint. On STATUS_CODE "1" the whole response is parsed into
 * a Discount kept in detailBean. bindDetail then fills the header texts, renders the HTML content
 * in the WebView, sets the favorite icon and stores compId and artId. Share stays inert until
 * detailBean is set and favorite until compId is non-empty; favorite taps post to a separate
 * endpoint, and onResume and onPause report page timing to Umeng analytics.
 */
package com.fenvarex.carnt.app.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareUtil;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.washcar.bean.Discount;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class InformationDetailActivity extends BaseActivity {

	private WebView webView;
	private ImageView collectIcon;
	private TextView tvSubject;
	private TextView tvShopName;
	private TextView tvTime;
	/**
	 * Null until bindDetail copies it from a loaded detail; the favorite click handler ignores
	 * taps while it is empty.
	 */
	private String compId = null;
	private String artId;
	/**
	 * Set only by a successful loadDetail response; the share handler does nothing while it is
	 * null.
	 */
	private Discount detailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_detail);
		// This is the same view (img_title_right1) that initTitleBar gives the favorite click
		// handler, and bindDetail later sets its icon.
		collectIcon = (ImageView) findViewById(R.id.img_title_right1);

		initTitleBar();
		tvSubject = (TextView) findViewById(R.id.tv_subject);
		tvShopName = (TextView) findViewById(R.id.tv_shop_name);
		tvTime = (TextView) findViewById(R.id.tv_time);

		// initWebView must run before loadDetail, because the response callback calls bindDetail,
		// which loads content into webView.
		initWebView();
		loadDetail();
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(false);
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(false);
		// Single-column layout with wide viewport and overview mode off fits the article HTML to
		// the view width instead of a zoomable desktop-width page.
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setUseWideViewPort(false);
		ws.setLoadWithOverviewMode(false);

		// Swallow long presses on the page
		webView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long press keeps the WebView from starting its default long-press
				// handling, such as text selection.
				return true;
			}
		});

		// Links inside the page never navigate
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the URL was handled, so tapped links load
				// nothing and the article stays shown.
				return true;
			}
		});
	}

	private void initTitleBar() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_back);
		tvTitle.setText("优惠资讯");
		tvTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title text works as the back button and closes this screen.
				ActivityUtil.finishActivity(getActivity());
			}
		});
		findViewById(R.id.img_title_right).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (detailBean != null) {
							// Html.fromHtml strips the markup, and the plain text is cut to at
							// most 100 characters; for example, 250 characters of text share as
							// the first 100.
							String content = Html.fromHtml(
									detailBean.getContent()).toString();
							String shareContent =content;
							if (content.length() > 100) {
								shareContent = content.substring(0, 100);
							} 
							ShareUtil.shareFunction(
									getActivity(),
									detailBean.getSubject(),
									detailBean.getShareUrl(),
									shareContent,
									detailBean.getShareUrl(),
									detailBean.getShareUrl(),
									detailBean.getShareImg());
						}

					}
				});
		findViewById(R.id.img_title_right1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps before the detail has loaded are ignored, because compId is still
						// empty.
						if (!TextUtils.isEmpty(compId)) {
							toggleCollect((ImageView) v, 2, compId, artId);
						}
					}
				});

	}

	private void loadDetail() {
		showProgressDialog();
		LoginUserBean userBean = getUserInfo();
		Bundle bundle = getIntent().getExtras();
		// The caller must put the article id in the intent as the string extra "dis_id".
		String id = bundle.getString("dis_id");
		String url = UrlConfig.discountDetailUrl;
		Map<String, Object> map = new HashMap<String, Object>(1);
		// Without a logged-in user the request carries only DIS_ID.
		if (userBean != null) {
			map.put("USER_ID", userBean.getUSER_ID());
			map.put("LICENSE_KEY", userBean.getLICENSE_KEY());
		}
		map.put("DIS_ID", id);
		VolleyHelper.postJson(url, map,
				new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						boolean isOk = false;
						// The dialog is dismissed first, so it closes whatever the status is and
						// even if parsing throws.
						dissProgressDialog();
						SdkLog.logError(response.toString());
						try {
							if ("1".equals(response.getString("STATUS_CODE"))) {
								isOk = true;
								Gson gson = new Gson();
								// Gson maps the top-level response object itself, not a nested
								// field, onto Discount.
								detailBean = gson.fromJson(response.toString(),
										new TypeToken<Discount>() {
										}.getType());
								bindDetail(detailBean);
							}
							// Any status other than "1" shows the server's RESULT_MSG to the user.
							if (!isOk) {
								String msg = response.getString("RESULT_MSG");
								showToastMsg(msg);
							}
						} catch (Exception e) {
							// JSON or Gson failures are only printed; the screen keeps its empty
							// fields.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						dissProgressDialog();
						// A network failure shows only a toast; the screen stays unfilled and
						// detailBean stays null.
						showToastMsg(getString(R.string.network_exception));
					}
				}, url);
	}

	private void toggleCollect(final ImageView wBtn, int category,
			String compId, String artId) {
		LoginUserBean userinfo = getUserInfo();
		// Without a logged-in user no request is sent; a login dialog is shown instead.
		if (userinfo != null) {
			showProgressDialog();
			String url = UrlConfig.addArticleFavoriteUrl;
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USER_ID", userinfo.getUSER_ID());
			param.put("LICENSE_KEY", userinfo.getLICENSE_KEY());
			param.put("COMP_ID", compId);
			param.put("CATEGORY", category);
			param.put("ART_ID", artId);

			VolleyHelper.postJson(url, param,
					new VolleyHelper.ResponseCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject response) {
							boolean isOK = false;
							SdkLog.logError(response.toString());
							dissProgressDialog();
							try {
								String status = response.getString("STATUS_CODE");
								if ("1".equals(status)) {
									// The server decides the new state: IS_COLLECT 1 means the
									// article is now a favorite and the icon is filled, while any
									// other value means it was removed.
									int i = response.getInt("IS_COLLECT");
									if (i == 1) {
										isOK = true;
										showToastMsg("收藏成功");
										wBtn.setImageResource(R.drawable.icon_title_store_up_true);
									} else {
										isOK = true;
										showToastMsg("移除收藏成功");
										wBtn.setImageResource(R.drawable.icon_title_store_up_false);
									}
								} else if ("16".equals(status)) {
									showLoginKeyRunOutMsg();
									move2Login();
									finish();
									return;
								}
								// For any other failing status, the server's RESULT_MSG is shown.
								if (!isOK) {
									String msg = response
											.getString("RESULT_MSG");
									showToastMsg(msg);
								}
							} catch (Exception e) {
								dissProgressDialog();
								e.printStackTrace();
							}
						}

						@Override
						public void onError(VolleyError e) {
							// A network failure shows the no-network notice.
							showNoNetwork();
						}
					}, url);
		} else {
			CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
		}
	}

	private void bindDetail(final Discount dBean) {
		if (dBean != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			tvSubject.setText(dBean.getSubject());
			tvShopName.setText(dBean.getShopName());
			// getCreateDate is taken as epoch milliseconds and shown as a day, for example
			// 2023-05-04.
			tvTime.setText(sdf.format(new Date(dBean.getCreateDate())));
			View go = findViewById(R.id.tv_go_to);
			// The "go to" view stays hidden until a detail has been bound.
			go.setVisibility(View.VISIBLE);
			compId = dBean.getCompId();
			artId = dBean.getDisId();

			// The content is raw HTML from the response, loaded with an about:blank base, so
			// relative URLs have no host to resolve against.
			webView.loadDataWithBaseURL("about:blank", dBean.getContent(),
					"text/html", "utf-8", null);
			// The initial favorite icon comes from isCollect, where "1" means already a favorite.
			if ("1".equals(dBean.getIsCollect())) {
				collectIcon.setImageResource(R.drawable.icon_title_store_up_true);
			} else {
				collectIcon
						.setImageResource(R.drawable.icon_title_store_up_false);
			}

			go.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String compId = dBean.getCompId();
					// The current longitude and latitude string goes with the company id to the
					// shop screen.
					String coordinate = LocationHelper.getInstance(getActivity()).getLonLat();
					Intent intent = new Intent(getActivity(),
							MyFoursNewMainActivity.class);
					intent.putExtra("coordinate", coordinate);
					intent.putExtra("comp_id", dBean.getCompId());
					ActivityUtil.startActivity(getActivity(), intent);
				}
			});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd in onPause for the timing to pair
		// up.
		MobclickAgent.onPageStart("InformationDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InformationDetailActivity");
		MobclickAgent.onPause(this);
	}
}
