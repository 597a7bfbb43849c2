/*
 * Lets the user pay a traffic violation passed in by the caller. It shows the record's details,
 * the fine, the service fee and the total, plus contact fields prefilled from the logged-in user.
 * Tapping pay checks that the name and phone are filled and the declaration box is ticked. It then
 * posts a bill-creation request and, on a success status, opens the order payment screen with the
 * record's total fee. Two non-cancelable dialogs show the service rules and the service
 * introduction. A RESULT_OK coming back for request code 1 is passed on to this screen's caller
 * before it closes.
 */
package com.fenvarex.carnt.app.breakrules;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.dialog.ServiceRuleDialogFragment;
import com.fenvarex.carnt.app.breakrules.model.ViolationSummary.ViolationRecord;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.net.VolleyHelper.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The record and the two edited contact fields are the only inputs to submitPayment. All other
 * views only display values.
 */
public class BreakRulesPayActivity extends BaseActivity {
    private TextView addressView;
    private TextView contentView;
    private TextView timeView;
    private TextView pointsView;
    private TextView fineView;
    private TextView serverFeeView;
    private TextView totalPayView;
    private TextView selServiceView;
    private TextView totalPayServView;
    private EditText nameInput;
    private EditText telInput;
    private CheckBox agreeBox;
    private View bottomLayout;
    private Button payButton;
    private ViolationRecord record;

    /**
     * The extra key must match the one onCreate reads. startActivityForResult lets the caller
     * receive the RESULT_OK relayed by onActivityResult.
     */
    public static void start(Activity activtiy, ViolationRecord record, int requestCode) {
        Intent intent = new Intent(activtiy, BreakRulesPayActivity.class);
        intent.putExtra("allillegal_entity_extra", record);
        activtiy.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_rules_pay);
        agreeBox = (CheckBox) findViewById(R.id.sel_service_http);
        bottomLayout = findViewById(R.id.bottom_layout);
        selServiceView = (TextView) findViewById(R.id.sel_service_http_tv);
        selServiceView.setOnClickListener(clickListener);
        contentView = (TextView) findViewById(R.id.content_tv);
        timeView = (TextView) findViewById(R.id.time_tv);

