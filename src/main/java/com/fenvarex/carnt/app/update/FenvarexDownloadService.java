/*
 * Downloads an update package in the background and hands it to the installer, showing progress in
 * a notification. The URL arrives as the "urlstr" extra; onHandleIntent runs on IntentService's
 * worker thread, streams the body into the cache directory and posts progress through
 * showProgressNotification. On success it launches the installer and removes the notification;
 * onDestroy removes it otherwise, using downloadFinished to tell the two cases apart.
 */
package com.fenvarex.carnt.app.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FenvarexDownloadService extends IntentService {

	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Set only after the file was fully written and the installer launched.
	 */
	private boolean downloadFinished = false;

	/**
	 * One fixed id for every post and cancel, so each progress update replaces the previous
	 * notification instead of adding another.
	 */
	private int notificationId = 200001;

	public FenvarexDownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		InputStream is = null;
		FileOutputStream fos = null;

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this);
		final String appName = getString(getApplicationInfo().labelRes);

		int icon = getApplicationInfo().icon;
		notificationBuilder.setContentTitle(appName).setSmallIcon(icon);
		String urlstr = intent.getStringExtra("urlstr");

		try {

			URL url = new URL(urlstr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
			conn.connect();
			long totalLength = conn.getContentLength();
			is = conn.getInputStream();

			File fileDir = StorageUtils.getCacheDirectory(this);
			// The file name is the last URL path segment, so ".../files/app-release.apk" is saved
			// as "app-release.apk", overwriting any earlier file of that name.
			String filename = urlstr.substring(urlstr.lastIndexOf("/") + 1, urlstr.length());
			File apkFile = new File(fileDir, filename);
			fos = new FileOutputStream(apkFile);

			byte[] buffer = new byte[10 * 1024];
			int length;
			long total = 0;
			int newProgressInt = 0;
			int oldProgressInt = 0;
			while ((length = is.read(buffer)) != -1) {
				total += length;
				fos.write(buffer, 0, length);
				// Percent from bytes read, e.g. 10240 of 500000 bytes gives 2. Posting only when
				// the whole percent changes caps updates at about one hundred instead of one per
				// 10 KB chunk.
				newProgressInt = (int) (total * 100 / totalLength);
				if (newProgressInt != oldProgressInt) {
					showProgressNotification(newProgressInt);
				}
				oldProgressInt = newProgressInt;
			}
			notificationBuilder.setContentText(getString(R.string.download_success)).setProgress(0, 0, false);
			ToastUtil.installApk(getApplicationContext(), apkFile);
			SdkLog.logError("保存地址" + apkFile.getAbsolutePath());
			notificationManager.cancel(notificationId);
			downloadFinished = true;
		} catch (Exception e) {
			Log.e("DownloadService", "download apk file error", e);
		} finally {
			// Closing in finally releases the file and the response stream even when the download
			// fails partway.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showProgressNotification(int p) {
		String progress = getString(R.string.download_progress, p);
		notificationBuilder.setContentText(progress).setProgress(100, p, false);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		notificationBuilder.setContentIntent(pendingIntent);
		notificationManager.notify(notificationId, notificationBuilder.build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers the failure path, where the progress notification would otherwise stay on screen.
		if (!downloadFinished) {
			notificationManager.cancel(notificationId);
		}
	}

}
