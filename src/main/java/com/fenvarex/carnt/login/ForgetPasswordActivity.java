/*
 * Runs the first step of password recovery. The user enters a username and requests an SMS code,
 * which starts a 30-second countdown on the button, then submits the username with the typed code.
 * On success the server returns a VERIFY_CODE, which is passed with the username to
 * ResetPasswordActivity under request code 1001. When that screen returns OK, this one closes. A
 * single click listener routes the back title, the get-code button and the next button.
 */
package com.fenvarex.carnt.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.ToastUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
    private EditText usernameEdit, authCodeEdit;
    private Button authCodeButton; // 获取验证码按钮
    /**
     * Seconds left on the button label. Each successful code request resets it to 30, and
     * onDestroy forces it to 0.
     */
    private int CountdownSeconds = 30;
    private Handler handler = new Handler();
    /**
     * Each run takes one second off and reschedules itself a second later until the count reaches
     * 0, then restores the label. Starting from 30, the first run at once shows 29, and the label
     * returns about 30 seconds later.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (CountdownSeconds > 0) {
                CountdownSeconds--;
                authCodeButton.setText(CountdownSeconds + "秒后可重发");
                // Removing pending callbacks before reposting keeps a single tick chain. If a
                // second request succeeds mid-countdown, its immediate post cancels the old
                // delayed tick instead of ticking twice per second.
                handler.removeCallbacks(countdownRunnable);
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                authCodeButton.setText("获取验证码");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);

        initTitleBar();
        findViewById(R.id.btn_next).setOnClickListener(clickListener);
        authCodeButton = ((Button) findViewById(R.id.btn_get_auth_code));
        usernameEdit = ((EditText) findViewById(R.id.edt_username));
        authCodeEdit = ((EditText) findViewById(R.id.edt_auth_code));
        authCodeButton.setOnClickListener(clickListener);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TextView tvTilteBack = (TextView) findViewById(R.id.tv_title_back);
        tvTilteBack.setText("忘记密码");
        tvTilteBack.setOnClickListener(clickListener);
    }

    /**
     * 获取验证码
     */
    private void requestAuthCode(){
        // length() counts the typed characters, so an empty username stops here before any request
        // or dialog.
        if (usernameEdit.length() <= 0){
            showToastMsg("请输入用户名");
            return;
        }
        String url = UrlConfig.usernameVerifyCodeUrl;
        showProgressDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USERNAME", usernameEdit.getText().toString());
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>(){
            @Override
            public void onSuccess(JSONObject object) {
                dissProgressDialog();
                try {
                    boolean succFlag = false;
                    String statusCode = object.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {// 成功
                        succFlag = true;
                        CountdownSeconds = 30;
                        // Posting runs the first tick right away, so the label changes as soon as
                        // the SMS is reported sent.
                        handler.post(countdownRunnable);
                        MyApplication.showToast("短信已经下发,请注意查收验证码");
                    } else if ("0".equals(statusCode)) {

                    } else if ("2".equals(statusCode)) {

                    } else if ("15".equals(statusCode)) {
                    }
                    if (!succFlag) {
                        MyApplication.showToast(object.getString("RESULT_MSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dissProgressDialog();
                showToastMsg("网络异常,请重试");
            }
        }, null);
    }

    private void submitVerification(){
        // Fields are checked in order, so only the first missing one is reported.
        if (usernameEdit.length() == 0){
            showToastMsg("请输入用户名");
        }else if(authCodeEdit.length() <= 0){
            showToastMsg("请输入验证码");
        }else{
            showProgressDialog();
            String url = UrlConfig.checkUsernameVerifyCodeUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("USERNAME", usernameEdit.getText().toString());
            params.put("VERIFY_CODE", authCodeEdit.getText().toString());
            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>(){

                @Override
                public void onSuccess(JSONObject object) {
                    dissProgressDialog();
                    try {
                        boolean succFlag = false;
                        String statusCode = object.getString("STATUS_CODE");
                        if ("1".equals(statusCode)) {// 成功
                            succFlag = true;
                            // The code the server returns is forwarded, not the text typed into
                            // authCodeEdit.
                            String key = object.getString("VERIFY_CODE");
                            Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
                            intent.putExtra("username", usernameEdit.getText().toString());
                            intent.putExtra("verify_code", key);
                            // Request code 1001 is the one onActivityResult checks to close this
                            // screen.
                            ActivityUtil.startActivityForResult(getActivity(), intent, 1001);
                        }
                        if (!succFlag) {
                            MyApplication.showToast(object.getString("RESULT_MSG"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    dissProgressDialog();
                    showToastMsg(getString(R.string.network_exception));
                }
            }, null);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_title_back:
                    // Hides the soft keyboard before finishing so it does not remain over the
                    // previous screen.
                    ToastUtil.hideSoftInput(ForgetPasswordActivity.this, v.getApplicationWindowToken());
                    ActivityUtil.finishActivity(ForgetPasswordActivity.this);
                    break;
                case R.id.btn_get_auth_code:
                    requestAuthCode();
                    break;
                case R.id.btn_next://跳转到重设密码页
                    submitVerification();
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result keeps this screen open so the user can request or submit again.
        if(resultCode == RESULT_OK && 1001 == requestCode){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Zeroing the count and removing callbacks stops any pending tick from touching the button
        // after the activity is gone.
        CountdownSeconds = 0;
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("ForgetPasswordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForgetPasswordActivity");
        MobclickAgent.onPause(this);
    }
}
