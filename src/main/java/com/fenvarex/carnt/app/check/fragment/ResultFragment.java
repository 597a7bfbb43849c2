/*
 * Shows the outcome of a car check: a score, fault counts for five vehicle systems and the fault
 * lists behind them, all fetched from the server. loadResult posts the user id, the license key
 * and the first OBD car's id, then fills the five lists and the count badges from a successful
 * reply. Tapping a system row opens CarTroubleActivity with that system's list when it is
 * non-empty, and tapping the score switches back to the checking view. Status 1 means success, 2
 * shows a "car not started" dialog, 16 sends the user to login, and anything else toasts
 * RESULT_MSG. bindData applies the same status handling to a response object without touching the
 * lists.
 */
package com.fenvarex.carnt.app.check.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.check.CarCheckMainActivity;
import com.fenvarex.carnt.app.check.CarTroubleActivity;
import com.fenvarex.carnt.app.check.bean.TroubleCode;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故障代码
 * 
 */
public class ResultFragment extends BaseDataFragment {
	private TextView scoreView;// 总分
	// 故障统计
	private TextView tcmErrorView;// 变速箱系统
	private TextView absErrorView;// 发动机系统
	private TextView srsErrorView;// 安全系统
	private TextView ecmErrorView;// 刹车系统
	private TextView otherErrorView;// 其他
	// 故障详情
	private ArrayList<TroubleCode> tcmList;// 变速箱系统列表
	private ArrayList<TroubleCode> absList;// 发动机系统
	private ArrayList<TroubleCode> srsList;// 安全系统
	private ArrayList<TroubleCode> ecmList;// 刹车系统
	private ArrayList<TroubleCode> otherList;// 其他
	
