/*
 * Signs a user in with a phone number and an SMS code. The code button requests a code for the
 * entered username. On STATUS_CODE "1", it starts a 60-second countdown on the button, driven by a
 * Handler that re-posts countdownTask every second. The login button posts the username and code
 * to the sign-in URL with an empty password. On success, it stores the reply as login info, sets
 * the push alias from the user id, goes home, and sends a local login broadcast. The register
 * button opens registration for a result with request code 101.
 */
package com.fenvarex.carnt.login.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.jpush.JpushManager;
import com.fenvarex.carnt.login.RegisterActivity;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷登录
 *
 */
public class FastLoginFragment extends BaseFragment {

    private EditText usernameEdit;
    private Button codeButton;
    private EditText passwordEdit;
    private Button loginButton;
    private Button registerButton;

    /**
     * Seconds left before the button label reverts; set to 60 after a successful send and lowered
     * by one on each run of countdownTask.
     */
    private int countdown = 0;
    /**
     * Stays null until onActivityCreated, so the countdown and onDestroy depend on that step
     * having run.
     */
    private Handler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fast_login, container, false);
        usernameEdit = (EditText) rootView.findViewById(R.id.edt_username);
        codeButton = (Button) rootView.findViewById(R.id.btn_code);
        passwordEdit = (EditText) rootView.findViewById(R.id.edt_passwrod);
        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        registerButton = (Button) rootView.findViewById(R.id.btn_register);

        codeButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created on the main thread, so posted tasks run there and can update codeButton
        // directly.
        handler = new Handler();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_code:// 发送验证码
                    sendCode();
                    break;
                case R.id.btn_login:// 登录
                    login();
                    break;
                case R.id.btn_register:// 注册用户
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    // Launched for a result with request code 101 through the hosting activity.
                    ActivityUtil.startActivityForResult(getActivity(), intent, 101);
                    break;

            }

        }
    };


    private void sendCode() {


        // Only emptiness is checked; the number is trimmed before sending, but its format is not
        // validated.
        if (usernameEdit.getText().length() <= 0) {
            showToast("请输入手机号");
            return;
        }
        final String url = UrlConfig.usernameVerifyCodeUrl;
        showProgressDialog2();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("USERNAME", usernameEdit.getText().toString().trim());

        VolleyHelper.ResponseCallback<JSONObject> listener = new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                dismissProgressDialog();
                try {
                    String stateCode = json.getString("STATUS_CODE");
                    boolean isSuccess = false;
                    if ("1".equals(stateCode)) {
                        isSuccess = true;
                        // The task is posted at once, so the first run shows 59 right away and
                        // each later run follows one second after the previous one.
                        countdown = 60;
                        handler.post(countdownTask);
                        MyApplication.showToast("短信已经下发,请注意查收验证码");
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
                dismissProgressDialog();
                showToast("网络异常,请重试");
            }

        };

        VolleyHelper.postJson(url, map, listener, null);
    }

    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // Trace: countdown 60 becomes 59 with label 等待59秒, and so on down to 1, which becomes
            // 0 and still shows 等待0秒. The next run finds 0 and restores the 获取验证码 label, about 60
            // seconds after the send.
            if (countdown > 0) {
                countdown--;
                codeButton.setText("等待" + countdown + "秒");
                handler.postDelayed(countdownTask, 1000);
            } else {
                // The chain ends because this branch does not re-post; removeCallbacks also drops
                // any copies still queued.
                handler.removeCallbacks(countdownTask);
                codeButton.setText("获取验证码");
            }

        }
    };

    private void login() {
        // TextUtils.isEmpty treats both null and zero-length text as empty.
        if (TextUtils.isEmpty(usernameEdit.getText())) {
            MyApplication.showToast("请输入手机号或用户名");
            return;
        }
        if (TextUtils.isEmpty(passwordEdit.getText())) {
            MyApplication.showToast("请输入验证码");
            return;
        }
        showProgressDialog2();
        final String username =  usernameEdit.getText().toString();
        final String code = passwordEdit.getText().toString();
        String url = UrlConfig.signInUrl;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("USERNAME", username);
        // Password, user id and license key go out empty, and VERIFY_CODE carries the SMS code.
        // The request uses the same signInUrl as password login.
        map.put("PASSWORD", "");
        map.put("USER_ID", "");
        map.put("LICENSE_KEY", "");
        map.put("LOGIN_SYSTEM", "android");
        map.put("VERIFY_CODE",code);

        VolleyHelper.ResponseCallback<JSONObject> listener = new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                SdkLog.logError(json.toString());
                // The fragment may have been detached while the request ran; with no activity, the
                // toasts, navigation and broadcast below cannot run, so the reply is ignored.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                try {
                    String stateCode = json.getString("STATUS_CODE");
                    boolean isSuccess = false;
                    if ("1".equals(stateCode)) {
                        isSuccess = true;
                        showToast("登录成功");
                        // The reply is stored before getUserInfo is called and before navigation;
                        // the user returned by getUserInfo supplies the USER_ID used as the push
                        // alias.
                        MyApplication.getInstance().setLoginUserInfo(json);

                        LoginUserBean user = getUserInfo();
                        // 设置jpush别名以便推送信息
                        JpushManager.setAlias(getActivity(),user.getUSER_ID());

                        jumpToHome();

                        //登录成功后发广播
                        Intent intent = new Intent("intent_filter_action_islogin");
                        // Sends action intent_filter_action_islogin through LocalBroadcastManager,
                        // so only receivers registered inside this app are notified.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                    if (!isSuccess) {
                        // Login failures take their message from CUSTMSG, while the code request
                        // above uses RESULT_MSG.
                        String msg = json.getString("CUSTMSG");
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork2();
            }
        };

        VolleyHelper.postJson(url, map, listener, null);
    }

    /**
     * 登录后跳转到主页
     */
    private void jumpToHome() {
        Intent i = getActivity().getIntent();
        // If the launching intent's "from" extra equals clear_all_activity_return_main,
        // HomeMainActivity starts in a cleared task. Otherwise, a running home screen is reached
        // just by finishing this activity, and a new one is started only when
        // HomeMainActivity.isRunning is false.
        if ("clear_all_activity_return_main".equals(i.getStringExtra("from"))) {
            Intent intent = new Intent(getActivity(), HomeMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityUtil.startActivity(getActivity(), intent);
        } else {
            if (HomeMainActivity.isRunning) {
                ActivityUtil.finishActivity(getActivity());
            } else {
                Intent intent = new Intent(getActivity(), HomeMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtil.startActivity(getActivity(), intent);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so that countdownTask does not keep updating codeButton after
        // the fragment is destroyed.
        handler.removeCallbacks(countdownTask);
    }
}
