/*
 * Draws the second instrument page: three needle images and three text readouts, filled from
 * SecondaryData by bindData. onActivityCreated measures the needles and sweeps each one from −180
 * degrees to its zero angle over 2 s. Each bindData call sets the texts and passes the same
 * strings to one update method per dial. Each update method maps its number linearly to degrees
 * and animates from the angle of the last stored reading.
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
 * 汽车仪表界面2
 */
public class SecondaryGaugeFragment extends BaseDataFragment {

    private ImageView dial1, dial2, dial3;
    private TextView text1, text2, text3;

    private Handler handler;

    /**
     * The first update sweeps from these readings' angles, −135 degrees on all three dials: −30 ×
     * 270 / 180 − 90, 0 × 270 / 18 − 135, and −10 × 270 / 60 − 90.
     */
    private float lastValue1 = -30, lastValue2 = 0, lastValue3 = -10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_instrument2, null);
        text1 = (TextView) rootView.findViewById(R.id.tv_ins2_1);
        text2 = (TextView) rootView.findViewById(R.id.tv_ins2_2);
        text3 = (TextView) rootView.findViewById(R.id.tv_ins2_3);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dial1 = (ImageView) getView().findViewById(R.id.img1);
        dial2 = (ImageView) getView().findViewById(R.id.img2);
        dial3 = (ImageView) getView().findViewById(R.id.img3);
        // UNSPECIFIED measuring gives each needle a size before layout, so the rotate methods have
        // a pivot to work with.
        measureView(dial1);
        measureView(dial2);
        measureView(dial3);
        // Sweeps to −90, −135 and −90 degrees, the angles that dial1, dial2 and dial3 give for a
        // reading of 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotateDial1(-180F, -90F, 2000L);
                rotateDial2(-180F, -135F, 2000L);
                rotateDial3(-180F, -90F, 2000L);
            }
        }, 50L);
    }

    /**
     * 指针旋转动画
     *
     * @param fromDegrees 起始角度
     * @param toDegrees   终止角度
     * @param duration    动画时长
     */
    private void rotateDial1(float fromDegrees, float toDegrees, long duration) {
        dial1.clearAnimation();
        // Pivot at half the width and 0.7052239 of the measured height; fill-after keeps the
        // needle at toDegrees once the sweep ends.
        float pivotY = dial1.getMeasuredHeight() * 0.7052239F;
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                dial1.getMeasuredWidth() / 2, pivotY);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true);
        dial1.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    private void rotateDial2(float fromDegrees, float toDegrees, long duration) {
        dial2.clearAnimation();
        float pivotY = dial2.getMeasuredHeight() * 0.7052239F;
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                dial2.getMeasuredWidth() / 2, pivotY);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true);
        dial2.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    private void rotateDial3(float fromDegrees, float toDegrees, long duration) {
        dial3.clearAnimation();
        float pivotY = dial3.getMeasuredHeight() * 0.7052239F;
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                dial3.getMeasuredWidth() / 2, pivotY);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true);
        dial3.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    private void measureView(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
    }

    @Override
    public void bindData(Object data) {
        if (data != null) {
            SecondaryData secondaryData = (SecondaryData) data;
            // The texts show the raw strings and are set before parsing. An unparsable number
            // throws from the first update method that meets it, and the dials after it stay
            // unchanged.
            text1.setText(secondaryData.getFirstReading());
            text2.setText(secondaryData.getSecondReading());
            text3.setText(secondaryData.getThirdReading());

            updateDial1(secondaryData.getFirstReading());
            updateDial2(secondaryData.getSecondReading());
            updateDial3(secondaryData.getThirdReading());
        }
    }

    private void updateDial1(String value){
        if(!TextUtils.isEmpty(value)) {
            float f = Float.parseFloat(value);
            if (lastValue1 != f) {
                // Maps 0..180 to −90..180 degrees: 60 gives 60 × 270 / 180 − 90 = 0.
                float startAngle = lastValue1 * 270F / 180F - 90F;
                float endAngle = f * 270F / 180F - 90F;// 270：范围，90：偏移量，180:最大值
                rotateDial1(startAngle, endAngle, 2000L);
                lastValue1 = f;
            }
        }
    }

    private void updateDial2(String value){
        if(!TextUtils.isEmpty(value)) {
            float f = Float.parseFloat(value);
            if (lastValue2 != f) {
                // Maps 0..18 to −135..135 degrees: 9 gives 9 × 270 / 18 − 135 = 0.
                float startAngle = lastValue2 * 270F / 18F - 135F;
                float endAngle = f * 270F / 18F - 135F;
                rotateDial2(startAngle, endAngle, 2000L);
                lastValue2 = f;
            }
        }
    }

    private void updateDial3(String value){
        if(!TextUtils.isEmpty(value)) {
            float f = Float.parseFloat(value);
            if (lastValue3 != f) {
                // Maps 0..60 to −90..180 degrees: 20 gives 20 × 270 / 60 − 90 = 0.
                float startAngle = lastValue3 * 270F / 60F - 90F;
                float endAngle = f * 270F / 60F - 90F;// 270：范围，90：偏移量，60:最大值
                rotateDial3(startAngle, endAngle, 2000L);
                lastValue3 = f;
            }
        }
    }
}
