/*
 * Runs one update check per start: it posts the installed version name to the update endpoint and,
 * on status "1", parses an UpdateBean and opens UpdateDialogActivity in a new task. onStartCommand
 * first reads the last update time from the "RES_SERVICE" preferences and stores the elapsed time
 * in a field, which checkUpdate's callback later reads. The checking flag drops any start that
 * arrives while a request is pending. When no update is reported the service stops itself, and
 * onDestroy cancels its pending request by tag.
 */
package com.fenvarex.carnt.app.update;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.update.bean.UpdateBean;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.PreferenceHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ToastUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @类说明 版本更新服务
 */
public class UpdateMainService extends Service {

	/**
	 * Set before the request and cleared in both callbacks, so at most one check request is
	 * pending at a time.
	 */
	private boolean checking = false;
	private String requestTag;
	private long lastUpdateElapsed;

	public UpdateMainService() {
		// The class name tags the request so onDestroy can cancel exactly this service's pending
		// request.
		requestTag = UpdateMainService.class.getName();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent counts as a manual check (false), while an intent without the extra counts
		// as automatic (true).
		boolean autoUpdate = intent != null ? intent.getBooleanExtra("auto_update", true)
				: false;
		SharedPreferences sharedPreferences = PreferenceHelper.getInstance().getSharedPreferences(this, "RES_SERVICE");
		// With nothing stored the default is 0, so the elapsed time is the full epoch time and
		// always passes the 12-hour test below.
		long lastUpdate = sharedPreferences.getLong("KEY_UPDATE",0l);
		lastUpdateElapsed = System.currentTimeMillis()-lastUpdate;
		checkUpdate(autoUpdate);
		return super.onStartCommand(intent, flags, startId);
	}

	private void checkUpdate(final boolean autoUpdate) {

		if (checking == true) {
			return;
		}
		checking = true;
		String updateVersionUrl = UrlConfig.updateVersionUrl;
		String versionName = ToastUtil.getVersionName(this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("VERSION", versionName);
		params.put("TYPE", "ANDROID");
		VolleyHelper.postJson(updateVersionUrl, params,
				new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						SdkLog.logError(response.toString());
						try {
							String StatusCode = response
									.getString("STATUS_CODE");
							boolean updateNeeded = false;
							if ("1".equals(StatusCode)) {
								UpdateBean ub = new Gson().fromJson(response.toString(),
										new TypeToken<UpdateBean>() {
										}.getType());

								// type 0: only prompt on manual check or after 12 hours
								if (ub.getUpdateType() == 0) {
									// 1000*60*60*12 = 43,200,000 ms fits in an int. For example,
									// an automatic check 5 hours after the last update takes the
									// else branch and stops silently, while a manual check shows
									// the dialog at any age.
									if (lastUpdateElapsed > 1000*60*60*12 || !autoUpdate) {
										Intent intent = new Intent(
												UpdateMainService.this,
												UpdateDialogActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("updatebean", ub);
										startActivity(intent);
										updateNeeded = true;
									}else{
										stopSelf();
										// This is marked true only so the "latest version" branch
										// below neither toasts nor calls stopSelf a second time.
										updateNeeded = true;
									}
								} else {
									Intent intent = new Intent(
											UpdateMainService.this,
											UpdateDialogActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("updatebean", ub);
									startActivity(intent);
									updateNeeded = true;
								}
							}
							// Reached when the status is not "1", and the toast appears only when
							// the user asked for the check.
							if (updateNeeded == false) {
								if (autoUpdate == false) {
									showToast("已是最新版本");
								}
								stopSelf();
							}
						} catch (Exception e) {
							// A missing STATUS_CODE or a parse failure is only logged, and
							// checking is still reset on the next line.
							e.printStackTrace();
						}
						checking = false;
					}

					@Override
					public void onError(VolleyError error) {
						// Network errors toast for both automatic and manual checks.
						checking = false;
						showToast(getResources().getString(
								R.string.network_exception));
					}

				}, requestTag);
	}

	private void showToast(String msg) {
		MyApplication.showToast(msg);
	}

	@Override
	public void onDestroy() {
		VolleyHelper.cancelRequests(requestTag);
		super.onDestroy();
	}
}
