/*
 * Loads the saved login user into the profile form, refreshes the phone line each time the screen
 * comes back to the front, and posts the edited nickname and signature to the server. On
 * STATUS_CODE "1" the same LoginUserBean object is updated and stored again through MyApplication
 * before the screen closes; "16" means the login key ran out and sends the user to login. The
 * request is tagged with its URL so that onDestroy can cancel it by the same key.
 */
package com.fenvarex.carnt.app.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人资料: shows the logged-in user, saves the nickname and signature (updateUserInfoUrl) and
 * opens the change of the bound phone number.
 */
public class PersonalMsgActivity extends BaseActivity {

	private EditText nicknameEdit;
	private EditText signatureEdit;
	private TextView phoneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_msg);
		initTitleMenuLeft("个人资料", null);

		nicknameEdit = (EditText) findViewById(R.id.edt_nickname);
		signatureEdit = (EditText) findViewById(R.id.edt_signature);
		phoneText = (TextView) findViewById(R.id.tv_tel);

		// Without a logged-in user there is nothing to show or save, so the screen routes to login
		// and returns early; none of the listeners below are set in that case.
		LoginUserBean user = getUserInfo();
		if (user == null) {
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
			return;
		}
		ImageHelper.displayImage(user.getAVATAR(), (ImageView) findViewById(R.id.img_persional_icon), R.drawable.myicombg);
		((TextView) findViewById(R.id.tv_persional_name)).setText(user.getUSERNAME());
		nicknameEdit.setText(user.getNICKNAME());
		signatureEdit.setText(user.getSIGNATURE());

		findViewById(R.id.layout_tel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BindingMobilePhoneActivity.class);
				// The number is read fresh from getUserInfo at click time, not from the user
				// loaded in onCreate, so a number changed on the binding screen is passed on.
				intent.putExtra("tel", getUserInfo().getTEL());
				ActivityUtil.startActivity(getActivity(), intent);
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveUserInfo();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The phone may have been changed on the binding screen.
		LoginUserBean user = getUserInfo();
		if (user != null) {
			phoneText.setText(user.getTEL());
		}
	}

	private void saveUserInfo() {
		final LoginUserBean user = getUserInfo();
		// Both texts are trimmed, so " Tom " is sent and stored as "Tom"; an empty field is sent
		// as an empty string.
		final String nickname = nicknameEdit.getText().toString().trim();
		final String signature = signatureEdit.getText().toString().trim();
		final String url = UrlConfig.updateUserInfoUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("USER_ID", user.getUSER_ID());
		params.put("LICENSE_KEY", user.getLICENSE_KEY());
		params.put("NICKNAME", nickname);
		params.put("SIGNATURE", signature);
		showProgressDialog();
		// The last argument tags the request with the URL, the same key onDestroy uses to cancel
		// it.
		VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obj) {
				SdkLog.logError(obj.toString());
				dissProgressDialog();
				try {
					String status = obj.getString("STATUS_CODE");
					// Only on "1" are the local fields changed, so a rejected save leaves the
					// stored user as it was.
					if ("1".equals(status)) {
						user.setNICKNAME(nickname);
						user.setSIGNATURE(signature);
						MyApplication.getInstance().setLoginUserInfo(user);
						showToastMsg("修改成功");
						ActivityUtil.finishActivity(getActivity());
					} else if ("16".equals(status)) {
						showLoginKeyRunOutMsg();
						move2Login();
						finish();
					} else {
						showToastMsg(obj.getString("RESULT_MSG"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				dissProgressDialog();
				showNoNetwork();
			}
		}, url);
	}

	@Override
	protected void onDestroy() {
		// Cancels a save still in flight under the URL tag set in saveUserInfo.
		VolleyHelper.cancelRequests(UrlConfig.updateUserInfoUrl);
		super.onDestroy();
	}
}
