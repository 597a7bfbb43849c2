/*
 * Lets a logged-in user replace their phone number. The user enters the old number, the password,
 * the new number and an SMS code sent to the new number. A verification code request starts a
 * 30-second countdown on the main thread, and that countdown blocks repeat requests. Submitting
 * validates the fields in a fixed order, then posts them with the user ID and license key. On
 * success the new number is written back to the stored login user.
 */
package com.fenvarex.carnt.app.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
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

/**
 * 功能描述 绑定手机控制类
 *
 */
public class BindingMobilePhoneActivity extends BaseActivity {

    private EditText oldPhoneEdit;
    private EditText passwordEdit;
    private EditText newPhoneEdit;
    private EditText authCodeEdit;
    private Button getCodeButton;
    private Button okButton;

    /**
     * A Handler created with no arguments binds to the thread that constructs the activity, which
     * is the main thread, so the runnable can update the button.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before another code can be requested. A value above 0 blocks new requests, and
     * a successful send sets it to 30.
     */
    private int countdown = 0;
    /**
     * Each run shows the current value, decrements it and reschedules itself one second later.
     * Starting at 30, the labels go "30秒后可重发" down to "1秒后可重发", and the next run resets the label.
     * Because countdown hits 0 on the last decrement, a tap is accepted while "1" is still shown.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if(countdown > 0){
                getCodeButton.setText(countdown + "秒后可重发");
                countdown--;
                // Removing pending copies before posting keeps at most one queued, so an extra
                // handler.post cannot make the countdown tick twice per second.
                handler.removeCallbacks(countdownRunnable);
                handler.postDelayed(countdownRunnable, 1000);
            }else{
                getCodeButton.setText("获取验证码");
                handler.removeCallbacks(countdownRunnable);
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_mobile_phone);
        initTitleMenuLeft("绑定手机",null);

        oldPhoneEdit = (EditText)findViewById(R.id.edt_old_tel);
        passwordEdit = (EditText)findViewById(R.id.edt_password);
        newPhoneEdit = (EditText)findViewById(R.id.edt_new_tel);
        authCodeEdit = (EditText)findViewById(R.id.edt_auth_code);
        getCodeButton = (Button)findViewById(R.id.btn_getregverifycode);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);

        // When a "tel" extra is passed, the old number is filled in and locked against editing.
        Intent intent = getIntent();
        if(intent != null){
            String oldPhone = intent.getStringExtra("tel");
            if(!TextUtils.isEmpty(oldPhone)){
                oldPhoneEdit.setText(oldPhone);
                oldPhoneEdit.setEnabled(false);
                oldPhoneEdit.setFocusable(false);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_ok:
                    submitBinding();
                    break;
                case R.id.btn_getregverifycode:
                    requestVerifyCode();
                    break;
            }
        }
    };

    /**
     * 功能描述 申请验证码
     */
    private void requestVerifyCode(){
        // Taps during the countdown are ignored without any message.
        if(countdown <= 0){
            if(TextUtils.isEmpty(newPhoneEdit.getText())){
                showToastMsg("请输入新手机号码");
            }else if(newPhoneEdit.length() != 11 || !newPhoneEdit.getText().toString().startsWith("1")){
                showToastMsg("手机号码格式不正确");
            }else{
                sendSmsCode();
            }
        }
    }


    /**
     * 功能描述 校验输入后申请绑定手机
     */
    private void submitBinding(){
        // Checks run in this order and stop at the first failure, so the user sees one message at
        // a time.
        if(TextUtils.isEmpty(oldPhoneEdit.getText())){
            showToastMsg("请输入原手机号码");
        }else if(TextUtils.isEmpty(passwordEdit.getText())){
            showToastMsg("请输入密码");
        }else if(TextUtils.isEmpty(newPhoneEdit.getText())){
            showToastMsg("请输入新手机号码");
        }else if(passwordEdit.length() < 6 || passwordEdit.length() > 16){
            showToastMsg("密码长度在6到16位之间");
        }else if(newPhoneEdit.length() != 11 || !newPhoneEdit.getText().toString().startsWith("1")){
            showToastMsg("新输入的手机号码不正确");
        }else if(TextUtils.isEmpty(authCodeEdit.getText())){
            showToastMsg("请输入验证码");
        }else{
            bindPhone();
        }
    }

