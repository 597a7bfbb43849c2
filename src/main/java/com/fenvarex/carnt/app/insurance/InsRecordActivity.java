/*
 * Records an insurance policy for one of the user's cars. Pickers fill the shared fields:
 * selectedCar from CarPicker, startDate and endDate from a date dialog, and selectedInsIndex from
 * an insurer list. That list is fetched from the server on first use and then kept. submit checks
 * that every field shows text, checks the date order, and posts everything with the user's ID and
 * license key. A status of "1" clears the form and sets submitted, so leaving by the title button
 * or the back key returns RESULT_OK. A status of "16" in either request sends the user back to
 * login.
 */
package com.fenvarex.carnt.app.insurance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.TimeSelectDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.DateUtils;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 保单录入
 */
public class InsRecordActivity extends BaseActivity {
	private EditText edtInsNum, edtPriceHigh, edtPriceBusiness;
	private TextView tvCarNum, tvStartDate, tvEndDate,tvCompany;
	/**
	 * Set only by pickDate. submit checks the shown text for emptiness and then reads these fields
	 * for the order check and the request.
	 */
	private Date startDate,endDate;
	private CarInfoBean selectedCar;  // 用户选择的车辆
	/**
	 * Stays null until the first successful fetch, then is reused for the life of the activity.
	 * Each entry is a map with at least the keys INS (name shown) and INS_ID (sent on submit).
	 */
	private List<Map<String, String>> insuranceList = null;
	/**
	 * Index into insuranceList, written by the chooser dialog and read by submit.
	 */
	private int selectedInsIndex = 0; // 选择的保险公司
	/**
	 * Set after a successful submit, and checked by exitPage to decide the activity result.
	 */
	private boolean submitted = false; // 是否有提交过保单
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ins_record);
		// The title's left button goes through exitPage so the result is set just as it is for the
		// back key.
		initTitleMenuLeft("保单登记", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});
		tvCarNum = (TextView) findViewById(R.id.tv_car_num);
		tvStartDate =(TextView) findViewById(R.id.tv_start_date);
		tvEndDate = (TextView) findViewById(R.id.tv_end_day);
		tvCompany = (TextView)findViewById(R.id.tv_company);
		edtInsNum = (EditText) findViewById(R.id.edt_ins_num);
		edtPriceHigh = (EditText) findViewById(R.id.edt_price1);
		edtPriceBusiness = (EditText)findViewById(R.id.edt_price2);
		tvCarNum.setOnClickListener(clickListener);
		tvStartDate.setOnClickListener(clickListener);
		tvEndDate.setOnClickListener(clickListener);
		tvCompany.setOnClickListener(clickListener);
		findViewById(R.id.btn_add).setOnClickListener(clickListener);
	}
	
	/**
	 * One listener serves every tappable view and dispatches on its id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_car_num:
				pickCar();
				break;
			case R.id.tv_company:
				pickCompany();
				break;
			case R.id.tv_start_date:
				pickDate(true);
				break;
			case R.id.tv_end_day:
				pickDate(false);
				break;
			case R.id.btn_add:
				submit();
				break;
			}
		}
	};
	/** 选择日期 */
	private void pickDate(final boolean isStart){
		Date now = new Date(System.currentTimeMillis());
		// The dialog opens at the current time. The other arguments are passed through to
		// TimeSelectDialog as given.
		TimeSelectDialog.showTimeDialog(getSupportFragmentManager(), now, false, null, null, false, new SlideDateTimeListener() {
			@Override
			public void onDateTimeSet(Date date) {
				// isStart is captured when the dialog opens, so one listener serves both date
				// fields.
				if(isStart){
					startDate = date;
					tvStartDate.setText(DateUtils.formatDate(startDate.getTime()));
				}else{
					endDate = date;
					tvEndDate.setText(DateUtils.formatDate(endDate.getTime()));
				}
			}
		});
	}
	/*** 选择车辆*/
	private void pickCar(){
		CarPicker.pickCar(getActivity(), new CarPicker.CarPickListener() {
			@Override
			public void onCarPicked(CarInfoBean car, int position) {
				selectedCar = car;
				tvCarNum.setText(car.getLicence());
			}
		});
	}
	/**
	 *  选择保险公司，
	 *  如果保险公司列表已经获取到，那么就显示选择对话框
	 *  如果没有获取到就先加载保险公司数据。
	 */
	private void pickCompany(){
		// The cached list is shown at once. Only the first tap, or a tap after a failed load, goes
		// to the network.
		if(insuranceList != null){
			showInsuranceChooser();
		}else{
			LoginUserBean loginUser = getUserInfo();
			// With no stored user there are no credentials to send, so the user is told and sent
			// to log in.
			if (loginUser == null) {
				showLoginKeyRunOutMsg();
				move2Login();
			}else{
				showProgressDialog();
				String insurCopyListUrl = UrlConfig.insurCopyListUrl;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("USER_ID", loginUser.getUSER_ID());
				params.put("LICENSE_KEY", loginUser.getLICENSE_KEY());
				VolleyHelper.postJson(insurCopyListUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						SdkLog.logError(result.toString());
						dissProgressDialog();
						try {
							boolean success = false;
							String statusCode = result.getString("STATUS_CODE");
							// A status of "1" means RESULT_DATA holds a JSON array. Gson parses it
							// into a list of string maps, and the chooser opens straight away.
							if("1".equals(statusCode)){
								String data = result.getString("RESULT_DATA");
								Gson gson = new Gson();
								insuranceList = gson.fromJson(data, new TypeToken<List<Map>>() {}.getType());
								showInsuranceChooser();
								success = true;
							}else if ("16".equals(statusCode)) {
								// 登录失效
								showLoginKeyRunOutMsg();
								move2Login(true);
								return;
							}
							// Any status other than "1" or "16" shows the server's RESULT_MSG.
							if(!success){
								String msg = result.getString("RESULT_MSG");
								showToastMsg(msg);
							}
						} catch (Exception e) {
							// A missing key or bad JSON is only printed. The progress dialog has
							// already been dismissed above.
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onError(VolleyError e) {
						dissProgressDialog();
						// On a network failure, insuranceList stays null, so the next tap tries
						// the fetch again.
						showToastMsg(getString(R.string.network_exception));
					}
				}, insurCopyListUrl);
			}
		}
	}
	/** 显示保险公司选择对话框 */
	private void showInsuranceChooser(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Choices are built in list order, so the dialog's which is also an index into
		// insuranceList.
		String[] choices = new String[insuranceList.size()];
		for(int i = 0; i < insuranceList.size(); i++){
			choices[i] = insuranceList.get(i).get("INS");
		}
		builder.setItems(choices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				selectedInsIndex = which;
				tvCompany.setText(insuranceList.get(selectedInsIndex).get("INS"));
			}
		});
		builder.show();
	}
	/**
	 * 提交保单
	 */
	private void submit() {
		LoginUserBean loginUser = getUserInfo();
		if (loginUser == null) {
			showLoginKeyRunOutMsg();
			move2Login();
		}else{
			// Checks run in display order, and the first empty field stops submission with its own
			// toast. They test the shown text, so a cleared form must be picked again.
			if (TextUtils.isEmpty(tvCarNum.getText())) {
				showToastMsg("请选择车牌号码");
				return;
			}
			if (TextUtils.isEmpty(tvCompany.getText())) {
				showToastMsg("请输入公司名称");
				return;
			}
			if (TextUtils.isEmpty(edtInsNum.getText())) {
				showToastMsg("请输入保单号码");
				return;
			}
			if (TextUtils.isEmpty(edtPriceHigh.getText())) {
				showToastMsg("请输入金额");
				return;
			}
			if (TextUtils.isEmpty(edtPriceBusiness.getText())) {
				showToastMsg("请输入金额");
				return;
			}
			if (TextUtils.isEmpty(tvStartDate.getText())) {
				showToastMsg("请选择起始日期");
				return;
			}
			if (TextUtils.isEmpty(tvEndDate.getText())) {
				showToastMsg("请选择截止日期");
				return;
			}
			// Only a start later than the end is rejected. Equal dates pass, for example start
			// 1000 ms and end 1000 ms.
			if(startDate.getTime() > endDate.getTime()){ 
				showToastMsg("起始日期不能小于截止日期");
			}else{
				String recordInsurUrl = UrlConfig.createInsurRecordUrl;
				showProgressDialog();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("USER_ID", loginUser.getUSER_ID());
				params.put("LICENSE_KEY", loginUser.getLICENSE_KEY());
				// selectedCar and insuranceList are non-null here only because the car and company
				// texts were filled by their pickers.
				params.put("IS_OBD", selectedCar.getIsObd());
				params.put("CAR_ID", selectedCar.getCarId());
				params.put("INS_ID", insuranceList.get(selectedInsIndex).get("INS_ID"));
				params.put("INS_NUM", edtInsNum.getText().toString());
				params.put("PAY_HIGH_PRICE", edtPriceHigh.getText().toString());
				params.put("PAY_BUSS_PRICE", edtPriceBusiness.getText().toString());
				// Dates are sent as epoch milliseconds, not as the formatted text shown.
				params.put("START_DATE", startDate.getTime());
				params.put("END_DATE", endDate.getTime());
				VolleyHelper.postJson(recordInsurUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						dissProgressDialog();
						try {
							boolean success = false;
							String statusCode = result.getString("STATUS_CODE");
							// On success, submitted is set before the form is cleared, so the next
							// exit reports RESULT_OK.
							if("1".equals(statusCode)){
								showToastMsg("提交成功");
								submitted = true;
								clearForm();
								success = true;
							} else if ("16".equals(statusCode)) {
								// 登录失效
								showLoginKeyRunOutMsg();
								move2Login(true);
								return;
							}
							if(!success){
								String msg = result.getString("RESULT_MSG");
								showToastMsg(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(VolleyError e) {
						dissProgressDialog();
						showToastMsg(getString(R.string.network_exception));
					}
				}, recordInsurUrl);
			}
			
		}
	}
	/** 提交成功 清空表单重新填写 */
	private void clearForm(){
		// Only the shown texts are reset. selectedCar, the dates and selectedInsIndex keep their
		// values until the pickers replace them.
		tvCarNum.setText("");
		tvCompany.setText("");
		edtInsNum.setText("");
		edtPriceHigh.setText("");
		edtPriceBusiness.setText("");
		edtPriceBusiness.setText("");
		tvStartDate.setText("");
		tvEndDate.setText("");
	}
	private void exitPage() {
		// RESULT_OK is set only if at least one policy was saved. Otherwise the caller gets the
		// default result.
		if (submitted) {
			setResult(Activity.RESULT_OK);
		}
		ActivityUtil.finishActivity(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-level analytics use the class name as the page key, paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart("InsRecordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InsRecordActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through exitPage so the result is set before
		// finishing. Other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
