/*
 * Resets the password of a device whose number arrives in the intent extra "obd_id" and is shown
 * in a TextView. The user first requests a verification code, and a successful reply starts a
 * 60-second countdown run by the handler, during which the code button ignores taps. The user then
 * enters the code and a new password twice, and resetPassword posts them. STATUS_CODE "1" closes
 * the screen with RESULT_OK, "16" sends the user to login, and any other code shows RESULT_MSG.
 * onDestroy removes the pending countdown so it never runs after the screen is gone.
 */
package com.fenvarex.carnt.app.mycars;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetCntPasswordActivity extends BaseActivity {

	/**
	 * 
	 * @Fields phoneText : 硬件序列号
	 */
	private TextView phoneText;
	private EditText verifyCodeInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	/**
	 * Starts as "" but is replaced in onCreate by the intent extra, which is null if the extra is
	 * absent.
	 */
	private String obdId = "";

	private Button codeButton;

	private Handler handler = new Handler();
	/**
	 * Seconds left on the code button; 60 means no countdown is running, and the click handler
	 * relies on that.
	 */
	private int countdown = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_cnt_password);
		initTitleMenuLeft("忘记CNT密码", null);

		obdId = getIntent().getStringExtra("obd_id");

		codeButton = (Button) findViewById(R.id.btn_getregverifycode);
		codeButton.setOnClickListener(clickListener);

		phoneText = (TextView) findViewById(R.id.edt_register_phone);
		verifyCodeInput = (EditText) findViewById(R.id.edt_auth_code);
		passwordInput = (EditText) findViewById(R.id.edt_passwrod);
		confirmPasswordInput = (EditText) findViewById(R.id.edt_passwrod2);

		findViewById(R.id.btn_ok).setOnClickListener(clickListener);
		phoneText.setText(obdId);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_getregverifycode:
				// While a countdown runs the value is below 60, so taps are ignored.
				if (countdown >= 60) {
					requestVerifyCode();
				}
				break;
			case R.id.btn_ok:
				resetPassword();
				break;
			}
		}
	};

	public void requestVerifyCode() {

		LoginUserBean userInfo = getUserInfo();
		countdown = 60;

		if (userInfo == null) {
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else if (TextUtils.isEmpty(phoneText.getText())) {
			showToastMsg("请输入硬件序列号");
		} else if (phoneText.length() != 10) {
			showToastMsg("cnt号码长度为10位");
		} else {

			String url = UrlConfig.cntVerifyCodeUrl;
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USER_ID", userInfo.getUSER_ID());
			param.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
			// Sends the intent value directly; phoneText shows the same text.
			param.put("OBD_ID", obdId);
			VolleyHelper.postJson(url, param, new VolleyHelper.ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {

					SdkLog.logError(response.toString());
					dissProgressDialog();

					try {
						boolean showMsg = true;
						String status = response.getString("STATUS_CODE");

						// On success the count restarts at 60 and countdownTask runs at once
						// instead of after a delay.
						if ("1".equals(status)) {
							showMsg = false;
							countdown = 60;
							handler.post(countdownTask);

						} else if ("16".equals(status)) {
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							return;

						}

						if (showMsg) {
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
			}, url);
		}
	}

	private void resetPassword() {

		String url = UrlConfig.cntResetPwdUrl;
		LoginUserBean userInfo = getUserInfo();

		if (userInfo == null) {
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else if (TextUtils.isEmpty(verifyCodeInput.getText())) {
			showToastMsg("请输入验证码");
		} else if (TextUtils.isEmpty(passwordInput.getText()) || TextUtils.isEmpty(confirmPasswordInput.getText())) {
			showToastMsg("请输入密码");
		} else if (passwordInput.length() < 6) {
			showToastMsg("密码长度不小于6");
		} else if (!TextUtils.equals(passwordInput.getText(), confirmPasswordInput.getText())) {
			showToastMsg("两次密码输入不一致");
		} else {

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USER_ID", userInfo.getUSER_ID());
			param.put("LICENSE_KEY", userInfo.getLICENSE_KEY());

			// OBD_ID is taken from the displayed text, the same value requestVerifyCode sent from
			// obdId.
			param.put("OBD_ID", phoneText.getText().toString());
			param.put("VERIFY_CODE", verifyCodeInput.getText().toString());
			param.put("PASSWORD", passwordInput.getText().toString());

			VolleyHelper.postJson(url, param, new VolleyHelper.ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {

					SdkLog.logError(response.toString());
					dissProgressDialog();

					try {
						boolean showMsg = true;
						String status = response.getString("STATUS_CODE");

						if ("1".equals(status)) {
							showMsg = false;
							setResult(Activity.RESULT_OK);
							ActivityUtil.finishActivity(getActivity());

						} else if ("16".equals(status)) {
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							return;
						}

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
					// A network error only shows a notice, and the entered values stay for another
					// try.
					showNoNetwork();
				}
			}, url);
		}
	}

	// 验证码倒计时，每秒更新按钮文字
	public Runnable countdownTask = new Runnable() {
		@Override
		public void run() {

			// Each run shows the seconds left, counts down by one and reposts itself a second
			// later. Starting at 60, the label goes from 60 down to 1 over 60 runs. The next run
			// finds 0, restores the label and sets 60, which makes the button respond again.
			if (countdown != 0) {
				codeButton.setText("等待" + countdown + "秒");
				countdown--;
				handler.postDelayed(this, 1000);
			} else {
				codeButton.setText("获取验证码");
				countdown = 60;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetCntPasswordActivity");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetCntPasswordActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending countdown so it does not touch the button after the activity is
		// destroyed.
		handler.removeCallbacks(countdownTask);
		super.onDestroy();
	}
}
