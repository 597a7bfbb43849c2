/*
 * Lets a user rate and comment on a finished order. It shows the shop, the order's goods and up to
 * three selectable comment tags, then posts a score and text. After a 200 ms delay, loadShopInfo
 * fills the shop header and, on success, calls loadAppraiseTags with the first goods item's class,
 * which builds the tag list. submitAppraise sends the rating plus the selected tags and typed
 * text. tagList and selectedTags are shared between the tag callbacks and joinSelectedTags, so
 * tags must have loaded before a selection can be joined. Each request handles status "16" by
 * sending the user to login and closing the screen.
 */
package com.fenvarex.carnt.app.pay;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.adapter.AppraiseAdapter;
import com.fenvarex.carnt.app.pay.bean.Comment;
import com.fenvarex.carnt.app.pay.bean.Order;
import com.fenvarex.carnt.app.pay.bean.OrderItem;
import com.fenvarex.carnt.app.washcar.bean.ShopInfo;
import com.fenvarex.carnt.app.washcar.bean.ShopPhoto;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.CustomerListView;
import com.fenvarex.carnt.ui.label.FlowLayout;
import com.fenvarex.carnt.ui.label.TagAdapter;
import com.fenvarex.carnt.ui.label.TagFlowLayout;
import com.fenvarex.carnt.ui.label.TagFlowLayout.OnSelectListener;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.net.VolleyHelper.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CarGoodsAppraiseActivity extends BaseActivity {

	private ImageView shopLogo;
	private TextView shopNameView;
	private TextView ratingTextView;
	private TextView addressView;
	private CustomerListView appraiseList;
	private RatingBar ratingBar;
	private TagFlowLayout tagLayout;
	/**
	 * Tags from the last loadAppraiseTags response; selected positions index into this list.
	 */
	private List<Comment> tagList;
	private EditText commentEdit;
	private Button submitButton;

	private Order orderBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_goods_appraise);

		initTitleMenuLeft("评价", null);

		// The order arrives as a Parcelable under "myorderlistbean"; its detail list supplies the
		// goods shown and the class used for tags.
		orderBean = getIntent().getParcelableExtra("myorderlistbean");
		goodsList = orderBean.getDetailList();

		shopLogo = (ImageView) findViewById(R.id.img_shop_logo);

		shopNameView = (TextView) findViewById(R.id.tv_title);
		ratingTextView = (TextView) findViewById(R.id.tv_rating_all);
		addressView = (TextView) findViewById(R.id.tv_address);

		appraiseList = (CustomerListView) findViewById(R.id.listview_appraise);

		ratingBar = (RatingBar) findViewById(R.id.ratting_bar);
		tagLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		// At most three tags can be selected; the listener keeps the latest selected positions for
		// joinSelectedTags.
		tagLayout.setMaxSelectCount(3);
		tagLayout.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				selectedTags = selectPosSet;
			}
		});

		commentEdit = (EditText) findViewById(R.id.edt_comment);
		submitButton = (Button) findViewById(R.id.btn_ok);

		AppraiseAdapter adapter = new AppraiseAdapter(this, null);
		appraiseList.setDivider(null);
		appraiseList.setAdapter(adapter);
		adapter.setItems(goodsList);

		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission is allowed when either the typed text or the joined tags are
				// non-empty; e.g. no text but one selected tag still submits.
				if (!TextUtils.isEmpty(commentEdit.getText().toString()
						+ joinSelectedTags())) {
					showProgressDialog();
					submitAppraise();
				} else {
					Toast.makeText(CarGoodsAppraiseActivity.this, "请输入评论内容!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The shop request is posted to run 200 ms after onCreate, on the looper of the thread
		// that created this Handler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showProgressDialog();
				loadShopInfo(orderBean.getCompId());
			}
		}, 200);
	}

	private void loadShopInfo(String compId) {
		String url = UrlConfig.shopByCompIdUrl;
		String pos = LocationHelper.getInstance(getActivity()).getLonLat();

		Map<String, Object> params = new HashMap<String, Object>();
		LoginUserBean user = getUserInfo();
		// Without a logged-in user nothing is sent: the dialog is dismissed, the user is sent to
		// login and this screen closes.
		if (user == null) {
			dissProgressDialog();
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
			return;
		}
		params.put("USER_ID", user.getUSER_ID());
		params.put("COMP_ID", compId);
		params.put("COORDINATE", pos);

		VolleyHelper.postJson(url, params,
				new ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject data) {
						boolean isSuccess = false;
						dissProgressDialog();
						SdkLog.logError(data.toString());
						try {
							String status = data.getString("STATUS_CODE");
							if ("1".equals(status)) {
								Gson g = new Gson();
								String photo_url = data.getString("PHOTO_URL");
								
								// The whole response object is parsed as ShopInfo to get its photo
								// list; the other header fields are read straight from the JSON.
								ShopInfo shopDetailObj = g.fromJson(data.toString(),
										new TypeToken<ShopInfo>() {
										}.getType());

							    ArrayList<ShopPhoto> shopPhotoList = shopDetailObj.getPhotos();
				    			// Only the first photo is used as the logo, prefixed with
				    			// PHOTO_URL; with no photos the logo view is left unchanged.
				    			if (shopPhotoList!=null&&shopPhotoList.size()>0) {
				    				ShopPhoto p = shopPhotoList.get(0);
				    				String logoUrll = photo_url+p.getPhotoPath();
				    				ImageHelper.displayImage(logoUrll, shopLogo, R.drawable.icon_shop_list);
				    			}	
								shopNameView.setText(data.getString("SHOP_NAME"));
								addressView.setText(data.getString("ADDRESS"));
								ratingTextView.setText("技术: "
										+ data.getString("TECH_SCORE") + " 服务: "
										+ data.getString("SERV_SCORE") + " 环境: "
										+ data.getString("ENV_SCORE"));

								isSuccess = true;
								
								// Tags are loaded only after the shop request succeeds and only if
								// the order has goods, using the first item's first class.
								if(goodsList!=null&&goodsList.size()>0){
									OrderItem orderBean = goodsList.get(0);
									loadAppraiseTags(orderBean.getFirstClass());
								}
							} else if ("16".equals(status)) {
								showLoginKeyRunOutMsg();
								move2Login();
								finish();
								return;
							}

							if (!isSuccess) {
								dissProgressDialog();
								String msg = data.getString("RESULT_MSG");
								showToastMsg(msg);
							}
						} catch (Exception e) {
							dissProgressDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						showNoNetwork();
					}
				}, url);
	}

	private void submitAppraise() {
		String url = UrlConfig.newPublishMultiCommentUrl;
		LoginUserBean user = getUserInfo();
		if (user == null) {
			dissProgressDialog();
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
			return;
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("USER_ID", user.getUSER_ID());
			params.put("LICENSE_KEY", user.getLICENSE_KEY());
			params.put("ORDER_ID", orderBean.getOrderId());
			// SCORE is the bar's float rating; CONTENT puts the joined tags before the typed text,
			// e.g. tags "A","B" and text "ok" give "A#&/B#&/ok".
			params.put("SCORE", ratingBar.getRating());
			params.put("CONTENT", joinSelectedTags() + commentEdit.getText());
			params.put("ANONYMOUS", 0);
			VolleyHelper.postJson(url, params,
					new ResponseCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject data) {
							boolean isSuccess = false;
							dissProgressDialog();
							SdkLog.logError(data.toString());
							try {
								String status = data.getString("STATUS_CODE");
								if ("1".equals(status)) {
									isSuccess = true;
									showToastMsg("评论成功");
									// RESULT_OK lets the calling screen know a comment was posted.
									setResult(RESULT_OK);
									ActivityUtil.finishActivity(getActivity());
								} else if ("15".equals(status)) {
									Toast.makeText(getActivity(), "评论失败!",
											Toast.LENGTH_SHORT).show();
								} else if ("16".equals(status)) {
									showLoginKeyRunOutMsg();
									move2Login();
									finish();
									return;
								}

								if (!isSuccess) {
									dissProgressDialog();
									String msg = data.getString("RESULT_MSG");
									showToastMsg(msg);
								}
							} catch (Exception e) {
								dissProgressDialog();
								e.printStackTrace();
							}
						}

						@Override
						public void onError(VolleyError error) {
							showNoNetwork();
						}
					}, url);
		}
	}

	private void loadAppraiseTags(String firstClass) {
		String url = UrlConfig.commentLabelUrl;
		LoginUserBean user = getUserInfo();
		// The user is only checked here; the request itself sends just the class id.
		if (user == null) {
			dissProgressDialog();
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
			return;
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("CLASS_ID", firstClass);
			SdkLog.logError("#_gggggggggg classId >" + firstClass);

			VolleyHelper.postJson(url, params,
					new ResponseCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject data) {
							boolean isSuccess = false;
							dissProgressDialog();
							SdkLog.logError("#_gggggggggg >" + data.toString());
							try {
								String status = data.getString("STATUS_CODE");
								if ("1".equals(status)) {
									String dataStr = data
											.getString("RESULT_DATA");
									final LayoutInflater inflater = LayoutInflater
											.from(getActivity());
									// tagList is replaced before the adapter is set, so positions
									// reported by the flow layout match indexes in this list.
									tagList = new Gson().fromJson(dataStr, new TypeToken<List<Comment>>(){}.getType());
									tagLayout.setAdapter(new TagAdapter<Comment>(
											tagList) {
										@Override
										public View getView(FlowLayout parent,
												int position, Comment item) {
											return createTagView(parent,
													position, item);
										}

										public View createTagView(
												FlowLayout parent, int position,
												Comment t) {
											// Inflating against tagLayout with attachToRoot false
											// gives the view layout params without adding it,
											// leaving placement to the adapter's layout.
											TextView tv = (TextView) inflater
													.inflate(R.layout.tv,
															tagLayout, false);
											tv.setText(t.getComment());
											return tv;
										}
									});

									isSuccess = true;
								} else if ("16".equals(status)) {
									showLoginKeyRunOutMsg();
									move2Login();
									finish();
									return;
								}

								if (!isSuccess) {
									dissProgressDialog();
									String msg = data.getString("RESULT_MSG");
									showToastMsg(msg);
								}
							} catch (Exception e) {
								dissProgressDialog();
								e.printStackTrace();
							}
						}

						@Override
						public void onError(VolleyError error) {
							showNoNetwork();
						}
					}, url);
		}
	}

	/**
	 * Goods of the order being rated, set in onCreate from the order's detail list and shown by
	 * the appraise adapter.
	 */
	private ArrayList<OrderItem> goodsList;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CarGoodsAppraiseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CarGoodsAppraiseActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Positions chosen in the tag layout; null until the first selection event.
	 */
	private Set<Integer> selectedTags ;

	/**
	 * Joins the selected tags' texts, each followed by "#&/", in the set's iteration order, and
	 * returns "" when nothing is selected. Positions are looked up in tagList, so this relies on
	 * the tags having loaded.
	 */
	private String joinSelectedTags(){
		
		if (selectedTags!=null&&selectedTags.size()>0) {
			StringBuilder b = new StringBuilder();
			for (Integer i : selectedTags) {
				Comment s = tagList.get(i);
				b.append(s.getComment()+"#&/");
			}
			return b.toString();
		} else{
			return "";
		}
	}
}
