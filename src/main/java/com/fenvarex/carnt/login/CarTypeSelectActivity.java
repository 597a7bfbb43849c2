/*
 * Lets the user pick a car brand, then one of that brand's car series, then a model on a detail
 * screen, and hands all three choices back. onCreate puts a hot-brand grid as the header of an
 * alphabetical brand list, adds a letter sidebar, and starts two requests: one for hot brands and
 * one for the full brand list. Tapping a brand opens a sliding layer and fetches that brand's
 * series into it. Tapping a series fetches its detail and opens CarModelDetailActivity with
 * request code 100. selectedBrand and selectedCarSet are recorded only on successful responses,
 * and onActivityResult later reads them.
 */
package com.fenvarex.carnt.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.adapter.CarSetItemAdapter;
import com.fenvarex.carnt.login.adapter.CarTypeAdapter;
import com.fenvarex.carnt.login.bean.CarBrandBean;
import com.fenvarex.carnt.login.bean.CarModelBean;
import com.fenvarex.carnt.login.bean.CarSetBean;
import com.fenvarex.carnt.login.register.RegisterStep2Fragment;
import com.fenvarex.carnt.ui.SideBar;
import com.fenvarex.carnt.ui.SlidingLayer;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车型
 */
public class CarTypeSelectActivity extends BaseActivity {

    private ListView brandListView, carModelListView;
    private GridView hotGridView;
    private QuickAdapter<CarBrandBean> hotBrandAdapter;

