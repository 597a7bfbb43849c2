/*
 * Remote car control screen for the first OBD car in the application's list. It shows the car's
 * location and its defend, oil, battery and ACC state, and lets the user arm or disarm the car. On
 * start, loadDeviceStatus fetches the location and then chains to loadCarStatus, and one progress
 * dialog covers both requests. Tapping the toggle opens a password dialog. sendFortifyRequest
 * checks the password over HTTP, then sendFortifyOpcode sends the command over a socket on a
 * worker thread and posts the result back through handler. fortifyState is shared by the click
 * handler, the status load and the command result.
 */
package com.fenvarex.carnt.app.longdiscontrol;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.EditTextDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.SocketRequestUtils;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.net.VolleyHelper.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程爱车控制管理
 *
 */
public class LongDisControlActivity extends BaseActivity{
	private int[] carImages={};
	private int[] statusImages= {};
	private int[] oilStatusImages={};
	/**
	 * Index 0 is the armed image and index 1 the disarmed one, as used by updateFortifyView.
	 */
	private int[] fortifyImages={R.drawable.img_contrl_11,R.drawable.img_contrl_01};
	private int[] elecStatusImages={};
	/**
	 * Same indexing as fortifyImages: 0 for armed, 1 for disarmed.
	 */
	private int[] fortifyToggleImages={R.drawable.is_default_y,R.drawable.is_default_n};
	/**
	 * colors[0] marks an active state and colors[1] an inactive one. Both are filled in onCreate
	 * before any view is updated.
	 */
	private int[] colors=new int[2];
	
	private TextView addressView;
	
	private ImageView oilImage,batteryImage,oilStatusImage,elecStatusImage,fortifyImage;
	private TextView oilText, elecText,oilStatusText,fortifyText,elecStatusText;
	private ImageView fortifyToggleImage;
	
	/**
	 * PLACE value from the location response, passed as the "place" extra to the map screen.
	 */
	private String place=null;

	/**
	 * Only the car-status request uses this tag, so onDestroy cancels only that request.
	 */
	private String tag=LongDisControlActivity.class.getName();
	
	/**
	 * Starts at 3, so taps on the toggle do nothing until the status load has set 1 or 2.
	 */
	private int fortifyState=3; //1:开启状态  2:关闭  3:非法状态
	/**
	 * Index 0 arms and index 1 disarms. sendFortifyOpcode picks an entry by index.
	 */
	private String[] opcodes={"setDefend","releaseDefend"};
	