	/**
	 * One dialog instance, created in onCreate, is reused for every "car not started" notice.
	 */
	NoticetDialogFragment dialog=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog=new NoticetDialogFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_car_check_result, null);
		// 绑定点击事件
		view.findViewById(R.id.layout_check_01).setOnClickListener(clickListener);
		view.findViewById(R.id.layout_check_02).setOnClickListener(clickListener);
		view.findViewById(R.id.layout_check_03).setOnClickListener(clickListener);
		view.findViewById(R.id.layout_check_04).setOnClickListener(clickListener);
		view.findViewById(R.id.layout_check_05).setOnClickListener(clickListener);
		// 分数
		scoreView = (TextView) view.findViewById(R.id.tv_scores);
		scoreView.setOnClickListener(clickListener);
		// 故障统计
		tcmErrorView = (TextView) view.findViewById(R.id.tv_error_1);
		absErrorView = (TextView) view.findViewById(R.id.tv_error_4);
		srsErrorView = (TextView) view.findViewById(R.id.tv_error_3);
		ecmErrorView = (TextView) view.findViewById(R.id.tv_error_2);
		otherErrorView = (TextView) view.findViewById(R.id.tv_error_5);
		//默认不显示故障统计
		tcmErrorView.setVisibility(View.INVISIBLE);
		absErrorView.setVisibility(View.INVISIBLE);
		srsErrorView.setVisibility(View.INVISIBLE);
		ecmErrorView.setVisibility(View.INVISIBLE);
		otherErrorView.setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 改变字体
		Typeface fromAsset = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HERO_LIGHT.OTF");// 获得资源的字体属性
		scoreView.setTypeface(fromAsset);// 设置textview的字体
	}

	/**
	 * 响应点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// For the score tap the list stays null, so after switchFragment nothing else is
			// started.
			ArrayList<TroubleCode> list = null;
			String title="";
			Intent intent = new Intent(getActivity(), CarTroubleActivity.class);
			switch (v.getId()) {
			// Row 2 opens ecmList under the engine title, and row 4 opens absList under the brake
			// title.
			case R.id.layout_check_01:
				list = tcmList;
				title = "变速箱系统";
				break;
			case R.id.layout_check_02:
				list = ecmList;
				title = "发动机系统";
				break;
			case R.id.layout_check_03:
				list = srsList;
				title = "安全系统";
				break;
			case R.id.layout_check_04:
				list = absList;
				title = "刹车系统";
				break;
			case R.id.layout_check_05:
				list = otherList;
				title = "其他事项";
				break;
				
			case R.id.tv_scores:
				((CarCheckMainActivity) getActivity()).switchFragment();
				break;
			}
			// A null list (key absent from the reply or nothing loaded yet) and an empty list both
			// leave the tap without effect.
			if (list!=null&&list.size()!=0) {//有故障
				intent.putExtra("title", title);
				intent.putParcelableArrayListExtra("list", list);
				ActivityUtil.startActivity(getActivity(), intent);
			}
		}
	};

	/**
	 * location becomes 1 only for status "1"; status "0" and unknown codes fall through to a
	 * RESULT_MSG toast. A null response shows the "car not started" dialog. Unless status 2 or 16
	 * returns early, the method ends by setting the score text to "0", even after a JSONException.
	 */
	@Override
	@SuppressWarnings("unused")
	public void bindData(Object response) {
		
		int location=0;
		if (response!=null) {
			JSONObject object=(JSONObject)response;
			try {
				String status=object.getString("STATUS_CODE");
				if ("1".equals(status)) {//成功
					location=1;
				}else if ("0".equals(status)) {//失败
				}else if ("2".equals(status)) {//请启动车辆
					dialog.setContent("车辆没有启动，请在车辆启动的状态下查询！");
					dialog.show(getChildFragmentManager(), "");
					return;
				}else if ("16".equals(status)) {//帐号异常
					showToast("帐号异常，请重新登录");
					moveToLogin();
					getActivity().finish();
					return;
				}
				if (location==0) {
					showToast(object.getString("RESULT_MSG"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			dialog.setContent("车辆没有启动，请在车辆启动的状态下查询！");
			dialog.show(getChildFragmentManager(), "");
		}
		if (getActivity()!=null) {
			CarCheckMainActivity activity = (CarCheckMainActivity) getActivity();
		}
		scoreView.setText("0");
	}
	/**
	 * 加载故障代码
	 */
	public void loadResult() {
		// The progress dialog is dismissed at the start of onSuccess.
		showProgressDialog2();
		LoginUserBean loginUserBean = getUserInfo();
		if (loginUserBean == null) {
			showToast("请先登录");
			moveToLogin();
			getActivity().finish();
		} else {
			// The first entry of getObdCars is treated as the current car, so at least one OBD car
			// must be registered.
			CarInfoBean currentCar = MyApplication.getInstance().getObdCars().get(0);// 当前车辆
			scoreView.setText(currentCar.getScore());// 设置分数;
			//请求参数
			String requestUrl = UrlConfig.carErrorCodeUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", loginUserBean.getUSER_ID());
			params.put("licensekey", loginUserBean.getLICENSE_KEY());
			params.put("carinfoid", currentCar.getCarId());
			// The request is tagged with CarCheckMainActivity's class name so that the activity's
			// goBack can cancel it.
			VolleyHelper.postJson(requestUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {
					dismissProgressDialog();
					 int location=0;
					SdkLog.logError(response.toString());
					try {
						String status=response.getString("STATUS_CODE");
						if ("1".equals(status)) {//成功
							location=1;
							Gson gson=new Gson();
							// Each list is parsed from its key's string form into an ArrayList of
							// TroubleCode. A missing key resets the list to null, so a list left
							// over from an earlier load cannot open under a row.
							if (response.has("TCM_LIST")) {
								tcmList = gson.fromJson(response.getString("TCM_LIST"),new TypeToken<ArrayList<TroubleCode>>(){}.getType());// 变速箱系统列表
							}else {
								tcmList=null;
							}
							if (response.has("ABS_LIST")) {
								absList = gson.fromJson(response.getString("ABS_LIST"),new TypeToken<ArrayList<TroubleCode>>(){}.getType());// 刹车系统
							}else {
								absList=null;
							}
							if (response.has("SRS_LIST")) {
								srsList = gson.fromJson(response.getString("SRS_LIST"),new TypeToken<ArrayList<TroubleCode>>(){}.getType());// 安全系统
							}else {
								srsList=null;
							}
							if (response.has("ECM_LIST")) {
								ecmList =gson.fromJson(response.getString("ECM_LIST"),new TypeToken<ArrayList<TroubleCode>>(){}.getType());// 发动机系统
							}else {
								ecmList=null;
							}
							if (response.has("OTHER_LIST")) {
								otherList =gson.fromJson(response.getString("OTHER_LIST"),new TypeToken<ArrayList<TroubleCode>>(){}.getType());// 其他
							}else {
								otherList=null;
							}
							// ERROR_COUNT must contain all five keys; a missing one makes
							// getString throw JSONException, which the catch below turns into the
							// "car not started" dialog.
							JSONObject jsonObject = response.getJSONObject("ERROR_COUNT");
							String tcmError = jsonObject.getString("TCM");
							String absError= jsonObject.getString("ABS");
							String srsError = jsonObject.getString("SRS");
							String ecmError = jsonObject.getString("ECM");
							String otherError = jsonObject.getString("OTHER");
							// An empty count hides the badge and any other string is shown as is,
							// so "" hides the badge and "3" shows 3.
							if (TextUtils.isEmpty(tcmError)) {
								tcmErrorView.setVisibility(View.INVISIBLE);
							} else {
								tcmErrorView.setVisibility(View.VISIBLE);
								tcmErrorView.setText(tcmError);
							}

							if (TextUtils.isEmpty(absError)) {
								absErrorView.setVisibility(View.INVISIBLE);
							} else {
								absErrorView.setVisibility((View.VISIBLE));
								absErrorView.setText(absError);
							}

							if (TextUtils.isEmpty(srsError)) {
								srsErrorView.setVisibility(View.INVISIBLE);
							} else {
								srsErrorView.setVisibility((View.VISIBLE));
								srsErrorView.setText(srsError);
							}

							if (TextUtils.isEmpty(ecmError)) {
								ecmErrorView.setVisibility(View.INVISIBLE);
							} else {
								ecmErrorView.setVisibility((View.VISIBLE));
								ecmErrorView.setText(ecmError);
							}

							if (TextUtils.isEmpty(otherError)) {
								otherErrorView.setVisibility(View.INVISIBLE);
							} else {
								otherErrorView.setVisibility(View.VISIBLE);
								otherErrorView.setText(otherError);
							}
						}else if ("0".equals(status)) {//失败
							
						}else if ("2".equals(status)) {//请启动车辆
							dialog.setContent("车辆没有启动，请在车辆启动的状态下查询！");
							dialog.show(getChildFragmentManager(), "");
							return;
						}else if ("16".equals(status)) {//帐号异常
							showToast("帐号异常，请重新登录");
							moveToLogin();
							getActivity().finish();
							return;
						}
						// Status "0" and unrecognised codes reach this point, while statuses 2 and
						// 16 have already returned.
						if (location==0) {
							String msg=response.getString("RESULT_MSG");
							showToast(msg);
						}
					} catch (Exception e) {
						// Any exception during parsing, not just a missing car start, ends in the
						// same dialog, shown under the tag "mydialogFragment".
						dialog.setContent("车辆没有启动，请在车辆启动的状态下查询！");
						dialog.show(getChildFragmentManager(), "mydialogFragment");
					}
				}

				@Override
				public void onError(VolleyError error) {
					// Every Volley failure, whether from the network or the server, is routed to
					// showNoNetwork2.
					showNoNetwork2();
				}
			}, CarCheckMainActivity.class.getName());
		}
	}
}
