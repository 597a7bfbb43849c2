/*
 * Signs a user in with a username and a password. login requires both fields to be filled and the
 * password to have at least 6 characters. It then posts both to the sign-in URL with an empty user
 * id and license key. On STATUS_CODE "1", it stores the reply as login info, saves the password
 * through PrefsStore, sets the push alias from the user id, goes home and broadcasts the login;
 * otherwise it shows CUSTMSG. The other buttons open registration for a result or open the
 * forgotten-password screen.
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
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.PrefsStore;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.jpush.JpushManager;
import com.fenvarex.carnt.login.ForgetPasswordActivity;
import com.fenvarex.carnt.login.RegisterActivity;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private View loginButton;

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        usernameEdit = (EditText) rootView.findViewById(R.id.edt_username);
        passwordEdit = (EditText) rootView.findViewById(R.id.edt_passwrod);
        loginButton = rootView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_register).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_login_forget_password).setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_login:// 登录
                    login();
                    break;
                case R.id.btn_register:// 注册用户
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    // Request code 101, the same as the quick-login screen uses for registration.
                    ActivityUtil.startActivityForResult(getActivity(), intent, 101);
                    break;
                case R.id.tv_login_forget_password:// 忘记密码
                	Intent intent1 = new Intent(getActivity(), ForgetPasswordActivity.class);
                    // Started as a plain activity, with no result expected.
                    ActivityUtil.startActivity(getActivity(), intent1);
                break;
            }
        }
    };





    private void login() {
        if (TextUtils.isEmpty(usernameEdit.getText())) {
            MyApplication.showToast("请输入手机号或用户名");
            return;
        }
        if (TextUtils.isEmpty(passwordEdit.getText())) {
            MyApplication.showToast("请输入密码");
            return;
        }
        // Only a lower bound is enforced: 5 characters is rejected, and no upper limit is checked
        // here.
        if (passwordEdit.length() < 6) {
            MyApplication.showToast("密码长度不能小于6");
            return;
        }
        
        showProgressDialog2();
        // Both values are captured as final so the callback saves exactly the password that was
        // sent.
        final String username =  usernameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        String url = UrlConfig.signInUrl;
        
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("USERNAME", username);
        map.put("PASSWORD", password);
        // USER_ID and LICENSE_KEY go out empty; unlike quick login, no VERIFY_CODE key is added.
        map.put("USER_ID", "");
        map.put("LICENSE_KEY", "");
        map.put("LOGIN_SYSTEM", "android");
        
        VolleyHelper.ResponseCallback<JSONObject> listener = new VolleyHelper.ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json) {
				SdkLog.logError(json.toString());
				// The fragment may have been detached while the request ran; without an activity,
				// the saving, navigation and broadcast below cannot run, so the reply is ignored.
				if (getActivity() == null) {
					return;
				}
				dismissProgressDialog();
	            try 
	            {
	                String stateCode = json.getString("STATUS_CODE");
	                boolean isSuccess = false;
	                if ("1".equals(stateCode)) 
	                {
	                    isSuccess = true;
	                    showToast("登录成功");
	                    // 保存登录信息
	                    MyApplication.getInstance().setLoginUserInfo(json);
	                    // 保存密码
	                    PrefsStore.saveUserPassword(getActivity(), password);
	                    
	                    // getUserInfo is called only after setLoginUserInfo has taken the reply;
	                    // its USER_ID becomes the push alias.
	                    LoginUserBean user = getUserInfo();
				     // 设置jpush别名以便推送信息
	            	 JpushManager.setAlias(getActivity(),user.getUSER_ID());
	            	 
	                    jumpToHome();
	                    
	                    //登录成功后发广播
	                    Intent intent = new Intent("intent_filter_action_islogin");
	                    // Only receivers registered with this app's LocalBroadcastManager for
	                    // intent_filter_action_islogin are notified.
	                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	                }
	                if (!isSuccess) {
	                    // getString throws if CUSTMSG is absent; the catch only prints the trace,
	                    // so no message appears.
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
    private void jumpToHome(){

        Intent i = getActivity().getIntent();
        // The "from" extra chooses between starting HomeMainActivity in a cleared task and the
        // isRunning check below. In that check, a running home screen is reached by finishing this
        // activity, and a new one is started only when it is not running.
        if ("clear_all_activity_return_main".equals(i.getStringExtra("from"))) {
            Intent intent = new Intent(getActivity(), HomeMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityUtil.startActivity(getActivity(), intent);
        }else {
            if (HomeMainActivity.isRunning) {
                ActivityUtil.finishActivity(getActivity());
            }else {
                Intent intent = new Intent(getActivity(), HomeMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtil.startActivity(getActivity(), intent);
            }

        }
    }

}
