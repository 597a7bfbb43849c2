/*
 * Shows a month's mileage and the total mileage under a month heading that can be changed. The
 * total is split into integer and decimal parts; the monthly figure is shown whole. The month in
 * date changes through the picker dialog or the previous and next buttons. Each change goes
 * through setDate and notifyParentDate, which asks the parent CarHomeFragment to load that month's
 * stats. setValues writes the figures and keeps the raw strings. onSaveInstanceState stores them
 * with the month's milliseconds so onActivityCreated can restore all three. bindData only resets
 * the figures when given null.
 */
package com.fenvarex.carnt.home.summary.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.home.dashboard.CarHomeFragment;
import com.fenvarex.carnt.ui.dialog.TimeSelectDialog;
import com.fenvarex.carnt.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 里程月度报告碎片
 */
public class MileageFragment extends BaseDataFragment {

    private TextView leftIntegerText;// 左侧整数TextView
    private TextView leftDecimalsText;// 左侧小数TextView
    private TextView rightIntegerText;// 右侧整数TextView

    private TextView timeText;// 时间TextView

    private String mileage;
    private String allMileage;
    /**
     * No locale is given, so the default locale's formatting rules apply to the year and month
     * heading.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
    private Date date;

    /**
     * 点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            Date now = new Date(System.currentTimeMillis());
            switch (id) {
                case R.id.tv_time:// 选择月份
                    // The picked timestamp becomes the new month, and the parent reloads its
                    // stats.
                    TimeSelectDialog.showTimeDialog(getChildFragmentManager(), date, false, now, null, false, new SlideDateTimeListener() {
                        @Override
                        public void onDateTimeSet(Date timestamp) {
                            setDate(timestamp);
                            notifyParentDate();
                        }
                    });
                    break;
                case R.id.layout_time_left:// 点击能返回上一個月時間
                    // Stepping back has no lower limit.
                    setDate(DateUtils.addMonths(date, -1));
                    notifyParentDate();
                    break;
                case R.id.layout_time_right:// 点击能前进下一個月時間
                    // A step past the current time is clamped to now, so from the current month
                    // the heading stays put, yet the parent is still reloaded.
                    date = DateUtils.addMonths(date, 1);
                    if (date.getTime() > now.getTime()) {//大于当前系统时间
                        date = now;
                    }
                    setDate(date);
                    notifyParentDate();
                    break;
            }
        }
    };

    @Override
    public void bindData(Object t) {
        // Non-null data is ignored. Null resets the figures to zeros once the views exist; the
        // right figure is reset to "0".
        if (t == null) {
            if (leftIntegerText != null) {
                leftIntegerText.setText("00");
                leftDecimalsText.setText(".00");
                rightIntegerText.setText("0");
            }
        }
    }

    /**
     * 获取当前时间
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        // A null date is stored, but the heading keeps its old text.
        if (this.date != null) {
            timeText.setText(dateFormat.format(date));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setValues(String mileage, String allMileage) {
        this.mileage = mileage;
        this.allMileage = allMileage;

        if (!TextUtils.isEmpty(allMileage)) {
            // Splits the total on a literal dot, e.g. "1234.5" shows "1234" and ".5". A value
            // without a dot, or with several dots, shows its first part and ".00".
            String[] strs = allMileage.split("[.]");
            if (strs.length == 2) {
                leftIntegerText.setText(strs[0]);
                leftDecimalsText.setText("." + strs[1]);
            } else {
                leftIntegerText.setText(strs[0]);
                leftDecimalsText.setText(".00");
            }
        } else {
            leftIntegerText.setText("00");
            leftDecimalsText.setText(".00");
        }

        if (!TextUtils.isEmpty(mileage)) {
            // One- or two-character values get four leading spaces, e.g. "7" is shown as "    7";
            // longer values are shown as they are.
            if (mileage.length() <= 2) {
                rightIntegerText.setText("    " + mileage);
            } else {
                rightIntegerText.setText(mileage);
            }
        } else {
            rightIntegerText.setText("0");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mileage, null);
        leftIntegerText = (TextView) v.findViewById(R.id.tv_left_integer);
        leftDecimalsText = (TextView) v.findViewById(R.id.tv_left_decimals);
        rightIntegerText = (TextView) v.findViewById(R.id.tv_right_integer);
        timeText = (TextView) v.findViewById(R.id.tv_time);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ROBOTO-THIN.TTF");
        leftIntegerText.setTypeface(face);// 设置字体
        leftDecimalsText.setTypeface(face);
        rightIntegerText.setTypeface(face);

        // 标题时间
        timeText.setOnClickListener(clickListener);
        getView().findViewById(R.id.layout_time_left).setOnClickListener(clickListener);
        getView().findViewById(R.id.layout_time_right).setOnClickListener(clickListener);
        // 默认当前时间
        if (savedInstanceState == null) {
            // A fresh start uses the current month. A restore uses the saved milliseconds and
            // repaints the saved strings through setValues.
            date = new Date(System.currentTimeMillis());
        } else {
            long time = savedInstanceState.getLong("time");
            date = new Date(time);
            mileage = savedInstanceState.getString("MILEAGE");
            allMileage = savedInstanceState.getString("ALLMILEAGE");
            setValues(mileage, allMileage);
        }

        // The heading is written on both paths from whichever date was chosen above.
        timeText.setText(dateFormat.format(date));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the month as epoch milliseconds under "time", which the restore branch reads back.
        outState.putLong("time", date.getTime());
        outState.putString("MILEAGE", mileage);
        outState.putString("ALLMILEAGE", allMileage);
        super.onSaveInstanceState(outState);
    }

    private void notifyParentDate() {
        // The parent must be a CarHomeFragment, or the cast throws ClassCastException. The current
        // month is passed with true.
        CarHomeFragment parent = (CarHomeFragment) getParentFragment();
        parent.loadMonthlyStats(date, true);
    }
}