	/**
	 * Created during construction on the main thread, so runnables posted from the socket thread
	 * run on the UI thread.
	 */
	private Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_long_dis_control);
		
		initTitleMenuLeft("",null);
		
		colors[0]=Color.parseColor("");
		colors[1]=this.getResources().getColor(R.color.text_nomal_color);
		
		addressView=(TextView) findViewById(R.id.tv_address);
		// Kept hidden until a location response carries NAME.
		addressView.setVisibility(View.INVISIBLE);
		
		fortifyToggleImage=(ImageView)findViewById(R.id.img_fortify_tb);
		oilImage=(ImageView) findViewById(R.id.img_oil);
		batteryImage=(ImageView) findViewById(R.id.img_elect);
		oilStatusImage=(ImageView) findViewById(R.id.img_status_oil);
		fortifyImage=(ImageView) findViewById(R.id.img_fortify);
		elecStatusImage=(ImageView) findViewById(R.id.img_status_elec);
		
		
		oilText=(TextView) findViewById(R.id.tv_oil);
		elecText=(TextView) findViewById(R.id.tv_elect);
		oilStatusText=(TextView) findViewById(R.id.tv_status_oil);
		fortifyText=(TextView) findViewById(R.id.tv_fortify);
		elecStatusText=(TextView) findViewById(R.id.tv_status_elec);
		
		

		// 加载数据
		loadDeviceStatus();
		
		// State 2 (disarmed) opens the dialog with false, which leads to setDefend. State 1 opens
		// it with true, which leads to releaseDefend.
		fortifyToggleImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(fortifyState==3){//不做任何事情
					return;
				}
				//打开设防窗口
				if(fortifyState==2){
					
					showFortifyDialog(false);
				}else{
					showFortifyDialog(true);
				}
				
			}
		});
		
	}
	
	
	/**
	 * fortify is true when the car is currently armed. It passes unchanged to sendFortifyRequest,
	 * which picks the opposite command.
	 */
	private void showFortifyDialog(final boolean fortify){

		EditTextDialogFragment dialog=EditTextDialogFragment.newInstance("", new EditTextDialogFragment.OnDialogCallBackListener() {
			
			@Override
			public void onConfirm(DialogFragment dialog,EditText editText) {
				// Empty input keeps the dialog open and sends nothing.
				if(TextUtils.isEmpty(editText.getText())){
					showToastMsg("");
					return;
				}
				
				dialog.dismiss();
				sendFortifyRequest(editText.getText().toString(),fortify);
			}
			
			@Override
			public void onCancle(DialogFragment dialog) {
				dialog.dismiss();
			}
		});
		dialog.setTitle("");
		dialog.setcontent("");
		// Masks the typed password.
		dialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		dialog.show(getSupportFragmentManager(), EditTextDialogFragment.class.getName());
		
	}
	
	

	/**
	 * 加载地址信息和车状态
	 */
	private void loadDeviceStatus(){
		final LoginUserBean user=this.getUserInfo();
		if(user==null){
			showToastMsg("");
			move2Login();
			finish();
			return ;
		}
		// This dialog is closed either on a failure path below or by loadCarStatus once the car
		// status arrives.
		showProgressDialog();
		
		String url=UrlConfig.carCurrentPlaceUrl;
		Map<String, Object> params=new HashMap<String, Object>(4);
		params.put("userid", user.getUSER_ID());
		params.put("licensekey", user.getLICENSE_KEY());
		// Always reads the first car from the application's OBD car list.
		params.put("carinfoid", MyApplication.getInstance().getObdCars().get(0).getCarId());
		params.put("needPlaceName", "need");
		VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {
			
			@Override
			public void onSuccess(JSONObject response) {
				SdkLog.logError(response.toString());
				
				try {
					String code=response.getString("STATUS_CODE");
					if("1".equals(code)){
						// NAME is optional. When NAME is present but PLACE is missing, getString
						// throws, the catch skips loadCarStatus, and the dialog is dismissed
						// below.
						if(response.has("NAME")){
							addressView.setText(response.getString("NAME"));
							
							
							addressView.setOnClickListener(addressClickListener);
							addressView.setVisibility(View.VISIBLE);
							place=response.getString("PLACE");
						}
						
						// the progress dialog stays open until the car status is loaded
						loadCarStatus(user);
						// Returning skips the dismiss at the end, leaving the dialog to
						// loadCarStatus.
						return;
						
					}else if("16".equals(code)){//登陆密钥过期
						dissProgressDialog();
						showLoginKeyRunOutMsg();
						move2Login();
						finish();
						return;
					}else{
						String msg= response.getString("RESULT_MSG");
						showToastMsg(msg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached for status codes other than "1" and "16", and after any exception.
				dissProgressDialog();
			}
			
			@Override
			public void onError(VolleyError error) {
				dissProgressDialog();
				showToastMsg(getResources().getString(R.string.network_exception));
				
			}
		}, null);
		
	}
	
	/**
	 * The car-status load sets fortifyState through this method. A successful socket command sets
	 * the same images, colors and state directly.
	 */
	private void updateFortifyView(boolean flag){
		if(flag){
			fortifyToggleImage.setImageResource(fortifyToggleImages[0]);
			fortifyImage.setImageResource(fortifyImages[0]);
			fortifyText.setTextColor(colors[0]);
			fortifyState=1;
		}else{
			fortifyImage.setImageResource(fortifyImages[1]);
			fortifyToggleImage.setImageResource(fortifyToggleImages[1]);
			fortifyText.setTextColor(colors[1]);
			fortifyState=2;
		}
	}
	
	/**
	 * 加载车辆的状态
	 * @param user
	 */
	private void loadCarStatus(LoginUserBean user){
		
		String url=UrlConfig.carControlStatusUrl;
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("userid", user.getUSER_ID());
		params.put("licensekey", user.getLICENSE_KEY());
		params.put("", MyApplication.getInstance().getObdCars().get(0).getObd());
		VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                // Dismissed first, so the dialog closes whatever the status code is.
                dissProgressDialog();
                boolean ok = false;
                try {
                    String code = response.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        ok = true;
                        // The whole response is re-read as a string map so each status flag can be
                        // compared with "1". A missing key or any other value takes the off
                        // branch.
                        Map<String, String> map = new Gson().fromJson(response.toString(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        // 设防
                        if ("1".equals(map.get("DEFEND_STATUS"))) {
                            updateFortifyView(true);
                        } else {
                            updateFortifyView(false);
                        }

                        // 油量
                        if ("1".equals(map.get("OIL_STATUS"))) {
                            oilImage.setImageResource(statusImages[0]);
                            oilText.setText("");
                            oilText.setTextColor(colors[0]);

                            oilStatusText.setTextColor(colors[0]);
                            oilStatusImage.setImageResource(oilStatusImages[0]);
                        } else {
                            oilImage.setImageResource(statusImages[1]);
                            oilText.setText("OFF");
                            oilText.setTextColor(colors[1]);
                        }
                        // 电量
                        if ("1".equals(map.get("BATTERY_STATUS"))) {
                            batteryImage.setImageResource(statusImages[0]);
                            elecText.setText("");
                            elecText.setTextColor(colors[0]);

                            elecStatusImage.setImageResource(elecStatusImages[0]);
                            elecStatusText.setTextColor(colors[0]);
                        } else {
                            batteryImage.setImageResource(statusImages[1]);
                            elecText.setText("OFF");
                            elecText.setTextColor(colors[1]);

                            elecStatusImage.setImageResource(elecStatusImages[1]);
                            elecStatusText.setTextColor(colors[1]);
                        }
                        // 车钥匙
                        ImageView carView = (ImageView) findViewById(R.id.img_img_longdis_car);
                        // ACC_STATUS "1" picks the second car image, and anything else picks the
                        // first.
                        if ("1".equals(map.get("ACC_STATUS"))) {
                            carView.setImageResource(carImages[1]);
                        } else {
                            carView.setImageResource(carImages[0]);
                        }

                    } else if ("16".equals(code)) {// 密钥过期
                        showToastMsg("");
                        move2Login(true);
                        finish();
                        return;
                    }
                    // Status codes other than "1" and "16" show the server's RESULT_MSG.
                    if (!ok) {
                        String resultMsg = response.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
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
        }, tag);
		
	}
	

	private View.OnClickListener addressClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id=v.getId();
			// Guards on the id, although the listener is attached only to tv_address.
			if(id==R.id.tv_address){
				Intent intent=new Intent(getActivity(), LongDisControlMapActivity.class);
				intent.putExtra("place", place);
				ActivityUtil.startActivity(getActivity(), intent);
			}
		}
	};
	
	

	
	/**
	 * 发送设防、撤防请求
	 * @param password
	 */
	private void sendFortifyRequest(final String password,final boolean fortify){
		// Without a logged-in user, nothing is sent and the login screen is opened.
		final LoginUserBean user=getUserInfo();
		if(user==null){
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
			return;
		}
		// On success this dialog stays open through the socket command and is closed in the
		// runnable posted by sendFortifyOpcode.
		showProgressDialog();
		CarInfoBean car=MyApplication.getInstance().getObdCars().get(0);
		
		String url=UrlConfig.validateCntPwdUrl;
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("USER_ID", user.getUSER_ID());
		params.put("LICENSE_KEY", user.getLICENSE_KEY());
		params.put("", car.getObd());
		params.put("PASSWORD", password);
		VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {
			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					boolean ok=false;
					String code=response.getString("STATUS_CODE");
					//密码验证通过
					if("1".equals(code)){
						ok=true;
						// An armed car (fortify true) gets index 1, releaseDefend. A disarmed car
						// gets index 0, setDefend.
						if(fortify){
							sendFortifyOpcode(1);//撤防
						}else{
							sendFortifyOpcode(0);//设防
						}
						
					}else if("16".equals(code)){//密钥过期
						dissProgressDialog();
						showLoginKeyRunOutMsg();
						move2Login();
						finish();
						return;
					}
					
					// A rejected password ends the flow here, so the dialog is closed now rather
					// than after a socket reply.
					if(!ok){
						dissProgressDialog();
						String msg=response.getString("RESULT_MSG");
						showToastMsg(msg);
					}
				} catch (Exception e) {
					showToastMsg("");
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
	
	
	/**
	 * 通过socket通信发送命令
	 */
	private void sendFortifyOpcode(final int opcodeIndex){
		// Runs on a new thread because Android forbids blocking network I/O on the main thread.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					LoginUserBean user=getUserInfo();
					CarInfoBean car=MyApplication.getInstance().getObdCars().get(0);
					JSONObject jsonObj=new JSONObject();
					jsonObj.put("userid", user.getUSER_ID());
					jsonObj.put("", car.getObd());
					jsonObj.put("licensekey", user.getLICENSE_KEY());
					jsonObj.put("opcode", opcodes[opcodeIndex]);
					String host=UrlConfig.backupHost;
					int port=UrlConfig.portNumber;
					// Blocks this worker thread until a reply arrives or the 10000 limit passes.
					// An empty result is treated as a network failure below.
					final String response=SocketRequestUtils.sendJsonRequest(host, port, jsonObj,10000);
					// Every view update and toast is posted to the UI thread through handler.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							dissProgressDialog();
							try{
								if(TextUtils.isEmpty(response)){
									
									showToastMsg("网络不佳，请重试");
								}else{
									JSONObject result=new JSONObject(response);
									// Read as an int here, while the HTTP handlers compare
									// STATUS_CODE as a string.
									int code=result.getInt("STATUS_CODE");
									
									if(code==1){
										// Index 0 means the car is now armed. The view and
										// fortifyState are updated to match
										// updateFortifyView(true).
										if(opcodeIndex==0){//设防
											showToastMsg("您的爱车已经成功设防。");
											fortifyToggleImage.setImageResource(fortifyToggleImages[0]);
											fortifyImage.setImageResource(fortifyImages[0]);
											fortifyText.setTextColor(colors[0]);
											fortifyState=1;
										}else{//撤防
											showToastMsg("您的爱车已经成功撤防。");
											fortifyState=2;
											fortifyToggleImage.setImageResource(fortifyToggleImages[1]);
											fortifyImage.setImageResource(fortifyImages[1]);
											fortifyText.setTextColor(colors[1]);
										}
									}else{
										if(result.has("RESULT_MSG")){
											String msg=result.getString("RESULT_MSG");
											showToastMsg(msg);
										}else{
											showToastMsg("");
										}
										
									}
								}
							}catch(Exception e){
								
							}
						}
					});
				}catch(JSONException e){
					dissProgressDialog();
				}
			}
			
		}).start();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause for the analytics page timing.
		MobclickAgent.onPageStart("LongDisControlActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LongDisControlActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only requests tagged with tag. The location and password requests use other
		// tags.
		VolleyHelper.cancelRequests(tag);
	}
}
