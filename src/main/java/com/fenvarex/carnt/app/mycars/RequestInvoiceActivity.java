/*
 * Collects invoice details for one payment and posts them to the server along with the payment id
 * and content taken from the Intent. Two radios choose a normal or a value-added invoice, and a
 * listener on both shows or hides the company option. Submitting checks that each text field is
 * filled, stopping at the first empty one. It then maps the radio states to type and title values
 * and closes the screen when the server reports success.
 */
package com.fenvarex.carnt.app.mycars;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestInvoiceActivity extends BaseActivity {
    private RadioButton normalInvoiceRadio;   //普通发票
    private RadioButton valueAddedRadio;      //增值税发票
    private RadioButton personalTitleRadio;   //个人
    private RadioButton companyTitleRadio;    //单位
    private EditText invoiceTitleEdit;        //发票抬头
    private EditText receiverNameEdit;        //收件人名称
    private EditText receiverAddressEdit;     //收件人地址
    private EditText zipCodeEdit;             //邮编
    private EditText phoneEdit;               //电话


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_invoice);
        initTitleMenuLeft("索要发票", null);

        normalInvoiceRadio = (RadioButton) findViewById(R.id.rb_1);
        valueAddedRadio = (RadioButton) findViewById(R.id.rb_2);
        personalTitleRadio = (RadioButton) findViewById(R.id.rb_3);
        companyTitleRadio = (RadioButton) findViewById(R.id.rb_4);
        invoiceTitleEdit = (EditText) findViewById(R.id.edt_invoice_title);
        receiverNameEdit = (EditText) findViewById(R.id.edt_receiver_name);
        receiverAddressEdit = (EditText) findViewById(R.id.edt_receiver_address);
        zipCodeEdit = (EditText) findViewById(R.id.edt_zip_code);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);

        // The listener is attached before the initial setChecked, so the normal-invoice layout is
        // applied as the screen opens.
        normalInvoiceRadio.setOnCheckedChangeListener(invoiceTypeListener);
        valueAddedRadio.setOnCheckedChangeListener(invoiceTypeListener);

        normalInvoiceRadio.setChecked(true);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInvoiceRequest();
            }
        });
    }


    /**
     * Fires for both radios on every switch. It reads normalInvoiceRadio rather than isChecked, so
     * both calls reach the same result.
     */
    private CompoundButton.OnCheckedChangeListener invoiceTypeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (normalInvoiceRadio.isChecked()) {
                // INVISIBLE keeps the company button's space, so the layout does not shift.
                // Forcing personal means a later switch to value-added starts on personal.
                companyTitleRadio.setVisibility(View.INVISIBLE);
                personalTitleRadio.setChecked(true);
            } else {
                companyTitleRadio.setVisibility(View.VISIBLE);
            }
        }
    };

    //提交开发票请求
    private void submitInvoiceRequest() {
        // A missing user is sent to login before any field is checked.
        LoginUserBean loginBean = getUserInfo();
        if (null == loginBean) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }

        // Fields are checked in screen order. Only the first empty one gets a toast, and nothing
        // is sent.
        if (TextUtils.isEmpty(invoiceTitleEdit.getText())) {
            showToastMsg("请输入发票抬头");
            return;
        }

        if (TextUtils.isEmpty(receiverNameEdit.getText())) {
            showToastMsg("请输入收件人名称");
            return;
        }

        if (TextUtils.isEmpty(receiverAddressEdit.getText())) {
            showToastMsg("请输入收件人地址");
            return;
        }

        if (TextUtils.isEmpty(zipCodeEdit.getText())) {
            showToastMsg("请输入邮编");
            return;
        }

        if (TextUtils.isEmpty(phoneEdit.getText())) {
            showToastMsg("请输入联系电话");
            return;
        }
        String api = UrlConfig.updatePaymentInvoiceUrl;

        // Both extras are sent as they are. INVOICE_CONTENT takes the "invoice_content" extra,
        // held here in price.
        String paymentId = getIntent().getStringExtra("payment_id");
        String price = getIntent().getStringExtra("invoice_content");
        Map<String, Object> params = new HashMap<>();
        params.put("USER_ID", loginBean.getUSER_ID());
        params.put("LICENSE_KEY", loginBean.getLICENSE_KEY());
        params.put("PAYMENT_ID", paymentId);

        String invoiceType;
        String invoiceTitle;
        // A normal invoice always sends title "personal". Only a value-added invoice reads the
        // personal/company radios.
        if (normalInvoiceRadio.isChecked()) {
            invoiceType = "normal";
            invoiceTitle = "personal";
        } else {
            invoiceType = "valueAdded";
            invoiceTitle = personalTitleRadio.isChecked() ? "personal" : "company";
        }
        params.put("INVOICE_TYPE", invoiceType);
        params.put("INVOICE_TITLE", invoiceTitle);
        params.put("INVOICE_NAME", invoiceTitleEdit.getText().toString());
        params.put("RECEIVER_NAME", receiverNameEdit.getText().toString());
        params.put("RECEIVER_ADDRESS", receiverAddressEdit.getText().toString());
        params.put("RECEIVER_ZIPCODE", zipCodeEdit.getText().toString());
        params.put("RECEIVER_PHONE", phoneEdit.getText().toString());
        params.put("INVOICE_CONTENT", price);
        VolleyHelper.postJson(api, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dissProgressDialog();
                try {
                    String status = response.getString("STATUS_CODE");
                    int showToast = 0;
                    // On "1" the screen closes. On "16" the user is sent to login. Any other
                    // status shows RESULT_MSG and keeps the form open for another try.
                    if ("1".equals(status)) {
                        showToast = 1;
                        showToastMsg("您的信息已经提交");
                        ActivityUtil.finishActivity(getActivity());
                    } else if ("16".equals(status)) {
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }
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


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RequestInvoiceActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RequestInvoiceActivity");
        MobclickAgent.onPause(this);
    }

}
