/*
 * Lets a user set a new password after verification. onCreate reads the username and verification
 * code from the launching intent. The OK button runs resetPassword, which checks both fields'
 * lengths and that they match, then posts USERNAME, VERIFY_CODE and PASSWORD to the reset URL. A
 * STATUS_CODE of "1" in the reply sets RESULT_OK and closes the screen; any other code shows the
 * server's RESULT_MSG. onResume and onPause report page start/end and session events to the
 * analytics agent.
 */
package com.fenvarex.carnt.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

/**
 * 重置密码
 *
 */
public class ResetPasswordActivity extends BaseActivity {


    private EditText passwordEdit;
    private EditText confirmEdit;
    /**
     * Both start empty but are overwritten in onCreate by the intent extras, which getStringExtra
     * returns as null when absent; they are sent unchanged in the request.
     */
    private String username = "";
    private String verifyCode = "";

    /**
     * One listener serves both the title view and the OK button, and dispatches on the clicked
     * view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_title_back:
                    // Hides the soft keyboard through the clicked view's window token before the
                    // activity closes.
                    ToastUtil.hideSoftInput(ResetPasswordActivity.this,v.getApplicationWindowToken());
                    ActivityUtil.finishActivity(ResetPasswordActivity.this);
                    break;
                case R.id.btn_ok:
                    resetPassword();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // initTitle attaches clickListener to the title view, which works because field
        // initializers have already run when onCreate is called.
        initTitle();
        passwordEdit = (EditText) findViewById(R.id.edt_passwrod);
        confirmEdit  = (EditText) findViewById(R.id.edt_passwrod2);
        findViewById(R.id.btn_ok).setOnClickListener(clickListener);

        Intent intent =  this.getIntent();
        username = intent.getStringExtra("username");
        verifyCode = intent.getStringExtra("verify_code");

    }

    private void initTitle() {
        TextView titleView = (TextView) findViewById(R.id.tv_title_back);
        String toBackStr = "重置密码";
        titleView.setText(toBackStr);
        titleView.setOnClickListener(clickListener);

    }

    private void resetPassword() {
        // EditText.length() counts the characters of the current text, so each field must hold 6
        // to 16 characters. For example, 5 characters in either field stops here and 17 stops at
        // the next check, both with the same length message.
        if (confirmEdit.length() < 6  || passwordEdit.length() < 6 ) {
            showToastMsg("密码长度在6-16位之间");
            return;
        }

        if (confirmEdit.length() > 16 || passwordEdit.length() > 16) {
            showToastMsg("密码长度在6-16位之间");
            return;
        }

        final String password = passwordEdit.getText().toString();
        String repassword = confirmEdit.getText().toString();
        // Reached only after both lengths pass; the strings must match exactly, including case and
        // spaces.
        if (!password.equals(repassword)) {
            showToastMsg("两次输入密码不一致");
            return;
        }

        // onSuccess dismisses this dialog before it parses the reply.
        showProgressDialog();
        String url = UrlConfig.resetPwdByUsernameUrl;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("USERNAME", username);
        map.put("VERIFY_CODE", verifyCode);
        map.put("PASSWORD", password);

        VolleyHelper.ResponseCallback<JSONObject> listener = new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                dissProgressDialog();
                try {
                    boolean isSuccess = false;
                    // getString throws JSONException if STATUS_CODE is missing; the catch below
                    // only prints the trace, so no toast appears.
                    String stateCode = json.getString("STATUS_CODE");
                    if ("1".equals(stateCode)) {
                        isSuccess = true;
                        showToastMsg("修改成功");
                        // The result is set before finishing, so a caller that started this screen
                        // for a result receives RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        ActivityUtil.finishActivity(getActivity());
                    }
                    if (!isSuccess) {
                        MyApplication.showToast(json.getString("RESULT_MSG"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        };

        VolleyHelper.postJson(url, map, listener, null);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ResetPasswordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ResetPasswordActivity");
        MobclickAgent.onPause(this);
    }
}
