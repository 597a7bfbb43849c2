/*
 * Registration form with fields for phone, SMS code, password entered twice, city, an optional
 * invite code (typed or scanned) and an agreement checkbox. The verify button posts the phone and,
 * on success, starts a 60-second countdown driven by the shared handler. The next button checks
 * the SMS code on the server; on status "1", submitRegister validates the form and posts the
 * registration. A successful registration returns the phone and password through
 * setResult(RESULT_OK) and finishes, so the caller can sign in. The back key and the title's left
 * action both ask before leaving, and onDestroy stops the countdown.
 */
package com.fenvarex.carnt.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lxq.zxingqr.CaptureActivity;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.ui.bean.CityBean;
import com.fenvarex.carnt.ui.dialog.CitySortDialogFragment;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.LinkTextHelper;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

	private EditText phoneEdit;
	private EditText authCodeEdit;
	private EditText passwordEdit;
	private EditText password2Edit;

	private EditText inviteCodeEdit;
	private ImageView scanImage;

	private TextView cityText;
	private Button verifyButton;
	private Button nextButton;
	/**
	 * Set by the city dialog, but the request sends the city text view's content rather than this
	 * object.
	 */
	CityBean selectedCity;

	private CheckBox agreementCheck;

	private Handler handler = null;
	/**
	 * Seconds left before another SMS may be requested; while it is above zero, sendVerifyCode
	 * refuses to send.
	 */
	private int countdown = 0;

	NoticetDialogFragment noticeDialog = null;

	private final int maxCodeLength = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The left title action shows the exit confirmation instead of finishing. noticeDialog is
		// assigned just below, before any click can reach this listener.
		initTitleMenuLeft("注册", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeDialog.show(getSupportFragmentManager(),
						noticeDialog.getClass().getName());
			}
		});
		// 注册没有完成，是否退出
		noticeDialog = new NoticetDialogFragment();
		noticeDialog.setContent("注册没有完成，确定要退出吗？");
		// Confirm closes the registration screen; cancel only dismisses the dialog and keeps the
		// form.
		noticeDialog
				.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {

					@Override
					public void onCancle() {
					}

					@Override
					public void onConfirm() {
						ActivityUtil.finishActivity(getActivity());
					}
				});

		phoneEdit = (EditText) findViewById(R.id.edt_register_phone);
		verifyButton = (Button) findViewById(R.id.btn_getregverifycode);
		authCodeEdit = (EditText) findViewById(R.id.edt_auth_code);
		passwordEdit = (EditText) findViewById(R.id.edt_passwrod);
		password2Edit = (EditText) findViewById(R.id.edt_passwrod2);
		cityText = (TextView) findViewById(R.id.tv_select_city);
		nextButton = (Button) findViewById(R.id.btn_registe_step1_next);
		agreementCheck = (CheckBox) findViewById(R.id.checkbox_register_agreement);
		inviteCodeEdit = (EditText) findViewById(R.id.et_code);
		scanImage = (ImageView) findViewById(R.id.iv_scan_code);

		verifyButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		cityText.setOnClickListener(clickListener);
		scanImage.setOnClickListener(clickListener);
		// One main-thread handler runs both the countdown and the delayed re-check of the
		// agreement box.
		handler = new Handler();

		initAgreement();
	}

	private void initAgreement() {
		// The two links carry id=0 and id=1, but the click handler below ignores linkData and
		// opens the same protocol URL for either one.
		String linkArgList = LinkTextHelper.buildLink("id=0", "《用户许可》");
		String linkPrivacyList = LinkTextHelper.buildLink("id=1", "《个人信息保护基本方针》");
		String linkText = "已阅读" + linkArgList + "协议和" + linkPrivacyList;
		LinkTextHelper linkHelper = new LinkTextHelper();
		linkHelper.setLinkText(agreementCheck, linkText,
				new LinkTextHelper.OnLinkClickListener() {
					@Override
					public void onLinkClick(String linkData) {
						// Tapping a link also counts as a click on the checkbox and toggles it.
						// This flag tells the delayed task to undo that toggle.
						agreementRead = true;
						Intent intent = new Intent(RegisterActivity.this
								.getActivity(), NormalWebViewActivity.class);
						intent.putExtra("web_url", UrlConfig.protocolUrl);
						intent.putExtra("title", "用户许可协议");
						ActivityUtil.startActivity(getActivity(), intent);
					}
				});
		agreementCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击协议链接后保持勾选状态
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs 50 ms after the click, after the link handler has had a chance to
						// set the flag. A link tap leaves the box checked, while a plain tap
						// toggles it normally.
						if (agreementRead) {
							agreementRead = false;
							agreementCheck.setChecked(true);
						}
					}
				}, 50);
			}
		});
	}

	/**
	 * Set only by a link click, and cleared once the delayed task has restored the check.
	 */
	private boolean agreementRead = false;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// All four views share this listener, so the rapid-click guard covers every button on
			// the form.
			if (ViewUtil.isRapidClick(1000)) {
				return;
			}

			switch (v.getId()) {
			case R.id.iv_scan_code:
				// Request code 2 is the one onActivityResult matches before it reads the scanned
				// text.
				CaptureActivity.a(RegisterActivity.this, 2, "?invCode=");
				break;
			case R.id.btn_getregverifycode:
				sendVerifyCode();
				break;
			case R.id.btn_registe_step1_next:
				verifyPhoneCode();
				break;
			case R.id.tv_select_city:
				CitySortDialogFragment sortDialog = CitySortDialogFragment
						.newInstance();
				// The callback is attached after show and runs when a city is picked. The province
				// is kept as the view's tag next to the city name.
				sortDialog.show(getSupportFragmentManager(), "");
				sortDialog
						.setCitySelectCallBack(new CitySortDialogFragment.OnCitySelectCallBack() {
							@Override
							public void onSuccess(CityBean city) {
								selectedCity = city;
								cityText.setText(city.getCity());
								cityText.setTag(city.getProvince());
							}
						});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 发送验证码
	 */
	protected void sendVerifyCode() {
		// A cheap length check (exactly 11 characters) runs before the PhoneUtil pattern check,
		// and both failures show the same toast.
		int len = phoneEdit.length();
		if (len != 11) {
			MyApplication.showToast("请输入正确的手机号码");
			return;
		}
		final String phoneNo = phoneEdit.getText().toString();
		if (!PhoneUtil.isMobileNumber(phoneNo)) {
			MyApplication.showToast("请输入正确的手机号码");
			return;
		}

		// Stops repeat requests while the previous SMS countdown is still running.
		if (countdown > 0) {
			MyApplication.showToast("短信已经发送,请耐心等待");
			return;
		}
		showProgressDialog();

		final String url = UrlConfig.regVerifyCodeUrl;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("PHONE", phoneNo);
		VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				dissProgressDialog();
				try {
					String code = response.getString("STATUS_CODE");
					boolean resultBool = false;

					if ("1".equals(code)) {
						resultBool = true;
						// The runnable is posted at once: the first run shows "等待59秒", then one
						// run per second counts down to "等待0秒", and the next run restores the
						// button text.
						countdown = 60;
						handler.post(countdownRunnable);
						MyApplication.showToast("短信已经下发,请注意查收验证码");
					}
					if (!resultBool) {
						// Any status other than "1" shows the server's RESULT_MSG.
						String msg = response.getString("RESULT_MSG");
						MyApplication.showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(VolleyError error) {
				dissProgressDialog();
				// Volley errors dismiss the progress dialog and show the generic network message.
				MyApplication.showToast(R.string.network_exception);
			}
		}, null);
	}

	/**
	 * 按钮倒计时任务
	 */
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			if (countdown > 0) {
				countdown--;
				verifyButton.setText("等待" + countdown + "秒");
				handler.postDelayed(this, 1000);
			} else {
				handler.removeCallbacks(this);
				verifyButton.setText("获取验证码");
			}
		}
	};

	/**
	 * 检查1步骤输入信息的正确性
	 */
	private boolean checkInput() {
		// Checks run in order and stop at the first failure with its own toast: phone length,
		// non-empty code, password length of at least 6, matching passwords, then the agreement
		// box.
		if (phoneEdit.length() != 11) {
			this.showToastMsg("手机号码输入不正确");
			return false;
		}

		if (TextUtils.isEmpty(authCodeEdit.getText())) {
			this.showToastMsg("请输入验证码");
			return false;
		}

		if (passwordEdit.length() < 6) {
			this.showToastMsg("密码长度在6到16位之间");
			return false;
		}

		String pwd2 = password2Edit.getText().toString();
		// Compared as plain strings, so trailing spaces make the two entries differ.
		if (!passwordEdit.getText().toString().equals(pwd2)) {
			this.showToastMsg("两次密码输入不一样");
			return false;
		}

		if (!agreementCheck.isChecked()) {
			this.showToastMsg("请勾选用户许可协议");
			return false;
		}
		return true;
	}

	/**
	 * 验证短信验证码
	 */
	private void verifyPhoneCode() {
		// The form is not validated here; checkInput runs only inside submitRegister, after the
		// server has accepted the code.
		showProgressDialog();

		final String url = UrlConfig.checkVerifyCodeUrl;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("PHONE", phoneEdit.getText().toString());
		map.put("VERIFY_CODE", authCodeEdit.getText().toString());
		VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					String code = response.getString("STATUS_CODE");
					// "1" continues to registration while the progress dialog stays open. "2"
					// means a wrong or expired code, "15" asks the user to check the input, and
					// "0" is a server-side failure.
					if ("1".equals(code)) {
						submitRegister();
					} else if ("2".equals(code)) {
						dissProgressDialog();
						showToastMsg("短信验证码不正确或已过期,请重新输入!");
					} else if ("15".equals(code)) {
						dissProgressDialog();
						showToastMsg("请确认是否填写正确");
					} else if ("0".equals(code)) {
						dissProgressDialog();
						showToastMsg("程序猿哥哥正在努力抢救服务器...");
					}
					dissProgressDialog();
					MyApplication
							.showToast(response.getString("RESULT_MSG"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(VolleyError error) {
				dissProgressDialog();
				showToastMsg(getActivity().getString(
						R.string.network_exception));
			}
		}, url);
	}

	/**
	 * 提交注册
	 */
	private void submitRegister() {
		if (!checkInput()) {
			return;
		} else {
			// 注册请求的url
			final String url = "" + UrlConfig.userRegisterUrl;
			// Called with the same url that is passed as the last argument of postJson below.
			VolleyHelper.cancelRequests(url);

			// 注册信息
			final String phone = phoneEdit.getText().toString();
			final String password = passwordEdit.getText().toString();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("PHONE", phone);
			map.put("PASSWORD", password);
			// The city is sent as whatever text the view shows, whether or not a city was picked.
			map.put("CITY", cityText.getText().toString());
			map.put("LOGIN_SYSTEM", "android");

			// The invite code is trimmed and added only when something is left after trimming.
			if (!TextUtils.isEmpty(inviteCodeEdit.getText().toString().trim())) {
				map.put("INV_CODE", inviteCodeEdit.getText().toString().trim());
			}

			VolleyHelper.postJson(url, map,
					new VolleyHelper.ResponseCallback<JSONObject>() {

						@Override
						public void onSuccess(JSONObject response) {
							dissProgressDialog();
							try {
								String code = response.getString("STATUS_CODE");

								boolean resultBool = false;
								if ("1".equals(code)) {
									resultBool = true;

									showToastMsg("注册成功");
									// 注册成功,需要将注册信息发给前一页面进行登录处理
									Intent intent = new Intent();
									// These keys must match the extras LoginMainActivity reads for
									// request code 101 to sign in automatically.
									intent.putExtra("userName", phone);
									intent.putExtra("passWord", password);
									setResult(RESULT_OK, intent);
									// 结束掉当前的注册界面
									ActivityUtil
											.finishActivity(getActivity());

								}

								if (!resultBool) {
									MyApplication
											.showToast(response.getString("RESULT_MSG"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(VolleyError error) {
							dissProgressDialog();
							showToastMsg(getActivity().getString(
									R.string.network_exception));
						}
					}, url);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles request code 2 with RESULT_OK (-1) and data present. The invite code is the text
		// after the first '=', so "x?invCode=ABC" gives "ABC"; with no '=', indexOf is -1 and the
		// whole string is used.
		if (2 == requestCode && -1 == resultCode && null != data) {
			String query = data
					.getStringExtra("intent_extra_scan_result_text");
			int pos = query.indexOf("=");
			String code = query.substring(pos + 1, query.length());
			inviteCodeEdit.setText(code);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true), so the screen closes only through the dialog's confirm.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			noticeDialog.show(getSupportFragmentManager(),
					noticeDialog.getClass().getName());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("RegisterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes pending countdown ticks so the runnable stops rescheduling itself after the
		// activity is destroyed.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}

}
