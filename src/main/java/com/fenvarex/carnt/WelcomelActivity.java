/*
 * Shows a launch screen that starts location and the image loader, displays a saved advertisement
 * image, and then goes to the usage guide on first launch or to the home screen. A skip label is
 * refreshed every second by countdownRunnable, while jumpRunnable, posted on the same Handler,
 * does the navigation after five seconds; tapping the layout navigates at once. fetchAd saves the
 * server's ad list to default preferences, and showAd displays whatever the previous launch saved.
 * onDestroy clears the Handler, so neither runnable outlives the activity.
 */
package com.fenvarex.carnt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareUtil;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvarex.carnt.app.personal.UseGuideActivity;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.jpush.JpushManager;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.login.bean.MediaBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.PreferenceHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WelcomelActivity extends FragmentActivity {
	/**
	 * Read once in onCreate and chooses between the tool-button layout and the normal countdown
	 * screen.
	 */
	private boolean promoMode = false;

	private ImageView adImageView;
	private TextView skipCountText;
	/**
	 * Starts at 5 to match the 5000 ms delay of jumpRunnable; the label counts down from it.
	 */
	private int countdownSeconds = 5;
	/**
	 * Both runnables are posted to this one Handler, so a single removeCallbacksAndMessages(null)
	 * in onDestroy cancels them together.
	 */
	private Handler handler = new Handler();
	private View welcomeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);

		resetAddress = getIntent().getBooleanExtra(
				"DEV_RESET_ADDRESS", false);
		// 仅 release 渠道读取已保存的服务器地址
		if ("preview".equals("release")) {
			SharedPreferences sharedPreferences = PreferenceHelper.getInstance().getSharedPreferences(getActivity(), "CARNT_COMMON");
			String carnetAddress = sharedPreferences.getString("CARNET_ADDRESS", "");
			String carnetAddressH5 = sharedPreferences.getString("CARNET_ADDRESS_H5", "");
			if(!TextUtils.isEmpty(carnetAddress) && !TextUtils.isEmpty(carnetAddressH5)){
				//修改配置
				UrlConfig.setUrls(carnetAddress, carnetAddressH5);
			}
			
		}

		// Set up before showAd and fetchAd, which both use ImageHelper further down in onCreate.
		ImageHelper.initImageLoader(getApplicationContext());

		// Uses the application context, so locating is not tied to this short-lived activity.
		LocationHelper.getInstance(getApplicationContext()).startLocate();
		// 获取视图
		adImageView = (ImageView) findViewById(R.id.img_loding);
		skipCountText = (TextView) findViewById(R.id.tv_welcome);
		welcomeLayout = findViewById(R.id.layout_welcome);
		if (promoMode) {
			findViewById(R.id.button1).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(WelcomelActivity.this,
									HomeMainActivity.class);
							intent
							.putExtra(
									"DEV_RESET_ADDRESS",
									true);
							ActivityUtil.startActivity(WelcomelActivity.this, intent);
						}
					});
			findViewById(R.id.button3).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(getActivity(),
									SecondKillMainActivity.class);

							// The target screen receives a fixed city name as its "city" extra.
							intent.putExtra("city", "深圳");
							ActivityUtil.startActivity(getActivity(), intent);
							 
						}
					});

			findViewById(R.id.button4).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {

							AlertDialog.Builder alert = new AlertDialog.Builder(
									getActivity());
							View inflate = LayoutInflater.from(getActivity())
									.inflate(R.layout.activity_welcome_text,
											null);
							alert.setTitle("分享什么玩意");
							alert.setView(inflate);
							final EditText titleEdit = (EditText) inflate
									.findViewById(R.id.et1);
							final EditText titleUrlEdit = (EditText) inflate
									.findViewById(R.id.et2);
							final EditText textEdit = (EditText) inflate
									.findViewById(R.id.et3);
							final EditText commentEdit = (EditText) inflate
									.findViewById(R.id.et4);
							final EditText urlEdit = (EditText) inflate
									.findViewById(R.id.et5);
							final EditText imageUrlEdit = (EditText) inflate
									.findViewById(R.id.et6);

							// These prefilled values only seed the dialog fields; whatever the
							// user edits is what gets shared.
							titleEdit.setText("不是'美容店'才便宜,深圳4S店也能一元洗车");
							titleUrlEdit.setText("");
							textEdit.setText("在乎你的车,更在乎您!何必路边洗车,头顶烈日,忍受污水四溅。来吧!来4S店体验一元洗车。");
							commentEdit.setText("http://203.0.113.10:8088/CARNT/act/act20150901.jsp?actId=5");
							urlEdit.setText("http://203.0.113.10:8088/CARNT/act/act20150901.jsp?actId=5");
							imageUrlEdit.setText("http://203.0.113.10/pic/act/cover/3.png");
							alert.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The six fields are passed in a fixed order: title,
											// title URL, text, comment, URL, image URL.
											ShareUtil.shareFunction(
													getActivity(), titleEdit
															.getText()
															.toString(), titleUrlEdit
															.getText()
															.toString(), textEdit
															.getText()
															.toString(), commentEdit
															.getText()
															.toString(), urlEdit
															.getText()
															.toString(), imageUrlEdit
															.getText()
															.toString());
										}
									});

							alert.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									});

							alert.create().show();

						}
					});
			TextView displayInfoText = (TextView) findViewById(R.id.textView1);
			DisplayMetrics displayMetrics = DensityUtil.getDisplayMetrics(getActivity());
			StringBuilder sb = new StringBuilder();
			sb.append("分辨率 "+displayMetrics.widthPixels+"*"+displayMetrics.heightPixels );
			sb.append(" \nxdp="+displayMetrics.xdpi+" ydp="+displayMetrics.ydpi  );
			sb.append("\n").append("density").append(displayMetrics.density).append(" ");
			sb.append(" densityDpi" + displayMetrics.densityDpi  );
		    displayInfoText.setText(sb.toString());
			
		    // A fixed coordinate string is parsed, and its latitude and longitude are logged.
		    LatLng latLng = BaiduMapUtils.parseCoordinate("115.850563,22.815738");
		    
		    SdkLog.logError(latLng.latitude+","+latLng.longitude);
		} else {
			// In the normal mode the tool buttons and the info text are hidden but still take up
			// layout space.
			findViewById(R.id.button1).setVisibility(View.INVISIBLE);
			findViewById(R.id.button2).setVisibility(View.INVISIBLE);
			findViewById(R.id.button3).setVisibility(View.INVISIBLE);
			findViewById(R.id.button4).setVisibility(View.INVISIBLE);

			findViewById(R.id.textView1).setVisibility(View.INVISIBLE);
			// The first countdown tick comes at about 1 s and shows "跳过4", then 3, 2 and 1 follow,
			// with 0 around the 5 s jump.
			handler.postDelayed(jumpRunnable, 5000);
			handler.postDelayed(countdownRunnable, 1000);
			welcomeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Makes the same choice as jumpRunnable, so a tap simply skips the remaining
					// wait.
					SharedPreferences preferences = PreferenceHelper.getInstance().getSharedPreferences(WelcomelActivity.this, "useGuide");
					boolean first_use = preferences.getBoolean("first_use", true);
					if(first_use){
						//第一次启动 进入引导页
						Intent intent = new Intent(WelcomelActivity.this, UseGuideActivity.class);
						ActivityUtil.startActivity(WelcomelActivity.this, intent);
						Editor editor = preferences.edit();
						// The flag is cleared as soon as the guide starts, so the next launch goes
						// straight to the home screen.
						editor.putBoolean("first_use", false);
						editor.commit();
						finish();
					}else{
						Intent intent = new Intent(WelcomelActivity.this,
								HomeMainActivity.class);
						intent.putExtra("DEV_RESET_ADDRESS", true);
						ActivityUtil.startActivity(WelcomelActivity.this, intent);
						WelcomelActivity.this.finish();
						// Called right after finish so the magnify animation replaces the default
						// transition.
						overridePendingTransition(
								R.anim.magnify_fade_in, R.anim.magnify_fade_out);
					}
				}
			});
			// showAd runs first and displays data saved earlier; fetchAd then refreshes
			// preferences for the next launch.
			showAd();
			fetchAd();
		}
		 
		 
		 		
		adImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// adList is set only in showAd's JSON branch, so when the saved value is empty or
				// a plain http URL, tapping the image does nothing.
				if (adList !=null && adList.size() >0 && adList.get(0).getWebHref()!=null && !"".equals(adList.get(0).getWebHref())) {
					Intent intent =new Intent(WelcomelActivity.this,SaleWebActivity.class);
					intent.putExtra("LINK_URL", adList.get(0).getWebHref());
					intent.putExtra("from" , "this is welcome");
					// Finishing here removes the launch screen from the back stack, and onDestroy
					// then cancels the pending jump.
					startActivity(intent);
					finish();
				}
			}
		});
		// Logged-in users get their user id as the push alias; everyone else shares one fixed
		// alias.
		if(getLoginUser2()!=null){
			JpushManager.setAlias(getActivity(), getLoginUser2().getUSER_ID());
		}else{
			JpushManager.setAlias(getActivity(), "carnet_unlogin");
		}
		SdkLog.logError(getDeviceInfo(this));
	}
	public Activity getActivity() { 
		return this;
	}
	private boolean resetAddress;
	public LoginUserBean getLoginUser2() {
		return MyApplication.getInstance().getLoginUser();
	}
	@Override
	protected void onResume() {
		// JPush is resumed and paused together with the activity's own lifecycle.
		JpushManager.resume(getActivity());
		super.onResume();
	}
	@Override
	protected void onPause() {
		JpushManager.pause(getActivity());
		super.onPause();
	}

	private void fetchAd() {
		final String url = UrlConfig.initImagesUrl; 
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("OS", "android");
		VolleyHelper.postJson(url, parms, new VolleyHelper.ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result ) {
				try {
					SharedPreferences sp = PreferenceHelper.getInstance()
							.getDefaultPreferences(getApplicationContext());
					Editor edit = sp.edit();
					SdkLog.logError(result.toString());
					// Only status "1" keeps ad data; any other status stores "", so the next
					// showAd falls back to the default drawable.
					if ("1".equals(result.getString("STATUS_CODE"))) {
						final String jsonString = result
								.getString("RESULT_DATA");
						// This local list hides the field adList, so the fetched list does not
						// make the current image clickable.
						List<MediaBean> adList = new Gson().fromJson(
								jsonString,
								new TypeToken<List<MediaBean>>() {
								}.getType());
						// The raw RESULT_DATA text is saved; the next showAd parses it as a
						// MediaBean list unless it starts with "http".
						edit.putString("ad_url_name", jsonString);
						// Loads the first ad image now, without a target view.
						ImageHelper.loadImage(adList.get(0).getMediaPath(), new SimpleImageLoadingListener());
						
					} else {
						edit.putString("ad_url_name", "");
					}
					//统一提交一次
					edit.commit();
				} catch (Exception e) {
					// If anything above throws, commit is never reached and the previously saved
					// ad stays unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
			}
		}, url);
	}

	public void showAd() {
		SharedPreferences sp = PreferenceHelper.getInstance()
				.getDefaultPreferences(getApplicationContext());

		final String jsonString = sp.getString("ad_url_name", "");
		if (!TextUtils.isEmpty(jsonString)) {
			// The first four characters decide the format: "http" means a direct image URL, and
			// anything else is a JSON list.
			String substring = jsonString.substring(0, 4);
			if("http".equals(substring)){
				final long startTime=System.currentTimeMillis(); 
				ImageHelper.displayImage(jsonString, adImageView, 0, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri,
							View view,
							Bitmap loadedImage) {
						long endTime=System.currentTimeMillis(); 
						// The fade from 0.3 to full opacity over 1000 ms runs only if loading
						// finished within 500 ms. For example, a load done at 200 ms fades in,
						// while one done at 800 ms leaves visibility unchanged.
						if(endTime-startTime<500){
							AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1);
							alphaAnimation.setDuration(1000);
							adImageView.setAnimation(alphaAnimation);
							adImageView.setVisibility(View.VISIBLE);
						}
					}
				});
			}else{
				SdkLog.logError("图片"+jsonString);
				adList = new Gson().fromJson(
						jsonString, 
						new TypeToken<List<MediaBean>>() {
						}.getType());
				final long startTime=System.currentTimeMillis(); 
				ImageHelper.displayImage(adList.get(0).getMediaPath(), adImageView, 0,new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri,
							View view,
							Bitmap loadedImage) {
						long endTime=System.currentTimeMillis(); 
						if(endTime-startTime<500){
							AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1);
							alphaAnimation.setDuration(1000);
							adImageView.setAnimation(alphaAnimation);
							adImageView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		} else {
			// With no saved ad the built-in image is shown, and adList stays null.
			adImageView.setImageResource(R.drawable.drawable_first);
		}
	}

	private Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			// Clamped so the label never shows a negative number; the runnable keeps reposting
			// itself every second until onDestroy clears the Handler.
			countdownSeconds--;
			if (countdownSeconds <= 0) {
				countdownSeconds = 0;
			}
			skipCountText.setText("跳过" + countdownSeconds);
			handler.postDelayed(countdownRunnable, 1000);
		}
	};
	private Runnable jumpRunnable = new Runnable() {

		@Override
		public void run() {
			SharedPreferences preferences = PreferenceHelper.getInstance().getSharedPreferences(WelcomelActivity.this, "useGuide");
			// The default of true treats a missing flag as the first launch.
			boolean first_use = preferences.getBoolean("first_use", true);
			if(first_use){
				//第一次启动 进入引导页
				Intent intent = new Intent(WelcomelActivity.this, UseGuideActivity.class);
				ActivityUtil.startActivity(WelcomelActivity.this, intent);
				Editor editor = preferences.edit();
				editor.putBoolean("first_use", false);
				editor.commit();
				finish();
			}else{
				Intent intent = new Intent(WelcomelActivity.this,
						HomeMainActivity.class);
				intent.putExtra("DEV_RESET_ADDRESS", true);
				ActivityUtil.startActivity(WelcomelActivity.this, intent);
				WelcomelActivity.this.finish();
				overridePendingTransition(
						R.anim.magnify_fade_in, R.anim.magnify_fade_out);
			}
		}
	};
 
	/**
	 * Filled only by showAd; the click listener on adImageView reads it.
	 */
	private List<MediaBean> adList;

    /**
     * 获取设备信息
     *
     * @param context
     * @return json返回设备的Mac地址和DeviceId
     */
    public static String getDeviceInfo(Context context) {
        // Picks an id in this order: telephony device id, then Wi-Fi MAC, then ANDROID_ID. Gives
        // null if any step throws.
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            //手机序列号，Unique Device ID
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            //MAC_Id Media Access Control Address插卡式网络设备的MAC地址
            String mac = wifi.getConnectionInfo().getMacAddress();
            // The MAC is stored as its own field even when it is empty, before being reused as a
            // fallback id.
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Secure.getString(context.getContentResolver(),
                        Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		// Removes both runnables, so a pending jump cannot start another screen and the countdown
		// stops updating views after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
    }
}
