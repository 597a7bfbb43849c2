/*
 * Collects feedback text and a contact address, checks that both are filled in, and posts them as
 * JSON to the feedback endpoint. If a user is logged in, the user ID and license key are added.
 * The server reply decides whether the screen closes with a thanks message, goes to login, or
 * shows the server's message.
 */
package com.fenvarex.carnt.app.personal;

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

public class AddFeedbackActivity extends BaseActivity {

	private EditText contentEdit;
	private EditText emailEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_feed_back);
		initTitleMenuLeft("意见反馈", null);
		
		contentEdit = (EditText) findViewById(R.id.edt_content);
		emailEdit = (EditText) findViewById(R.id.edt_email);
	
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void submitFeedback() {
		// The user may be null. In that case the request carries only EMAIL and CONTENT.
		final LoginUserBean user = getUserInfo();
		// Content is checked before contact, so only the first missing field produces a toast.
		if(TextUtils.isEmpty(contentEdit.getText())){
			showToastMsg("请输入内容");
		}else if(TextUtils.isEmpty(emailEdit.getText())){
			showToastMsg("请输入你的联系方式");
		}else{			
			final String feedbackUrl = UrlConfig.addFeedbackUrl;
			showProgressDialog();
			// A capacity of 4 matches the most keys this map can hold.
			Map<String,Object> mapData = new HashMap<String, Object>(4);
			if(user != null){
				mapData.put("USER_ID", user.getUSER_ID());
				mapData.put("LICENSE_KEY", user.getLICENSE_KEY());
			}
			mapData.put("EMAIL", emailEdit.getText().toString());
			mapData.put("CONTENT", contentEdit.getText().toString());
			VolleyHelper.postJson(feedbackUrl, mapData, new VolleyHelper.ResponseCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject obj) {
					SdkLog.logError(obj.toString());
					dissProgressDialog();
					try {
						boolean isShowMsg = false;
						// "1" means success and "16" sends the user to login. Any other code falls
						// through to RESULT_MSG below.
						String resultStatus = obj.getString("STATUS_CODE");
						if ("1".equals(resultStatus)) {
							isShowMsg = true;
							showToastMsg("提交成功,感谢您的支持");
							ActivityUtil.finishActivity(getActivity());
						}else if("16".equals(resultStatus)){
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							// Returning here skips the RESULT_MSG toast, so only the login-expired
							// message appears.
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
			},feedbackUrl);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddFeedbackActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddFeedbackActivity");
		MobclickAgent.onPause(this);
	}
	
}
