/*
 * Writes messages to the Android log at error level under tag "sdk", and only while
 * UrlConfig.debugEnabled is true.
 */
package com.fenvarex.carnt.util;

import android.util.Log;

import com.fenvarex.carnt.global.UrlConfig;

public class SdkLog {
	
	public static void logError(String message) {
		if (UrlConfig.debugEnabled)
			Log.e("sdk",message);
	}

}