        // The record must be read before the setters below, which all take their text from it.
        record = (ViolationRecord) getIntent().getSerializableExtra("allillegal_entity_extra");
        // Name and phone are prefilled from the logged-in user but stay editable. The edited
        // values are the ones sent as CONTACT and MOBILE_PHONE.
        LoginUserBean loginUser = MyApplication.getInstance().getLoginUser();
        nameInput = (EditText) findViewById(R.id.name_tv);
        nameInput.setText(loginUser.getUSERNAME());
        telInput = (EditText) findViewById(R.id.tel_tv);
        telInput.setText(loginUser.getTEL());
        addressView = (TextView) findViewById(R.id.adrress_tv);
        addressView.setText(record.getArea());
        contentView = (TextView) findViewById(R.id.content_tv);
        contentView.setText(record.getAct());
        timeView = (TextView) findViewById(R.id.time_tv);
        timeView.setText(formatTime(record.getDate()));
        pointsView = (TextView) findViewById(R.id.fen_tv);
        pointsView.setText(record.getFen() + "分");
        fineView = (TextView) findViewById(R.id.fine_tv);
        fineView.setText(record.getIllegalFee() + "元");
        serverFeeView = (TextView) findViewById(R.id.server_pay_tv);
        serverFeeView.setText(record.getServFee() + "元");
        totalPayView = (TextView) findViewById(R.id.total_pay_tv);
        totalPayServView = (TextView) findViewById(R.id.total_pay_tv_ser);
        // The total is shown in one view, and the unit text with the service fee in another. For
        // example, a service fee of 10 makes the second view read "元[含10的服务费]".
        totalPayView.setText(record.getTotalFee());
        totalPayServView.setText("元[含" + record.getServFee() + "的服务费]");
        payButton = (Button) findViewById(R.id.pay_btn);
        payButton.setOnClickListener(clickListener);
        TextView titleView = (TextView) findViewById(R.id.tv_title_back);
        titleView.setText("违章缴费");
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.finishActivity(getActivity());
            }
        });
        serviceIntroView = (TextView) findViewById(R.id.server_intro_tv);
        serviceIntroView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showServiceIntro();
            }

        });
        // Same rule as the detail screen: the pay bar is hidden when the deal flag is "0" or both
        // the deal flag and the pay status are "1".
        if ("0".equals(record.getDealFlag()) || ("1".equals(record.getDealFlag()) && "1".equals(record.getPayStatus()))) {
            bottomLayout.setVisibility(View.GONE);
        }
    }
    /**
     * click listener.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.pay_btn:
                // The request goes out only when validateInput passes. That means the progress
                // dialog is opened only when a callback will later close it.
                if (validateInput()) {
                    showProgressDialog();
                    submitPayment(record);
                }
                break;
            case R.id.sel_service_http_tv:
                ServiceRuleDialogFragment fragment = new ServiceRuleDialogFragment();
                // With cancelable set to false, back presses and outside taps do not dismiss the
                // dialog, so it must close itself.
                fragment.setCancelable(false);
                fragment.show(getSupportFragmentManager(), "dialog");
                break;

            default:
                break;
            }
        }
    };

    /**
     * Checks run in order and stop at the first failure, so only one toast appears per tap.
     * Whitespace-only text counts as filled, because TextUtils.isEmpty checks only for null or
     * zero length.
     */
    private boolean validateInput() {
        boolean success = false;
        if (TextUtils.isEmpty(nameInput.getText())) {
            showToastMsg("请输入姓名");
        } else if (TextUtils.isEmpty(telInput.getText())) {
            showToastMsg("请输入电话");
        } else if (!agreeBox.isChecked()) {
            showToastMsg("请同意违章缴费声明");
        } else {
            success = true;
        }
        return success;
    }

    private void submitPayment(final ViolationRecord record) {
        String url = UrlConfig.createIllegalBillUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", getUserInfo().getUSER_ID());
        params.put("LICENSE_KEY", getUserInfo().getLICENSE_KEY());
        params.put("VIOLATIONID", record.getViolationId());
        params.put("CAR_NUMBER", record.getCarNumber());
        // Unlike the detail screen, the contact values come from the editable fields here, not
        // from the stored user info.
        params.put("CONTACT", nameInput.getText().toString());
        params.put("MOBILE_PHONE", telInput.getText().toString());

        VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                // Dismissing first ensures the dialog closes even if parsing below throws.
                dissProgressDialog();
                CartItem cartItem;
                try {
                    // The cart item is built from the response, and its price is then replaced by
                    // the record's total fee for the payment screen.
                    cartItem = new Gson().fromJson(response.toString(), CartItem.class);
                    cartItem.setPrice(record.getTotalFee() + "");
                    String errorCode = response.getString("STATUS_CODE");
                    // Only "1" leads to the payment screen. Any other code, listed below or not,
                    // ends with the RESULT_MSG toast.
                    boolean isSuccess = "1".equals(errorCode);
                    if (isSuccess) {
                        ArrayList<OrderSummary> list = new ArrayList<OrderSummary>();
                        OrderSummary orderSummary = new OrderSummary();
                        ArrayList<CartItem> cartItems = new ArrayList<CartItem>();
                        cartItems.add(cartItem);
                        orderSummary.setItems(cartItems);
                        list.add(orderSummary);
                        // The final 1 matches the value onActivityResult checks to relay a
                        // completed payment.
                        CoffeeOrderPayActivity.startFromIllegal(BreakRulesPayActivity.this, list, "fromIllegal" ,
                                BreakRulesPayActivity.this.record.getTotalFee(), 1);
                    }
                    if ("15".equals(errorCode)) {
                        isSuccess = false;
                    }
                    // These codes log a fixed message besides the toast. Code "15" only clears a
                    // flag that is already false.
                    if ("20".equals(errorCode)) {
                        isSuccess = false;
                        SdkLog.logError("违章记录不存在");
                    }
                    if ("21".equals(errorCode)) {
                        isSuccess = false;
                        SdkLog.logError("违章不支持缴费");
                    }
                    if ("22".equals(errorCode)) {
                        isSuccess = false;
                        SdkLog.logError("违章已经缴过费");
                    }
                    if ("0".equals(errorCode)) {
                        isSuccess = false;
                        SdkLog.logError("服务器有异常");
                    }
                    if (!isSuccess) {
                        String msg = response.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {
                // Network failures show a single generic message.
                dissProgressDialog();
                showToastMsg(getResources().getString(R.string.network_exception));
            }
        }, url);
    }

    /**
     * Static so the framework can recreate it through its no-argument constructor after a
     * configuration change.
     */
    public static class ServiceIntroDialog extends DialogFragment {

        @Override
        public void onResume() {
            super.onResume();
            // The layout is inflated with a null root, so its own width is dropped. Once the
            // window exists it is widened here to full screen width.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // The title bar is removed and the window background made transparent, so only the
            // inflated layout's own look shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.break_rules_pay_dialog, null);

            Button button = (Button) view.findViewById(R.id.i_konw_btn);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This button is the only way to close the dialog, because showServiceIntro
                    // makes it non-cancelable.
                    getDialog().dismiss();
                }
            });

            return view;
        }

    }
    /**
     * Assigned in onCreate, where its click opens the introduction dialog.
     */
    TextView serviceIntroView;
    /**
     * show service introduction.
     */
    private void showServiceIntro() {
        ServiceIntroDialog dialog = new ServiceIntroDialog();
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "tipDialog");
    }

    private String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(time));
    }

    /**
     * Despite its name, this is the request code 1 given to the payment screen. onActivityResult
     * compares it against requestCode.
     */
    private final int resultCode = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished payment is passed on to this screen's caller, and the screen then closes.
        if (requestCode == (this.resultCode) && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name given to the analytics agent must match between onPageStart here and
        // onPageEnd in onPause.
        MobclickAgent.onPageStart("BreakRulesPayActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BreakRulesPayActivity");
        MobclickAgent.onPause(this);
    }
}