    private CarTypeAdapter brandListAdapter;
    private SlidingLayer slidingLayer = null;
    private SideBar sideBar;
    private View progressBar, sidebarLayout;
    private CarSetItemAdapter carModelAdapter;
    private List<CarSetBean> carModels;
    /**
     * Each index records which brand list row or hot grid cell last triggered a series load, with
     * -1 meaning none. Each click handler resets the other index, so moving between the grid and
     * the list always reloads.
     */
    private int selectedListIndex = -1, selectedHotIndex = -1;
    private CarSetBean selectedCarSet;
    /**
     * Set only after a series load succeeds, so it always names the brand whose series are on
     * screen.
     */
    private CarBrandBean selectedBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_type_select);
        initTitleBar();

        brandListView = (ListView) findViewById(R.id.listview);
        // Inflated without a parent and added as a header of the brand list, so the hot grid
        // scrolls together with the brands.
        View hotBrandLayout = LayoutInflater.from(this).inflate(R.layout.hot_car_layout, null);
        hotGridView = (GridView) hotBrandLayout.findViewById(R.id.hot_gridview);
        hotBrandAdapter = new QuickAdapter<CarBrandBean>(this, R.layout.hot_car_item) {

            @Override
            protected void convert(BaseAdapterHelper holder, CarBrandBean item) {
                holder.setText(R.id.id_hot_car_name, item.getName())
                        .setImageUrl(R.id.id_hot_car_img, item.getImageUrl());
            }
        };
        hotGridView.setAdapter(hotBrandAdapter);

        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedListIndex = -1;
                // Tapping the same hot cell twice does nothing. Grid positions index
                // hotBrandAdapter directly because the grid has no header.
                if (selectedHotIndex != position) {
                    selectedHotIndex = position;
                    // slidingLayer is looked up further down in onCreate. Clicks can only arrive
                    // after onCreate returns, so it is set by the time this runs.
                    if(!slidingLayer.isOpened()){
                        slidingLayer.openLayer(true);
                    }
                    CarBrandBean carBean = hotBrandAdapter.getItem(position);
                    loadCarModels(carBean);
                }
            }
        });

        // The header is added before loadBrandList sets the adapter in its callback. The header
        // shifts every brand row's click position by getHeaderViewsCount().
        brandListView.addHeaderView(hotBrandLayout);
        loadHotBrands();

        carModelListView = (ListView) findViewById(R.id.caritemlist);
        slidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        TextView tv = (TextView) findViewById(R.id.tv);
        sideBar.setTextView(tv);
        sidebarLayout = findViewById(R.id.layout_sidebar);
        // Stays hidden until loadBrandList succeeds, because the letter handler below dereferences
        // brandListAdapter, which is null until then.
        sidebarLayout.setVisibility(View.INVISIBLE);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Asks the adapter for the first row whose section matches the touched letter. -1
                // means no brand starts with that letter, so the list stays where it is.
                int position = brandListAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    brandListView.setSelection(position);
                }
            }
        });

        loadBrandList();

        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 打开侧边车型选择
                selectedHotIndex = -1;
                // Converts a list position to a brand index. With one header, list position 1
                // becomes brand index 0.
                int realIndex = position - brandListView.getHeaderViewsCount();
                if(!slidingLayer.isOpened()){
                    slidingLayer.openLayer(true);
                }
                // Reloads when a different brand is tapped, or when the last load left no series,
                // so tapping the same brand again retries an empty or failed result.
                if (selectedListIndex != realIndex || carModels == null
                        || carModels.size() <= 0) {
                    selectedListIndex = realIndex;
                    // 根据品牌获取相关车型
                    CarBrandBean carBean = brandListAdapter.getCarBean(realIndex);
                    loadCarModels(carBean);
                }
            }
        });
        progressBar = findViewById(R.id.progressBar);

        carModelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The series list has no header, so position indexes carModels, the same list that
                // backs carModelAdapter.
                CarSetBean carSetBean = carModels.get(position);
                loadCarModelDetail(carSetBean);
            }
        });
    }

    /**
     * Posts the series id as SETID. On status "1" with a non-empty RESULT_DATA, it forwards the
     * raw JSON string to the detail screen. An empty RESULT_DATA still counts as success, so the
     * fixed toast appears instead of the server's RESULT_MSG.
     */
    private void loadCarModelDetail(final CarSetBean carSetBean) {
        showProgressDialog();
        String url = UrlConfig.carModelUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("SETID", carSetBean.getId());
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dissProgressDialog();
                try {
                    boolean succ = false;
                    String statusCode = response.getString("STATUS_CODE");
                    // Only "1" is success. The branches for "0", "2" and "15" do nothing, so those
                    // codes fall through to showing RESULT_MSG.
                    if ("1".equals(statusCode)) {// 成功
                        String result = response.getString("RESULT_DATA");
                        succ = true;
                        if (!TextUtils.isEmpty(result)) {
                            Intent intent = new Intent(CarTypeSelectActivity.this,
                                    CarModelDetailActivity.class);
                            intent.putExtra("result_data", result);
                            startActivityForResult(intent, 100);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            // Recorded only once the detail screen is launched, so the result
                            // handler pairs the returned model with the series that produced it.
                            selectedCarSet = carSetBean;
                        }else{
                            showToastMsg("暂时不支持该品牌");
                        }
                    } else if ("0".equals(statusCode)) {

                    } else if ("2".equals(statusCode)) {

                    } else if ("15".equals(statusCode)) {
                    }
                    if (!succ) {
                        MyApplication.showToast(response.getString("RESULT_MSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dissProgressDialog();
                showToastMsg("网络异常请重试");
            }
        }, null);
    }

    /**
     * Hides the series list and shows the progress view while the request runs. Every outcome
     * hides the progress view again. Only success shows the list, with the fetched series for
     * BRANDID.
     */
    private void loadCarModels(final CarBrandBean carBrandBean) {
        progressBar.setVisibility(View.VISIBLE);
        carModelListView.setVisibility(View.GONE);
        String url = UrlConfig.carSetUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("BRANDID", carBrandBean.getId());
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    boolean succ = false;
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {// 成功
                        String result = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        List<CarSetBean> list = gson.fromJson(result,
                                new TypeToken<List<CarSetBean>>(){}.getType());
                        // The first success creates the adapter over carModels. Later loads clear
                        // and refill that same list and notify the adapter, so the adapter and the
                        // click handler keep reading one shared list.
                        if (carModelAdapter == null) {
                            carModels = new ArrayList<CarSetBean>(list);
                            carModelAdapter = new CarSetItemAdapter(CarTypeSelectActivity.this,
                                    carModels);
                            carModelListView.setAdapter(carModelAdapter);
                        } else {
                            carModels.clear();
                            carModels.addAll(list);
                            carModelAdapter.notifyDataSetChanged();
                        }
                        selectedBrand = carBrandBean;
                        progressBar.setVisibility(View.GONE);
                        carModelListView.setVisibility(View.VISIBLE);
                        succ = true;
                    } else if ("0".equals(statusCode)) {

                    } else if ("2".equals(statusCode)) {

                    } else if ("15".equals(statusCode)) {
                    }
                    if (!succ) {
                        progressBar.setVisibility(View.GONE);
                        // Clearing the index lets a second tap on the same brand retry the load.
                        selectedListIndex = -1;
                        MyApplication.showToast(response.getString("RESULT_MSG"));
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    selectedListIndex = -1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showToastMsg("网络异常请重试");
                selectedListIndex = -1;
                progressBar.setVisibility(View.GONE);
                // On a network error the series list stays hidden, and only the toast tells the
                // user what happened.
                carModelListView.setVisibility(View.GONE);
            }
        }, null);
    }

    /**
     * Sends an empty parameter map. On success it prefixes each brand's image path with
     * CAR_BRAND_URL, so a base of "img/" and a path of "a.png" become "img/a.png", then fills the
     * hot grid.
     */
    private void loadHotBrands() {
        String url = UrlConfig.hotCarBrandUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    boolean succ = false;
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {// 成功
                        String result = response.getString("RESULT_DATA");
                        String imgUrl = "" + response.getString("CAR_BRAND_URL");
                        Gson gson = new Gson();
                        List<CarBrandBean> list = gson.fromJson(result,
                                new TypeToken<List<CarBrandBean>>(){}.getType());
                        CarBrandBean brandBean;
                        for (int i = 0, size = list.size(); i < size; i++) {
                            brandBean = list.get(i);
                            brandBean.setImageUrl(imgUrl + brandBean.getImageUrl());
                        }
                        // Replaces the grid's whole contents with the fetched list.
                        hotBrandAdapter.replaceAll(list);
                        succ = true;
                    } else if ("0".equals(statusCode)) {

                    } else if ("2".equals(statusCode)) {

                    } else if ("15".equals(statusCode)) {
                    }
                    if (!succ) {
                        MyApplication.showToast(response.getString("RESULT_MSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showToastMsg("网络异常请重试");
                // A hot-brand network error also hides the series progress view and list, even
                // though this request never showed them.
                progressBar.setVisibility(View.GONE);
                carModelListView.setVisibility(View.GONE);
            }
        }, null);
    }

    /**
     * Shows a blocking progress dialog, fetches all brands, prefixes their image paths the same
     * way as loadHotBrands, then sorts them. Each success builds a fresh adapter.
     */
    private void loadBrandList() {
        String url = UrlConfig.carBrandUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        showProgressDialog();
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                dissProgressDialog();
                try {
                    boolean succ = false;
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {// 成功
                        String imgUrl = "" + response.getString("CAR_BRAND_URL");
                        String result = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        List<CarBrandBean> list = gson.fromJson(result,
                                new TypeToken<List<CarBrandBean>>() {
                                }.getType());
                        CarBrandBean brandBean;
                        for (int i = 0, size = list.size(); i < size; i++) {
                            brandBean = list.get(i);
                            brandBean.setImageUrl(imgUrl + brandBean.getImageUrl());
                        }

                        // Sorting by sort key puts brands with the same leading letter next to
                        // each other, which is the order the sidebar jumps through.
                        Collections.sort(list, new Comparator<CarBrandBean>() {
                            @Override
                            public int compare(CarBrandBean lhs, CarBrandBean rhs) {
                                return lhs.getSortKey().compareTo(rhs.getSortKey());
                            }
                        });

                        // From here on brandListAdapter is non-null, so the brand click handler
                        // and the sidebar handler can use it.
                        brandListAdapter = new CarTypeAdapter(CarTypeSelectActivity.this, list, imgUrl);
                        brandListView.setAdapter(brandListAdapter);

                        // The sidebar is revealed only now, after the adapter it queries exists.
                        sidebarLayout.setVisibility(View.VISIBLE);
                        succ = true;
                    } else if ("0".equals(statusCode)) {

                    } else if ("2".equals(statusCode)) {

                    } else if ("15".equals(statusCode)) {
                    }
                    if (!succ) {
                        MyApplication.showToast(response.getString("RESULT_MSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dissProgressDialog();
                showToastMsg("网络异常，请重试");
            }
        }, null);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TextView tvTilteBack = (TextView) findViewById(R.id.tv_title_back);
        // The back view doubles as the title label. Tapping it only finishes this screen and
        // returns no result.
        tvTilteBack.setText("选择品牌");
        tvTilteBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.finishActivity(CarTypeSelectActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result for request 100, the code used in loadCarModelDetail. A
        // cancelled detail screen leaves this screen open so the user can choose again.
        if(100 == requestCode && resultCode == RESULT_OK){
            Bundle extras = data.getExtras();
            CarModelBean modelBean = extras.getParcelable("carmodelbean");
            Intent intentBroadCast = new Intent();
            intentBroadCast.setAction(RegisterStep2Fragment.carSelectAction);
            intentBroadCast.putExtra("carmodelbean", modelBean);
            intentBroadCast.putExtra("carsetbean", selectedCarSet);
            intentBroadCast.putExtra("carbrandbean", selectedBrand);
            // The same intent carrying model, series and brand is both broadcast under
            // RegisterStep2Fragment.carSelectAction and set as this activity's result before
            // finishing.
            sendBroadcast(intentBroadCast);
            setResult(RESULT_OK, intentBroadCast);
            ActivityUtil.finishActivity(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and is ended in onPause, so each visible stretch is
        // counted once.
        MobclickAgent.onPageStart("CarTypeSelectActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CarTypeSelectActivity");
        MobclickAgent.onPause(this);
    }
}
