/*
 * Lets the user change the password of the device whose id arrives in the launching intent's
 * "obd_id" extra. submitPassword checks the three inputs locally, then posts the old and new
 * passwords with the user's id, license key and that device id to the modify-password URL. The
 * response's STATUS_CODE decides the outcome: "1" sets RESULT_OK and closes the screen, "16"
 * treats the session as expired and sends the user to login, and any other code shows the server's
 * RESULT_MSG.
 */
package com.fenvarex.carnt.app.mycars;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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

/**
 * 修改CNT密码
 *
 */
public class ModifyCntPasswordActivity extends BaseActivity {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    /**
     * Null when the caller did not put an "obd_id" extra; it is still put into the request map as
     * OBD_ID.
     */
    private String obdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_cnt_password);
        initTitleMenuLeft("修改CNT密码", null);

        oldPasswordInput = (EditText) findViewById(R.id.edt_passwrod);
        newPasswordInput = (EditText) findViewById(R.id.edt_passwrod2);
        confirmPasswordInput = (EditText) findViewById(R.id.edt_passwrod3);
        obdId = getIntent().getStringExtra("obd_id");

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPassword();
            }
        });
    }

    /**
     * Checks stop at the first failure: no logged-in user, then each empty field in turn, then a
     * new password shorter than 6 characters, then a mismatch. For example, new "abc12" fails on
     * length even when the confirmation matches. Only input that passes every check is sent.
     */
    private void submitPassword() {
        String url = UrlConfig.modifyCntPwdUrl;
        LoginUserBean loginUserBean = getUserInfo();
        if (loginUserBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else if (TextUtils.isEmpty(oldPasswordInput.getText())) {
            showToastMsg("请输入密码");
        } else if (TextUtils.isEmpty(newPasswordInput.getText())) {
            showToastMsg("请输入密码");
        } else if (TextUtils.isEmpty(confirmPasswordInput.getText())) {
            showToastMsg("请输入密码");
        } else if (newPasswordInput.length() < 6) {
            showToastMsg("新密码的长度不小于6");
        } else if (!TextUtils.equals(newPasswordInput.getText(), confirmPasswordInput.getText())) {
            showToastMsg("两次输入的新密码不一致");
        } else {
            // The dialog is dismissed at the start of onSuccess.
            showProgressDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("USER_ID", loginUserBean.getUSER_ID());
            map.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());
            map.put("OBD_ID", obdId);
            map.put("OLD_PASSWORD", oldPasswordInput.getText().toString());
            map.put("NEW_PASSWORD", newPasswordInput.getText().toString());

            VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError(response.toString());
                    dissProgressDialog();
                    try {
                        String statusCode = response.getString("STATUS_CODE");
                        boolean success = false;
                        // On "16" the return skips the RESULT_MSG toast below, because the screen
                        // is already closing toward login.
                        if ("1".equals(statusCode)) {
                            success = true;
                            showToastMsg("修改成功");
                            setResult(RESULT_OK);
                            // setResult runs before the activity finishes, so the caller's
                            // onActivityResult receives RESULT_OK.
                            ActivityUtil.finishActivity(getActivity());
                        } else if ("16".equals(statusCode)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }

                        // Any status other than "1" or "16" reaches this point. A missing
                        // RESULT_MSG makes getString throw, and that exception lands in the catch
                        // below.
                        if (!success) {
                            String errMsg = response.getString("RESULT_MSG");
                            showToastMsg(errMsg);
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

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is paired with onPageEnd in onPause, so the analytics
        // timing covers only the time the screen is visible.
        MobclickAgent.onPageStart("ModifyCntPasswordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ModifyCntPasswordActivity");
        MobclickAgent.onPause(this);
    }
}
