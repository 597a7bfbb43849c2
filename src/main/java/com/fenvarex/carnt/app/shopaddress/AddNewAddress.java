/*
 * Screen for entering a new delivery address and posting it to the save endpoint. The province,
 * city and district come from a lazily created CitySelectDialog, whose callback stores them in
 * fields and shows them joined by spaces in cityView. The title-bar save action runs submit, which
 * validates the form, then checks the login, then sends a JSON POST built from the fields. On a
 * STATUS_CODE of "1" the screen returns RESULT_OK and closes. Otherwise it shows the server's
 * RESULT_MSG. Umeng page and session tracking is tied to onResume and onPause.
 */
package com.fenvarex.carnt.app.shopaddress;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.CitySelectDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAddress extends BaseActivity {
	private EditText contactName;
	private EditText phoneInput;
	private EditText zipcodeInput;
	private TextView cityView;
	private EditText detailInput;
	private CheckBox defaultCheck;
	/**
	 * Set from the checkbox only at submit time and sent as IS_DEFAULT, where 1 means default and
	 * 0 means not.
	 */
	private int isDefault=0;
	/**
	 * These start empty and are filled only by the city dialog callback. validateInput checks
	 * cityView's text and not these fields.
	 */
	private String province="";
	private String city="";
	private String range="";
	private int[] defaultIcons=new int[]{R.drawable.is_default_n,R.drawable.is_default_y};
	private CitySelectDialog citySelectDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnew_address);
		initTitleMenuLeft("新建收货地址", null, "保存", new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		contactName = (EditText) findViewById(R.id.address_username);
		phoneInput = (EditText) findViewById(R.id.address_userphone);
		zipcodeInput = (EditText) findViewById(R.id.address_zipcode);
		cityView = (TextView) findViewById(R.id.address_city);
		detailInput = (EditText) findViewById(R.id.address_detail);
		detailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		detailInput.setGravity(Gravity.TOP);
		detailInput.setSingleLine(false);
		detailInput.setHorizontallyScrolling(false);
		defaultCheck=(CheckBox) findViewById(R.id.img_is_default);
		
		cityView.setOnClickListener(cityClickListener);
	}
	
	/**
	 * The switch guards on the view id, so it reacts only when attached to address_city.
	 */
	private OnClickListener cityClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.address_city:
				showCitySelect();
				break;
			}
		}
	};
	
	private void showCitySelect() {
		// The dialog is built once and then reused, so later selections overwrite the same three
		// fields.
		if (citySelectDialog == null) {
			citySelectDialog = CitySelectDialog.newInstance(new CitySelectDialog.CitySelectCallBack() {
				@Override
				public void onSuccess(String province, String city, String range) {
					AddNewAddress.this.province = province;
					AddNewAddress.this.city = city;
					AddNewAddress.this.range = range;
					cityView.setText(AddNewAddress.this.province + " " + AddNewAddress.this.city + " " + AddNewAddress.this.range);
				}
			});
		}
		citySelectDialog.show(getSupportFragmentManager(), CitySelectDialog.class.getName());
	}
	
	private void submit() {
		// Validation comes first, so a form that fails shows its toast without any login check or
		// network call.
		if (validateInput()) {
			LoginUserBean userInfo=getUserInfo();
			if(userInfo==null){
				// With no stored user, the login screen is opened and this screen closes, so
				// nothing is sent.
				this.showLoginKeyRunOutMsg();
				this.move2Login();
				this.finish();
				return;
			}
			
			if(defaultCheck.isChecked()){
				isDefault=1;
			}else{
				isDefault=0;
			}
			
			showProgressDialog();
			String url=UrlConfig.saveAddressUrl;
			// Any request still pending for the same URL is cancelled before a new one is sent, so
			// repeated taps on save don't stack up requests.
			VolleyHelper.cancelRequests(url);
			Map<String,Object> params=new HashMap<String,Object>();
			
			params.put("USER_ID", userInfo.getUSER_ID());
			params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
			params.put("IS_DEFAULT", isDefault);
			params.put("CONTACT", contactName.getText().toString());
			params.put("PROVINCE", province);
			params.put("CITY", city);
			params.put("RANGE", range);
			params.put("ADDRESS", detailInput.getText().toString());
			params.put("PHONE", phoneInput.getText().toString());
			// ZIPCODE is left out of the request when the field is blank, because zip code is
			// optional.
			if (!TextUtils.isEmpty(zipcodeInput.getText())) {
				params.put("ZIPCODE", zipcodeInput.getText().toString());
			}
			VolleyHelper.postJson(url, params,new VolleyHelper.ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject object) {
					dissProgressDialog();
					try {
						// getString throws JSONException when STATUS_CODE is missing. The catch
						// only logs it, so the form stays open with no toast.
						String STATUS_CODE=object.getString("STATUS_CODE");
						boolean sucess=false;
						if("1".equals(STATUS_CODE)){
							sucess=true;
							showToastMsg("添加成功");
							// The result is set before finishing, so the calling screen gets
							// RESULT_OK with no data and has to reload its address list.
							AddNewAddress.this.setResult(Activity.RESULT_OK);
							ActivityUtil.finishActivity(getActivity());
						}
						if(!sucess){
							MyApplication.showToast(object.getString("RESULT_MSG"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(VolleyError error) {
					dissProgressDialog();
					// Any Volley error, whether timeout or HTTP failure, ends with the same
					// generic network message.
					showToastMsg(getActivity().getString(R.string.network_exception));
				}
			},url);
		}
	}
	
	private boolean validateInput() {
		// Checks run in a fixed order and stop at the first failure, so only one toast appears per
		// attempt. Name, empty phone, phone format, selected region, then detail address; zip code
		// is not checked.
		boolean fal = false;
		if (TextUtils.isEmpty(contactName.getText().toString().trim())) {
			showToastMsg("请输入收货人姓名");
			fal = false;
		} else if (phoneInput.getText().length() == 0) {
			showToastMsg("请输入手机号码");
			fal = false;
		} else if (!PhoneUtil.isMobileNumber(phoneInput.getText().toString())) {
			showToastMsg("请输入正确的手机号码");
			fal = false;
		} else if (TextUtils.isEmpty(cityView.getText().toString().trim())) {
			showToastMsg("请选择地址");
			fal = false;
		} else if (TextUtils.isEmpty(detailInput.getText().toString().trim())) {
			showToastMsg("请输入详细地址");
			fal = false;
		} else {
			fal = true;
		}
		return fal;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddNewAddress"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	 
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddNewAddress"); //保持 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
