/*
 * Shows the vouchers that can be bought with points and submits the quantities the user picked.
 * onCreate parses the point balance from the "score" extra, sets up the list and footer, and calls
 * loadExchangeList. That call fills ExchangeAdapter; when the list is not empty, it also writes a
 * notice built from the first item and attaches the footer. The footer's button runs
 * submitExchange, which reads the quantities back from the adapter's items and posts them with the
 * user's credentials; on success it sets RESULT_OK and closes.
 */
package com.fenvarex.carnt.app.voucher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.voucher.adapter.ExchangeAdapter;
import com.fenvarex.carnt.app.voucher.bean.VoucherItem;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分兑换
 */
public class IntegralExchangeActivity extends BaseActivity {
    /**
     * Pull-to-refresh list whose pulling is disabled in onCreate, so it works as a plain list that
     * carries the footer.
     */
    private PullToRefreshListView listView;
    private TextView scoreView;
    /**
     * Point balance from the launching intent, also handed to the adapter together with scoreView.
     */
    private int score;
    private ExchangeAdapter adapter;
    private String className = IntegralExchangeActivity.class.getName();
    /**
     * Page number sent with the load request; it is not changed in this class, so only the first
     * page is ever requested.
     */
    private int pageNo = 1;

    private TextView noticeView;
    private TextView labelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_exchange);
        initTitleMenuLeft("积分兑换", null);

        // The extra must be a decimal integer string; a missing or non-numeric value makes
        // parseInt throw and onCreate fail.
        score = Integer.parseInt(getIntent().getStringExtra("score"));
        // Footer holding the notice, its label and the exchange button; it is attached to the list
        // only after a load that returns items.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_integral_exchange, null);
        footerView.findViewById(R.id.btn_ok).setOnClickListener(exchangeClickListener);
        noticeView = (TextView) footerView.findViewById(R.id.tv_notice);
        labelView = (TextView) footerView.findViewById(R.id.tv_lable);


        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        scoreView = (TextView) findViewById(R.id.tv_score);
        adapter = new ExchangeAdapter(getActivity(), score, scoreView);

        // Adding the footer before setAdapter makes the ListView wrap the adapter, so a footer can
        // be added again later (older platform versions reject addFooterView after setAdapter
        // otherwise); removing it right away keeps it hidden until items arrive.
        listView.getRefreshableView().addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.getRefreshableView().removeFooterView(footerView);

        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        // The label stays invisible until the notice text has been filled in.
        labelView.setVisibility(View.INVISIBLE);
        scoreView.setText(score + "");
        showProgressDialog();
        loadExchangeList();
    }

    /**
     * Posts CATEGORY "1" with the page number. Status "1" parses RESULT_DATA into VoucherItem
     * entries, status "16" returns with no message, and any other status shows RESULT_MSG. A
     * network failure shows the no-network state; parse errors are only printed.
     */
    private void loadExchangeList() {
        String url = UrlConfig.exchangePrizesUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("CATEGORY", "1");
        params.put("PAGE_NO", pageNo);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                SdkLog.logError(result.toString());
                dissProgressDialog();
                try {
                    boolean ret = false;
                    String code = result.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        String content = result.getString("RESULT_DATA");
                        Gson gson = new Gson();

                        List<VoucherItem> items = gson.fromJson(content, new TypeToken<List<VoucherItem>>() {
                        }.getType());
                        // Items reach the adapter before the notice is built, so an error in the
                        // notice steps below still leaves the list filled.
                        adapter.addItems(items);
                        ret = true;

                        if (items != null && items.size() > 0) {
                            // Number of days a voucher stays valid, inserted into the third notice
                            // line.
                            String notice = result.getString("CASHVOL_AVL_DAYS");

                            VoucherItem item = items.get(0);
                            // The ratio comes only from the first item: integral "500" with amount
                            // "5" gives 500 / 5 = 100 points per unit. Integer division means
                            // "250" and "100" give 2. An amount of "0" throws ArithmeticException,
                            // which is caught below, leaving the label hidden and no footer.
                            int scoreValue = Integer.parseInt(item.getIntegral());
                            int amountValue = Integer.parseInt(item.getAmount());

                            StringBuilder builder = new StringBuilder();
                            builder.append("1.每").append(scoreValue / amountValue);
                            builder.append("积分兑换代金券").append(1);
                            builder.append("元。").append("\n");
                            builder.append("2.代金券可在全平台用来充抵消费金额。").append("\n");
                            builder.append("3.平台代金券生产的默认有效期为").append(notice).append("天。");
                            noticeView.setText(builder.toString());
                            labelView.setVisibility(View.VISIBLE);
                        }

                        // Same condition as the block above; it runs after that block, so the
                        // footer is added only once the notice is set.
                        if (items != null && items.size() > 0) {
                            listView.getRefreshableView().addFooterView(footerView);
                        }
                    } else if ("16".equals(code)) {
                        // Returns before the RESULT_MSG toast; unlike submitExchange, this path
                        // does not send the user to login.
                        return;
                    }

                    if (!ret) {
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
        }, className);
    }

    /**
     * Inflated in onCreate and shared with the click listener; it is package-private.
     */
    View footerView;
    private View.OnClickListener exchangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only btn_ok is handled; any other id does nothing.
            switch (view.getId()) {
                case R.id.btn_ok:
                    submitExchange();
                    break;
            }
        }
    };

    /**
     * 提交兑换
     */
    private void submitExchange() {
        // A null user means no stored login: the expired-key message is shown, login opens and
        // this screen finishes without sending anything.
        LoginUserBean userBean = getUserInfo();
        if (userBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            JSONArray array = new JSONArray();
            List<VoucherItem> items = adapter.getItems();
            boolean hasData = false;
            // Each item's getPosition() is sent as QUANTITY for its EX_ID, and items at zero or
            // below are skipped. For example, two items at 2 and 0 produce one entry with QUANTITY
            // 2. A failing put is ignored and that item is left out.
            for (int i = 0; i < items.size(); i++) {
                VoucherItem item = items.get(i);
                if (item.getPosition() > 0) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("EX_ID", item.getExId());
                        object.put("QUANTITY", item.getPosition());
                        array.put(object);
                        hasData = true;
                    } catch (Exception e) {
                    }
                }
            }

            // At least one item must have a quantity above zero; otherwise a toast asks for a
            // selection and nothing is posted.
            if (!hasData) {
                showToastMsg("请选择一项");
                return;
            }

            // This request is tagged with url rather than className, so the cancel in onDestroy
            // does not cover it.
            String url = UrlConfig.exchangeCashVolUrl;
            Map<String, Object> params = new HashMap<>();
            params.put("USER_ID", userBean.getUSER_ID());
            params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
            params.put("PARAMS", array);
            // Status "1" shows success, sets RESULT_OK for the caller and closes. Status "16"
            // sends the user to login and finishes. Any other status shows RESULT_MSG.
            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    SdkLog.logError(result.toString());
                    dissProgressDialog();
                    try {
                        boolean ret = false;
                        String code = result.getString("STATUS_CODE");
                        if ("1".equals(code)) {
                            ret = true;
                            showToastMsg("兑换成功");
                            setResult(RESULT_OK);
                            ActivityUtil.finishActivity(getActivity());
                        } else if ("16".equals(code)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }

                        if (!ret) {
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
            }, url);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IntegralExchangeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IntegralExchangeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with className, which covers the list load.
        VolleyHelper.cancelRequests(className);
    }

}
