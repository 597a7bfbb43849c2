/*
 * Shows a paged list of shops for one service category, with region, subcategory, filter and sort
 * controls above it and, for two specific class ids, a header showing the user's car. Every
 * control updates a shared set of request fields (city, region, classId, sorting, screening,
 * distance, pageNo, pageSize) and then calls requestList. requestList posts those fields plus the
 * car match data as JSON. Its success callback prefixes the shop photo and label icon paths with
 * base URLs from the response, advances pageNo and picks the pull-to-refresh mode. It then
 * replaces or appends the adapter's shops. Region and subcategory lists are fetched on first use
 * and kept in fields for later menu openings.
 */
package com.fenvarex.carnt.app.washcar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.adapter.ShopListAdapter;
import com.fenvarex.carnt.app.washcar.bean.Label;
import com.fenvarex.carnt.app.washcar.bean.NameItem;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.MenuChildBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WashCarActivity extends BaseActivity {

    /**
     * Service category passed in under the "menuchildbean" extra; its id is the base classId of
     * every request and the parent id used for the subcategory fetch.
     */
    private MenuChildBean menuBean = null;
    private TextView rightTitleView;
    private PullToRefreshListView refreshListView;
    private ShopListAdapter washCarAdapter;

    //drop menu data
    private ArrayList<NameItem> regionList;
    /**
     * Sort menu labels; the tapped row's position p selects sortingOptions[p + 1], so the first
     * label sends "1" and "0" is only the initial value.
     */
    private String[] sortOptions = {"价格低到高", "由近到远", "评分高到低"};

    private TextView regionLabel;
    private TextView categoryLabel;
    /**
     * Subcategories fetched by showCategoryMenu; row p of the category drop-down maps to element p
     * - 1 because row 0 is the added "全部" entry.
     */
    private ArrayList<MenuChildBean> childCategories;
    private PopupWindow dropDownPopup;
    private ListView popupListView;

    private TextView filterLabel;
    private PopupWindow filterPopup;

    private TextView sortLabel;

    /****************用户请求数据***********************/
    private String coordinate = "";/**坐标*/
    /**
     * Request fields below are read by requestList on every call; changing one only takes effect
     * on the next request.
     */
    private String city = "";
    /**
     * Fixed city id sent with the region list request; the city name sent with shop requests comes
     * from the intent instead.
     */
    private String cityId = "1";
    /**
     * Page to request next, starting at 1; the success callback increments it only when a full
     * page (or the first page) arrives.
     */
    private int pageNo = 1;
    private String distance = "0";
    private String screening = "0";
    private String region = "";
    private String sorting = "0";
    private String classId = "";
    /**
     * Page size and the threshold for detecting the last page: a response with fewer shops than
     * this turns off pull-up loading.
     */
    private int pageSize = 5;

    /**
     * Sent as SUPP_CASH_VOL; initParams sets it back to "0".
     */
    private String suppCashVol = "0";
    /**
     * Indexed by the position of the selected circle in the filter popup; the fifth circle starts
     * selected, so the default distance is "0".
     */
    private String[] distanceOptions = {"2", "5", "8", "15", "0"};
    /**
     * Only indices 1 to 3 are chosen by the sort menu; index 0 matches the initial sorting value.
     */
    private String[] sortingOptions = {"0", "1", "2", "3"};
    /**
     * The confirm button picks index 1 when the first radio button is checked and index 2
     * otherwise.
     */
    private String[] screeningOptions = {"0", "1", "2", "3"};
    private String[] toggleOptions = {"0", "1"};
    private View carHeadLayout;

    private Handler handler = new Handler();

    /**
     * Mileage of the selected car, sent as CAR_MILE when car matching is active.
     */
    private String carMile = "";
    /**
     * Holds the underscore-joined brand_set_model form used as CAR_SET in requests, while the
     * header shows a space-joined copy.
     */
    private String carInfo = "";

    private int carSelectIndex;
    CheckBox carSetCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_car);

        // Must be read before initParams, which calls menuBean.getId() to set classId.
        menuBean = getIntent().getParcelableExtra("menuchildbean");

        initTitleBar();
        initFilterViews();
        // Runs before the adapter is built so the adapter receives the coordinate from the intent
        // rather than the empty initial value.
        initParams();

        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        washCarAdapter = new ShopListAdapter(getActivity(), null,coordinate);
        refreshListView.setAdapter(washCarAdapter);
        // Pulling stays off until the first successful response sets a mode through
        // setRefreshMode.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // Pull-down restarts from page 1 with a non-append request, so the adapter is
                    // cleared when the response arrives.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        rightTitleView.setVisibility(View.INVISIBLE);
                        pageNo = 1;
                        pageSize = 5;
                        setRefreshMode(true);
                        requestList(false, false);
                    }

                    // Pull-up appends using the current pageNo, which the previous successful
                    // response already advanced to the next page.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        rightTitleView.setVisibility(View.INVISIBLE);
                        pageSize=5;
                        requestList(false, true);
                    }
                });

        // Image loading is paused while the list scrolls and resumed once it goes idle.
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    ImageHelper.resume();
                } else {
                    ImageHelper.pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Dismissed by onLoadComplete when the first request finishes, whether it succeeds or
        // fails.
        showProgressDialog();

        initDropDownPopup();
        initFilterPopup();
        carHeadLayout = findViewById(R.id.layout_car_head);
        // Only these two class ids get the tappable car header; for any other the header is hidden
        // and the plain header root is shown.
        if("10001".equals(classId) || "10000".equals(classId)){
            carHeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes both the displayed car text and the underscore form, plus the
                    // mileage, to the next screen.
                    Intent it = new Intent(getActivity(), BaoYangActivity.class);
                    TextView carInfoView = (TextView) findViewById(R.id.carinfo_name);
                    String carInfoTxt = carInfoView.getText().toString();
                    it.putExtra("carInfo", carInfoTxt);
                    it.putExtra("carInfo1",WashCarActivity.this.carInfo);
                    it.putExtra("CAR_MILE",WashCarActivity.this.carMile);
                    it.putExtra("weixiu",true);
                    ActivityUtil.startActivity(getActivity(), it);
                }
            });
            // Uses the first car in the application's list; with no cars the header keeps its
            // layout text and the mileage view stays as laid out, which also leaves car matching
            // off in requestList.
            List<CarInfoBean> carsBean = MyApplication.getInstance().getCarsBean();
            if(carsBean!=null&&carsBean.size()>0){
                CarInfoBean carInfo1 = carsBean.get(0);
                TextView carMileView = (TextView) findViewById(R.id.carinfo_mile);
                carMileView.setVisibility(View.VISIBLE);
                ImageView carImgView = (ImageView) findViewById(R.id.carinfo_img);
                if(!TextUtils.isEmpty(carInfo1.getSicon())) {
                    ImageHelper.displayImage(UrlConfig.carLogoBaseUrl + carInfo1.getSicon(), carImgView, 0);
                }
                TextView c1View = (TextView) findViewById(R.id.carinfo_name);
                // An empty or null mileage becomes "" so the label reads with a blank number
                // instead of "null".
                carMile = carInfo1.getMile();
                if (TextUtils.isEmpty(carMile)) carMile = "";
                carMileView.setText("行驶里程：" + carMile + " 公里");
                // Built twice from the same parts: e.g. brand "A", set "B", model "C" gives "A B
                // C" for display, then "A_B_C" for the request.
                carInfo = carInfo1.getBrand()+" "+carInfo1.getSet()+" "+carInfo1.getModel();
                c1View.setText(carInfo);
                carInfo = carInfo1.getBrand()+"_"+carInfo1.getSet()+"_"+carInfo1.getModel();
            }
        }else{
            carHeadLayout.setVisibility(View.GONE);
            findViewById(R.id.layout_head_root).setVisibility(View.VISIBLE);
        }

        // The first load is posted 200 ms later with isFrist true, so its response always enables
        // both pull directions and advances pageNo.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestList(true, false);
            }
        }, 200);
    }

    /**
     * 初始化标题栏，根据用户选择的服务初始化标题栏标题
     */
    private void initTitleBar() {
        TextView titlebackTv = (TextView) findViewById(R.id.tv_title_back);
        // Reads the required "title" extra; getExtras() assumes the intent carries extras.
        titlebackTv.setText(getIntent().getExtras().getString("title"));
        titlebackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.finishActivity(getActivity());
            }
        });

        // Right title button labelled "更多"; every request path hides it, and tapping it resets
        // filters through initParams and reloads page 1.
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);
        rightTitleView.setVisibility(View.INVISIBLE);
        rightTitleView.setText("更多");
        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides itself before reloading so it cannot be tapped again while the request
                // runs.
                v.setVisibility(View.INVISIBLE);
                initParams();
                pageNo = 1;
                pageSize=5;
                showProgressDialog();
                requestList(false, false);
            }
        });

    }

    /**
     * Resets location, city, category, sort, distance, region, paging and cash flag from the
     * intent and menuBean; screening is left as it was.
     */
    private void initParams() {
        coordinate = getIntent().getStringExtra("coordinate");
        city = getIntent().getStringExtra("city");
        classId = menuBean.getId();
        sorting = "0";
        distance = "0";
        region = "";
        pageNo = 1;
        pageSize =5;
        suppCashVol = "0";
    }

    /**
     * All four filter bars share filterClickListener, which tells them apart by view id.
     */
    private void initFilterViews() {
        final View layout1 = findViewById(R.id.layout1);
        final View layout2 = findViewById(R.id.layout2);
        final View layout4 = findViewById(R.id.layout4);

        regionLabel = (TextView) findViewById(R.id.tv1);
        categoryLabel = (TextView) findViewById(R.id.tv2);
        filterLabel = (TextView) findViewById(R.id.tv3);
        sortLabel = (TextView) findViewById(R.id.tv4);

        layout1.setOnClickListener(filterClickListener);
        layout2.setOnClickListener(filterClickListener);
        findViewById(R.id.layout3).setOnClickListener(filterClickListener);
        layout4.setOnClickListener(filterClickListener);
    }

    /**
     * Builds the filter popup once; its radio group and five distance circles keep their state
     * between openings and are read only when confirm is tapped.
     */
    private void initFilterPopup() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_filter, null);

        carSetCheckBox = (CheckBox) view.findViewById(R.id.cb_car_set);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg);
        // Recolors every radio button on each change, white for the checked one, so only one
        // stands out.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0;i < group.getChildCount();i++) {
                    RadioButton radioBtn = (RadioButton) group.getChildAt(i);
                    if (radioBtn.isChecked()) {
                        radioBtn.setTextColor(Color.WHITE);
                    } else {
                        radioBtn.setTextColor(getResources().getColor(R.color.text_nomal_color));
                    }
                }
            }
        });

        final TextView tv1 = (TextView) view.findViewById(R.id.tv_01);
        final TextView tv2 = (TextView) view.findViewById(R.id.tv_02);
        final TextView tv3 = (TextView) view.findViewById(R.id.tv_03);
        final TextView tv4 = (TextView) view.findViewById(R.id.tv_04);
        final TextView tv5 = (TextView) view.findViewById(R.id.tv_05);

        final ImageView imgView1 = (ImageView) view.findViewById(R.id.img_01);
        final ImageView imgView2 = (ImageView) view.findViewById(R.id.img_02);
        final ImageView imgView3 = (ImageView) view.findViewById(R.id.img_03);
        final ImageView imgView4 = (ImageView) view.findViewById(R.id.img_04);
        final ImageView imgView5 = (ImageView) view.findViewById(R.id.img_05);

        final ImageView[] items = {imgView1, imgView2, imgView3, imgView4, imgView5};
        final TextView[] tvs = {tv1, tv2, tv3, tv4, tv5};
        final int[] resIds = {R.drawable.icon_circle_grey, R.drawable.icon_circle_green};

        // Makes the tapped circle the single selection: it gets tag "0", the green icon and dark
        // text; every other circle gets tag "1", the grey icon and light text.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.length; i++) {
                    if (v.getId() == items[i].getId()) {
                        tvs[i].setTextColor(Color.parseColor("#1a1a1a"));
                        ImageHelper.displayImage("drawable://" + resIds[1], items[i], 0);
                        items[i].setTag("0");
                    } else {
                        items[i].setTag("1");
                        tvs[i].setTextColor(Color.parseColor("#8b8b8b"));
                        ImageHelper.displayImage("drawable://" + resIds[0], items[i], 0);
                    }
                }
            }
        };

        // Initial selection: the last circle is tagged "0", matching distanceOptions' last value
        // "0".
        for (int i = 0; i < items.length; i++) {
            items[i].setOnClickListener(itemClickListener);
            if (i == items.length - 1) {
                items[i].setTag("0");
            } else {
                items[i].setTag("1");
            }
        }

        // The first radio button starts checked, so confirming without changes sends screening
        // "1".
        final RadioButton rb_0 = (RadioButton) radioGroup.getChildAt(0);
        rb_0.setChecked(true);


        //create filter popup window
        filterPopup = new PopupWindow();
        // Focusable with a non-null background so the popup closes on outside touches and the back
        // key.
        filterPopup.setContentView(view);
        filterPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(false);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());

        // Dismisses first, then turns the radio and circle state into screening and distance and
        // reloads page 1.
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.dismiss();

                if (rb_0.isChecked()) {
                    screening = screeningOptions[1];
                } else {
                    screening = screeningOptions[2];
                }
                // Takes the first circle tagged "0"; since the click listener leaves exactly one,
                // e.g. tapping the second circle yields distance "5".
                for (int i = 0;i < items.length;i++) {
                    if ("0".equals(items[i].getTag().toString())) {
                        distance = distanceOptions[i];
                        break;
                    }
                }
                rightTitleView.setVisibility(View.INVISIBLE);
                pageNo = 1;
                pageSize = 5;
                showProgressDialog();
                requestList(false, false);
            }
        });
    }

    private void initDropDownPopup() {
        // Creates the shared drop-down only once; every menu reuses it and swaps in its own
        // adapter, size and item listener.
        if (dropDownPopup == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_drop_down, null);
            popupListView = (ListView) view.findViewById(R.id.listview_pop);

            dropDownPopup = new PopupWindow();
            dropDownPopup.setContentView(view);
            dropDownPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            dropDownPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            dropDownPopup.setFocusable(true);
            dropDownPopup.setOutsideTouchable(false);
            dropDownPopup.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * Installs a fresh item listener on every showDropDown so the type of the currently shown menu
     * decides how a row is handled.
     */
    private void setDropDownItemListener(final int type) {
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pageSize=5;
                dropDownPopup.dismiss();
                // Each handled type changes one request field and then falls through to the page-1
                // reload below.
                switch (type) {
                    case 1://region
                        // Row 0 is the added "全部" entry and clears the region filter; other rows
                        // map to regionList[position - 1].
                        if (position == 0) {
                            regionLabel.setText("区域");
                            region = "";
                        } else {
                            NameItem nameItem = regionList.get(position - 1);
                            regionLabel.setText(nameItem.getName());
                            region = nameItem.getName();
                        }
                        break;
                    case 2://category
                        // Row 0 resets classId to the parent category; other rows send
                        // "parentId,childId", e.g. parent "7" and child "12" give "7,12".
                        if (position == 0) {
                            categoryLabel.setText("全部");
                            classId = menuBean.getId();
                        } else {
                            MenuChildBean menuChildBean = childCategories.get(position - 1);
                            categoryLabel.setText(menuChildBean.getName());
                            classId = menuBean.getId() + "," + menuChildBean.getId();
                        }
                        break;
                    case 3://filter
                        // Returns without reloading, since the filter menu uses its own popup and
                        // confirm button.
                        return;
                    case 4://sort
                        // Row 0 sends "1", row 1 "2", row 2 "3".
                        sorting = sortingOptions[position + 1];
                        break;
                }
                // Any change of region, category or sort restarts paging from page 1 and replaces
                // the list.
                pageNo = 1;
                pageSize = 5;
                rightTitleView.setVisibility(View.INVISIBLE);
                showProgressDialog();
                requestList(false, false);
            }
        });
    }

    /**
     * Opens the menu for the tapped filter bar; region and category lists are fetched on demand
     * and their callbacks open the drop-down once the data arrives.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String[] items = null;
            int type = -1;
            float width = 0;
            switch (v.getId()) {
                case R.id.layout1:
                    // With no cached regions the fetch callback builds and shows the menu; an
                    // empty result leaves the list empty, so the next tap fetches again.
                    if (regionList == null || regionList.size() == 0) {
                        showRegionMenu(v, 100);
                        return;
                    }
                    // Prepends "全部" so row positions are one more than list indices, which
                    // setDropDownItemListener relies on.
                    items = new String[regionList.size() + 1];
                    items[0] = "全部";
                    for (int i = 0;i < regionList.size();i++) {
                        items[i + 1] = regionList.get(i).getName();
                    }
                    type = 1;
                    width = 100;
                    break;
                case R.id.layout2:
                    // Same lazy fetch as regions, using the current category's id as the parent.
                    if (childCategories == null || childCategories.size() == 0) {
                        showCategoryMenu(menuBean.getId(), v,200);
                        return;
                    }
                    items = new String[childCategories.size() + 1];
                    items[0] = "全部";
                    for (int i = 0;i < childCategories.size();i++) {
                        items[i + 1] = childCategories.get(i).getName();
                    }
                    type = 2;
                    width = 200;
                    break;
                // items stays null here, so no drop-down is shown for this bar.
                case R.id.layout3:
                    showFilterPopup(v);
                    type = 3;
                    break;
                case R.id.layout4:
                    items = sortOptions;
                    type = 4;
                    width = 100;
                    break;
            }

            // Only region, category and sort reach the shared drop-down.
            if (items != null) {
                showDropDown(v, items, type,width);
            }
        }

    };

    private void showFilterPopup(View anchor) {
        final int menuHeight = DensityUtil.dip2px(getActivity(), 93);
        final int titleBarHeight = DensityUtil.getTitleBarHeight(getActivity());
        // Places the popup below the top by the 93 dp filter area plus the title bar height,
        // centered horizontally.
        filterPopup.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, menuHeight + titleBarHeight);
    }

    /**
     * Sizes the shared popup to the given items, binds the listener for type, and anchors it below
     * v.
     */
    private void showDropDown(View v, String[] items, int type, float width) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.adapter_simple_textview1, items);
        popupListView.setAdapter(adapter);

        // Each row is budgeted 40 dp. For example, five regions plus "全部" give 240 dp, which is
        // converted to pixels before it is capped.
        int itemsHeight = DensityUtil.dip2px(getActivity(), items.length * 40);
        DisplayMetrics dm = DensityUtil.getDisplayMetrics(getActivity());
        // Height is capped at two thirds of the screen: at density 3, six rows are 720 px, under
        // the 1280 px cap of a 1920 px screen, so 720 px is used.
        if (itemsHeight > dm.heightPixels * 2 / 3) {
            dropDownPopup.setHeight(dm.heightPixels * 2 / 3);
        } else {
            dropDownPopup.setHeight(itemsHeight);
        }

        // Width is given in dp by the caller: 100 for region and sort, 200 for categories.
        dropDownPopup.setWidth(DensityUtil.dip2px(getActivity(),width));
        // Must run before showing so taps go to the handler for this menu's type.
        setDropDownItemListener(type);

        dropDownPopup.showAsDropDown(v);
    }

    /**
     * Shared by success and failure paths so the progress dialog and any pull animation always
     * end.
     */
    private void onLoadComplete() {
        dissProgressDialog();
        if (refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * true allows both pulls; false leaves only pull-down, used when the last page has been
     * reached.
     */
    private void setRefreshMode(boolean isFrist) {
        if (isFrist) {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * A non-append load clears existing shops first; an append load keeps them and adds the new
     * page.
     */
    private void fillList(ArrayList<Shop> shopsList, boolean isMore) {
        if (!isMore) {
            washCarAdapter.clearShops();
        }
        washCarAdapter.addShops(shopsList);
    }

    /**
     * isFrist marks the initial load, whose size never disables pull-up; isMore chooses appending
     * over replacing.
     */
    private void requestList(final boolean isFrist, final boolean isMore) {
        String url = UrlConfig.servListUrl;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("COORDINATE", coordinate);
        MyApplication.getInstance().getCarsBean();
        map.put("COMP_ID", "");
        map.put("CITY", city);
        map.put("REGION", region);
        map.put("CLASS_ID", classId);
        map.put("SORTING", sorting);
        map.put("SCREENING", screening);
        map.put("DISTANCE", distance);
        map.put("PAGE_NO", pageNo + "");
        map.put("SUPP_CASH_VOL", suppCashVol);
        map.put("PAGE_SIZE", pageSize);

        TextView viewById = (TextView) findViewById(R.id.carinfo_mile);
        // Car matching is sent only while the mileage view is visible and a car string exists;
        // otherwise all three car fields go out as "0" or empty.
        if(viewById.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(carInfo)){
            map.put("MATCH_CAR_SET","1");
            map.put("CAR_SET", carInfo);
            map.put("CAR_MILE",carMile);
        }else{
            map.put("MATCH_CAR_SET", "0");
            map.put("CAR_SET", "");
            map.put("CAR_MILE","");
        }
        // The callback runs asynchronously, so the request fields may have changed by the time it
        // reads pageSize.
        VolleyHelper
                .postJson(
                        url,
                        map,
                        new VolleyHelper.ResponseCallback<JSONObject>() {

                            @Override
                            public void onSuccess(JSONObject json) {
                                try {
                                    String statusCode = json
                                            .getString("STATUS_CODE");
                                    // Only status "1" counts as success; any other status shows
                                    // RESULT_MSG and falls through to the empty fill below.
                                    if ("1".equals(statusCode)) {
                                        long start = System.currentTimeMillis();
                                        String resultData = json
                                                .getString("RESULT_DATA");
                                        String lableUrl = json
                                                .getString("LABEL_URL");
                                        String photoUrl = json
                                                .getString("PHOTO_URL");
                                        ArrayList<Shop> shopsList = new Gson()
                                                .fromJson(
                                                        resultData,
                                                        new TypeToken<ArrayList<Shop>>() {
                                                        }.getType());

                                        // One builder is cleared and reused for each path:
                                        // PHOTO_URL "p/" and photo "1.jpg" give "p/1.jpg", and
                                        // label icons use LABEL_URL the same way.
                                        StringBuilder url = new StringBuilder();
                                        for (int i = 0; i < shopsList.size(); i++) {
                                            url.delete(0, url.length());
                                            Shop shop = shopsList.get(i);
                                            url = url.append(photoUrl)
                                                    .append(shop.getShopPhoto());
                                            shop.setShopPhoto(url.toString());
                                            // Assumes each shop has a non-null label list; a null
                                            // list throws and lands in the catch, which clears the
                                            // list.
                                            for (int j = 0; j < shop.getLabels().size(); j++) {
                                                Label label = shop.getLabels().get(j);
                                                url.delete(0, url.length());
                                                url = url.append(lableUrl)
                                                        .append(label.getIconUrl());
                                                label.setIconUrl(url.toString());
                                            }
                                        }
                                        SdkLog.logError("time--->" + (System.currentTimeMillis() - start));
                                        // Paging rule: the first load always advances; later loads
                                        // with fewer shops than pageSize (e.g. 3 of 5) stop
                                        // pull-up and keep pageNo; full pages advance it.
                                        if (isFrist) {
                                            setRefreshMode(true);
                                            pageNo++;
                                        } else if (shopsList.size() < pageSize) {
                                            setRefreshMode(false);
                                        } else {
                                            setRefreshMode(true);
                                            pageNo++;
                                        }
                                        // The mode is set before filling, and the return below
                                        // skips the failure path.
                                        fillList(shopsList, isMore);

                                        SdkLog.logError("time--->" + (System.currentTimeMillis() - start));
                                        SdkLog.logError(json.toString());
                                        onLoadComplete();
                                        return;
                                    } else {
                                        // Missing RESULT_MSG throws into the catch, so no toast
                                        // appears in that case.
                                        String statusMsg = json.getString("RESULT_MSG");
                                        showToastMsg(statusMsg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Reached on a failure status or any exception: clears the list
                                // through a non-append fill and ends loading.
                                fillList(null, false);
                                SdkLog.logError(json.toString());
                                onLoadComplete();

                            }

                            @Override
                            public void onError(VolleyError error) {
                                // A network error leaves the current list and paging unchanged.
                                onLoadComplete();
                                showNoNetwork();
                            }
                        }, null);
    }

    //region menu show
    private void showRegionMenu(final View v, final float width) {
        // Shows progress until the region request answers; a successful answer caches regionList
        // and opens the region menu at the given width.
        showProgressDialog();
        String url = UrlConfig.regionUrl;
        Map<String, Object> params = new HashMap<>();
        // Regions are requested for cityId, not the city name used in shop requests.
        params.put("CITY_ID", cityId);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                dissProgressDialog();

                boolean isSuccess = false;
                try {
                    String statusCode = json.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        Gson gson = new Gson();
                        String result = json.getString("RESULT_DATA");
                        // Replaces the cached list, so filterClickListener reads these regions on
                        // later taps.
                        regionList = gson.fromJson(result, new TypeToken<ArrayList<NameItem>>(){}.getType());
                        String[] items = new String[regionList.size() + 1];
                        items[0] = "全部";
                        for (int i = 0;i < regionList.size();i++) {
                            items[i + 1] = regionList.get(i).getName();
                        }
                        showDropDown(v, items, 1,width);
                        isSuccess = true;
                    }
                    // A failure status toasts the server message; parse errors are only printed.
                    if (!isSuccess) {
                        String statusMsg = json.getString("RESULT_MSG");
                        showToastMsg(statusMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network error toasts and leaves regionList unchanged, so the next tap retries.
                dissProgressDialog();
                showToastMsg(getResources().getString(R.string.network_exception));
            }
        }, null);

    }

    //category menu show
    private void showCategoryMenu(String classparentId, final View v, final float width) {
        // Mirrors showRegionMenu for subcategories, using the given parent id.
        showProgressDialog();
        String url = UrlConfig.servClassUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("PARENT_ID", classparentId);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                dissProgressDialog();
                boolean isSuccess = false;
                try {
                    String statusCode = json.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        String result = json.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        // Caches the subcategories; row p in the menu later maps to index p - 1.
                        childCategories = gson.fromJson(result, new TypeToken<ArrayList<MenuChildBean>>(){}.getType());
                        String[] items = new String[childCategories.size() + 1];
                        items[0] = "全部";
                        for (int i = 0;i < childCategories.size();i++) {
                            items[i + 1] = childCategories.get(i).getName();
                        }
                        // Type 2 makes a row tap set classId to the parent id or the
                        // "parent,child" pair.
                        showDropDown(v, items, 2,width);
                        isSuccess = true;
                    }
                    if (!isSuccess) {
                        String statusMsg = json.getString("RESULT_MSG");
                        showToastMsg(statusMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dissProgressDialog();
                showToastMsg(getString(R.string.network_exception));
            }
        }, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking calls are paired by the same page name with onPause.
        MobclickAgent.onPageStart("WashCarActivity");
        MobclickAgent.onResume(this);          //统计时长
    }

    /**
     * Ends the page session started in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WashCarActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Receives a newly selected car, refreshes the header and reloads page 1 with car matching
     * enabled, because the mileage view is made visible.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            TextView carInfoView = (TextView) findViewById(R.id.carinfo_name);
            TextView carMileView = (TextView) findViewById(R.id.carinfo_mile);
            ImageView carImgView = (ImageView) findViewById(R.id.carinfo_img);
            final String sicon = intent.getStringExtra("sicon");
            ImageHelper.displayImage(UrlConfig.carLogoBaseUrl + sicon, carImgView, 0);
            carMileView.setVisibility(View.VISIBLE);
            // The "km" extra is shown as is; a missing extra gives null here.
            carMile = intent.getStringExtra("km");
            carSelectIndex = intent.getIntExtra("carSelect", 0);
            carMileView.setText("行驶里程："+carMile+" 公里");
            // The "carInfo" extra is only displayed; "carInfo1" then replaces the field as the
            // value sent as CAR_SET.
            carInfo = intent.getStringExtra("carInfo");
            carInfoView.setText(carInfo);
            carInfo = intent.getStringExtra("carInfo1");
            rightTitleView.setVisibility(View.INVISIBLE);
            // Clears at once instead of waiting for the response, so shops for the old car are not
            // left showing.
            washCarAdapter.clearShops();
            pageNo=1;pageSize=5;
            setRefreshMode(true);
            showProgressDialog();
            requestList(false, false);
        }
    }

    /**
     * Only forwards to the base class; results are not handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
