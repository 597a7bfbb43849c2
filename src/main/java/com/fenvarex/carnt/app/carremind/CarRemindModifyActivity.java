/*
 * Edits the deadline date for one kind of car reminder, chosen by the "type" extra from 0 to 2,
 * and sends it to the server. onCreate reads the type, car, day count and date from the intent.
 * The date view opens a picker limited to today through ten years ahead. submit posts the chosen
 * date with the user and car, and on success sets RESULT_OK and closes, so the details screen can
 * close and the main screen can reload.
 */
package com.fenvarex.carnt.app.carremind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.TimeSelectDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.DateUtils;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CarRemindModifyActivity extends BaseActivity {
    /**
     * The type selects the image here and the title and hint from hints, so both arrays need three
     * entries in type order.
     */
    private int[] typeImages = {
            R.drawable.img_car_remind_1, R.drawable.img_car_remind_2, R.drawable.img_car_remind_3,
    };
    private String[] hints = {
        "请输入行驶证有效截止日期","请输入驾驶证有效截止日期","请输入保险有效截止日期"
    };
    /**
     * Used both for showing the initial date and for the date picked in the dialog.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private int[] typeCodes = {
    };

    private int type;
    private ImageView typeImage;
    private TextView dayText;
    /**
     * Date currently chosen. It is the picker's starting value and is sent as epoch milliseconds
     * on submit.
     */
    private Date day;
    private CarInfoBean carBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_remind_modify);
        initTitleMenuLeft("",null);
        type = getIntent().getIntExtra("type",0);
        carBean = (CarInfoBean) getIntent().getParcelableExtra("carsbean");
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(hints[type]);
        typeImage = (ImageView) findViewById(R.id.img_type);
        dayText = (TextView) findViewById(R.id.tv_day);
        typeImage.setImageResource(typeImages[type]);
        findViewById(R.id.btn_modify).setOnClickListener(clickListener);
        dayText.setOnClickListener(clickListener);
        dayText.setHint(hints[type]);

        // This local day count is separate from the Date field of the same name, which is set
        // through this.day below.
        long day = getIntent().getLongExtra("day",0);
        long date = getIntent().getLongExtra("date",0);

        // A day count of 0 means no date is set yet: the picker starts at the current time and the
        // text stays empty, so submit refuses until a date is picked. Otherwise the passed date is
        // shown and used.
        if (0L == day) {
            this.day = new Date(System.currentTimeMillis());
        } else {
            this.day = new Date(date);
            // SimpleDateFormat accepts the long directly as epoch milliseconds, giving text such
            // as 2030-05-17.
            dayText.setText(dateFormat.format(date));
        }

        SdkLog.logError("day="+day+" date="+date);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_modify:
                    submit();
                    break;
                case R.id.tv_day:
                    // The picker range runs from the current moment to ten years later, so the
                    // user cannot choose a past date here.
                    Date minDate = new Date(System.currentTimeMillis());
                    Date maxDate = DateUtils.addYears(minDate,+10);
                    TimeSelectDialog.showTimeDialog(getSupportFragmentManager(), day,false,maxDate,minDate,false,new SlideDateTimeListener() {
                        @Override
                        public void onDateTimeSet(Date date) {
                            // Only the picker callback changes the chosen date, and it updates the
                            // shown text together with the field.
                            day = date;
                            dayText.setText(dateFormat.format(day));
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    private void submit() {
        // The check is on the shown text rather than the Date field, because the field always has
        // a value even when no date has been chosen.
        if (TextUtils.isEmpty(dayText.getText())) {
            showToastMsg("");
        } else {
            LoginUserBean userInfo = getUserInfo();
            if (null == userInfo) {
                showLoginKeyRunOutMsg();
                move2Login();
            } else {
                String url = UrlConfig.editCarRemindUrl;
                Map<String, Object> params = new HashMap<String, Object>(6);
                params.put("USER_ID",userInfo.getUSER_ID());
                params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
                params.put("TYPE", typeCodes[type]);
                // Sends the date as epoch milliseconds from the chosen Date.
                params.put("LICENSE_DATE", day.getTime());
                params.put("", carBean.getIsObd());
                params.put("", carBean.getCarId());

                showProgressDialog();
                // The logged copy leaves out LICENSE_KEY; the request itself still sends it.
                Map<String, Object> logParams = new HashMap<String, Object>(params);
                logParams.remove("LICENSE_KEY");
                SdkLog.logError(logParams.toString());
                VolleyHelper.postJson(url,params,new VolleyHelper.ResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        dissProgressDialog();
                        try {
                            boolean success = false;
                            String resultCode = result.getString("STATUS_CODE");
                            if("1".equals(resultCode)){//成功
                                success = true;
                                showToastMsg("");
                                // RESULT_OK tells the details screen that the edit succeeded, so
                                // it closes and passes the result on.
                                setResult(RESULT_OK);
                                ActivityUtil.finishActivity(getActivity());
                            } else if("16".equals(resultCode)){//不合法的登录key
                                showLoginKeyRunOutMsg();
                                // Here the user is sent to login while this screen stays open.
                                move2Login();
                                return;
                            }
                            if(!success){
                                String msg = result.getString("RESULT_MSG");
                                showToastMsg(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        showNoNetwork();
                    }
                },url);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CarRemindModifyActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CarRemindModifyActivity");
        MobclickAgent.onPause(this);
    }
}
