/*
 * Shows an update prompt built from an UpdateBean extra and carries out the chosen update. A
 * normal update (type 0) hands the URL to FenvarexDownloadService and closes; a forced update
 * (type 1) hides the cancel option and downloads inside this screen with DownloadTask, whose
 * progress and result drive the progress bar and the confirm button. The back key is always
 * swallowed, every close stores the current time in preferences, and resume and pause report the
 * page to Umeng analytics.
 */
package com.fenvarex.carnt.app.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.update.bean.UpdateBean;
import com.fenvarex.carnt.util.PreferenceHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDialogActivity extends FragmentActivity {

	/**
	 * Looked up only when a forced download starts; DownloadTask's UI callbacks rely on that
	 * having happened first.
	 */
	private NumberProgressBar progressBar;

	/**
	 * Kept as a field because DownloadTask shows and relabels it after the download.
	 */
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Color 0 is fully transparent, so only the dialog layout is drawn over the screen below.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.activity_update_dialog_notice);
		final UpdateBean updateBean = getIntent().getParcelableExtra("updatebean");

		// Without a bean there is nothing to show, so the activity finishes at once.
		if (updateBean != null) {

			TextView updateTitle = (TextView) findViewById(R.id.tv_notice_title1);
			TextView updateMsg = (TextView) findViewById(R.id.tv_notice_content);
			View updateView = findViewById(R.id.view);
			Button cancelButton = (Button) findViewById(R.id.btn_cancle);
			confirmButton = (Button) findViewById(R.id.btn_ok);

			// 判断是否是强升
			if (updateBean.getUpdateType() == 1) {
				// 强升
				cancelButton.setVisibility(View.GONE);
				// With no cancel button, no outside-touch dismissal and back swallowed, a forced
				// update can only continue through the confirm button.
				updateView.setVisibility(View.GONE);
				setFinishOnTouchOutside(false); // 触摸对话框外部时，对话框不消失
			} else {
				// 非强制升级
				cancelButton.setVisibility(View.VISIBLE);
				updateView.setVisibility(View.VISIBLE);
			}

			updateTitle.setText(updateBean.getTitle());
			String msg = updateBean.getContent();
			// The text may carry a literal backslash followed by n; it is turned into a real line
			// break, so "a\nb" as typed shows on two lines.
			if (msg.contains("\\n")) {
				msg = msg.replace("\\n", "\n");
			}
			updateMsg.setText(msg);
			cancelButton.setText(updateBean.getCancelText());
			confirmButton.setText(updateBean.getConfirmText());

			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 0 downloads in the service and closes the dialog; type 1 keeps the
					// dialog, shows the progress bar and hides both buttons until DownloadTask
					// finishes. Any other type does nothing on tap.
					if (updateBean.getUpdateType() == 0) {
						Intent intent = new Intent(getApplicationContext(), FenvarexDownloadService.class);
						intent.putExtra("urlstr", updateBean.getDownloadUrl());
						getApplicationContext().startService(intent);
						finish();
					} else if (updateBean.getUpdateType() == 1) {
						progressBar = (NumberProgressBar) findViewById(R.id.id_progress_bar);
						progressBar.setVisibility(View.VISIBLE);
						new DownloadTask(UpdateDialogActivity.this, updateBean.getDownloadUrl()).execute();
						confirmButton.setVisibility(View.GONE);
						cancelButton.setVisibility(View.GONE);
					}
				}
			});

		} else {
			finish();
		}

	}

	private void saveUpdateTime() {
		// Stores the closing time under KEY_UPDATE in the RES_SERVICE preferences; since it runs
		// from onDestroy, every close records it, including the early finish for a missing bean.
		SharedPreferences preferences = PreferenceHelper.getInstance().getSharedPreferences(getApplicationContext(), "RES_SERVICE");
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("KEY_UPDATE", System.currentTimeMillis());
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed for every update type, so only the buttons close the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// do nothing
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		saveUpdateTime();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start and end calls are paired across onResume and onPause, so the analytics time covers
		// only the period in the foreground.
		MobclickAgent.onPageStart("UpdateDialogActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UpdateDialogActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * An inner class so its callbacks can reach the activity's progress bar and confirm button;
	 * apkFile doubles as the success flag that onPostExecute checks.
	 */
	class DownloadTask extends AsyncTask<Void, Integer, Void> {
		private Context context;
		private File apkFile;
		private String downloadUrl;

		DownloadTask(Context context, String downloadUrl) {
			this.context = context;
			this.downloadUrl = downloadUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoOutput(false);
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
				conn.connect(); // 连接
				long totalLength = conn.getContentLength();
				is = conn.getInputStream();

				File fileDir = StorageUtils.getCacheDirectory(context);
				// Same naming rule as the service: the last URL segment, saved in the cache
				// directory.
				String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
				apkFile = new File(fileDir, filename);
				fos = new FileOutputStream(apkFile);

				byte[] buffer = new byte[10 * 1024];
				int length;
				long total = 0;
				while ((length = is.read(buffer)) != -1) {
					total += length;
					fos.write(buffer, 0, length);
					// Publishes on every 10 KB chunk; onProgressUpdate applies the value to the
					// bar on the UI thread.
					publishProgress((int) (total * 100 / totalLength));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The partial file is deleted and apkFile cleared, so onPostExecute reports
				// failure.
				if (apkFile != null) {
					apkFile.delete();
					apkFile = null;
				}
			} finally {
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
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The confirm button reappears in both outcomes; after a failure it keeps its original
			// listener, so a tap starts the download again.
			confirmButton.setVisibility(View.VISIBLE);
			if (apkFile == null) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				return;
			}
			confirmButton.setText("安  装");
			// On success the listener is replaced, so later taps reopen the installer for the same
			// file instead of downloading again.
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.installApk(getApplicationContext(), apkFile);
				}
			});
			progressBar.setVisibility(View.GONE);
			Toast.makeText(context, "下载完成", Toast.LENGTH_LONG).show();

			// The installer is also launched right away, without waiting for a tap.
			ToastUtil.installApk(getApplicationContext(), apkFile);
			SdkLog.logError("保存地址" + apkFile.getAbsolutePath());
		}
	}
}
