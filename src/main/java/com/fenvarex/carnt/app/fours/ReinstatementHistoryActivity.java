/*
 * Shows the insurance order records screen: onCreate binds a ReinstatementHistoryAdapter to the
 * list, shows a progress dialog and calls loadHistory. loadHistory posts the logged-in user's
 * credentials and a page number to UrlConfig.insurCalcRecordUrl through VolleyHelper. On success
 * the JSON response is logged and the dialog dismissed; on error the dialog is dismissed and a
 * network-error toast shown.
 */
package com.fenvarex.carnt.app.fours;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.fours.adapter.ReinstatementHistoryAdapter;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReinstatementHistoryActivity extends BaseActivity {
    /**
     * 页码
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reinstatement_history);

        // 初始化标题栏
        initTitleMenuLeft("投保订单记录", null);

        adapter = new ReinstatementHistoryAdapter(getActivity());

        ListView listView = (ListView) findViewById(R.id.listview);

        listView.setAdapter(adapter);

        // The dialog is shown before the request and dismissed in both the success and error
        // callbacks.
        showProgressDialog();
        loadHistory();
    }

    private void loadHistory() {

        LoginUserBean loginUserBean = getUserInfo();
        // Without a logged-in user no request is sent; the user sees a toast and is sent to the
        // login screen.
        if (loginUserBean == null) {
            showToastMsg("帐号异常,请重新登录");
            move2Login();
            return;
        }

        String url = UrlConfig.insurCalcRecordUrl;

        Map<String, Object> params = new HashMap<>();

        params.put("USER_ID", loginUserBean.getUSER_ID());
        params.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());
        // CAR_ID is sent as an empty string rather than omitted.
        params.put("CAR_ID", "");
        params.put("PAGE_NO", pageNo);

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Logs the raw response body.
                SdkLog.logError(jsonObject.toString());

                dissProgressDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dissProgressDialog();
                // Any Volley failure produces the same generic network-error message.
                showToastMsg(getString(R.string.network_exception));
            }
        }, url);
    }

    private ReinstatementHistoryAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ReinstatementHistoryActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReinstatementHistoryActivity");
        MobclickAgent.onPause(this);
    }
}
