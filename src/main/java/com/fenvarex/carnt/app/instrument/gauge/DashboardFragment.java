/*
 * Draws the first instrument page: four needle images turned by RotateAnimation plus three text
 * readouts, all filled from DashboardData by bindData. onActivityCreated measures the needles,
 * parks each one at the angle its formula gives for a reading of 0, and loads an engine sound.
 * Each bindData call switches the icons by engine status, sets the texts and calls one update
 * method per needle. Each update method maps its reading linearly to degrees and animates from the
 * previous reading's angle, then stores the new reading. An empty reading, or one equal to the
 * stored reading, leaves its needle where it is.
 */
package com.fenvarex.carnt.app.instrument.gauge;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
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
import com.fenvarex.carnt.app.instrument.model.DashboardData;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.util.SdkLog;

/**
 * 汽车仪表界面1
 */
public class DashboardFragment extends BaseDataFragment {

    /**
     * As wired by the update methods, speedDial shows speed, fuelDial the clamped fuel value,
     * rpmDial the mileage and engineDial the rpm.
     */
    private ImageView speedDial, fuelDial, rpmDial, engineDial;
    private TextView mileageText, fuelText, enduranceText, warningText;
    private ImageView speedIcon, fuelIcon, rpmIcon;
    private Handler handler;

    /**
     * Index 0 is shown while the engine status is "1", index 1 otherwise; the fuel and rpm icon
     * pairs follow the same rule.
     */
    private int[] speedIcons = new int[]{R.drawable.icon_ins_speed_on,
            R.drawable.icon_ins_speed_off};

    private int[] fuelIcons = new int[]{R.drawable.icon_ins_fuel_on,
            R.drawable.icon_ins_fuel_off};

    private int[] rpmIcons = new int[]{R.drawable.icon_ins_rotating_speed_on,
            R.drawable.icon_ins_rotating_speed_off};

    /**
     * Readings each needle was last sent to. Starting at 0 matches the resting angles set in
     * onActivityCreated, so the first update sweeps from rest. lastFuel holds the clamped value,
     * not the raw reading.
     */
    private float lastSpeed = 0F, lastFuel = 0F, lastMileage = 0F, lastRpm = 0F;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Main-thread handler for delayed UI work: the initial needle parking and the engine
        // sound.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instrument1, null);
        speedDial = (ImageView) view.findViewById(R.id.img);
        fuelDial = (ImageView) view.findViewById(R.id.img2);
        rpmDial = (ImageView) view.findViewById(R.id.img3);
        engineDial = (ImageView) view.findViewById(R.id.img4);

        mileageText = (TextView) view.findViewById(R.id.tv_total_km);
        fuelText = (TextView) view.findViewById(R.id.tv_fuel_consumption);
        enduranceText = (TextView) view.findViewById(R.id.tv_endurance);

        speedIcon = (ImageView) view.findViewById(R.id.img_ins_speed);
        fuelIcon = (ImageView) view.findViewById(R.id.img_ins_fuel);
        rpmIcon = (ImageView) view.findViewById(R.id.img_ins_rotating);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/energy.TTF");
        mileageText.setTypeface(typeface);
        fuelText.setTypeface(typeface);
        enduranceText.setTypeface(typeface);

        // Measuring with UNSPECIFIED specs gives the needles a size before layout; the rotate
        // methods take their pivot from the measured width and height.
        measureView(speedDial);
        measureView(fuelDial);
        measureView(rpmDial);
        measureView(engineDial);

        warningText = (TextView) getView().findViewById(R.id.tv_text);

