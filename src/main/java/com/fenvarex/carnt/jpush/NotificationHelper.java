package com.fenvarex.carnt.jpush;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.fenvarex.carnt.R;

public class NotificationHelper {

	private static int notifyIdBase = 1001;
	private static int notifyIdOrder = 2001;
	private static int notifyIdSale = 3001;
	private static int notifyIdExtra = 4001;

	public static void sendNotification(Context context, String title, String content, Bundle bundle) {
		Intent intent = new Intent("com.fenvarex.carnt.intent.action.jump");
		intent.putExtras(bundle);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyIdBase, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		showNotification(context, title, content, notifyIdBase, pendingIntent);

	}

	public static void sendOrderNotification(Context context, String title, String content, Bundle bundle) {
		Intent intent = new Intent("com.fenvarex.carnt.intent.action.jump");
		intent.putExtras(bundle);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyIdOrder, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		showNotification(context, title, content, notifyIdOrder, pendingIntent);
	}

	public static void sendSaleNotification(Context context, String title, String content, Bundle bundle) {
		Intent intent = new Intent("com.fenvarex.carnt.intent.action.jump");
		intent.putExtras(bundle);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyIdSale, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		showNotification(context, title, content, notifyIdSale, pendingIntent);
	}

	public static void sendExtraNotification(Context context, String title, String content, Bundle bundle) {
		Intent intent = new Intent("com.fenvarex.carnt.intent.action.jump");
		intent.putExtras(bundle);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyIdExtra, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		showNotification(context, title, content, notifyIdExtra, pendingIntent);
	}

	public static void cancelAll2(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public static void cancelNotifications(Context context) {
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancel(notifyIdBase);
		nManager.cancel(notifyIdOrder);
		nManager.cancel(notifyIdSale);
	}

	private static void showNotification(Context context, String title, String content, int notifyId, PendingIntent pendingIntent) {
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setContentIntent(pendingIntent);// 点击事件

		builder.setContentTitle(title).setSmallIcon(R.drawable.logo);

		builder.setContentText(content);
		builder.setAutoCancel(true);

		builder.setTicker(title);
		builder.setDefaults(-1);

		nManager.notify(notifyId, builder.build());
	}

}
