/*
 * Shows the bound car's total mileage in a thin font above a continuously rotating image. bindData
 * stores the car and writes the text only while the fragment is visible. The car is saved under
 * "carsbean" and, when restored in onActivityCreated, repainted through updateMileage.
 */
package com.fenvarex.carnt.home.summary.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.login.bean.CarInfoBean;

/**
 * 保养
 */
public class MaintenanceFragment extends BaseDataFragment {

    private TextView mileageText;

    private ImageView rotateImage;// 旋转图片;
    private CarInfoBean car = null;

    @Override
    public void bindData(Object t) {
        if (t != null) {
            car = (CarInfoBean) t;
        } else {
            car = null;
        }
        // When the fragment is not visible, the car is only stored. The text changes on a later
        // visible bind, on a restore, or when updateMileage is called directly.
        if (isVisible()) {
            updateMileage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_maintenance_and_mileage, null);
        mileageText = (TextView) v.findViewById(R.id.tv_sum_km);
        rotateImage = (ImageView) v.findViewById(R.id.img_roate_obd);

        // The font is applied here, as soon as the view is inflated.
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ROBOTO-THIN.TTF");
        // 设置字体
        mileageText.setTypeface(face);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            car = savedInstanceState.getParcelable("carsbean");
            // Only the restore path repaints here; a fresh start shows the layout's own text until
            // a visible bindData or an updateMileage call.
            updateMileage();
        }
        // 加载旋转动画
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate_center);


        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            // The rotation runs until onDestroy clears it.
            rotateImage.startAnimation(operatingAnim);
        }

    }

    /**
     * load total mileage
     */
    public void updateMileage() {
        // Does nothing before onCreateView. A missing car or an empty mile value shows "0";
        // otherwise the mile string is shown as given.
        if (mileageText != null) {
            if (car != null) {
                if (TextUtils.isEmpty(car.getMile())) {
                    mileageText.setText("0");
                } else {
                    mileageText.setText(car.getMile());
                }
            } else {
                mileageText.setText("0");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Without a bound car nothing is saved, so a restore leaves car null and shows "0".
        if (car != null) {
            outState.putParcelable("carsbean", car);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rotateImage.clearAnimation();
    }
}
