package com.fenvarex.carnt.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JpushManager {

	public static void initJpush(Context context) {

		JPushInterface.setDebugMode(false);
		JPushInterface.init(context.getApplicationContext());
	}

	public static void resume(Context context) {

		JPushInterface.onResume(context);

	}

	public static void pause(Context context) {
		JPushInterface.onPause(context);
	}

	/**
	 * 设置别名
	 */
	public static void setAlias(Context context, String userid) {

		JPushInterface.setAliasAndTags(context.getApplicationContext(), userid,
				null, mAliasCallback);
	}

	
	/**
	 * 设置别名回调函数
	 */
	private static TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;
			case 6002:
				break;
			default:
				logs = "Failed with errorCode = " + code;
			}

		}
	};

}
