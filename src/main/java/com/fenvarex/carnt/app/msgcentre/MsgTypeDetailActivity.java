/*
 * Lists the messages of one category in a pull-to-refresh list and lets the user select and delete
 * them. onCreate reads the title, type and msg_key extras, maps message keys to icons from the
 * same resource arrays the category screen uses, and loads the first batch. Pulling down reloads
 * from the start; pulling up asks for messages below the adapter's last id. The select text first
 * enters select mode and then flips between selecting all rows and none. deleteSelected posts the
 * selected ids and, on success, broadcasts them to MsgCentreMainActivity before removing them from
 * the adapter. Every request carries requestTag, so onDestroy can cancel whatever is still
 * pending.
 */
package com.fenvarex.carnt.app.msgcentre;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.msgcentre.adapter.MsgMainAdapter;
import com.fenvarex.carnt.app.msgcentre.bean.MsgBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息种类详细类型
 */
public class MsgTypeDetailActivity extends BaseActivity {

	private View deleteLayout;// 删除的主view
	private Button deleteButton;// 删除按钮
	// 消息列表适配器
	private MsgMainAdapter adapter = null;
	private TextView selectView;// 点击删除的文本
	private PullToRefreshListView listView;
	/**
	 * Shared by every Volley request from this screen, so one cancelRequests call in onDestroy
	 * covers them all.
	 */
	private String requestTag = MsgTypeDetailActivity.class.getName();

