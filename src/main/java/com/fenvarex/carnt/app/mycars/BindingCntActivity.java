/*
 * Dialog-style screen that binds a device to the car passed in the intent extra "carsbean". The OK
 * button checks the device number and password, then posts them together with the user's id,
 * license key and the car id. The callback reads STATUS_CODE to choose between success, a return
 * to login, or showing the server's RESULT_MSG. A link opens a goods detail screen with fixed
 * extras, and the dismiss button only closes this screen.
 */
package com.fenvarex.carnt.app.mycars;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName BindingCntActivity
 * @Description 绑定车网盒子
 */
public class BindingCntActivity extends BaseActivity {

	/*
	 * 当前生成的车的车辆信息
	 */
	private CarInfoBean carInfo = null;

	/*
	 * obd
	 */
	private EditText obdIdInput;
	// 密码框
	private EditText passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 使对话框上所有元素背景透明
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.activity_binding_cnt);

		// Read once here and used as CAR_ID when binding.
		carInfo = getIntent().getParcelableExtra("carsbean");

		findViewById(R.id.tv_obd_right).setOnClickListener(clickListener);
		findViewById(R.id.btn_ok).setOnClickListener(clickListener);
		findViewById(R.id.btn_diss).setOnClickListener(clickListener);

		obdIdInput = (EditText) findViewById(R.id.edt_obd_id);
		passwordInput = (EditText) findViewById(R.id.edt_password);
	}

	// 点击事件监听
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_obd_right:

				Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
				intent.putExtra("SERV_ID", "808");
				intent.putExtra("isFromShop", false);
				ActivityUtil.startActivity(getActivity(), intent);
				break;

			case R.id.btn_diss:
				finish();
				break;

			case R.id.btn_ok:
				bindCnt();
				break;
			}
		}
	};

	private void bindCnt() {

		// Without a logged-in user the screen sends the user to login and closes instead of
		// posting.
		LoginUserBean userInfo = getUserInfo();

		if (userInfo == null) {
			showLoginKeyRunOutMsg();
			move2Login();
			finish();

		} else if (TextUtils.isEmpty(obdIdInput.getText())) {
			showToastMsg("请输入CNT 号码");
			return;

		} else if (obdIdInput.length() < 10) {
			showToastMsg("CNT 号码为10位");
			return;

		} else if (TextUtils.isEmpty(passwordInput.getText())) {
			showToastMsg("请输入密码");
			return;

		} else {
			String url = UrlConfig.tempCarTransformUrl;
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USER_ID", userInfo.getUSER_ID());
			param.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
			param.put("CAR_ID", carInfo.getCarId());
			param.put("OBD_ID", obdIdInput.getText().toString());
			param.put("OBD_PWD", passwordInput.getText().toString());

			VolleyHelper.postJson(url, param, new VolleyHelper.ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {

					SdkLog.logError(response.toString());

					try {
						boolean showMsg = true;
						// JSONObject.getString throws when a key is missing; the exception lands
						// in the catch and no message is shown.
						String status = response.getString("STATUS_CODE");

						// "1" means success: the caller gets RESULT_OK and no server message is
						// shown.
						if ("1".equals(status)) {
							showMsg = false;

							showToastMsg("成功绑定爱车盒子");
							setResult(Activity.RESULT_OK);
							ActivityUtil.finishActivity(getActivity());

						} else {
							// "16" is handled the same way as a missing login.
							if ("16".equals(status)) {
								showLoginKeyRunOutMsg();
								move2Login();
								finish();
								return;
							}
						}

						// Any other status shows the server's RESULT_MSG.
						if (showMsg) {
							String msg = response.getString("RESULT_MSG");
							showToastMsg(msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(VolleyError error) {
					// A network failure only shows the no-network notice, and the dialog stays
					// open for another try.
					showNoNetwork();
				}
			}, url);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start/end and resume/pause calls are paired so the analytics library can time
		// this screen.
		MobclickAgent.onPageStart("BindingCntActivity");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BindingCntActivity");
		MobclickAgent.onPause(this);
	}
}
