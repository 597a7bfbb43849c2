/*
 * Shows a car's composite score, the percentage figure from the car with any "%" removed, and a
 * star rating derived from the score, over an image that keeps rotating. bindData stores the car
 * and repaints through updateViews, which does nothing until onCreateView has found the views.
 * That is why onActivityCreated calls it again after restoring the car from the "carsbean" bundle
 * key. Tapping the rotating image opens CarCheckMainActivity for the first OBD car held by
 * MyApplication.
 */
package com.fenvarex.carnt.home.summary.fragment;

import android.content.Intent;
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.check.CarCheckMainActivity;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.util.ActivityUtil;

import java.util.List;

/**
 * 综合评分
 */
public class CompositeEvaluateFragment extends BaseDataFragment {

    private TextView scoreText;
    private TextView overPercentText;
    private CarInfoBean car = null;
    private ImageView rotateImage;// 旋转图片;
    private RatingBar ratingBar;

    @Override
    public void bindData(Object t) {
        if (t != null) {
            car = (CarInfoBean) t;
        } else {
            car = null;
        }
        // If called before onCreateView, updateViews leaves the views alone and the stored car is
        // shown when onActivityCreated calls updateViews.
        updateViews();
    }

    /**
     * 根据总分对星级打分
     */
    private void updateRating(String scores) {
        // Maps the integer score to stars in half-star steps: 96 gives 5, 90 gives 4.5, 80 gives
        // 4, 70 gives 3.5, 60 gives 3, and any integer up to 55, even a negative one, gives 2.5. A
        // non-integer text such as "87.5" throws NumberFormatException, and the catch sets 0
        // stars.
        try {
            int sc = Integer.parseInt(scores);
            float r = 0;
            if (sc > 95) {
                r = 5f;
            } else if (sc > 85 && sc <= 95) {
                r = 4.5f;
            } else if (sc > 75 && sc <= 85) {
                r = 4f;
            } else if (sc > 65 && sc <= 75) {
                r = 3.5f;
            } else if (sc > 55 && sc <= 65) {
                r = 3f;
            } else {// <= 55
                r = 2.5f;//最低2.5星
            }
            ratingBar.setRating(r);
        } catch (Exception e) {
            ratingBar.setRating(0f);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_composite_evaluate, null);
        scoreText = (TextView) v.findViewById(R.id.tv_scores);
        overPercentText = (TextView) v.findViewById(R.id.tv_overpercent);
        rotateImage = (ImageView) v.findViewById(R.id.img_roate_obd);
        ratingBar = (RatingBar) v.findViewById(R.id.ratingbar);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/HERO_LIGHT.OTF");
        scoreText.setTypeface(face);
        if (savedInstanceState != null) {
            // Restores the car saved by onSaveInstanceState; the key is absent when no car was
            // bound, so car becomes null.
            car = savedInstanceState.getParcelable("carsbean");
        }
        updateViews();
        getView().findViewById(R.id.img_roate_obd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity gets the first car in the application's OBD list rather than the
                // bound car. Nothing happens without user info or when that list is null or empty.
                List<CarInfoBean> cars = MyApplication.getInstance()
                        .getObdCars();
                if (getUserInfo() != null && cars != null && cars.size() > 0) {
                    Intent intent = new Intent(getActivity(), CarCheckMainActivity.class);
                    intent.putExtra("carsbean", cars.get(0));
                    ActivityUtil.startActivity(getActivity(), intent);
                }

            }
        });
        // 加载旋转动画
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate_center);


        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            // The rotation loaded from rotate_center runs until onDestroy clears it.
            rotateImage.startAnimation(operatingAnim);
        }

    }

    private void updateViews() {
        // A null overPercentText means onCreateView has not run yet, so no view is written.
        if (overPercentText != null) {
            if (car == null) {
                // With no car, the score shows "00", the percentage shows "0" and the rating shows
                // zero stars.
                scoreText.setText("00");
                overPercentText.setText("0");
                ratingBar.setRating(0f);
            } else {
                String sp = car.getPercent();
                if (!TextUtils.isEmpty(sp)) {
                    // For example "85%" is shown as "85"; the "%" sign is stripped.
                    overPercentText.setText(sp.replace("%", ""));
                } else {
                    overPercentText.setText("0");
                }
                String ss = car.getScore();
                if (!TextUtils.isEmpty(ss)) {
                    scoreText.setText(ss);
                    // The star rating is derived from the same score text shown above it.
                    updateRating(ss);
                } else {
                    ratingBar.setRating(0f);
                    // A car with an empty score shows "0" here, unlike the "00" shown when there
                    // is no car.
                    scoreText.setText("0");
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a bound car is saved; otherwise the restore step finds no key and leaves car null.
        if (car != null) {
            outState.putParcelable("carsbean", car);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the rotation started in onActivityCreated.
        rotateImage.clearAnimation();
    }
}
