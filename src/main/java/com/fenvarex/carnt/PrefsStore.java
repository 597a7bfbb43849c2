/*
 * Stores small string values such as the user JSON, password, car list, logo URL, invite code and
 * link, message settings and selected car id. All of them go in one SharedPreferences file,
 * "CARNT_COMMON", through putCommonValue and getCommonValue, each under its own key constant.
 * Beans are saved as Gson JSON, and loadLoginUser and getUnloginCarsBean turn that text back into
 * objects, giving null when nothing is stored. Per-part selections go in a separate preferences
 * file named by KEY_CAR_BANPENG_PART and are keyed by part name instead of a fixed key.
 */
package com.fenvarex.carnt;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.app.banpengnew.model.ShopSelection;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.PreferenceHelper;

/**
 * Preference 读取写入
 */
public class PrefsStore {

	// COMMON
	private static final String KEY_MSG_SET = "KEY_MSG_SET";
	/**
	 * These values are key names inside CARNT_COMMON, so changing one leaves data saved under the
	 * old name unreadable.
	 */
	private static final String KEY_CARS_LOGO_URL = "KEY_CARS_LOGO_URL";
	private static final String KEY_CARS = "KEY_CARS";
	private static final String KEY_USER_PWD = "KEY_USER_PWD";
	private static final String KEY_USER = "KEY_USER";
	private static final String KEY_INV_CODE = "KEY_INV_CODE";// 推荐码
	private static final String KEY_INV_URL = "KEY_INV_URL";// 邀请链接

	// 没登录之前初始化车信息
	private static final String KEY_CARSBEAN_UNLOGIN_CACHE = "KEY_CARSBEAN_UNLOGIN_CACHE";// 未登录时的车辆信息缓存

	// 选择的车ID
	private static final String KEY_CAR_ID = "KEY_CAR_ID";
	
	// 搬硼选择备件
	private static final String KEY_CAR_BANPENG_PART = "KEY_CAR_BANPENG_PART";
	
	/**
	 * Gives null when no user is stored and also when parsing throws, because the exception is
	 * swallowed; a corrupt stored value therefore reads the same as no user.
	 */
	public static LoginUserBean loadLoginUser(Context context) {
		LoginUserBean result = null;
		Gson gson = new Gson();
		try {
			String userJson = getUserJson(context);
			if (!TextUtils.isEmpty(userJson)) {
				// The TypeToken only supplies the LoginUserBean type, so this is equivalent to
				// passing LoginUserBean.class.
				result = gson.fromJson(userJson, new TypeToken<LoginUserBean>() {
				}.getType());
			}
		} catch (Exception e) {
		}
		return result;
	}

	// ------------------------------------------------------------------------//
	// 用户信息
	public static void saveUser(Context context, String userJson) {
		putCommonValue(context, userJson, KEY_USER);
	}

	public static String getUserJson(Context context) {
		// Gives an empty string, never null, when nothing was saved, because getCommonValue reads
		// with a default of "".
		return getCommonValue(context, KEY_USER);
	}

	// ------------------------------------------------------------------------//

	public static void saveUserPassword(Context context, String password) {
		// The string is stored exactly as passed, under KEY_USER_PWD in the common file.
		putCommonValue(context, password, KEY_USER_PWD);
	}

	public static void saveCars(Context context, String carsListString) {
		putCommonValue(context, carsListString, KEY_CARS);
	}

	public static String getCars(Context context) {
		return getCommonValue(context, KEY_CARS);
	}

	public static void saveCarsLogoUrl(Context context, String logoUrl) {
		putCommonValue(context, logoUrl, KEY_CARS_LOGO_URL);
	}

	public static String getCarsLogoUrl(Context context) {
		return getCommonValue(context, KEY_CARS_LOGO_URL);
	}

	public static void saveInvUrl(Context context, String url) {
		putCommonValue(context, url, KEY_INV_URL);
	}

	public static String getInvUrl(Context context) {
		return getCommonValue(context, KEY_INV_URL);
	}

