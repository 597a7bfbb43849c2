/*
 * Displays a shipment's logistics details from a LogisticsInfo parcelable passed in the intent
 * under "logictisBean". initViews inflates a header holding status, company, tracking number and
 * phone and attaches it to the list. bindData then fills that header and lists the tracking traces
 * through LogisticsAdapter. When the extra is absent, a message view is shown instead of the list.
 */
package com.fenvarex.carnt.app.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.adapter.LogisticsAdapter;
import com.fenvarex.carnt.app.pay.bean.LogisticsInfo;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.PhoneUtil;

import java.util.List;

/**
 * 物流详情
 */
public class LogisticsDetailActivity extends BaseActivity {

    private TextView statusText;
    private TextView numberText;
    private TextView companyText;
    private TextView phoneText;
    private ListView listView;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_detail);
        // initViews must run first because bindData writes into the views it looks up.
        this.initViews();
        this.bindData();
    }

    private void initViews() {
        initTitleMenuLeft("", null);

        View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_head_logictis, null);
        this.statusText = (TextView) headerView.findViewById(R.id.tv_logistics_status);
        this.companyText = (TextView) headerView.findViewById(R.id.tv_logistics_company);
        this.numberText = (TextView) headerView.findViewById(R.id.tv_logistics_number);
        this.phoneText = (TextView) headerView.findViewById(R.id.tv_logistics_phone);
        this.listView = (ListView) findViewById(R.id.listview);
        this.messageText = (TextView) findViewById(R.id.tv_logicmsg);

        // The header is added here, before bindData calls setAdapter; older ListView versions
        // accept headers only before an adapter is set.
        listView.addHeaderView(headerView);
    }

    /**
     * 数据绑定
     */
    private void bindData() {
        final LogisticsInfo info = getIntent().getParcelableExtra("logictisBean");
        // Without the parcelable there is nothing to show, so the list is replaced by the message
        // view and no header fields are filled.
        if (info == null) {
            messageText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }

        // Only status codes "0", "1" and "2" are handled; any other value leaves the status text
        // as the layout defined it.
        if ("0".equals(info.getExpressStatus())) {
            statusText.setText("");
        } else if ("1".equals(info.getExpressStatus())) {
            statusText.setText("");
        } else if ("2".equals(info.getExpressStatus())) {
            statusText.setText("");
        }
        companyText.setText(info.getExpressCompanyName());
        numberText.setText(info.getLogisticCode());

        // The call listener is wired only when a phone number exists; tapping asks PhoneUtil to
        // confirm the call before dialing.
        if (!TextUtils.isEmpty(info.getExpressPhone())) {
            phoneText.setText(info.getExpressPhone());
            phoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtil.confirmCallCarrier(getActivity(), info.getExpressPhone(), getSupportFragmentManager());
                }
            });
        }

        List<LogisticsInfo.Trace> list = info.getTraces();
        // The trace list is handed to the adapter as returned by getTraces, with no copying or
        // sorting.
        LogisticsAdapter adapter = new LogisticsAdapter(getActivity(), list);
        listView.setAdapter(adapter);
    }
}
