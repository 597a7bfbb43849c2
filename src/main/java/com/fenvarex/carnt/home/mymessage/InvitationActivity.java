/*
 * Shows the invite code, and a QR image of the invite URL that QrCodeTask encodes on a background
 * thread. The button opens a share dialog whose message includes the same invite code and points
 * to the download page. When a share completes, ShareListener calls reportInvitation, which posts
 * the user id to the server and ignores the reply.
 */
package com.fenvarex.carnt.home.mymessage;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.android.volley.VolleyError;
import com.google.zxing.WriterException;
import com.lxq.zxingqr.QrCodeEncoder;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InvitationActivity extends BaseActivity{

	private ImageView qrImageView;
	private TextView codeText;
	private Button inviteButton;
	/**
	 * generateQr writes this field on the background thread. onCreate shows it directly when it is
	 * already set, instead of encoding again.
	 */
	private Bitmap qrBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_layout);
		initTitleMenuLeft("邀请有奖",null);
		qrImageView = (ImageView)findViewById(R.id.iv_code);
		codeText =(TextView)findViewById(R.id.tv_code);
		inviteButton = (Button)findViewById(R.id.btn_invita);
		if (qrBitmap == null){
			final String url = MyApplication.getInstance().getinvUrl();
			(new QrCodeTask(qrImageView)).execute(url);
		} else {
			qrImageView.setImageBitmap(qrBitmap);
		}
		codeText.setText(MyApplication.getInstance().getinvCode());
		// Built once with the invite code, then captured by the share button's listener.
		final String msg = "驰途：让你养车更轻松！扫码下载后注册时输入邀请码"+ MyApplication.getInstance().getinvCode()+"，注册成功即可领取500元代金券。";
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareFunction(getActivity(),"我在使用驰途客户端，注册可以领取500元代金券。",
						UrlConfig.downloadPageUrl, msg,
						UrlConfig.downloadPageUrl,UrlConfig.downloadPageUrl,UrlConfig.qrCodeImageUrl, new ShareListener());
			}
		});
	}
	/**
	 * Only a completed share does anything; cancel and error are ignored.
	 */
	class ShareListener implements PlatformActionListener{

		@Override
		public void onCancel(Platform arg0, int arg1) {

		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			reportInvitation();
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {

		}
	};
	/**
	 * 邀请好友上报
	 */
	private void reportInvitation(){
		// Skips the report when no user is logged in. It is fire-and-forget: both the response and
		// any error are ignored.
		LoginUserBean bean = getUserInfo();
		if (bean != null) {
			String url = UrlConfig.toldFriendsExpValueUrl;
			Map<String, Object> params = new HashMap<>();
			params.put("USER_ID", bean.getUSER_ID());
			VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {

				}

				@Override
				public void onError(VolleyError error) {

				}
			}, url);
		}
	}
	/**
	 * 生成并显示二维码
	 */
	class QrCodeTask extends AsyncTask<String, Object, Bitmap>{
		/**
		 * The view that showQr fills once encoding finishes.
		 */
		private ImageView imageView;

		public QrCodeTask(ImageView imageView){
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return generateQr(params);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			showQr(bitmap);
		}

		/**
		 * 生成二维码
		 */
		protected Bitmap generateQr(String... contents){
			int widthInDp = 240;
			// Converts 240 dp to pixels for the screen density; at a density of 3.0 the QR is 720
			// px wide.
			int widthInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInDp, getResources().getDisplayMetrics());
			QrCodeEncoder barcodeEncoder = new QrCodeEncoder(InvitationActivity.this, contents[0], widthInPx);
			try {
				qrBitmap = barcodeEncoder.encodeAsBitmap();
			} catch (WriterException e){
				// A failed encoding gives null, which showQr skips, so the view keeps its
				// placeholder.
				qrBitmap = null;
			}
			return qrBitmap;
		}

		/**
		 * 显示二维码
		 */
		protected void showQr(Bitmap bitmap){
			super.onPostExecute(bitmap);
			if (bitmap != null){
				this.imageView.setImageBitmap(bitmap);
			}
		}
	}
}
