/*
 * Shows a rating form for one service order and posts the user's three scores and comment to the
 * comment endpoint. The order arrives as a Parcelable extra and fills the summary labels. One
 * shared listener turns each rating bar's value into the text of its matching score label. The OK
 * button gets its listener only when an order was passed in, so submitComment can rely on
 * orderBean being set. Submitting checks the stored login first, then a non-empty comment, and
 * only then shows progress and sends the request.
 */
package com.fenvarex.carnt.app.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.bean.MyOrderListBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 评价订单
 */
public class AppraiseOrderActivity extends BaseActivity {
	RatingBar techScoreBar, servScoreBar;
	TextView tvScore1,tvScore2,tvScore3;
	private RatingBar envScoreBar;
	private TextView orderText, shopNameText, typeText, carNumText,userPhoneText;
	private EditText commentEdit;
	private MyOrderListBean orderBean = null;

	/**
	 * Indexed by orderSource minus one, so only order sources 1, 2 and 3 have a label here.
	 */
	private String[] serviceTypes = new String[]{"订购下单","便捷服务","投保/续保"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_appraise);
		this.initTitleMenuLeft("评价服务", null);
		// Null when the extra is missing; the labels then keep their layout text and the OK button
		// never gets a listener.
		orderBean = getIntent().getParcelableExtra("myorderlistbean");
		this.techScoreBar = (RatingBar) this.findViewById(R.id.ratting_bar1);
		this.servScoreBar = (RatingBar) this.findViewById(R.id.ratting_bar2);
		this.envScoreBar = (RatingBar) this.findViewById(R.id.ratting_bar3);
		this.tvScore1= (TextView) this.findViewById(R.id.tv_scores_1);
		this.tvScore2= (TextView) this.findViewById(R.id.tv_scores_2);
		this.tvScore3= (TextView) this.findViewById(R.id.tv_scores_3);
		this.orderText = (TextView) this.findViewById(R.id.tv_order);
		this.typeText = (TextView) this.findViewById(R.id.tv_type);
		this.carNumText = (TextView) this.findViewById(R.id.tv_car_num);
		this.userPhoneText = (TextView) this.findViewById(R.id.tv_user_phone);
		this.shopNameText = (TextView) this.findViewById(R.id.tv_shop_name);
		this.commentEdit = (EditText) this.findViewById(R.id.edt_comment);

		// Ratings are set before the listener is attached, so no callback fires for these defaults
		// and the score labels keep their layout text until a bar changes.
		techScoreBar.setRating(5);
		servScoreBar.setRating(5);
		envScoreBar.setRating(5);
		techScoreBar.setOnRatingBarChangeListener(ratingChangeListener);
		servScoreBar.setOnRatingBarChangeListener(ratingChangeListener);
		envScoreBar.setOnRatingBarChangeListener(ratingChangeListener);

		if(this.orderBean != null){
			this.orderText.setText("服务订单: " + this.orderBean.getOrderNo());
			this.typeText.setText("服务类型: " + this.serviceTypes[this.orderBean.getOrderSource() - 1]);
			this.carNumText.setText("车牌号码: " + this.orderBean.getCarNumber());
			// A missing or empty phone leaves the label as laid out instead of showing the prefix
			// with no number.
			if(!TextUtils.isEmpty(this.orderBean.getUserPhone())){
				this.userPhoneText.setText("用户手机: " + this.orderBean.getUserPhone());
			}
			this.shopNameText.setText("服务商家: " + orderBean.getShopName());
			this.findViewById(R.id.btn_ok).setOnClickListener(okClickListener);
		}
	}

	private View.OnClickListener okClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			submitComment();
		}
	};

	/**
	 * With no stored user the screen shows the expired-login message, opens login and closes
	 * itself. With an empty comment it only shows a toast and sends nothing. Otherwise the ratings
	 * go out as floats, ANONYMOUS is always 1, and PublishCallback handles the reply. The URL is
	 * passed a second time as the last argument of postJson.
	 */
	final void submitComment() {
		LoginUserBean localLoginUserBean = getUserInfo();
		if (localLoginUserBean == null) {
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else if (TextUtils.isEmpty(commentEdit.getText())) {
			showToastMsg("请输入评论内容");
		} else {
			showProgressDialog();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("USER_ID", localLoginUserBean.getUSER_ID());
			params.put("LICENSE_KEY", localLoginUserBean.getLICENSE_KEY());
			params.put("ORDER_ID", orderBean.getOrderId());
			params.put("TECH_SCORE", techScoreBar.getRating());
			params.put("SERV_SCORE", servScoreBar.getRating());
			params.put("ENV_SCORE", envScoreBar.getRating());
			params.put("ANONYMOUS", 1);
			params.put("CONTENT", commentEdit.getText().toString());
			VolleyHelper.postJson(UrlConfig.publishServCommentUrl, params,new PublishCallback(this),UrlConfig.publishServCommentUrl);
		}
	}

	private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// Rounds the float rating to the nearest whole number, so 3.5 becomes 4 and is shown
			// as "4分".
			int iRet = Math.round(rating);
			if (ratingBar == techScoreBar) {
				tvScore1.setText(String.format("%d分", iRet));
			} else if (ratingBar == servScoreBar) {
				tvScore2.setText(String.format("%d分", iRet));
			} else if (ratingBar == envScoreBar) {
				tvScore3.setText(String.format("%d分", iRet));
			}
		}
	};

}
