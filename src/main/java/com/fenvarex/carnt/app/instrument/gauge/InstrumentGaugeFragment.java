/*
 * Shows three dial needles as rotating images, each with a text readout beside it. When the
 * activity is created, the needle images are measured, and 50 ms later each needle sweeps from
 * -180 degrees to its starting angle. bindData then takes a SecondaryData, sets the three texts
 * and turns each numeric string into a rotation angle. Each needle animates from the angle of the
 * value it last held to the new one. The last value of each needle is kept in angle1..angle3, and
 * a needle only moves when its value changes.
 */
package com.fenvarex.carnt.app.instrument.gauge;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.instrument.model.SecondaryData;
import com.fenvarex.carnt.global.BaseDataFragment;

/**
 * 仪表(仪表盘模式)
 */
public class InstrumentGaugeFragment extends BaseDataFragment {
	private TextView tvValue1,tvValue2,tvValue3;
	private ImageView dialImage1, dialImage2, dialImage3;
	/**
	 * Created in onCreate and used only to delay the first needle sweep.
	 */
	private Handler handler;
	// 各指针当前显示的数值
	private float 
	angle1 = -30,
	angle2 = 0,
	angle3 = -20;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater
				.inflate(R.layout.fragment_instrument3, null);
		tvValue1 = (TextView) contentView.findViewById(R.id.tv_ins3_1);
		tvValue2 = (TextView) contentView.findViewById(R.id.tv_ins3_2);
		tvValue3 = (TextView) contentView.findViewById(R.id.tv_ins3_3);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dialImage1 = (ImageView) getView().findViewById(R.id.img1);
		dialImage2 = (ImageView) getView().findViewById(R.id.img2);
		dialImage3 = (ImageView) getView().findViewById(R.id.img3);
		// Measuring with UNSPECIFIED specs gives the images their natural size before layout has
		// run, so the animate methods can compute a pivot from getMeasuredWidth/Height instead of
		// reading 0.
		measureView(dialImage1);
		measureView(dialImage2);
		measureView(dialImage3);
		// The 50 ms delay lets the view settle before the first sweep. Needle 2 ends at -135,
		// which is where updateNeedle2 places a value of 0.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateNeedle1(-180, -90, 2000);
				animateNeedle2(-180, -135, 2000);
				animateNeedle3(-180, -90, 2000);
			}
		}, 50);
	}

	/** 旋转指针 1 */
	private void animateNeedle1(float from, float to, long duration) {
		// Clearing the running animation lets the new one start exactly at from, not wherever the
		// last one stopped.
		dialImage1.clearAnimation();
		// Integer division happens before the float conversion, so a 101 px wide image pivots at x
		// = 50.
		float centerX = dialImage1.getMeasuredWidth() / 2;
		float centerY = dialImage1.getMeasuredHeight() * 0.7052239f;
		RotateAnimation rotateAnimation = new RotateAnimation(from,
				to, centerX, centerY);
		rotateAnimation.setDuration(duration);
		// Fill-after keeps the needle drawn at the end angle once the 2 s run is over. Without it,
		// the needle would snap back to the image's unrotated pose.
		rotateAnimation.setFillAfter(true);
		dialImage1.setAnimation(rotateAnimation);
		rotateAnimation.startNow();
	}

	/** 旋转指针2 */
	private void animateNeedle2(float from, float to, long duration) {
		dialImage2.clearAnimation();
		float centerX = dialImage2.getMeasuredWidth() / 2;
		float centerY = dialImage2.getMeasuredHeight() * 0.7052239f;
		RotateAnimation rotateAnimation = new RotateAnimation(from,
				to, centerX, centerY);
		rotateAnimation.setDuration(duration);
		rotateAnimation.setFillAfter(true);
		dialImage2.setAnimation(rotateAnimation);
		rotateAnimation.startNow();
	}

	/** 旋转指针3 */
	private void animateNeedle3(float from, float to, long duration) {
		dialImage3.clearAnimation();
		float centerX = dialImage3.getMeasuredWidth() / 2;
		float centerY = dialImage3.getMeasuredHeight() * 0.7052239f;
		RotateAnimation rotateAnimation = new RotateAnimation(from,
				to, centerX, centerY);
		rotateAnimation.setDuration(duration);
		rotateAnimation.setFillAfter(true);
		dialImage3.setAnimation(rotateAnimation);
		rotateAnimation.startNow();
	}

	private void measureView(View view) {
		// UNSPECIFIED ignores the size argument of 0 and lets the view report whatever size it
		// wants.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
	}

	@Override
	public void bindData(Object data) {
		// Null data leaves the gauges as they are. Any object other than a SecondaryData makes the
		// cast throw.
		if(data != null){
			SecondaryData insData = (SecondaryData) data;
			tvValue1.setText(insData.getFirstDialValue());
			tvValue2.setText(insData.getSecondDialValue());
			tvValue3.setText(insData.getThirdDialValue());
			updateNeedle1(insData.getFirstDialValue());
			updateNeedle2(insData.getSecondDialValue());
			updateNeedle3(insData.getThirdDialValue());
		}
	}
	
	/** 更新指针1 */
	private void updateNeedle1(String value){
		// Empty or null strings are skipped. A non-numeric string makes parseFloat throw
		// NumberFormatException.
		if(!TextUtils.isEmpty(value)){
			float ft = Float.parseFloat(value);
			// angle1 holds the last value, not degrees. The scale value*270/180 - 90 maps 0 to -90
			// and 180 to 180, so 60 gives 0. The starting -30 maps to -135.
			if(angle1 != ft) {
				float oldAngle = angle1 * 270 / 180 - 90;
				float newAngle = ft * 270 / 180 - 90;
				animateNeedle1(oldAngle, newAngle, 2000);
				angle1 = ft;
			} 
		}
	}
	
	/** 更新指针2 */
	private void updateNeedle2(String value){
		if(!TextUtils.isEmpty(value)){
			float ft = Float.parseFloat(value);
			if(angle2 != ft){
				// The scale value*270/120 - 135 maps 0 to -135 and 120 to 135, so 60 gives 0
				// degrees.
				float oldAngle = angle2 * 270 / 120 - 135;
				float newAngle = ft * 270 / 120 - 135;
				animateNeedle2(oldAngle,newAngle,2000);
				angle2 = ft;
			}
		}
	}
	/** 更新指针3 */
	private void updateNeedle3(String value){
		if(!TextUtils.isEmpty(value)){
			float ft = Float.parseFloat(value);
			if(angle3 != ft){
				// The scale value*270/120 - 90 maps 0 to -90 and 120 to 180. The starting -20 maps
				// to -135, so the first update animates from -135.
				float oldAngle = angle3 * 270 / 120 - 90;
				float newAngle = ft * 270 / 120 - 90;
				animateNeedle3(oldAngle,newAngle,2000);
				angle3 = ft;
			}
		}
	}

}