	public static void saveInvCode(Context context, String invCode) {
		putCommonValue(context, invCode, KEY_INV_CODE);
	}

	public static String getInvCode(Context context) {
		return getCommonValue(context, KEY_INV_CODE);
	}

	// 未登录时的车辆信息
	public static void saveUnloginCarsBean(Context context,
			CarInfoBean carInfoBean) {
		Gson gson = new Gson();
		// The bean is serialized whole and read back in getUnloginCarsBean with the same Gson
		// defaults.
		String userJson = gson.toJson(carInfoBean);
		PrefsStore.putCommonValue(context, userJson,
				KEY_CARSBEAN_UNLOGIN_CACHE);
	}

	public static com.fenvarex.carnt.login.bean.CarInfoBean getUnloginCarsBean(
			Context context) {
		String userJson = PrefsStore.getCommonValue(context,
				KEY_CARSBEAN_UNLOGIN_CACHE);
		// Unlike loadLoginUser there is no try/catch here, so malformed stored JSON throws a Gson
		// exception to the caller instead of giving null.
		return TextUtils.isEmpty(userJson) ? null : new Gson().fromJson(
				userJson, CarInfoBean.class);
	}

	public static void saveMsgSet(Context context, String msgSet) {
		putCommonValue(context, msgSet, KEY_MSG_SET);
	}

	public static String getMsgSet(Context context) {
		return getCommonValue(context, KEY_MSG_SET);
	}

	// ------------------------------------------------------------------------//
	public static void putCommonValue(Context context, String string,
			String key) {
		SharedPreferences sharedPreferences = PreferenceHelper.getInstance()
				.getSharedPreferences(context, "CARNT_COMMON");
		Editor editor = sharedPreferences.edit();
		editor.putString(key, string);
		// commit writes synchronously and blocks the calling thread until the write finishes; its
		// boolean result is ignored, so a failed write goes unnoticed.
		editor.commit();
	}

	public static String getCommonValue(Context context, String key) {
		SharedPreferences sharedPreferences = PreferenceHelper.getInstance()
				.getSharedPreferences(context, "CARNT_COMMON");
		// The "" default means callers get an empty string, never null, for a key that was never
		// written.
		return sharedPreferences.getString(key, "");
	}

	public static void saveCarId(Context context, String id) {
		putCommonValue(context, id, KEY_CAR_ID);
	}

	public static String getCarId(Context context) {
		return getCommonValue(context, KEY_CAR_ID);
	}
	
	// 保存搬硼选择的备件
	public static void saveBanpengPart(Context context, String dataJson, String partName) {
		// This preferences file is separate from CARNT_COMMON, so these part entries never collide
		// with the fixed keys above.
		SharedPreferences sharedPreferences = PreferenceHelper.getInstance()
				.getSharedPreferences(context, KEY_CAR_BANPENG_PART);
		Editor editor = sharedPreferences.edit();
		editor.putString(partName, dataJson);
		editor.commit();
	}
	
	public static ShopSelection getBanpengPart(Context context, String partName) {
		ShopSelection result = null;
		SharedPreferences sharedPreferences = PreferenceHelper.getInstance()
				.getSharedPreferences(context, KEY_CAR_BANPENG_PART);
		// Both a missing key and an empty stored string give null, so callers test only for null.
		if (sharedPreferences.contains(partName)) {
			String dataJson = sharedPreferences.getString(partName, "");
			if (!TextUtils.isEmpty(dataJson)) {
				result = new Gson().fromJson(dataJson,
						ShopSelection.class);
			}
		}
		return result;
	}
	
	public static void removeBanpengPart(Context context, String partName) {
		SharedPreferences sharedPreferences = PreferenceHelper.getInstance()
				.getSharedPreferences(context, KEY_CAR_BANPENG_PART);
		Editor editor = sharedPreferences.edit();
		// After removal, getBanpengPart for this partName gives null until it is saved again.
		editor.remove(partName);
		editor.commit();
	}
 
}
