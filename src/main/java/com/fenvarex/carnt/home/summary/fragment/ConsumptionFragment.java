/*
 * Shows a month's cost and amount, each split into an integer part and a decimal part, under a
 * month heading that can be changed. The month lives in date, which onActivityCreated sets to the
 * current time. The picker dialog and the previous and next buttons change it through setDate and
 * then notifyParentDate, which asks the parent CarHomeFragment to load that month's stats.
 * setValues writes the two figures and keeps the raw strings so onSaveInstanceState can restore
 * them. bindData only resets the figures to zeros when given null.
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
import java.util.Locale;

/**
 * 消费月度报告碎片
 */
public class ConsumptionFragment extends BaseDataFragment {

    private TextView leftIntegerText;// 左侧整数TextView
    private TextView leftDecimalsText;// 左侧小数TextView
    private TextView rightIntegerText;// 右侧整数TextView
    private TextView rightDecimalsText;// 右侧小数TextView

    private String amount;
    private String cost;
    private Date date;

    private TextView timeText;// 时间TextView

    /**
     * Formats the heading as four-digit year and two-digit month with Chinese unit characters,
     * e.g. a March date shows "03月" after the year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月",
            Locale.CHINA);

    /**
     * 点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Taken afresh on each click so the next-month step can be capped at the current time.
            Date now = new Date(System.currentTimeMillis());
            switch (id) {
                case R.id.tv_time:// 选择月份
                    // The picked timestamp replaces the month and the parent reloads; the current
                    // date and now are passed in.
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
                    // If the date is already in the current month, adding a month lands in the
                    // future. It is then clamped to now, so the heading stays on this month, but
                    // the parent is still asked to reload.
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
        // Non-null data is ignored. Null resets all four figures to zeros, but only once the views
        // exist.
        if (t == null) {
            if (leftIntegerText != null) {
                leftIntegerText.setText("00");
                leftDecimalsText.setText(".00");
                rightIntegerText.setText("00");
                rightDecimalsText.setText(".00");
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

    public void setValues(String amount, String cost) {
        this.amount = amount;
        this.cost = cost;

        if (!TextUtils.isEmpty(cost)) {
            // Splits on a literal dot. "123.45" shows "123" and ".45"; "123" shows "123" and
            // ".00"; "1.2.3" has three parts, so it shows "1" and ".00".
            String[] strs = cost.split("[.]");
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

        // The amount goes through the same split into the right-hand pair of views.
        if (!TextUtils.isEmpty(amount)) {
            String[] strs = amount.split("[.]");
            if (strs.length == 2) {
                rightIntegerText.setText(strs[0]);
                rightDecimalsText.setText("." + strs[1]);
            } else {
                rightIntegerText.setText(strs[0]);
                rightDecimalsText.setText(".00");
            }
        } else {
            rightIntegerText.setText("00");
            rightDecimalsText.setText(".00");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_consumption_and_spend, null);
        leftIntegerText = (TextView) v.findViewById(R.id.tv_left_integer);
        leftDecimalsText = (TextView) v.findViewById(R.id.tv_left_decimals);
        rightIntegerText = (TextView) v.findViewById(R.id.tv_right_integer);
        rightDecimalsText = (TextView) v.findViewById(R.id.tv_right_decimals);
        timeText = (TextView) v.findViewById(R.id.tv_time);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ROBOTO-THIN.TTF");
        // 设置字体
        leftIntegerText.setTypeface(face);
        leftDecimalsText.setTypeface(face);
        rightIntegerText.setTypeface(face);
        rightDecimalsText.setTypeface(face);
        // 默认当前时间
        date = new Date(System.currentTimeMillis());

        timeText.setText(dateFormat.format(date));

        // 标题时间
        timeText.setOnClickListener(clickListener);
        getView().findViewById(R.id.layout_time_left).setOnClickListener(
                clickListener);
        getView().findViewById(R.id.layout_time_right).setOnClickListener(
                clickListener);

        // Restores the raw strings and repaints them through setValues, which needs the views
        // found in onCreateView.
        if (savedInstanceState != null) {
            amount = savedInstanceState.getString("HUNDREDG_ASVAL");
            cost = savedInstanceState.getString("SCOST");
            setValues(amount, cost);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null strings are stored as they are; on restore, setValues turns them into zeros.
        outState.putString("HUNDREDG_ASVAL", amount);
        outState.putString("SCOST", cost);
        super.onSaveInstanceState(outState);
    }

    private void notifyParentDate() {
        // The parent must be a CarHomeFragment, or the cast throws ClassCastException. The chosen
        // date is passed with true.
        CarHomeFragment parent = (CarHomeFragment) getParentFragment();
        parent.loadMonthlyStats(date, true);
    }
}