    @SuppressWarnings("unchecked")
    private void bindPhone(){
        final String updateUserPhoneUrl = UrlConfig.updateUserPhoneUrl;
        final LoginUserBean userInfo = getUserInfo();
        // Without a stored user, no request is sent and the screen is replaced by login.
        if(userInfo == null){
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        }else{
            showProgressDialog();
            // A capacity of 6 matches the six keys put below.
            Map<String,Object> mapData = new HashMap<String, Object>(6);
            mapData.put("USER_ID",userInfo.getUSER_ID());
            mapData.put("LICENSE_KEY",userInfo.getLICENSE_KEY());
            mapData.put("OLD_PHONE",oldPhoneEdit.getText().toString());
            mapData.put("PASSWORD",passwordEdit.getText().toString());
            mapData.put("NEW_PHONE",newPhoneEdit.getText().toString());
            mapData.put("VERIFY_CODE",authCodeEdit.getText().toString());
            VolleyHelper.postJson(updateUserPhoneUrl, mapData, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject obj) {
                    SdkLog.logError(obj.toString());
                    dissProgressDialog();
                    try {
                        boolean isShowMsg = false;
                        String resultStatus = obj.getString("STATUS_CODE");
                        if ("1".equals(resultStatus)) {
                            isShowMsg = true;
                            // The same bean is updated and saved back on the application object,
                            // so later reads of the login user get the new number.
                            userInfo.setTEL(newPhoneEdit.getText().toString());
                            MyApplication.getInstance().setLoginUserInfo(userInfo);
                            showToastMsg("修改成功");
                            ActivityUtil.finishActivity(getActivity());
                        }else if("16".equals(resultStatus)){
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }
                        if(!isShowMsg){
                            String message = obj.getString("RESULT_MSG");
                            showToastMsg(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                }
            }, updateUserPhoneUrl);
        }

    }


    /**
     * 功能描述 发送短信验证码
     */
    @SuppressWarnings("unchecked")
    private void sendSmsCode() {
        LoginUserBean user = MyApplication.getInstance().getLoginUser();
        if (user == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            // The countdown and phone format checks are repeated here, so the request stays
            // guarded even when reached another way than requestVerifyCode.
            if(countdown > 0){
                showToastMsg("请耐心等待短信验证码");
            }else{
                String phone = newPhoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToastMsg("请输入手机号码");
                } else if (phone.length() != 11 ||!phone.startsWith("1")) {
                    showToastMsg("输入手机格式不正确");
                } else{
                    final String codeUrl = UrlConfig.verifyCodeUrl;
                    showProgressDialog();
                    Map<String, Object> mapData = new HashMap<String, Object>(3);
                    mapData.put("USER_ID", user.getUSER_ID());
                    mapData.put("LICENSE_KEY", user.getLICENSE_KEY());
                    mapData.put("PHONE", phone);
                    VolleyHelper.postJson(codeUrl, mapData, new VolleyHelper.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            dissProgressDialog();
                            try {
                                String resultStatus = obj.getString("STATUS_CODE");
                                if ("1".equals(resultStatus)) {
                                    showToastMsg("短信下发成功，请注意查收");
                                    // The countdown is set before posting, so the first run
                                    // immediately shows "30秒后可重发".
                                    countdown = 30;
                                    handler.post(countdownRunnable);
                                } else if("0".equals(resultStatus)){
                                    String message = obj.getString("RESULT_MSG");
                                    showToastMsg(message);
                                }else{
                                    showToastMsg("服务端异常,请重试");
                                }

                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            showNoNetwork();
                        }
                    },null);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BindingMobilePhoneActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BindingMobilePhoneActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Zeroing the counter and removing the callback stops the runnable from touching the
        // button after the activity is destroyed.
        countdown = 0;
        handler.removeCallbacks(countdownRunnable);
    }
}
