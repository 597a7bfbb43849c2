/*
 * Shows a recharge order built from the values passed in the launching Intent, asks the server to
 * create a payment record, and then hands payment to Alipay or WeChat Pay depending on which radio
 * button is checked. The Alipay path finishes through AlipayHelper's callback. The WeChat path
 * registers a local broadcast receiver before launching the payment and reacts to the error code
 * that arrives with the payResultAction broadcast. Toasts from payment callbacks are deferred
 * through a main-thread Handler. The receiver is unregistered in onDestroy.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.alipay.AlipayHelper;
import com.fenvarex.carnt.app.pay.alipay.PayOrderBean;
import com.fenvarex.carnt.app.pay.wxpay.WxPayHelper;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RechargeConfirmActivity extends BaseActivity {
    /**
     * Local broadcast action the WeChat path listens for; it is built from
     * CoffeeOrderPayActivity's class name, so any broadcast sent with that action is delivered
     * here too.
     */
    public static final String payResultAction = "action_" + CoffeeOrderPayActivity.class.getName();
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * price, quantity and totalFee fall back to -1 when the Intent lacks them, and they are shown
     * and sent to the server unchanged.
     */
    private float price;
    private TextView itemNameView;
    private TextView totalPriceView;
    private TextView quantityView;
    private TextView totalView;
    private TextView payTotalView;
    private RadioButton alipayRadio;
    private int quantity;
    private float totalFee;
    private String subject;
    private String carInfoId;
    private String packageId;
    private RadioButton wxPayRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_confirm);
        initTitleMenuLeft("支付", null);
        //订单价格
        price = getIntent().getFloatExtra("PRICE", -1);
        //爱车id
        carInfoId = getIntent().getStringExtra("CAR_INFO_ID");
        //套餐id
        packageId = getIntent().getStringExtra("PACKAGE_ID");
        //订购数量
        quantity = getIntent().getIntExtra("QUANTITY", -1);
        //总金额
        totalFee = getIntent().getFloatExtra("TOTAL_FEE", -1);
        //订单的主题
        subject = getIntent().getStringExtra("SUBJECT");

        itemNameView = (TextView) findViewById(R.id.tv_item_name);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        quantityView = (TextView) findViewById(R.id.tv_num);
        totalView = (TextView) findViewById(R.id.tv_total);
        alipayRadio = (RadioButton) findViewById(R.id.rb_alipay);
        wxPayRadio = (RadioButton) findViewById(R.id.rb_wxpay);
        payTotalView = (TextView) findViewById(R.id.tv_pay_total);
        // Shows only the first four characters of the subject, so SUBJECT must be present and at
        // least four characters long.
        itemNameView.setText("爱车盒子(" + subject.substring(0, 4) + ")");

        totalPriceView.setText("¥" + price);
        quantityView.setText("X" + quantity);
        totalView.setText("合计: ¥" + totalFee);
        // Shows the bare amount, with no currency sign or label, unlike totalView.
        payTotalView.setText("" + totalFee);


        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new create-order request; the tap itself does not pay.
                createOrder();
            }
        });

    }

    /**
     * Builds the order from the activity's subject and totalFee plus the paymentId and body
     * returned by the server; a failure or an in-progress result only shows the status text, and
     * only success closes the screen.
     */
    private void startAlipayPay(final String paymentId, String strBody) {
        AlipayHelper alipayHelper = new AlipayHelper();
        PayOrderBean orderBean = new PayOrderBean();
        orderBean.setSubject(subject);
        orderBean.setTotalFee("" + totalFee);
        orderBean.setPaymentId(paymentId);
        orderBean.setNotifyUrl(UrlConfig.alipayNotifyUrl);
        orderBean.setBody(strBody);
        alipayHelper.pay(getActivity(), orderBean, new AlipayHelper.AlipayCallback() {
            @Override
            public void onFailure(String status) {
                showDelayedToast(status);
            }

            @Override
            public void onSuccess(final String msg) {
                // Waits 300 ms, then shows the message, sets RESULT_OK and finishes the activity.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToastMsg(msg);
                        setResult(RESULT_OK);
                        ActivityUtil.finishActivity(getActivity());
                    }
                }, 300);

            }

            @Override
            public void onConfirming(final String status) {
                showDelayedToast(status);
            }
        });
    }

    /**
     * Posts the toast to the main-thread handler with a 300 ms delay, so it can be called from
     * payment callbacks.
     */
    private void showDelayedToast(final String msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToastMsg(msg);
            }
        }, 300);
    }

    //充值套餐
    private void createOrder() {
        // Posts user credentials, car, package, quantity, total and payment method, then branches
        // on STATUS_CODE in the reply.
        String api = UrlConfig.createPaymentRecordUrl;
        final LoginUserBean user = getUserInfo();
        // Without a logged-in user no request is sent; the user is sent to login and this screen
        // closes.
        if (null == user) {
            showToastMsg("帐号异常，请重新登录");
            move2Login();
            getActivity().finish();
            return;
        }
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("USER_ID", user.getUSER_ID());
        params.put("LICENSE_KEY", user.getLICENSE_KEY());
        params.put("CAR_INFO_ID", carInfoId);
        params.put("PACKAGE_ID", packageId);
        params.put("QUANTITY", quantity);
        params.put("TOTAL_FEE", totalFee);
        // Only the Alipay radio is read, so any other state, including neither button checked,
        // sends PAY_WAY 2.
        if (alipayRadio.isChecked()) {
            params.put("PAY_WAY", 1);
        } else {
            params.put("PAY_WAY", 2);
        }
        VolleyHelper.postJson(api, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                dissProgressDialog();
                try {
                    // "1" starts payment with the ids from the reply, "16" ends handling without
                    // any message, and any other code shows RESULT_MSG.
                    String status = response.getString("STATUS_CODE");
                    int showToast = 0;
                    if ("1".equals(status)) {
                        showToast = 1;

                        if (alipayRadio.isChecked()) {
                            String paymentId = response.getString("PAYMENT_ID");
                            String strBody = response.getString("BODY");
                            startAlipayPay(paymentId, strBody);
                        } else {
                            // The receiver is registered before the WeChat payment is launched so
                            // that a result broadcast sent straight back is not missed.
                            registerPayReceiver();
                            String prepayId = response.getString("PREPAY_ID");
                            //启动微信支付
                            WxPayHelper.pay(getActivity(), prepayId);

                        }

                    } else if ("16".equals(status)) {
                        return;
                    }
                    // Stays 0 only when the status was neither "1" nor "16".
                    if (showToast == 0) {
                        String msg = response.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    dissProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, api);
    }

    /**
     * Opens MyCarsNewActivity with RESULT_OK set, then closes this screen.
     */
    private void onPaySuccess() {
        setResult(RESULT_OK);
        Intent intent = new Intent(getActivity(), MyCarsNewActivity.class);
        ActivityUtil.startActivity(getActivity(), intent);
        setResult(RESULT_OK);
        finish();
    }

    //订阅广播
    private void registerPayReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Unregistering first keeps at most one registration, so a second payment attempt does not
        // get each result twice. LocalBroadcastManager ignores a receiver that was never
        // registered.
        manager.unregisterReceiver(payReceiver);
        IntentFilter filter = new IntentFilter();
        filter.addAction(payResultAction);
        manager.registerReceiver(payReceiver, filter);
    }

    //取消订阅广播
    private void unregisterPayReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
    }

    /**
     * 接收支付结果通知的广播接收者
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SdkLog.logError(intent.getAction() + "   " + payResultAction);
            if (intent.getAction().equals(payResultAction)) {
                // A missing extra gives -3, which equals neither ERR_OK nor ERR_USER_CANCEL, so it
                // falls into the unknown-error branch.
                int errCode = intent.getIntExtra("errCode", -3);
                SdkLog.logError(errCode + "");
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    onPaySuccess();
                } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    showToastMsg("取消支付");
                    goBackToMyCars();
                } else {
                    showToastMsg("发起支付,未知错误...");
                    goBackToMyCars();
                }
            }
        }
    };

    /**
     * Used for both cancel and error results. It reopens MyCarsNewActivity and finishes without
     * setting a result.
     */
    private void goBackToMyCars() {
        Intent i = new Intent(getActivity(), MyCarsNewActivity.class);
        ActivityUtil.startActivity(getActivity(), i);
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RechargeConfirmActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RechargeConfirmActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the receiver cannot outlive the activity, even if no
        // WeChat payment was started.
        unregisterPayReceiver();
        super.onDestroy();
    }
}
