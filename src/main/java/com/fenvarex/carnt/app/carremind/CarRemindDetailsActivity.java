/*
 * Shows one reminder from a car's reminder data: the registration renewal date, the driving
 * licence date or the insurance date, chosen by the "type" extra from 0 to 2. It displays a label
 * with the formatted date and spreads the remaining day count over up to five digit views. The
 * title menu opens CarRemindModifyActivity with the same type, day count and date. When that
 * screen returns RESULT_OK, this screen passes RESULT_OK back and closes, so the caller can
 * reload.
 */
package com.fenvarex.carnt.app.carremind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.carremind.bean.CarRemindInfoBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CarRemindDetailsActivity extends BaseActivity {
    /**
     * Parcelable reminder data passed in under "carremindinfobean". It must be present, because
     * onCreate reads from it without a null check.
     */
    private CarRemindInfoBean remindInfo;
    private TextView timeView1;
    private TextView timeView2;
    private TextView timeView3;
    private TextView timeView4;
    private TextView timeView5;
    private TextView nextTimeView;

    /**
     * Holds the five digit views in display order, so digit i of the day count goes to view i.
     */
    private List<TextView> timeViews = null;
    /**
     * Indexed by type, so each of the three reminder kinds needs one entry here, in the same order
     * as the type branches in onCreate.
     */
    private String[] labels = {
            "行驶证年审截止日期: ",
            "",
            "保险续保截止日期: "
    };
    private int type = 0;
    SimpleDateFormat dateFormat = new SimpleDateFormat("");

    /**
     * Day count and date timestamp for the chosen type. The modify screen receives them on click
     * and treats a day count of 0 as "no date set".
     */
    long day = 0L;
    long date = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_remind_details);
        // The click handler reads type, day and date only when it runs, so it forwards the values
        // that onCreate assigns further down.
        initTitleMenuLeft("",null,"",new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),CarRemindModifyActivity.class);
                intent.putExtra("carsbean",(Parcelable) getIntent().getParcelableExtra("carsbean"));
                intent.putExtra("type",type);
                intent.putExtra("day",day);
                intent.putExtra("date",date);
                // Request code 101 is only matched through the RESULT_OK check in
                // onActivityResult; the code itself is never tested.
                ActivityUtil.startActivityForResult(getActivity(),intent,101);
            }
        });
        type = getIntent().getIntExtra("type",0);
        remindInfo = getIntent().getParcelableExtra("carremindinfobean");
        timeViews = new ArrayList<TextView>(5);
        timeView1 = (TextView) findViewById(R.id.tv_time1);
        timeView2 = (TextView) findViewById(R.id.tv_time2);
        timeView3 = (TextView) findViewById(R.id.tv_time3);
        timeView4 = (TextView) findViewById(R.id.tv_time4);
        timeView5 = (TextView) findViewById(R.id.tv_time5);
        nextTimeView = (TextView) findViewById(R.id.tv_next_time);
        timeViews.add(timeView1);
        timeViews.add(timeView2);
        timeViews.add(timeView3);
        timeViews.add(timeView4);
        timeViews.add(timeView5);

        // Type 0 selects the car licence fields and 1 the driving licence fields. Any other value
        // falls through to insurance.
        if (type == 0) {
            date = remindInfo.getCarLicenseDate();
            day = remindInfo.getCarLicenseDays();
        } else if(type == 1) {
            date = remindInfo.getDriveLicenseDate();
            day = remindInfo.getDriveLicenseDays();
        } else {
            date = remindInfo.getInsurLicenseDate();
            day = remindInfo.getInsurLicenseDays();
        }
        // A day count of 0 shows only the label and leaves the digit views untouched.
        if (0L == day) {
            nextTimeView.setText(labels[type]+"");
        } else {
            nextTimeView.setText(labels[type]+dateFormat.format(date));
            // Digits are shown only for positive counts; a negative count still shows the label
            // and date, but no digits.
            if (day > 0L) {
                // 有提醒时间
                char[] timeChars = ("" + day).toCharArray();
                for (int i = 0; i < timeChars.length; i++) {
                    // Only five views exist, so any digits after the fifth are dropped (123456
                    // shows 12345).
                    if (i < timeViews.size()) {
                        timeViews.get(i).setText("" + timeChars[i]);
                        timeViews.get(i).setVisibility(View.VISIBLE);
                    } else {
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit on the modify screen is passed on to the screen that opened this one,
        // which reloads on RESULT_OK.
        if(RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CarRemindDetailsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CarRemindDetailsActivity");
        MobclickAgent.onPause(this);
    }
}