	private int msgType = 0;// 0从信息分类进入 其他从消息进入
	/**
	 * Sent as the "key" parameter of every load; it is 1 when the extra is missing.
	 */
	private int msgKey;
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Each refresh first leaves select mode and hides the delete bar.
			resetSelectMode();
			// An empty underId makes the success handler clear the adapter before it adds the
			// returned rows.
			loadMessages("");
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			resetSelectMode();
			// Paging goes by the id of the last row shown, not by page number; pageNo stays 1 in
			// loadMessages.
			loadMessages(adapter.getLastId());
		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override//确定 删除  返回  全选
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				// Nothing is sent while no row is selected.
				if (adapter.getSelectedCount() > 0) {
					deleteSelected();
				}
				break;
			case R.id.tv_title_back:
				ActivityUtil.finishActivity(getActivity());
				break;
			case R.id.tv_select://删除/全选/反选
				// Select mode cannot be entered while the list is empty.
				if (adapter.getCount() > 0) {
					toggleSelectMode();
				}
				break;
			case R.id.btn_cancle:
				resetSelectMode();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_type_detail);

		String title = getIntent().getStringExtra("title");
		msgType = getIntent().getIntExtra("type", 0);
		msgKey = getIntent().getIntExtra("msg_key", 1);

		TextView titleBack = (TextView) findViewById(R.id.tv_title_back);
		selectView = (TextView) findViewById(R.id.tv_select);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		deleteLayout = findViewById(R.id.layout_delect);
		deleteButton = (Button) findViewById(R.id.btn_ok);
		deleteLayout.setVisibility(View.INVISIBLE);
		titleBack.setText(title);
		selectView.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		titleBack.setOnClickListener(clickListener);
		findViewById(R.id.btn_cancle).setOnClickListener(clickListener);

		// Maps each message key to a drawable id: the key at index i of msg_keys gets the icon
		// named at index i of information_record_icons. msg_keys must be at least as long as the
		// icon array.
		final int[] msgkeys = getResources().getIntArray(R.array.msg_keys);
		String[] iconNames = getResources().getStringArray(R.array.information_record_icons);
		SparseIntArray iconIds = new SparseIntArray();
		for (int i = 0; i < iconNames.length; i++) {
			int iconId = ViewUtil.getResourceId(getActivity(), iconNames[i], "drawable", getActivity().getPackageName());
			iconIds.put(msgkeys[i], iconId);
		}
		adapter = new MsgMainAdapter(getActivity(), iconIds);
		listView.setAdapter(adapter);

		// BOTH enables pull-down reload and pull-up paging; loadMessages switches to DISABLED when
		// a fresh load returns no rows.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter.isSelectMode()) {
					// Clicks only matter in select mode. The list position is shifted down by one
					// before it is used as the adapter index.
					adapter.toggleSelect(position - 1);
					refreshDeleteButton();
				}
			}
		});

		// loadMessages dismisses this dialog on success or when no user is stored.
		showProgressDialog();
		loadMessages("");
	}
	/**
	 * 删除项
	 */
	public void deleteSelected() {
		// With no stored user, the user is sent to the login screen and this screen closes without
		// a request.
		LoginUserBean userBean = getUserInfo();
		if (userBean == null) {
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else {
			showProgressDialog();
			String url = UrlConfig.deleteNotificationUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", userBean.getUSER_ID());
			params.put("licensekey", userBean.getLICENSE_KEY());
			JSONArray jsonArr = null;
			// If the selected ids cannot be parsed, the exception is swallowed and ID_ARRAY is
			// sent as null.
			try {
				jsonArr = new JSONArray(adapter.getSelectedIdsJson());
			} catch (Exception e) {
			}
			params.put("ID_ARRAY", jsonArr);
			VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject response) {
					SdkLog.logError(response.toString());
					dissProgressDialog();
					try {
						// Status "1" counts as success and "16" sends the user to login; for any
						// other code, RESULT_MSG is shown as a toast.
						String statusCode = response.getString("STATUS_CODE");
						boolean b = false;
						if ("1".equals(statusCode)) {
							b = true;
							showToastMsg("删除成功");// 删除成功，得到已删除的项的id值，通过Intent传给Main进行update
							// selectid carries the same JSON id array that was posted, for the
							// receiver registered for ACTION_MSG_REMOVE.
							String selectedJson = adapter.getSelectedIdsJson();
							Intent intent = new Intent();
							intent.putExtra("selectid", selectedJson);
							intent.setAction(MsgCentreMainActivity.ACTION_MSG_REMOVE);
							sendBroadcast(intent);// 将点击删除的项的id传入Main中的广播接收者进行更新
							adapter.removeSelected();// 删除项
						} else if ("16".equals(statusCode)) {
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							// Returning here skips the RESULT_MSG toast once the screen is
							// finishing.
							return;
						}

						if (!b) {
							String msg = response.getString("RESULT_MSG");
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
			}, requestTag);
		}
	}

	private void loadMessages(final String underId) {
		String url = UrlConfig.notificationSearchUrl;
		LoginUserBean userBean = getUserInfo();
		if (userBean == null) {
			dissProgressDialog();
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else {
			// Messages are fetched only for the first car held by the application, so that list
			// must hold at least one entry.
			CarInfoBean carInfo = MyApplication.getInstance().getCarsBean().get(0);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", userBean.getUSER_ID());
			params.put("licensekey", userBean.getLICENSE_KEY());
			// pageNo is fixed at 1; which batch comes back depends only on UNDER_ID.
			params.put("pageNo", 1);
			params.put("UNDER_ID", underId);
			params.put("carinfoid", carInfo.getCarId());
			params.put("key", msgKey);

			VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

						@Override
						public void onSuccess(JSONObject response) {
							SdkLog.logError(response.toString());
							// The pull indicator and dialog are stopped before parsing, so they
							// end even if parsing throws.
							stopRefreshing();
							dissProgressDialog();
							try {
								String statusCode = response.getString("STATUS_CODE");
								boolean b = false;

								if ("1".equals(statusCode)) {
									b = true;
									String data = response.getString("RESULT_DATA");
									List<MsgBean> list = new Gson().fromJson(data, new TypeToken<List<MsgBean>>() {
									}.getType());
									// An empty underId marks a fresh load: old rows are cleared,
									// and if nothing comes back both pull directions are turned
									// off. A non-empty underId appends the next batch.
									if (TextUtils.isEmpty(underId)) {
										adapter.clear();
										if (list == null || list.size() == 0) {
											listView.setMode(PullToRefreshBase.Mode.DISABLED);
										}
									}
									adapter.addMessages(list);
								} else if ("16".equals(statusCode)) {
									showLoginKeyRunOutMsg();
									move2Login();
									finish();
									return;
								}

								if (!b) {
									String msg = response.getString("RESULT_MSG");
									showToastMsg(msg);
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onError(VolleyError error) {
							stopRefreshing();
							showNoNetwork();
						}

					}, requestTag);
		}
	}

	private void stopRefreshing() {
		// onRefreshComplete is only called while a pull is in progress; the first load comes from
		// onCreate, not from a pull.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	/**
	 * set selection
	 */
	private void toggleSelectMode() {
		// The first call enters select mode with nothing selected and sets the label to 全选. Later
		// calls flip between selecting every row (label becomes 反选) and none (label back to 全选).
		// The label text is the only record of which way the next tap goes.
		if (adapter.isSelectMode()) {
			if (selectView.getText().toString().equals("全选")) {
				adapter.selectAll(true);
				selectView.setText("反选");
			} else {
				selectView.setText("全选");
				adapter.selectAll(false);
			}
		} else {
			deleteLayout.setVisibility(View.VISIBLE);
			// isSelectMode is false in this branch, so this always turns select mode on.
			adapter.setSelectMode(!adapter.isSelectMode());
			selectView.setText("全选");
			adapter.selectAll(false);
		}
		refreshDeleteButton();
	}

	private void refreshDeleteButton() {
		if (adapter.getSelectedCount() > 0) {
			// For example, three selected rows give the label 删除(3).
			deleteButton.setText("删除(" + adapter.getSelectedCount() + ")");
		} else {
			deleteButton.setText("删除");
		}
	}

	private void resetSelectMode() {
		// Undoes the first toggleSelectMode call: the label returns to 删除, the delete bar is
		// removed from layout and select mode is off. The next tap on the select text then enters
		// select mode again.
		selectView.setText("删除");
		deleteLayout.setVisibility(View.GONE);
		adapter.setSelectMode(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MsgTypeDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MsgTypeDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending loads and deletes tagged with requestTag once the screen is destroyed.
		VolleyHelper.cancelRequests(requestTag);
		SdkLog.logError("MsgTypeDetailActivity ondestroy");
	}
}