        // Zero-length rotations to -135, -90, -80 and -115 degrees park the needles where readings
        // of 0 map for speed, fuel, mileage and rpm.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotateSpeedDial(-135, -135, 200);
                rotateFuelDial(-90, -90, 200);
                rotateRpmDial(-80, -80, 200);
                rotateEngineDial(-115, -115, 200);
            }
        }, 10L);

        // One stream at a time; the engine sound is played only on the first report of a running
        // engine.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(getActivity(), R.raw.engine, 1);

    }

    /**
     * 速度盘
     *
     * @param fromDegrees 起始角度
     * @param toDegrees   终止角度
     * @param duration    动画时长
     */
    private void rotateSpeedDial(float fromDegrees, float toDegrees, long duration) {
        // Cancelling the running animation lets the new one start at once from fromDegrees.
        // Callers pass the stored reading's angle, so an unfinished sweep snaps to its target
        // first.
        speedDial.clearAnimation();
        // 旋转中心距图片底部 72/268 的高度
        float pivotY = (1 - 72F / 268F) * speedDial.getMeasuredHeight();
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                speedDial.getMeasuredWidth() / 2, pivotY);
        rotateAnimation.setDuration(duration);
        // Fill-after holds the needle at toDegrees once the animation ends instead of returning it
        // to the unrotated image.
        rotateAnimation.setFillAfter(true);
        speedDial.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    private void rotateFuelDial(float fromDegrees, float toDegrees, long duration) {
        fuelDial.clearAnimation();
        // 旋转中心距图片底部 40/132 的高度
        float pivotY = (1 - 40F / 132F) * fuelDial.getMeasuredHeight();
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                fuelDial.getMeasuredWidth() / 2, pivotY);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true);
        fuelDial.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    private void rotateRpmDial(float fromDegrees, float toDegrees, long duration) {
        rpmDial.clearAnimation();
        // 旋转中心距图片底部 40/132 的高度
        float pivotY = (1 - 40F / 132F) * rpmDial.getMeasuredHeight();
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                rpmDial.getMeasuredWidth() / 2, pivotY);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true);
        rpmDial.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    private void rotateEngineDial(float fromDegrees, float toDegrees, long duration) {
        engineDial.clearAnimation();
        // The pivot is half the width across and 0.7052239 of the measured height down from the
        // top.
        float pivotY = engineDial.getMeasuredHeight() * 0.7052239F;
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                engineDial.getMeasuredWidth() / 2, pivotY);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true);
        engineDial.setAnimation(rotateAnimation);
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
            DashboardData dashboardData = (DashboardData) data;
            // Status "1" means running: the sound plays only on the first such report, 100 ms
            // later. Any other status shows its toast once per fragment instance.
            if ("1".equals(dashboardData.getEngineStatus())) {
                if (firstStart) {
                    firstStart = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            soundPool.play(1, 1, 1, 0, 0, 1);
                        }
                    }, 100L);
                }
                speedIcon.setImageResource(speedIcons[0]);
                fuelIcon.setImageResource(fuelIcons[0]);
                rpmIcon.setImageResource(rpmIcons[0]);
            } else {
                if (firstWarning) {
                    firstWarning = false;
                    showToast("车辆没有启动");
                }

                speedIcon.setImageResource(speedIcons[1]);
                fuelIcon.setImageResource(fuelIcons[1]);
                rpmIcon.setImageResource(rpmIcons[1]);
            }

            // The three texts are shown as received, without parsing.
            mileageText.setText(dashboardData.getTotalKm());
            fuelText.setText(dashboardData.getFuelConsumption());
            enduranceText.setText(dashboardData.getEndurance());

            updateSpeed(dashboardData.getSpeed());
            updateFuel(dashboardData.getFuel());

            updateMileage(dashboardData.getMileage(), dashboardData.getMileageTotal());
            updateRpm(dashboardData.getRpm());
        }

    }

    private void updateSpeed(String speed) {
        // An empty or null speed is skipped. An unparsable speed throws out of bindData before
        // fuel, mileage and rpm are updated.
        if (TextUtils.isEmpty(speed)) {
            return;
        }
        float speedF = Float.parseFloat(speed);

        if (lastSpeed != speedF) {
            // Maps 0..240 to -135..135 degrees; for example 120 gives 120 × 270 / 240 − 135 = 0.
            // Readings above 240 turn the needle further.
            float startAngle = lastSpeed * 270F / 240F - 135F;
            float endAngle = speedF * 270F / 240F - 135F;// 270：范围，135：偏移量，240:最大默认值
            rotateSpeedDial(startAngle, endAngle, 2000L);
            lastSpeed = speedF;
        }
    }

    private SoundPool soundPool;
    private boolean firstWarning = true;
    private boolean firstStart = true;

    private void updateFuel(String fuel) {
        if(!TextUtils.isEmpty(fuel)) {
            float fuelF = Float.parseFloat(fuel);
            // Only fuel readings between 70 and 110 move the needle: 90 gives 20, and 20 × 180 /
            // 40 − 90 = 0 degrees. A reading of 60 clamps to 0 (−90°) and 130 clamps to 40 (90°).
            float diff = fuelF - 70;// 70为起始值
            float result = diff < 0 ? 0 : diff;
            result = result > 40 ? 40 : result;// 40为上限
            if (lastFuel != result) {
                float startAngle = lastFuel * 180F / 40F - 90F;
                float endAngle = result * 180F / 40F - 90F;// 180：范围，90：偏移量,40:最大默认值
                rotateFuelDial(startAngle, endAngle, 2000L);
                lastFuel = result;
            }
        }
    }

    private void updateMileage(String mileage, String total) {
        if(!TextUtils.isEmpty(mileage) && !TextUtils.isEmpty(total)) {
            float mileageF = Float.parseFloat(mileage);
            float totalF = Float.parseFloat(total);
            if (lastMileage != mileageF) {
                // Scales mileage against the reported total into −80..80 degrees: mileage 50 of
                // total 200 gives 50 × 160 / 200 − 80 = −40. The start angle also uses the new
                // total, so a changed total moves where the sweep begins.
                float startAngle = lastMileage * 160F / totalF - 80F;
                float endAngle = mileageF * 160F / totalF - 80F;// 160：范围，80：偏移量,total:最大值
                SdkLog.logError("start=" + startAngle + " end=" + endAngle + " f=" + mileageF + " total=" + totalF);
                // The mileage needle is the one on img3, turned through rotateRpmDial.
                rotateRpmDial(startAngle, endAngle, 2000L);

                lastMileage = mileageF;
            }
        }
    }

    private void updateRpm(String rpm) {
        if(!TextUtils.isEmpty(rpm)) {
            float rpmF = Float.parseFloat(rpm);
            if (lastRpm != rpmF) {
                // Maps 0..8000 to −115..115 degrees over 3 s: 4000 gives 4000 × 230 / 8000 − 115 =
                // 0.
                float startAngle = lastRpm * 230F / 8000F - 115F;
                float endAngle = rpmF * 230F / 8000F - 115F;
                rotateEngineDial(startAngle, endAngle, 3000L);
                lastRpm = rpmF;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pool created in onActivityCreated; it is still null if that method never ran.
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
