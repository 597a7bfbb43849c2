/*
 * Shows one designated driver's profile, passed in as a serialized DriverBean, and lets the user
 * go on to order that driver. onCreate reads the bean from the intent extras and uses the driver's
 * name as the screen title. It then looks up the views, fills them, and attaches an empty comment
 * list to its adapter. The order button forwards the same extras to AiDaiJiaOrderActivity, so the
 * bean travels on unchanged. Page start and end are reported to the analytics agent in onResume
 * and onPause.
 */
package com.fenvarex.carnt.app.daijia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.daijia.adapter.CommentAdapter;
import com.fenvarex.carnt.app.daijia.bean.CommentBean;
import com.fenvarex.carnt.app.daijia.bean.DriverBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AiDaiJiaDriverDetailActivity extends BaseActivity{
	
	/**
	 * Null when the intent has no extras; in that case the title is blank and the profile views
	 * stay empty.
	 */
	private DriverBean driver;
	
	private ImageView avatarView;
	private TextView nameView;
	private RatingBar ratingBar;
	private TextView drivingTimeView;
	private TextView ageView;
	private TextView nativePlaceView;
	private TextView stateView;
	private TextView distanceView;
	
	private View orderButton;
	private ListView commentList;
	
	CommentAdapter commentAdapter = null;
	private List<CommentBean> comments = new ArrayList<CommentBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_aidaijia_driver_detail);
		
		// This key must match the one the list and map screens use when they put the bean into the
		// bundle.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			driver = (DriverBean) extras.getSerializable("aidaijiadriverbean");
		}
		setupTitleBar();;
		
		avatarView = (ImageView)findViewById(R.id.img_avatar);
		nameView = (TextView)findViewById(R.id.driver_name);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		drivingTimeView = (TextView)findViewById(R.id.driving_time);
		ageView = (TextView)findViewById(R.id.driving_age);
		nativePlaceView = (TextView)findViewById(R.id.driving_native_place);
		stateView = (TextView)findViewById(R.id.driving_state);
		distanceView = (TextView)findViewById(R.id.driving_distance);
		orderButton = findViewById(R.id.driving_order);
		commentList = (ListView)findViewById(R.id.comment_listview);
		
		// Runs only after every view has been found, because it writes to those views directly.
		showDriverInfo();
		commentAdapter = new CommentAdapter(AiDaiJiaDriverDetailActivity.this,comments);
		commentList.setAdapter(commentAdapter);
		loadComments();
	}

	private void setupTitleBar() {
		TextView back = (TextView) findViewById(R.id.tv_title_back);
		if (driver != null) {
			back.setText(driver.getName());
		} else {
			back.setText("");
		}
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtil.finishActivity(getActivity());
			}
		});
	}
	
	private void showDriverInfo() {
		// Returning here also leaves the order button without a listener, so without a driver the
		// button does nothing.
		if(driver == null)
			return;
		
		ImageHelper.displayImage(driver.getPic(), avatarView,0);
		nameView.setText(driver.getName());
		 ratingBar.setRating(driver.getRatingStars());
		drivingTimeView.setText("" + driver.getTripCount() + "");
		ageView.setText("" + driver.getDrivingAge() + "");
		nativePlaceView.setText("" + driver.getNativePlace());
		stateView.setText(driver.getStatus());
		setDistance(driver.getDistance(),distanceView);
		
		
		orderButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AiDaiJiaDriverDetailActivity.this,AiDaiJiaOrderActivity.class);
				// Forwards the whole incoming extras bundle, including the driver bean under its
				// key, instead of building a new one.
				intent.putExtras(getIntent().getExtras());
				startActivity(intent);
			}
			
		});
	}
	
	private void setDistance(String distance, TextView textview){
		if (TextUtils.isEmpty(distance)) {
			textview.setText("");
			return;
		}
		// The distance string is parsed and then truncated toward zero, so "12.8" shows as 12.
		// Text that is not a number makes parseDouble throw NumberFormatException.
		long dis = (long)Double.parseDouble(distance);
		String result = dis+"";
		textview.setText(result+"");
	}
	
	private void loadComments() {
		
	}
	

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AiDaiJiaDriverDetailActivity");
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AiDaiJiaDriverDetailActivity");
        MobclickAgent.onPause(this);
    }

}
