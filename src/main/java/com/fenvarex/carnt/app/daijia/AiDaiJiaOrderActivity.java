/*
 * Lets a user book a driver picked on an earlier screen. The DriverBean from the intent extra
 * supplies the driver code and coordinates, the address is prefilled from
 * AiDaiJiaMainActivity.currentAddress, and a phone verified earlier is read from the
 * "CARNT_COMMON" preferences. To verify a phone in the dialog, requestAuthCode posts the number,
 * stores the returned code in verifyCode and starts a 30-second countdown on countdownHandler; the
 * OK button then compares the typed code with it before saving the number. The order button checks
 * the phone and address and asks for confirmation, and then submitOrder posts a query built by
 * RequestSigner.buildOrderQuery.
 */
package com.fenvarex.carnt.app.daijia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.daijia.bean.DriverBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.PreferenceHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AiDaiJiaOrderActivity extends BaseActivity {

	/**
	 * Read once in onCreate; submitOrder takes the driver's ucode, latitude and longitude from it.
	 */
	private DriverBean driverBean;
	private View drivingOrderButton;
	private EditText usernameEdit, addressEdit;
	private TextView phoneText;
	private View setPhoneButton;
	private EditText myPhoneEdit;
	private EditText authCodeEdit;
	private TextView authCodeText;
	/**
	 * Code returned by the verify-code request; it stays null until a request succeeds, and while
	 * it is empty the OK button neither saves the number nor reports a mismatch.
	 */
	private String verifyCode;

    // 定时器
    private Handler countdownHandler = new Handler() {
        // Each message shows the remaining seconds, decrements the count and schedules the next
        // tick one second later. Starting from 30, the label reads 30, 29 … 1, and the message
        // that finds 0 clears it and stops rescheduling. Nothing is drawn once the activity is
        // finishing.
        public void handleMessage(Message msg) {
            if (!isFinishing() && countdownSeconds > 0) {
                authCodeText.setText("" + countdownSeconds + "");
                countdownSeconds -= 1;
                countdownHandler.sendEmptyMessageDelayed(0, 1000L);
            } else if (!isFinishing() && countdownSeconds == 0) {
                authCodeText.setText("");
            }
        }
    };

    /**
     * The %s is filled with the current phone text in confirmAndSubmit.
     */
    private String confirmMessageFormat = "确定使用手机号 %s 预约代驾吗?";
    /**
     * Built once by initPhoneDialog in onCreate and reused each time the set-phone button is
     * pressed.
     */
    private Dialog phoneDialog = null;
    // 配置验证码倒计时
    private int countdownSeconds = 0;
    /**
     * Number captured when a code is requested. The OK button saves this value, not whatever the
     * phone field holds later, so editing the field after requesting a code does not change what
     * gets stored.
     */
    private String localPhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aidaijia_order);

		// getExtras() is dereferenced directly, so callers must start this screen with a
		// DriverBean under this key.
		driverBean = (DriverBean) getIntent().getExtras().getSerializable(
				"aidaijiadriverbean");
		initTitleBar();
		drivingOrderButton = findViewById(R.id.driving_order);
		usernameEdit = (EditText) findViewById(R.id.edt_aidaijia_username);
		addressEdit = (EditText) findViewById(R.id.edt_aidaijia_address);
        addressEdit.setText(AiDaiJiaMainActivity.currentAddress);
		phoneText = (TextView) findViewById(R.id.tv_aidaijia_phone);
		drivingOrderButton.setOnClickListener(viewClickListener);
		// The dialog must exist before the set-phone listener can show it, and building it assigns
		// authCodeText, which the countdown handler writes to.
		initPhoneDialog();
		setPhoneButton = findViewById(R.id.btn_aidaijia_set_phone);
		setPhoneButton.setOnClickListener(viewClickListener);

        // Shows a number verified earlier, so an order can go through without verifying again.
        loadSavedPhone();

        findViewById(R.id.aidaijia_make_phone_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打电话
                NoticetDialogFragment dialog = new NoticetDialogFragment();
                dialog.setContent("");
                // Confirming starts an ACTION_VIEW intent; cancelling just closes the dialog.
                dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
                    @Override
                    public void onConfirm() {
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
                        startActivity(it);
                    }

                    @Override
                    public void onCancle() {
                    }
                });
                dialog.show(getSupportFragmentManager(), NoticetDialogFragment.class.getName());
            }
        });
	}

    private void loadSavedPhone() {
        // 取出配置手机号
        String localPhone = getCommonPrefs(this, "CARNT_COMMON").getString("sp_locale_phone", "");
        if (!TextUtils.isEmpty(localPhone)) {
            phoneText.setText(localPhone);
        }
    }

	/**
	 * Reading and saving the phone both go through this helper with the same name, so
	 * loadSavedPhone sees what the OK button stored.
	 */
	private SharedPreferences getCommonPrefs(Context context, String name) {
		return PreferenceHelper.getInstance().getSharedPreferences(context, name);
	}

	private void initTitleBar() {
		TextView tvBack = ((TextView) findViewById(R.id.tv_title_back));
		tvBack.setText("");
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back label closes the screen through ActivityUtil.
				ActivityUtil.finishActivity(getActivity());
			}
		});
	}


	/**
	 * Called only from the confirmation dialog in confirmAndSubmit, which has just set the
	 * username field to a single space. The phone is the verified text, and way is passed as "8".
	 */
	private void submitOrder() {
		showProgressDialog();
		String way = "8";
		String url = RequestSigner.buildOrderQuery(this, usernameEdit.getText().toString(),"" + phoneText.getText().toString(),
				addressEdit.getText().toString(), "" + driverBean.getUcode(),
                "" + driverBean.getLatitude(),
                "" + driverBean.getLongitude(),
				way);
		VolleyHelper.postString("", url,
                new VolleyHelper.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String status) {
                        // The progress dialog is removed on both the success and the error path,
                        // so it never stays up after a reply.
                        dissProgressDialog();
                        // 订单提交
                        if ("0".equals(status)) {
                            showToastMsg("");
                        } else if ("1".equals(status)) {
                            showToastMsg("");
                            ActivityUtil.finishActivity(getActivity());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dissProgressDialog();
                        showToastMsg(getString(R.string.network_exception));
                    }
                }, null);

	}

    // 初始化设置手机号的对话框
    private void initPhoneDialog() {
        phoneDialog = new Dialog(getActivity());
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewCountContent = inflater.inflate( R.layout.dailog_aidaijia_setlocalnumber, null);

        myPhoneEdit = (EditText) viewCountContent.findViewById(R.id.edt_aidaijia_myphone);
        authCodeEdit = (EditText) viewCountContent.findViewById(R.id.edt_auth_code);
        authCodeText = (TextView) viewCountContent.findViewById(R.id.get_auth_code);
        // Uses the shared listener, which routes this id to requestAuthCode.
        authCodeText.setOnClickListener(viewClickListener);

        View mCancel = viewCountContent.findViewById(R.id.btn_cancle);
        View mOK = viewCountContent.findViewById(R.id.btn_yes);

        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a number must have been captured by a code request, a code
                // must be typed, and a code must have come back from the server.
                if (TextUtils.isEmpty(localPhone)) {
                    showToastMsg("");
                    return;
                }
                String authCode = authCodeEdit.getText().toString();
                if (TextUtils.isEmpty(authCode)) {
                    showToastMsg("");
                    return;
                }
                // On a match, the dialog closes, the verified number replaces the phone text, the
                // code field is cleared for next time and the number is persisted.
                if (!TextUtils.isEmpty(verifyCode) && verifyCode.equals(authCode)) {
                    phoneDialog.dismiss();

                    phoneText.setText(localPhone);
                    showToastMsg("");
                    authCodeEdit.setText("");
                    // 存储手机号
                    SharedPreferences prefs = getCommonPrefs(AiDaiJiaOrderActivity.this, "CARNT_COMMON");
                    SharedPreferences.Editor editor = prefs.edit();
                    // commit writes synchronously, so the number is stored before this handler
                    // returns.
                    editor.putString("sp_locale_phone", localPhone)
                            .commit();

                } else if (!TextUtils.isEmpty(verifyCode) && !verifyCode.equals(authCode)){
                    showToastMsg("输入验证码有误");
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneDialog.dismiss();
            }

        });

        // requestWindowFeature has to be called before setContentView, or Android throws. The
        // transparent background lets the inflated layout draw its own frame.
        phoneDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        phoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        phoneDialog.setContentView(viewCountContent);
    }

    /**
     * One listener serves the order button, the set-phone button and the get-code label, and
     * dispatches on view id.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.driving_order:
				confirmAndSubmit();
				break;
			case R.id.btn_aidaijia_set_phone: // 设置手机号
                phoneDialog.show();

				break;
            case R.id.get_auth_code:
                requestAuthCode();
                break;
			default:
				break;
			}
		}
	};

    private void confirmAndSubmit() {
        // Exactly 11 characters are required, so any phone text of another length stops the order
        // here.
        if (phoneText.length() != 11) {
            showToastMsg("请设置手机号码");
            return;
        }
        // 用户名固定填一个空格
        usernameEdit.setText(" ");
        // The address may have been prefilled in onCreate; an empty field stops the order.
        if (addressEdit.length() <= 0) {
            showToastMsg("");
            return;
        }
        // 弹出框提示
        NoticetDialogFragment dialog = new NoticetDialogFragment();
        dialog.setContent(String.format(confirmMessageFormat, phoneText.getText().toString()));
        dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
            @Override
            public void onConfirm() {
                // The order is sent only after the user confirms; cancelling sends nothing.
                submitOrder();
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show(getSupportFragmentManager(), NoticetDialogFragment.class.getName());
    }

    // 获取验证码
    private void requestAuthCode() {
        // A logged-in user is required because its USER_ID and LICENSE_KEY go into the request.
        LoginUserBean loginUser = MyApplication.getInstance().getLoginUser();
        if (loginUser == null) {
            showToastMsg("");
            return;
        }
        // Blocks a new request while the countdown from the previous one is still running.
        if (countdownSeconds > 0) {
            showToastMsg("");
            return;
        }
        localPhone = myPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(localPhone)) {
            showToastMsg("请输入手机号码");
            return;
        }
        // Example: "13812345678" passes, "23812345678" fails the prefix check and "1381234" fails
        // the length check.
        if (localPhone.length() !=  11 || !localPhone.startsWith("1")) {
            showToastMsg("输入手机格式不正确");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        showProgressDialog();
        String url = UrlConfig.sysVerifyCodeUrl;
        params.put("USER_ID", loginUser.getUSER_ID());
        params.put("LICENSE_KEY", loginUser.getLICENSE_KEY());
        params.put("PHONE", localPhone);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dissProgressDialog();
                try {
                    // getString throws when a key is missing, and the catch below turns that into
                    // a toast.
                    String code =  jsonObject.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        verifyCode = jsonObject.getString("VERIFY_CODE");
                        // 30 is the countdown length; sending the first message at once shows 30
                        // without a one-second wait.
                        countdownSeconds = 30;
                        countdownHandler.sendEmptyMessage(0);

                    } else if("0".equals(code)){
                        // On "0", the server's RESULT_MSG is shown as is.
                        String tips = jsonObject.getString("RESULT_MSG");
                        showToastMsg(tips);
                    } else{
                        showToastMsg("");
                    }
                } catch (Exception e) {
                    Toast.makeText(AiDaiJiaOrderActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dissProgressDialog();
                showToastMsg(getString(R.string.network_exception));
            }
        }, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: each onPageStart here is matched by onPageEnd in onPause under
        // the same name.
        MobclickAgent.onPageStart("AiDaiJiaOrderActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AiDaiJiaOrderActivity");
        MobclickAgent.onPause(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    /////////   父类方法
    /////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDestroy() {
        // With the count at 0, a pending countdown message takes no branch that reschedules, so
        // the ticks stop.
        countdownSeconds = 0;
        super.onDestroy();
    }

}
