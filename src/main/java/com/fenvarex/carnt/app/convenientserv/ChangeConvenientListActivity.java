/*
 * Lets the user pick a different rescue shop for an existing rescue order and send that change to
 * the server. The shop list and the pending order arrive in the launching Intent. Tapping a row
 * moves a single enabled flag onto that shop. The change button asks for confirmation, and only
 * then does submitChange look for the enabled shop and post an UPDATE request. A successful reply
 * sets result 401 and closes the screen, and any request still running is cancelled in onDestroy.
 */
package com.fenvarex.carnt.app.convenientserv;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.convenientserv.adapter.ServiceListAdapter;
import com.fenvarex.carnt.app.convenientserv.model.RescueShop;
import com.fenvarex.carnt.app.convenientserv.model.ServiceShop;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更换救援店
 */
public class ChangeConvenientListActivity extends BaseActivity {

    /**
     * Shops passed under "arraylist". The adapter shows this list, and submitChange scans it for
     * the enabled flag that the click listener sets.
     */
    private ArrayList<RescueShop> rescueShops;
    /**
     * The pending order from "waitforrescuebean". It supplies CAR_ID and RESCUE_ID for the update
     * request.
     */
    private ServiceShop rescueBean;
    private ServiceListAdapter adapter;
    /**
     * Tag for the POST request, so onDestroy can cancel it with the same value.
     */
    private String className = ChangeConvenientListActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_convenient_list);
        initTitleMenuLeft("更换救援4s店", null);
        rescueBean = getIntent().getParcelableExtra("waitforrescuebean");
        rescueShops = getIntent().getParcelableArrayListExtra(
                "arraylist");
        ListView listView = (ListView) findViewById(R.id.listview);
        // The adapter is always built with the first car's getId4s(), whatever car the order
        // belongs to.
        CarInfoBean carInfoBean = MyApplication.getInstance()
                .getCarsBean().get(0);
        adapter = new ServiceListAdapter(getActivity(), rescueShops, carInfoBean.getId4s());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicking a new row clears the enabled flag on the old row (only if its index is
                // within 0..size-1), then selects and enables the clicked row. Clicking the
                // current row changes nothing but still redraws.
                if (adapter.getSelectedPosition() != position) {
                    if (adapter.getSelectedPosition() < rescueShops.size()
                            && adapter.getSelectedPosition() >= 0) {
                        RescueShop rescueShop1 = adapter.getItemData(adapter
                                .getSelectedPosition());
                        rescueShop1.setEnabled(false);
                    }
                    adapter.setSelectedPosition(position);
                    RescueShop rescueShop = adapter.getItemData(adapter
                            .getSelectedPosition());
                    rescueShop.setEnabled(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btn_change).setOnClickListener(changeClickListener);
    }

    private View.OnClickListener changeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Nothing is sent unless the user confirms, and cancelling only closes the dialog.
            NoticetDialogFragment dialogFragment = new NoticetDialogFragment();
            dialogFragment.setContent("主银，要更换救驾4S店吗？");
            dialogFragment.setButtonOkText("是");
            dialogFragment.setButtonCancleText("否");
            dialogFragment.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
                @Override
                public void onConfirm() {
                    submitChange();
                }

                @Override
                public void onCancle() {
                }
            });
            dialogFragment.show(getSupportFragmentManager(),
                    "dialogfragment");

        }
    };

    private void submitChange() {
        // With no logged-in user, the screen sends the user to login and no request is made.
        LoginUserBean loginBean = getUserInfo();
        if (loginBean == null) {
            showToastMsg("请先登录");
            move2Login();
            return;
        }
        // The loop stops at the first enabled shop. If it reaches the last index without finding
        // one, it shows a toast and returns. For example, with three shops and none enabled, the
        // toast fires at i == 2. With an empty list the loop never runs, so the null check below
        // catches that case.
        RescueShop rescueShop = null;
        for (int i = 0; i < rescueShops.size(); i++) {
            rescueShop = rescueShops.get(i);
            if (rescueShop.isEnabled()) {
                break;
            }
            if (i == rescueShops.size() - 1) {
                showToastMsg("请选择一个救援4S店");
                return;
            }
        }
        if (rescueShop == null) {
            showToastMsg("请选择一个救援4S店");
            return;
        }
        // Both onSuccess and onError dismiss this dialog before doing anything else.
        showProgressDialog();
        String url = UrlConfig.editRescueOrderUrl;
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("USER_ID", loginBean.getUSER_ID());
        paramsMap.put("LICENSE_KEY", loginBean.getLICENSE_KEY());
        paramsMap.put("CAR_ID", rescueBean.getCarId());
        paramsMap.put("OPT", "UPDATE");
        paramsMap.put("COMP_ID", rescueShop.getCompId());
        paramsMap.put("RESCUE_ID", rescueBean.getRescId());
        VolleyHelper.postJson(url, paramsMap, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                dissProgressDialog();
                try {
                    // "1" means success and "16" shows a login prompt. Any other code shows the
                    // server's RESULT_MSG.
                    String statusCode = object.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        showToastMsg("更换成功");
                        // The result must be set before finishing so the calling screen receives
                        // 401.
                        setResult(401);
                        ActivityUtil.finishActivity(getActivity());
                    } else if ("16".equals(statusCode)) {
                        showToastMsg("请先登录");
                    } else {
                        String resultMsg = object.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
                    }
                } catch (Exception e) {
                    // A missing STATUS_CODE or RESULT_MSG ends up here. Only a log entry is
                    // written, and no toast appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dissProgressDialog();
                showToastMsg(getString(R.string.network_exception));
            }
        }, className);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangeConvenientListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangeConvenientListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the in-flight update by its tag, so the callback cannot run against a destroyed
        // activity.
        VolleyHelper.cancelRequests(className);
        super.onDestroy();
    }

}
