/*
 * Lets the user pick a nearby coffee shop and returns the choice to the calling activity. Locating
 * starts in onCreate through the LocationHelper singleton. Its callback schedules
 * locationRunnable, which polls for a coordinate every 2 seconds until one exists, then posts it
 * to the shop list endpoint. The results fill NearShopAdapter with the first shop preselected, and
 * tapping a row changes the selection. Either of two buttons returns the selected shop with
 * setResult. onDestroy undoes the locating, the retries and the pending requests.
 */
package com.fenvarex.carnt.app.coffee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.app.coffee.adapter.NearShopAdapter;
import com.fenvarex.carnt.app.coffee.bean.CoffeeShopAddress;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NearCoffeeShopActivity extends BaseActivity {

    private TextView emptyView;
    private LinearLayout fieldServiceLayout;
    private LinearLayout footOutServiceLayout;
    private Handler handler = new Handler();
    /**
     * Used as the request tag in postJson, so cancelRequests in onDestroy can find this screen's
     * requests.
     */
    private String className = NearCoffeeShopActivity.class.getName();

    private NearShopAdapter adapter = null;
    /**
     * Read from the intent and returned unchanged in the result from both buttons.
     */
    private int locationType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fenvarex.carnt.R.layout.activity_near_coffee_shop);
        initTitleMenuLeft("下单确认", null);

        emptyView = (TextView) findViewById(com.fenvarex.carnt.R.id.tv_empty);
        fieldServiceLayout = (LinearLayout) findViewById(com.fenvarex.carnt.R.id.field_service_ll);
        fieldServiceLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getSelectedShop is null before the list arrives or when it is empty, and then
                // the click does nothing.
                CoffeeShopAddress tmp = adapter.getSelectedShop();
                if (tmp != null) {
                    Intent data = new Intent();
                    data.putExtra("CoffeeShopAddressBean", tmp);
                    data.putExtra("location", locationType);
                    setResult(RESULT_OK, data);
                    ActivityUtil.finishActivity(getActivity());
                }
            }
        });

        footOutServiceLayout = (LinearLayout) findViewById(com.fenvarex.carnt.R.id.foot_out_service_ll);
        footOutServiceLayout.setOnClickListener(footOutClickListener);

        // The empty notice stays hidden until a successful response returns no shops.
        emptyView.setVisibility(View.INVISIBLE);
        locationType = getIntent().getIntExtra("location", 0);

        adapter = new NearShopAdapter(getActivity());
        ListView listView = (ListView) findViewById(com.fenvarex.carnt.R.id.listview);
        listView.setAdapter(adapter);
        // No automatic empty view is used; the empty notice is shown by hand in the response
        // handler.
        listView.setEmptyView(null);
        showProgressDialog();

        // The listener is set before locating starts, so the location callback reaches this
        // screen.
        LocationHelper.getInstance(getActivity()).setListener(locationListener);
        LocationHelper.getInstance(getActivity()).startLocate();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so the clicked position is used directly as the adapter
                // index.
                adapter.setSelected(position);
            }
        });
    }

    private View.OnClickListener footOutClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            CoffeeShopAddress tmp = adapter.getSelectedShop();
            if (tmp != null) {
                Intent data = new Intent();
                data.putExtra("CoffeeShopAddressBean", tmp);
                data.putExtra("location", locationType);
                // Only this button adds "iscoffeeout" = 100, which lets the caller tell it apart
                // from the field-service button.
                data.putExtra("iscoffeeout", 100);
                setResult(RESULT_OK, data);
                ActivityUtil.finishActivity(getActivity());
            }
        }
    };


    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The coordinate is read in the runnable from LocationHelper, not from bdLocation,
            // after a 50 ms delay on this activity's handler.
            handler.postDelayed(locationRunnable, 50);

        }
    };

    // retries locating every 2 seconds until a coordinate is available
    private Runnable locationRunnable = new Runnable() {
        public void run() {
            // Example: an empty result calls startLocate again and reposts in 2000 ms. A non-empty
            // one sends a single request and does not reschedule.
            String lonLat = LocationHelper.getInstance(getActivity()).getLonLat();
            if (TextUtils.isEmpty(lonLat)) {
                LocationHelper.getInstance(getActivity()).startLocate();
                handler.postDelayed(this, 2000);
            } else {
                requestNearShops(lonLat);
            }
        }
    };


    private void requestNearShops(String coordinate) {
        String url = UrlConfig.allCoffeeShopUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("COORDINATE", coordinate);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                boolean isLegal = false;
                dissProgressDialog();
                try {
                    String code = response.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        String result = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        List<CoffeeShopAddress> addresses = gson.fromJson(result, new TypeToken<List<CoffeeShopAddress>>() {
                        }.getType());
                        // With no shops the adapter is left unchanged, so the selection stays null
                        // and both buttons do nothing.
                        if (addresses == null || addresses.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            adapter.setShops(addresses);
                            // Preselecting row 0 lets the user confirm without tapping a row.
                            adapter.setSelected(0);
                        }
                        // Any "1" response counts as valid, even an empty list, so no RESULT_MSG
                        // toast is shown for it.
                        isLegal = true;
                    }
                    if (!isLegal) {
                        String message = response.getString("RESULT_MSG");
                        showToastMsg(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, className);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener, stopping location, removing the queued runnable and cancelling
        // tagged requests ends the 2-second retry loop and the network work for this screen.
        LocationHelper.getInstance(getActivity()).setListener(null);
        LocationHelper.getInstance(getActivity()).stopLocate();
        handler.removeCallbacks(locationRunnable);
        VolleyHelper.cancelRequests(className);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NearCoffeeShopActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NearCoffeeShopActivity");
        MobclickAgent.onPause(this);
    }
}
