/*
 * Screen for editing or deleting a delivery address that arrives as a ShopAddress parcelable under
 * "SHOP", along with a list "position". onCreate fills the form and the region fields from that
 * object. The title-bar save action runs saveChanges, which validates the form, checks the login
 * and posts the update. The remove action runs deleteAddress, which posts the address id to the
 * delete endpoint. Both return RESULT_OK with the position so the caller can find its row. A save
 * also returns the edited address under "DATA", and Umeng tracking is tied to onResume and
 * onPause.
 */
package com.fenvarex.carnt.app.shopaddress;

import android.app.Activity;
import android.content.Intent;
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
import com.fenvarex.carnt.app.shopaddress.bean.ShopAddress;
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

public class ChangeAddressActivity extends BaseActivity {
	private EditText contactName;
	private EditText phoneInput;
	private EditText zipcodeInput;
	private TextView cityView;
	private EditText detailInput;
	private CheckBox defaultCheck;
	private TextView removeDefaultView;
	private CitySelectDialog citySelectDialog;
	private String province="";
	private String city="";
	private String range="";
	/**
	 * This index is never used here. It is only echoed back in result intents, and defaults to 0
	 * when the caller leaves it out.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_address);
		position=getIntent().getIntExtra("position", 0);
		contactName = (EditText) findViewById(R.id.edt_username);
		phoneInput = (EditText) findViewById(R.id.edt_userphone);
		zipcodeInput = (EditText) findViewById(R.id.edt_zipcode);
		cityView = (TextView) findViewById(R.id.tv_city);
		detailInput = (EditText) findViewById(R.id.edt_detail);
		detailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		detailInput.setGravity(Gravity.TOP);
		detailInput.setSingleLine(false);
		detailInput.setHorizontallyScrolling(false);
		defaultCheck=(CheckBox) findViewById(R.id.img_default);
		removeDefaultView = (TextView) findViewById(R.id.tv_remove_default);
		
		// onCreate, deleteAddress and saveChanges each read the "SHOP" extra again instead of
		// keeping a field. Each read assumes the extra exists, or the getters throw
		// NullPointerException.
		ShopAddress shopAddress = getIntent().getParcelableExtra("SHOP");
		contactName.setText(shopAddress.getContact());
		phoneInput.setText(shopAddress.getPhone());
		zipcodeInput.setText(shopAddress.getZipcode());
		// The region text is rebuilt with the same space-joined format the dialog callback uses,
		// so the two look alike.
		cityView.setText(shopAddress.getProvince()+" "+shopAddress.getCity()+" "+shopAddress.getRange());
		detailInput.setText(shopAddress.getAddress());
		province = shopAddress.getProvince();
		city = shopAddress.getCity();
		range = shopAddress.getRange();
		int isDefault=shopAddress.getIsDefault();
		// Any nonzero isDefault counts as default, and the save path sends it back as 1 or 0.
		if(isDefault==0){
			defaultCheck.setChecked(false);
		}else{
			defaultCheck.setChecked(true);
		}
		
		// This action deletes the whole address with no confirmation step, not just its default
		// flag.
		removeDefaultView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAddress();
			}
		});
		
		initTitleMenuLeft("收货地址", null, "保存", new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveChanges();
			}
		});
		
		cityView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCitySelect();
			}
		});
	}
	
	private void showCitySelect() {
		// The dialog is created on first use and kept, so picking again overwrites the province,
		// city and range that were loaded from the parcelable.
		if (citySelectDialog == null) {
			citySelectDialog = CitySelectDialog.newInstance(new CitySelectDialog.CitySelectCallBack() {
				@Override
				public void onSuccess(String province, String city, String range) {
					ChangeAddressActivity.this.province = province;
					ChangeAddressActivity.this.city = city;
					ChangeAddressActivity.this.range = range;
					cityView.setText(ChangeAddressActivity.this.province + " " + ChangeAddressActivity.this.city + " " + ChangeAddressActivity.this.range);
				}
			});
		}
		citySelectDialog.show(getSupportFragmentManager(), CitySelectDialog.class.getName());
	}
	
	private void deleteAddress(){
		// Only the address id is used from the parcelable, so edits not yet saved have no effect
		// on a delete.
		ShopAddress shopAddress = getIntent().getParcelableExtra("SHOP");
		LoginUserBean userInfo=getUserInfo();
		if(userInfo==null){
			this.showLoginKeyRunOutMsg();
			this.move2Login();
			this.finish();
			return;
		}
		showProgressDialog();
		String url=UrlConfig.deleteAddressUrl;
		// Cancelling pending requests to the delete URL before posting keeps repeated taps down to
		// one live request.
		VolleyHelper.cancelRequests(url);
		Map<String,Object> params=new HashMap<String,Object>();
		
		params.put("USER_ID", userInfo.getUSER_ID());
		params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
		params.put("ADR_ID", shopAddress.getAdrId());
		
		VolleyHelper.postJson(url, params,new VolleyHelper.ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				dissProgressDialog();
				try {
					String STATUS_CODE=object.getString("STATUS_CODE");
					boolean sucess=false;
					if("1".equals(STATUS_CODE)){
						sucess=true;
						showToastMsg("删除成功");
						Intent intent=new Intent();
						// The delete result carries only the position and no "DATA" extra, so the
						// caller can tell a removal from an update.
						intent.putExtra("position", position);
						ChangeAddressActivity.this.setResult(Activity.RESULT_OK,intent);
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
				showToastMsg(getActivity().getString(R.string.network_exception));
			}
		},url);
	}
	
	private void saveChanges() {
		// This is declared final so the response callback can read the address id.
		final ShopAddress shopAddress = getIntent().getParcelableExtra("SHOP");
		if (validateInput()) {
			LoginUserBean userInfo=getUserInfo();
			if(userInfo==null){
				this.showLoginKeyRunOutMsg();
				this.move2Login();
				this.finish();
				return;
			}
			showProgressDialog();
			String url=UrlConfig.updateAddressUrl;
			VolleyHelper.cancelRequests(url);
			Map<String,Object> params=new HashMap<String,Object>();
			
			params.put("USER_ID", userInfo.getUSER_ID());
			params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
			int isDefault=0;
			// Unlike AddNewAddress, this path doesn't store the flag in a field; it is worked out
			// locally from the checkbox on each save.
			if (defaultCheck.isChecked()) {
				isDefault = 1;
			}
			params.put("ADR_ID", shopAddress.getAdrId());
			params.put("IS_DEFAULT", isDefault);
			params.put("CONTACT", contactName.getText().toString());
			params.put("PROVINCE", province);
			params.put("CITY", city);
			params.put("RANGE", range);
			params.put("ADDRESS", detailInput.getText().toString());
			params.put("PHONE", phoneInput.getText().toString());
			// ZIPCODE is always sent, as an empty string when the field is blank, so a zip code
			// can be cleared on the server.
			String zipcode="";
			if (!TextUtils.isEmpty(zipcodeInput.getText())) {
				zipcode=zipcodeInput.getText().toString();
			}
			params.put("ZIPCODE", zipcode);
			// The zip code sent is captured here. The other result fields are read from the views
			// and fields when the response arrives, not when the request is sent.
			final String sentZipcode=zipcode;
			VolleyHelper.postJson(url, params,new VolleyHelper.ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject object) {
					dissProgressDialog();
					try {
						String STATUS_CODE=object.getString("STATUS_CODE");
						boolean sucess=false;
						if("1".equals(STATUS_CODE)){
							sucess=true;
							showToastMsg("修改成功");
							
							Intent intent=new Intent();
							// The updated ShopAddress is rebuilt from the form, keeping the
							// original address id, so the caller can swap its row without fetching
							// again.
							ShopAddress sa=new ShopAddress();
							sa.setContact(contactName.getText().toString());
							sa.setPhone(phoneInput.getText().toString());
							sa.setProvince(province);
							sa.setCity(city);
							sa.setRange(range);
							sa.setAddress(detailInput.getText().toString());
							// Read again from the checkbox instead of the local isDefault, which
							// gives the same 1 or 0 unless the box changed in the meantime.
							sa.setIsDefault(defaultCheck.isChecked()?1:0);
							sa.setAdrId(shopAddress.getAdrId());
							sa.setZipcode(sentZipcode);
							intent.putExtra("DATA", sa);
							intent.putExtra("position", position);
							ChangeAddressActivity.this.setResult(Activity.RESULT_OK,intent);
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
					showToastMsg(getActivity().getString(R.string.network_exception));
				}
			},url);
		}
	}

	private boolean validateInput() {
		// Same first-failure order as AddNewAddress. Name, empty phone, phone format, region text,
		// then detail address; the zip code is optional.
		boolean valid = false;
		if (TextUtils.isEmpty(contactName.getText().toString().trim())) {
			showToastMsg("请输入收货人姓名");
			valid = false;
		} else if (phoneInput.getText().length() == 0) {
			showToastMsg("请输入手机号码");
			valid = false;
		} else if (!PhoneUtil.isMobileNumber(phoneInput.getText().toString())) {
			showToastMsg("请输入正确的手机号码");
			valid = false;
		} else if (TextUtils.isEmpty(cityView.getText().toString().trim())) {
			showToastMsg("请选择地址");
			valid = false;
		} else if (TextUtils.isEmpty(detailInput.getText().toString().trim())) {
			showToastMsg("请输入详细地址");
			valid = false;
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChangeAddressActivity");
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// The existing comment says onPageEnd must run before onPause.
		MobclickAgent.onPageEnd("ChangeAddressActivity"); //保持 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
