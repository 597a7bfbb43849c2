/*
 * Lets the user pick a 4S shop from a server list filtered by city, district, main brand and sort
 * order, then returns the shop to the caller, binds it to the current car, or opens another screen
 * with it. onCreate reads the launch extras, wires the city dialog and the three filter headers,
 * and puts a list fragment and a map fragment in one container with only one shown at a time.
 * After a 200 ms delay it loads cities when none were passed in, then shops, and a changed filter
 * reloads shops through loadShops, which fills whichever fragment is visible. The confirm button
 * takes the first checked shop of the visible fragment and sends it to returnResult handling,
 * handleShopSelected or submitShopSelection, which chains through updateCarInfo2 before reaching
 * handleShopSelected.
 */
package com.fenvarex.carnt.app.fours;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.convenientserv.FasterReservationActivity;
import com.fenvarex.carnt.app.fours.fragment.ShopListFragment;
import com.fenvarex.carnt.app.fours.fragment.ShopMapFragment;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.ServerCitySortDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SetMyFourActivity extends BaseActivity {
    /**
     * 坐标
     */
    private String coordinate;

    /**
     * Set from the is_from_faster-free is_from_four extra; in handleShopSelected it makes the
     * activity hand back the chosen shop's comp_id and shop_name, but only when that id differs
     * from compId.
     */
    private boolean fromFour = false;

    /**
     * 当前的四S店选择，没有选择为null
     */
    private String compId = null;

    /**
     * Read from is_from_faster; handleShopSelected checks it before fromFour, so it wins when both
     * are true.
     */
    private boolean fromFaster;

    /**
     * One listener for the region, brand and sort headers; it dispatches on the tapped view id and
     * either opens the dropdown or starts a fetch whose callback opens it.
     */
    View.OnClickListener filterClickListener;
    /**
     * Labels for the sort dropdown; the tapped position becomes sortOrder as a decimal string, so
     * with these three entries sortOrder is always "0", "1" or "2".
     */
    private String[] sortOptions = new String[]{"", "", ""};
    /**
     * 排序字段
     */
    private String sortOrder = "0";
    /**
     * 地区条件
     */
    private String regionName = "";
    /**
     * 主营品牌
     */
    private String brandName = "";

    /**
     * 地区选择项
     */
    private List<RegionBean> regionList;
    /**
     * 主营品牌
     */
    private List<Map<String, String>> brandList;

    // 切换城市的对话框
    private ServerCitySortDialog cityDialog;
    /**
     * 当前选择的城市
     */
    private RegionBean currentRegion;
    /**
     * City list, taken from the regionbeans extra or loaded by loadRegions(null, "0"); a null
     * value here is what makes the delayed first load fetch cities before shops.
     */
    private ArrayList<RegionBean> regionBeans;
    /**
     * Index of currentRegion inside regionBeans; it comes from the currentregionselect extra, or
     * is recomputed in loadRegions from the device's located city.
     */
    private int regionIndex;

    /**
     * 标题
     */
    private TextView sortView, regionView, brandView;
    /**
     * Shows the current city name; updated whenever currentRegion changes.
     */
    private TextView citySelectView;

    /**
     * A single popup serves all three dropdowns; initPopup builds it once and showDropDown swaps
     * its adapter, size and item handler on each use.
     */
    private PopupWindow popupWindow;
    private ListView popupListView;

    /**
     * The car at position car_select in the app's car list, or null when that list is empty; when
     * set, confirm binds the shop to this car on the server, and its current shop id pre-checks
     * the matching shop in loadShops.
     */
    private CarInfoBean carBean;

    /**
     * When true, confirm only returns the checked shop under servlistbean and finishes, with no
     * binding or navigation.
     */
    private boolean returnResult;

    /**
     * Used to post the delayed first load from onCreate.
     */
    private Handler handler = new Handler();
    /**
     * 保存两种模式之间的交换记录
     */
    private ShopListFragment shopListFragment = null;
    /**
     * Map-mode fragment, hidden at start; showShopList swaps it with shopListFragment.
     */
    private ShopMapFragment shopFilterFragment = null;
    /**
     * Hidden at start and on every showShopList call; clickConfirmButton, the title back view and
     * the back key all run its click handler with performClick, which works even while it is
     * hidden.
     */
    private Button confirmButton;

    /**
     * Returns the coordinate extra as received; loadShops also sends this value as COORDINATE with
     * every shop query.
     */
    public String getCoordinate() {
        return coordinate;
    }

    /**
     * The dialog callback and click listeners built here read views and fragments assigned further
     * down, which is fine because they only run after user input; the first network load is posted
     * to run 200 ms after this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_my_four);

        initTitleBar();
        //获取当前车辆的四S店信息
        int carPosition = getIntent().getIntExtra("car_select", 0);
        // With no cars carBean stays null, which later sends confirm to handleShopSelected instead
        // of a server binding.
        List<CarInfoBean> carlist = MyApplication.getInstance().getCarsBean();
        if (carlist != null && carlist.size() > 0) {
            carBean = carlist.get(carPosition);
        }
        coordinate = getIntent().getStringExtra("coordinate");
        fromFour = getIntent().getBooleanExtra("is_from_four",false);
        fromFaster = getIntent().getBooleanExtra("is_from_faster", false);
        compId = getIntent().getStringExtra("comp_id");
        regionBeans = getIntent().getParcelableArrayListExtra("regionbeans");
        regionIndex = getIntent().getIntExtra("currentregionselect", 0);
        returnResult = getIntent().getBooleanExtra("", false);

        // currentRegion is set only when a city list was passed in; otherwise it stays null until
        // loadRegions picks a city.
        if (regionBeans != null && regionBeans.size() > 0) {
            currentRegion = regionBeans.get(regionIndex);
        }
        // Picking a city whose name differs from the current one switches to it and reloads shops;
        // picking the same name again does nothing.
        cityDialog = ServerCitySortDialog.newInstance(regionBeans, new ServerCitySortDialog.OnServerCitySelectCallBack() {
            @Override
            public void onSuccess(RegionBean region, int position) {
                if (currentRegion == null || !region.getName().equals(currentRegion.getName())) {
                    currentRegion = region;
                    // Dropping the cached district and brand options makes the next header tap
                    // fetch them again for the new city.
                    regionList = null;
                    brandList = null;
                    // 刷新下拉列表数据
                    citySelectView.setText(currentRegion.getName());
                    showProgressDialog();
                    loadShops(false, false);
                }
            }
        });
        // 初始化标题栏
        regionView = (TextView) findViewById(R.id.tv_region);
        brandView = (TextView) findViewById(R.id.tv_brang);
        sortView = (TextView) findViewById(R.id.tv_sort);
        citySelectView = (TextView) findViewById(R.id.tv_city_select);

        filterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] strs = null;
                int type = 0;
                float width = 150;
                switch (view.getId()) {
                    case R.id.tv_region:
                        // District options depend on the city, so with no city chosen yet the tap
                        // does nothing; loadRegions with an anchor fills regionList and opens the
                        // dropdown in its callback.
                        if (regionList == null || regionList.size() <= 0) {
                            if (currentRegion != null) {
                                loadRegions(view, currentRegion.getId());
                            }
                            //策略数据init回调里继续调动下拉列表的显示
                            return;
                        } else {
                            strs = new String[regionList.size()];
                            for (int i = 0; i < regionList.size(); i++) {
                                strs[i] = regionList.get(i).getName();
                            }
                            type = 0;
                        }
                        break;
                    case R.id.tv_brang:
                        if (brandList == null || brandList.size() <= 0) {
                            loadBrands(view);
                            //策略数据init回调里继续调动下拉列表的显示
                            return;
                        } else {
                            strs = new String[brandList.size()];
                            for (int i = 0; i < brandList.size(); i++) {
                                // Each brand entry is a map from the server, and its S_VAL value
                                // is the label shown and the filter sent.
                                strs[i] = brandList.get(i).get("S_VAL");
                            }
                            // Cached brand options open at 200 dp wide, while districts keep the
                            // 150 dp default.
                            width = 200;
                            type = 1;
                        }
                        break;
                    case R.id.tv_sort:
                        strs = sortOptions;
                        type = 2;
                        break;
                }
                // strs stays null only for a view id none of the cases match, in which case no
                // dropdown opens.
                if (strs != null) {
                    showDropDown(view, strs, type, width);
                }
            }
        };
        regionView.setOnClickListener(filterClickListener);
        brandView.setOnClickListener(filterClickListener);
        sortView.setOnClickListener(filterClickListener);
        if (currentRegion != null) {
            citySelectView.setText(currentRegion.getName());
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After recreation the fragment manager may still hold both fragments, so they are looked
        // up by their class-name tags and only missing ones are added; this keeps duplicates out
        // of the container.
        if (savedInstanceState != null) {
            if (null != fm.findFragmentByTag(
                    ShopListFragment.class.getName())) {
                shopListFragment = (ShopListFragment) fm
                        .findFragmentByTag(ShopListFragment.class.getName());
            } else {
                shopListFragment = ShopListFragment.newInstance();
                // 增加fragment
                ft.add(R.id.layout_container,
                        shopListFragment, ShopListFragment.class.getName());
            }

            if (null != fm.findFragmentByTag(
                    ShopMapFragment.class.getName())) {
                shopFilterFragment = (ShopMapFragment) fm
                        .findFragmentByTag(ShopMapFragment.class.getName());
            } else {
                shopFilterFragment = ShopMapFragment.newInstance();
                ft.add(R.id.layout_container,
                        shopFilterFragment, ShopMapFragment.class.getName());
            }

            // Both branches end in list mode, so a restored screen always starts by showing the
            // list.
            ft.hide(shopFilterFragment).show(shopListFragment);
        } else {
            shopListFragment = ShopListFragment.newInstance();
            shopFilterFragment = ShopMapFragment.newInstance();
            ft.add(R.id.layout_container,
                    shopListFragment, ShopListFragment.class.getName());
            ft.add(R.id.layout_container,
                    shopFilterFragment, ShopMapFragment.class.getName());
            ft.hide(shopFilterFragment).show(shopListFragment);
        }
        ft.commit();


        confirmButton = (Button) findViewById(R.id.btn_login);
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shop chk = null;
                boolean isshopselect = false;
                List<Shop> servlist;
                // Reads shops from whichever fragment is currently showing, so the choice made in
                // map mode is honoured too.
                if (!shopListFragment.isHidden()) {
                    servlist = shopListFragment.getShops();
                } else {
                    servlist = shopFilterFragment.getShops();
                }

                if (servlist == null || servlist.size() == 0)
                    return;

                // The first checked shop wins; when none is checked chk still points at the last
                // element, so isshopselect, not chk, decides what happens next.
                for (int i = 0; i < servlist.size(); i++) {
                    chk = servlist.get(i);
                    if (chk.isChecked()) {
                        isshopselect = true;
                        break;
                    }
                }

                // Order of routes: returnResult first, then a plain hand-off when there is no car,
                // otherwise a server binding to carBean.
                if (isshopselect) {
                    if (returnResult) {
                        Intent rint = new Intent();
                        rint.putExtra("servlistbean", chk);
                        setResult(RESULT_OK, rint);
                        ActivityUtil.finishActivity(getActivity());
                    } else if (carBean == null) {
                        handleShopSelected(chk);
                    } else {
                        submitShopSelection(chk);
                    }
                } else {
                    showToastMsg("请选择一个4S店");
                }

            }
        });

        // Opens the city dialog, whose callback is defined above.
        findViewById(R.id.layout_city_select1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cityDialog.show(getSupportFragmentManager(),
                                ServerCitySortDialog.class.getName());
                    }
                });

        // The progress dialog shown here is dismissed by the callback of whichever load the
        // delayed task starts.
        showProgressDialog();

        // 没有城市数据时先加载城市，否则直接加载4S店列表
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Without a city list, loadRegions(null, "0") fetches cities, chooses one and then
                // calls loadShops itself.
                if (regionBeans == null) {
                    loadRegions(null, "0");
                } else {
                    loadShops(true, true);
                }
            }
        }, 200);

        // 初始化下拉菜单显示
        initPopup();
    }

    /**
     * Public entry that runs the confirm logic from outside the button, by a simulated click.
     */
    public void clickConfirmButton() {
        confirmButton.performClick();
    }

    /**
     * Routes a chosen shop by launch mode. fromFaster with no compId starts
     * FasterReservationActivity with the shop's id, fromFaster with a compId returns the shop
     * under ServListBean, fromFour returns comp_id and shop_name, and anything else opens
     * MyFoursNewMainActivity for the shop.
     */
    private void handleShopSelected(Shop chk) {
        if (fromFaster) {
            if (TextUtils.isEmpty(compId)) {
                Intent mIntent = new Intent(
                        getActivity(),
                        FasterReservationActivity.class);
                mIntent.putExtra("coordinate", coordinate);
                mIntent.putParcelableArrayListExtra("regionbeans", regionBeans);
                mIntent.putExtra("compId", chk.getCompId());
                ActivityUtil.startActivity(getActivity(), mIntent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("ServListBean", chk);
                setResult(RESULT_OK, intent);
                ActivityUtil.finishActivity(getActivity());
            }
        } else if (fromFour) {
            // When the chosen shop is the one already in compId, setResult is never called, so the
            // caller receives the default RESULT_CANCELED; a null compId never equals the shop id,
            // so a result is always set then.
            if (!chk.getCompId().equals(compId)) {
                Intent intent = new Intent();
                intent.putExtra("comp_id", chk.getCompId());
                intent.putExtra("shop_name", chk.getShopName());
                setResult(RESULT_OK, intent);
            }
            ActivityUtil.finishActivity(getActivity());
        } else {
            // This local compId shadows the field and holds the chosen shop's id.
            String compId = chk.getCompId();
            Intent intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
            intent.putExtra("comp_id", compId);
            intent.putExtra("coordinate", coordinate);
            intent.putExtra("title", "");
            ActivityUtil.startActivity(getActivity(), intent);
            finish();
        }
    }

    /**
     * Toggles between list and map mode and hands servlist to the fragment being shown. Example:
     * with the map hidden, the map slides in from the left and receives servlist; with the map
     * showing, the list returns from the right and is updated instead.
     */
    public void showShopList(ArrayList<Shop> servlist) {
        FragmentManager ftManager = getSupportFragmentManager();
        FragmentTransaction curFt = ftManager.beginTransaction();
        // Adds the map fragment first if the manager does not hold it, so hide and show below act
        // on an attached fragment.
        if (!shopFilterFragment.isAdded()) {
            curFt.add(R.id.layout_container,
                    shopFilterFragment, ShopMapFragment.class.getName());
        }
        if (shopFilterFragment.isHidden()) {
            curFt.setCustomAnimations(R.anim.push_left_in,
                    R.anim.push_left_out);
            // 查看地图数据
            curFt.hide(shopListFragment);
            curFt.show(shopFilterFragment);
            shopFilterFragment.showShops(servlist);
            confirmButton.setVisibility(View.GONE);
        } else {
            curFt.setCustomAnimations(R.anim.push_right_in,
                    R.anim.push_right_out);
            // 查看列表数据
            curFt.hide(shopFilterFragment);
            curFt.show(shopListFragment);
            shopListFragment.updateShops(servlist);
            confirmButton.setVisibility(View.GONE);
        }
        curFt.commit();
    }

    /**
     * 初始化popupwindow
     */
    private void initPopup() {
        // Creates the popup only once, so repeated calls keep the same window and list view.
        if (popupWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.pop_drop_down, null);
            popupListView = (ListView) view.findViewById(R.id.listview_pop);
            popupWindow = new PopupWindow();
            popupWindow.setContentView(view);
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // Focusable so the list inside the popup receives taps and key events.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            BitmapDrawable dw = new BitmapDrawable();
            popupWindow.setBackgroundDrawable(dw);
        }
    }


    /**
     * 下拉菜单选择事件的绑定
     */
    private void bindPopupItemClick(final int type) {
        // Rebinds the shared list's item handler each time a dropdown opens, so type tells it
        // which filter the tapped position belongs to: 0 district, 1 brand, 2 sort.
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Dismissed before any work, so the popup closes even when the choice matches the
                // current filter.
                popupWindow.dismiss();
                boolean refresh = false;
                switch (type) {
                    case 0:
                        RegionBean regionBean = regionList.get(position);
                        // Only a change sets refresh; tapping the current district again does not
                        // reload.
                        if (!regionName.equals(regionBean.getName())) {
                            if (regionBean.getName().equals("")) {
                                regionName = "";
                                regionView.setText("");
                            } else {
                                regionName = regionBean.getName();
                                regionView.setText(regionName);
                            }
                            refresh = true;
                        }
                        break;
                    case 1:
                        Map<String, String> map = brandList.get(position);
                        if (!brandName.equals(map.get("S_VAL"))) {
                            if ("".equals(map.get("S_VAL"))) {
                                brandView.setText("");
                                brandName = "";
                            } else {
                                brandName = map.get("S_VAL");
                                brandView.setText(brandName);
                            }
                            refresh = true;
                        }
                        break;
                    case 2:
                        // Sort choices compare by position, e.g. tapping position 1 while
                        // sortOrder is "0" sets "1" and reloads.
                        if (!sortOrder.equals("" + position)) {
                            sortOrder = "" + position;
                            refresh = true;
                        }
                        break;
                }
                // loadShops reads currentRegion's name, so no reload is attempted before a city
                // exists.
                if (refresh && currentRegion != null) {
                    showProgressDialog();
                    loadShops(false, false);
                }
            }
        });
    }

    /**
     * 下拉列表显示方法
     */
    private void showDropDown(View view, String[] data, int type, float width) {
        // Builds a simple adapter over data, sizes the popup, binds the item handler for type and
        // shows it under view.
        ArrayAdapter<String> adapt = new ArrayAdapter<String>(getActivity(),
                R.layout.adapter_simple_textview1, data);
        popupListView.setAdapter(adapt);
        // 根据控件的大小确定滑动控件
        int with = DensityUtil.dip2px(getActivity(), width);
        int count = data.length;
        // Height is 40 dp per row, capped at two thirds of the screen; e.g. 20 rows at a density
        // of 3 give 20 × 120 = 2400 px, which on a 1920 px screen is cut to 1280 px.
        int height = count * DensityUtil.dip2px(getActivity(), 40);
        DisplayMetrics display = DensityUtil.getDisplayMetrics(getActivity());
        if (height > display.heightPixels * 2 / 3) {
            height = display.heightPixels * 2 / 3;
        }
        popupWindow.setHeight(height);
        popupWindow.setWidth(with);
        // Binding happens before showing, so the handler always matches the options now in the
        // list.
        bindPopupItemClick(type);
        popupWindow.showAsDropDown(view);
    }

    /**
     * 标题栏的定义初始化
     */
    private void initTitleBar() {

        // The back view's text comes from the title extra.
        TextView back = (TextView) findViewById(R.id.tv_title_back);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            back.setText("");
        } else {
            back.setText(title);
        }
        // In map mode the back tap runs the confirm logic instead of leaving; in list mode it
        // finishes the activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回操作
                if (shopFilterFragment.isVisible()) {
                    if (shopFilterFragment.isVisible()) {
                        confirmButton.performClick();
                    }
                } else {
                    ActivityUtil.finishActivity(getActivity());
                }
            }
        });
    }

    /**
     * 加载地区数据，没有锚点控件时同时加载4s店列表
     */
    private void loadRegions(final View anchor, String cityId) {
        // Runs in two modes chosen by anchor: with a view, the result becomes district options for
        // that view's dropdown; with null, it becomes the city list, a city is chosen, and shops
        // load.
        String url = UrlConfig.regionUrl;
        Map<String, Object> params = new HashMap<String, Object>(1);
        // CITY_ID is "0" when onCreate fetches cities and the current city's id when a district
        // list is needed.
        params.put("CITY_ID", cityId);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String code = response.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        String data = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<RegionBean>>() {
                        }.getType();
                        ArrayList<RegionBean> regionBeans = gson.fromJson(data, type);

                        // District mode: the list is cached as regionList with an extra first
                        // entry, then shown as a 150 dp dropdown; the return skips the progress
                        // dismissal below.
                        if (anchor != null) {
                            regionList = regionBeans;
                            if (regionList != null && regionList.size() > 0) {
                                //添加全部选项
                                RegionBean sp = new RegionBean();
                                sp.setName("");
                                regionList.add(0, sp);
                                //显示菜单
                                String[] strs = new String[regionList.size()];
                                for (int i = 0; i < regionList.size(); i++) {
                                    strs[i] = regionList.get(i).getName();
                                }
                                showDropDown(anchor, strs, 0, 150);
                            } else {
                                showToastMsg("");
                            }
                            return;
                        } else {
                            // City mode: replaces the city list, picks a city from the device
                            // location, updates the dialog and header, then loads shops.
                            SetMyFourActivity.this.regionBeans = regionBeans;
                            LocationHelper locationHelper = LocationHelper.getInstance(SetMyFourActivity.this.getActivity());
                            String city = "";
                            if (!TextUtils.isEmpty(locationHelper.getCity())) {
                                city = locationHelper.getCity();
                                String subStr = "";
                                city = city.replace(subStr, "");
                            }

                            // Picks the first city whose name equals the located city; if none
                            // matches, it falls back to the last index passing the test on the
                            // next lines before the loop ended, or 0. Example: located city equal
                            // to entry 3 gives regionIndex 3.
                            int defaultIndex = 0;
                            regionIndex = -1;
                            for (int i = 0; i < SetMyFourActivity.this.regionBeans.size(); i++) {
                                RegionBean region = SetMyFourActivity.this.regionBeans.get(i);
                                if (region.getName().equals("")) {
                                    defaultIndex = i;
                                }
                                if (region.getName().equals(city)) {
                                    regionIndex = i;
                                    break;
                                }
                            }
                            if (regionIndex < 0) {
                                regionIndex = defaultIndex;
                            }
                            currentRegion = SetMyFourActivity.this.regionBeans.get(regionIndex);
                            // The dialog was built in onCreate with the old list, so it is handed
                            // the new one here.
                            cityDialog.setRegionBeans(SetMyFourActivity.this.regionBeans);
                            citySelectView.setText(currentRegion.getName());
                            // Returns after this call because loadShops' callback dismisses the
                            // progress dialog.
                            loadShops(false, true);
                            return;
                        }
                    } else {
                        // A status other than "1" shows the server's RESULT_MSG and falls through
                        // to dismiss the progress dialog.
                        String msg = response.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dissProgressDialog();
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, url);
    }

    /**
     * Queries shops with all current filters. Without a logged-in user it reports the expired
     * login, opens login and finishes; it also expects currentRegion to be set, since its name is
     * sent as CITY.
     */
    private void loadShops(boolean autoBind, final boolean firstLoad) {
        final LoginUserBean userBean = getUserInfo();
        if (null == userBean) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        String url = UrlConfig.shopListByConditionUrl;

        // Every filter is sent on each query, so the result always reflects city, coordinate, sort
        // order, brand, district and user together.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("CITY", currentRegion.getName());
        params.put("COORDINATE",
                coordinate);
        params.put("SORTING", sortOrder);
        params.put("MAINBRAND", brandName);
        params.put("REGION", regionName);
        params.put("USER_ID",
                userBean.getUSER_ID());
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                // Dismissed before parsing, so the dialog closes on every success response
                // whatever the status.
                dissProgressDialog();
                try {
                    String code = response.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        String data = response.getString("RESULT_DATA");
                        response.getString("PHOTO_URL");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<Shop>>() {
                        }.getType();
                        ArrayList<Shop> servlist = gson.fromJson(data, type);

                        for (int i = 0; i < servlist.size(); i++) {
                            Shop shop = servlist.get(i);
                            shop.setShopPhoto(shop.getShopPhoto());
                        }
                        // 查看一下是否为预先选择的
                        if (carBean != null) {
                            if (!TextUtils.isEmpty(carBean.getId4s())) {
                                for (int i = 0; i < servlist.size(); i++) {
                                    Shop sl = servlist.get(i);
                                    if (carBean.getId4s().equals(
                                            sl.getCompId())) {
                                        sl.setChecked(true);
                                        servlist.remove(i);
                                        servlist.add(0, sl);
                                        break;
                                    }
                                }
                            }
                        }

                        // Results go only to the visible fragment; the hidden one keeps its older
                        // list until showShopList passes new data.
                        if (shopListFragment.isVisible()) {
                            shopListFragment.updateShops(servlist);
                        } else {
                            shopFilterFragment.showShops(servlist);
                        }
                    } else if ("16".equals(code)) {
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                    } else {
                        showToastMsg("");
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

    /**
     * 加载筛选选项配置项目
     */
    private void loadBrands(final View anchor) {
        showProgressDialog();
        String url = UrlConfig.sysParamListUrl;
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("GROUP_ID", "MAINBRAND");
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                dissProgressDialog();
                try {
                    // handled stays false only when the status is not "1", in which case
                    // RESULT_MSG is shown.
                    boolean handled = false;
                    String code = response.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        String data = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Map<String, String>>>() {
                        }.getType();
                        brandList = gson.fromJson(data, type);
                        if (brandList != null && brandList.size() > 0) {
                            //添加全部选项
                            Map<String, String> sp = new HashMap<String, String>(1);
                            sp.put("S_VAL", "");
                            brandList.add(0, sp);
                            //显示菜单
                            String[] strs = new String[brandList.size()];
                            for (int i = 0; i < brandList.size(); i++) {
                                strs[i] = brandList.get(i).get("S_VAL");
                            }
                            showDropDown(anchor, strs, 1, 150);
                            handled = true;
                        } else {
                            showToastMsg("");
                            handled = true;
                        }
                    }
                    if (!handled) {
                        String msg = response.getString("RESULT_MSG");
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

    /**
     * Refetches the user's cars after a binding so the app's car data reflects the new shop, then
     * routes the shop through handleShopSelected. It also dismisses the progress dialog that
     * submitShopSelection left open.
     */
    public void updateCarInfo2(final LoginUserBean info, final Shop chk) {
        String url = UrlConfig.userCarsUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", info.getUSER_ID());
        params.put("LICENSE_KEY", info.getLICENSE_KEY());
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                dissProgressDialog();
                try {

                    boolean isupload = false;
                    String status = response.getString("STATUS_CODE");
                    if ("1".equals(status)) {
                        String cars = response.getString("CARS");
                        isupload = true;
                        MyApplication.getInstance().updateCarInfo(cars);
                        handleShopSelected(chk);
                    } else if ("16".equals(status)) {
                        isupload = true;
                        showNoNetwork();
                        move2Login(true);
                        finish();
                    }
                    // Any status other than "1" or "16" shows the server's RESULT_MSG.
                    if (isupload == false) {
                        String msg = response.getString("RESULT_MSG");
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

    /**
     * 确认服务选择
     */
    private void submitShopSelection(final Shop shop) {
        final LoginUserBean info = getUserInfo();
        if (null == info) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        String url = UrlConfig.bindingShop4sUrl;
        Map<String, Object> param = new HashMap<String, Object>();
        showProgressDialog();
        param.put("USER_ID", info.getUSER_ID());
        param.put("LICENSE_KEY", info.getLICENSE_KEY());
        param.put("TYPE", "0");
        param.put("", carBean.getCarId());
        param.put("COMP_ID", shop.getCompId());
        param.put("", carBean.getIsObd());
        // 日志中不输出登录密钥
        Map<String, Object> logParam = new HashMap<String, Object>(param);
        logParam.remove("LICENSE_KEY");
        SdkLog.logError(logParam.toString());
        VolleyHelper.postJson(url, param, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                try {

                    boolean isuploadroute = false;
                    String status = response.getString("STATUS_CODE");
                    // Status "1" leaves the progress dialog open for updateCarInfo2; "19" routes
                    // the shop straight away with no car refresh; any other status falls to the
                    // RESULT_MSG toast.
                    if ("1".equals(status)) {
                        isuploadroute = true;
                        updateCarInfo2(info, shop);
                    } else if ("16".equals(status)) {
                        isuploadroute = true;
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                    } else if (status.equals("19")) {
                        isuploadroute = true;
                        handleShopSelected(shop);
                        dissProgressDialog();
                    }

                    if (!isuploadroute) {
                        dissProgressDialog();
                        String msg = response.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure still dismisses the dialog so the screen does not stay
                    // blocked.
                    dissProgressDialog();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, url);
    }

    /**
     * Back while the map is visible runs the confirm logic and is consumed; every other key goes
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 地图查看返回时
        boolean handle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && shopFilterFragment.isVisible()) {
            confirmButton.performClick();
            handle = true;
        }
        if (!handle)
            return super.onKeyDown(keyCode, event);
        else
            return true;
    }

    /**
     * Starts analytics page and session tracking; onPause ends both, so the two must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SetMyFourActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetMyFourActivity");
        MobclickAgent.onPause(this);
    }

}
