/*
 * Shows a quick-reservation screen for one shop and posts a pre-order from it. The screen has a
 * shop header, the selected car's details, a paged icon menu of service categories, a
 * single-choice list of service details, and a reservation time. Requests are chained:
 * loadShopInfo fills shopInfo and binds the header, then loadServices builds the menu pages and
 * loads the first category through loadServiceDetails, which fills the list adapter. shopInfo,
 * servId, carIndex and preDate are shared fields that submitReservation reads. Submitting
 * therefore needs a successful shop load and a checked detail row. The shop comes either from a
 * "compId" extra at creation or from the shop picked in SetMyFourActivity, which returns under
 * request code 101.
 */
package com.fenvarex.carnt.app.convenientserv;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.convenientserv.adapter.FasterReservAdapter;
import com.fenvarex.carnt.app.convenientserv.fragment.ReservationMenuFragment;
import com.fenvarex.carnt.app.convenientserv.model.ServiceItem;
import com.fenvarex.carnt.app.fours.SetMyFourActivity;
import com.fenvarex.carnt.app.pay.MyOrderActivity;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.app.washcar.bean.ShopInfo;
import com.fenvarex.carnt.app.washcar.bean.ShopPhoto;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.TimeSelectDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarCheckUtils;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.DateUtils;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FasterReservationActivity extends BaseActivity {

    private String pageName = "FasterReservationActivity";
    private TextView carNumText;
    private TextView kmText;
    private TextView brandText;
    private TextView maintainKmText;
    private TextView yearExamText;
    private TextView renewalText;
    private TextView selectTimeText;
    private Button confirmButton;
    private FasterReservAdapter adapter;
    private List<ReservationMenuFragment> menuPages;
    private ViewPager viewPager;
    /**
     * Index 0 is the background of the indicator dot for the current menu page and index 1 the
     * background of every other dot, both in the initial build and in the page-change listener.
     */
    private int[] iconResIds = new int[]{R.drawable.icon_service_true, R.drawable.icon_service_false};
    private Handler handler = new Handler();
    /**
     * Used only by setPreDate. The pattern gives a four-digit year, two-digit month and day, and
     * 24-hour time, and the formatted text keeps the trailing space.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm ", Locale.CHINA);

    /**
     * Index into the application's car list. onResume binds this car and submitReservation submits
     * it, and the car picker in bindShopInfo moves it to the picked position.
     */
    private int carIndex = 0;
    /**
     * Set to one day from now in onCreate and replaced by each date picked in the time dialog. It
     * is sent as epoch milliseconds in PREDATE.
     */
    private Date preDate = null;
    /**
     * Category id recorded only when its detail list loads with status "1". A failed load keeps
     * the previous id while the list stays cleared.
     */
    private int servId = 0;
    private ListView listView;
    private View headView = null;
    private View rootView;

    private ArrayList<RegionBean> regionBeans;
    private String coordinate;

    /**
     * Null until loadShopInfo gets status "1". bindShopInfo, loadServices, loadServiceDetails and
     * submitReservation all dereference it.
     */
    private ShopInfo shopInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faster_reservation);
        // The title bar's right menu opens the shop picker under request code 101, which
        // onActivityResult matches. It passes the current location from LocationHelper, not the
        // coordinate extra received by this screen.
        initTitleMenuLeft("预约服务", null, "列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetMyFourActivity.class);
                String coord = LocationHelper.getInstance(getActivity()).getLonLat();
                intent.putExtra("title", "选择一个4S店");
                intent.putExtra("coordinate", coord);
                intent.putParcelableArrayListExtra("regionbeans", regionBeans);
                intent.putExtra("is_from_faster", true);
                intent.putExtra("comp_id", "comp_id");
                ActivityUtil.startActivityForResult(getActivity(), intent, 101);
            }
        });

        // The received coordinate is sent as COORDINATE in every loadShopInfo call, and the region
        // list is forwarded to the shop picker.
        coordinate = getIntent().getStringExtra("coordinate");
        regionBeans = getIntent().getParcelableArrayListExtra("regionbeans");

        listView = (ListView) findViewById(R.id.listview);
        // The header is inflated without a parent so it can become the list's header row. This
        // header row shifts checked positions by getHeaderViewsCount, which submitReservation
        // subtracts.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_faster_reservation, null);
        carNumText = (TextView) headView.findViewById(R.id.tv_car_num);
        kmText = (TextView) headView.findViewById(R.id.tv_km);
        maintainKmText = (TextView) headView.findViewById(R.id.tv_maintain_km);
        yearExamText = (TextView) headView.findViewById(R.id.tv_year_exam);
        renewalText = (TextView) headView.findViewById(R.id.tv_renewal);
        selectTimeText = (TextView) headView.findViewById(R.id.tv_select_time);
        brandText = (TextView) headView.findViewById(R.id.tv_brand);
        rootView = findViewById(R.id.layout_root_view);
        // Stays hidden until a shop loads successfully, and loadShopInfo makes it visible.
        rootView.setVisibility(View.INVISIBLE);


        selectTimeText.setOnClickListener(clickListener);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/TT0248M_.TTF");
        Typeface tfLight = Typeface.createFromAsset(getAssets(), "fonts/HERO_LIGHT.OTF");

        carNumText.setTypeface(tf);
        kmText.setTypeface(tfLight);
        maintainKmText.setTypeface(tfLight);
        yearExamText.setTypeface(tfLight);
        renewalText.setTypeface(tfLight);

        // The header is added before setAdapter, which older platform versions of ListView
        // required.
        listView.addHeaderView(headView);
        adapter = new FasterReservAdapter(getActivity());
        // Single-choice mode lets getCheckedItemCount and getCheckedItemPosition report the one
        // detail row that submitReservation sends.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        // The default time is exactly one day after now. For example, opening the screen at 10:30
        // preselects 10:30 on the next day.
        setPreDate(DateUtils.addDays(new Date(System.currentTimeMillis()), 1));

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(clickListener);

        // Without this extra nothing loads, and the screen stays hidden until a shop is picked
        // from the list menu.
        final String compId = getIntent().getStringExtra("compId");
        if (!TextUtils.isEmpty(compId)) {
            showProgressDialog();
            // The progress dialog is shown now, and the request starts about 100 ms later on the
            // main thread, after onCreate has returned. The dialog is dismissed in loadShopInfo's
            // callbacks.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadShopInfo(compId);
                }
            }, 100);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_select_time:
                    // The dialog gets tomorrow as its start and initial value and a maximum of
                    // tomorrow plus seven days. The picked date goes through setPreDate, so the
                    // field and the label stay in step.
                    Date tomorrow = DateUtils.addDays(new Date(System.currentTimeMillis()), 1);
                    final Date maxDate = DateUtils.plusDays(tomorrow, 7);
                    TimeSelectDialog.showTimeDialog(getSupportFragmentManager(), tomorrow, true, maxDate, tomorrow, true, new SlideDateTimeListener() {
                        @Override
                        public void onDateTimeSet(Date date) {
                            setPreDate(date);

                        }
                    });

                    break;
                case R.id.btn_confirm:
                    submitReservation();

                    break;
            }
        }
    };

    /**
     * Fills the shop part of the header from shopInfo, so it must run only after shopInfo is set.
     * Only the first photo is shown, loaded from the shop's photo URL prefix joined to that
     * photo's path. The rating line joins three scores, each followed by a space. For example,
     * scores 4.5, 5 and 4 give "技术:4.5 态度:5 环境:4 " with a trailing space. Tapping the right area
     * asks to confirm a call to the shop's rescue phone.
     */
    private void bindShopInfo(View headView) {

        final TextView titleText = (TextView) headView.findViewById(R.id.tv_title);
        TextView rating = (TextView) headView.findViewById(R.id.tv_rating_all);
        TextView address = (TextView) headView.findViewById(R.id.tv_address);

        headView.findViewById(R.id.layout_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.confirmCallPhone(getActivity(), shopInfo.getRescuePhone(), getSupportFragmentManager());
            }
        });

        ImageView shopImage = (ImageView) headView.findViewById(R.id.img_shop_logo);

        ArrayList<ShopPhoto> shopPhotos = shopInfo.getPhotos();
        if (shopPhotos != null && shopPhotos.size() > 0) {
            ImageHelper.displayImage(shopInfo.getPhotoUrl() + shopPhotos.get(0).getPhotoPath(), shopImage, 0);
        }

        titleText.setText(shopInfo.getShopName());
        StringBuilder sb = new StringBuilder();
        sb.append("技术:").append(shopInfo.getTechScore()).append(" ");
        sb.append("态度:").append(shopInfo.getServScore()).append(" ");
        sb.append("环境:").append(shopInfo.getEnvScore()).append(" ");
        rating.setText(sb.toString());
        address.setText(shopInfo.getAddress());

        // The car picker is wired here, so tapping the plate does nothing until a shop has loaded.
        // The picked index goes into carIndex so that onResume and submitReservation use the same
        // car.
        carNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CarPicker.pickCar(getActivity(), new CarPicker.CarPickListener() {
                    @Override
                    public void onCarPicked(CarInfoBean carInfoBean, int index) {
                        carIndex = index;
                        bindCarInfo(carInfoBean);
                    }
                });

            }
        });
    }

    /**
     * Binds one car into the header. Exam and insurance dates are held as epoch-millisecond
     * strings and shown as the DateUtils.daysBetween count from now to that time. An empty value
     * or "0" shows "0" without parsing. The brand line uses brand, set, model separated by spaces,
     * while the submitted CAR_BRAND_NAME uses brand, model, set.
     */
    private void bindCarInfo(CarInfoBean carInfo) {

        carNumText.setText(carInfo.getLicence());
        kmText.setText(carInfo.getMile());
        maintainKmText.setText(carInfo.getLeftMile());
        brandText.setText(carInfo.getBrand() + " " + carInfo.getSet() + " " + carInfo.getModel());
        if (!TextUtils.isEmpty(carInfo.getCarlicenceDate()) && !"0".equals(carInfo.getCarlicenceDate())) {
            yearExamText.setText(DateUtils.daysBetween(System.currentTimeMillis(), Long.parseLong(carInfo.getCarlicenceDate())) + "");
        } else {
            yearExamText.setText("0");
        }

        if (!TextUtils.isEmpty(carInfo.getInsuranceDate()) && !"0".equals(carInfo.getInsuranceDate())) {
            renewalText.setText(DateUtils.daysBetween(System.currentTimeMillis(), Long.parseLong(carInfo.getInsuranceDate())) + "");
        } else {
            renewalText.setText("0");
        }
    }

    /**
     * Gives the requested status to the fragment on the pager's current page and 5 to every other
     * page. It needs menuPages and viewPager, so it must run after initMenuPages.
     */
    public void setPageStatus(int status) {
        for (int i = 0; i < menuPages.size(); i++) {
            if (i == viewPager.getCurrentItem()) {
                menuPages.get(i).updateTabSelection(status);
            } else {
                menuPages.get(i).updateTabSelection(5);
            }
        }
    }

    /**
     * 加载预约类别
     */
    private void loadServices() {
        // Requests the shop's categories with IS_HANDY "1", the same flag submitReservation sends.
        // With status "1", RESULT_DATA is parsed into category items and ICON_URL is used as the
        // icon prefix.
        String url = UrlConfig.shopServClassListUrl;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("COMP_ID", shopInfo.getCompId());
        params.put("IS_HANDY", "1");

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                boolean isSuccess = false;
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        String jResultData = response.getString("RESULT_DATA");

                        List<ServiceItem> servList = new Gson().fromJson(jResultData, new TypeToken<List<ServiceItem>>() {
                        }.getType());
                        String ICON_URL = response.getString("ICON_URL");

                        // The pages are built from the parsed list before its size is checked.
                        initMenuPages(servList, ICON_URL);

                        // The first category's id and name are passed on, and the name becomes the
                        // class name of the first detail row. The progress dialog stays up until
                        // that detail request answers.
                        if (servList != null && servList.size() > 0) {
                            isSuccess = true;
                            loadServiceDetails(servList.get(0).getServId(), servList.get(0).getServName());

                            // Marks the first page's tab with status 0 about 200 ms later on the
                            // main handler, once the pager adapter has been set.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    setPageStatus(0);
                                }
                            }, 200);
                        } else {
                            // An empty category list loads no details, so the dialog is dismissed
                            // here instead.
                            dissProgressDialog();
                            isSuccess = true;
                        }
                    }

                    // Any status other than "1" shows the server's RESULT_MSG.
                    if (!isSuccess) {
                        String resultMsg = response.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
                    }

                } catch (Exception e) {
                    dissProgressDialog();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, pageName);

    }

    /**
     * Splits the categories into pages of four using a ceiling division. For example, 10 items
     * give 10 % 4 = 2, so 10 / 4 + 1 = 3 pages holding 4, 4 and 2 items, while 8 items give
     * exactly 2 pages. Each item's three icon names are rewritten in place as ICON_URL +
     * "android/" + the old name, which changes the caller's list.
     */
    private void initMenuPages(List<ServiceItem> servList, String ICON_URL) {
        int pageCount = 0;
        if (servList.size() % 4 == 0) {
            pageCount = servList.size() / 4;
        } else {
            pageCount = (servList.size() / 4) + 1;
        }
        menuPages = new ArrayList<ReservationMenuFragment>(pageCount);
        ReservationMenuFragment menuFragment = null;

        final ArrayList<Long> itemIds = new ArrayList<Long>(pageCount);

        for (int i = 0; i < pageCount; i++) {

            ArrayList<ServiceItem> itemBeans = new ArrayList<ServiceItem>(4);

            // The inner loop stops at the first index past the list's end, so only the last page
            // can hold fewer than four items.
            for (int j = 0; j < 4; j++) {
                int index = i * 4 + j;

                if (index < servList.size()) {
                    servList.get(index).setIconName(ICON_URL + "android/" + servList.get(index).getIconName());

                    //标识图标
                    servList.get(index).setSpecIconNameSpec(ICON_URL + "android/" + servList.get(index).getSpecIconNameSpec());
                    servList.get(index).setSpecIconName(ICON_URL + "android/" + servList.get(index).getSpecIconName());

                    // Inserting at the current size appends, which keeps the server's order within
                    // a page.
                    itemBeans.add(itemBeans.size(), servList.get(index));
                } else {
                    break;
                }
            }

            menuFragment = ReservationMenuFragment.newInstance(itemBeans);

            menuPages.add(menuFragment);

            // Page ids come from the clock at build time plus the page index. FragmentPagerAdapter tags its fragments
            // with getItemId, so a rebuilt adapter gets fresh tags instead of picking up fragments
            // stored under earlier ids.
            itemIds.add(System.currentTimeMillis() + i);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager_menu);
        FragmentPagerAdapter myAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return menuPages.size();
            }

            @Override
            public Fragment getItem(int position) {
                return menuPages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return itemIds.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ReservationMenuFragment fragment = (ReservationMenuFragment) super.instantiateItem(container, position);
                return fragment;
            }
        };

        viewPager.setAdapter(myAdapter);
        // The offscreen limit equals the page count, so every page's fragment stays created and
        // setPageStatus can reach all of them.
        viewPager.setOffscreenPageLimit(menuPages.size());

        // Indicator dots and the page-change listener are set up only when there are two or more
        // pages. With a single page the dot layout is left as it is.
        if (menuPages.size() > 1) {
            final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_icon_menu);
            viewPager.setOnPageChangeListener(new AbsPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Dot i gets the selected background exactly when i equals the selected page,
                    // so dots and pages must be in the same order.
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        View child = layout.getChildAt(i);
                        if (position == i) {
                            child.setBackgroundResource(iconResIds[0]);
                        } else {
                            child.setBackgroundResource(iconResIds[1]);
                        }
                    }
                }
            });

            for (int i = 0; i < menuPages.size(); i++) {
                ImageView iconImg = new ImageView(getActivity());

                if (i == 0) {
                    iconImg.setBackgroundResource(iconResIds[0]);
                } else {
                    iconImg.setBackgroundResource(iconResIds[1]);
                }
                layout.addView(iconImg);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each dot gets a 3 dp right margin converted to pixels for the device density.
                lp.rightMargin = DensityUtil.dip2px(getActivity(), 3f);
                iconImg.setLayoutParams(lp);
            }

            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Loads the detail rows of one category. The list is cleared and its checks removed before the
     * request, so no row from the previous category can be submitted while the new one loads. The
     * progress dialog is dismissed on every response, whether it succeeds or fails.
     */
    public void loadServiceDetails(final int servId, final String servDetailId) {
        String url = UrlConfig.servListByClassIdUrl;

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("COMP_ID", shopInfo.getCompId());
        params.put("SERV_ID", servId);

        adapter.clearItems();
        listView.clearChoices();

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dissProgressDialog();
                SdkLog.logError(response.toString());
                boolean isSuccess = false;
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {

                        // The category id is stored only here, so the submitted SERV_ID always
                        // belongs to the last category that loaded successfully.
                        FasterReservationActivity.this.servId = servId;

                        isSuccess = true;
                        String jResultData = response.getString("RESULT_DATA");

                        List<com.fenvarex.carnt.app.washcar.bean.ServiceItem> detailList = new Gson().fromJson(jResultData, new TypeToken<List<com.fenvarex.carnt.app.washcar.bean.ServiceItem>>() {
                        }.getType());
                        if (detailList != null && detailList.size() > 0) {
                            // Only the first detail gets servDetailId, the category name passed in,
                            // as its class name. Its own SERV_ID stays the detail id that is submitted.
                            detailList.get(0).setServClassName(servDetailId);
                        }
                        adapter.setItems(detailList);

                    }

                    if (!isSuccess) {
                        String resultMsg = response.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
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
        }, pageName);
    }

    /**
     * 设置预约时间
     */
    private void setPreDate(Date date) {
        // Keeps the field and the visible label in step. This is the only place either one is set.
        preDate = date;

        String text = dateFormat.format(date);
        selectTimeText.setText(text);

    }

    /**
     * 提交预约
     */
    private void submitReservation() {

        // The checked position counts the header row as well. For example, with one header view, a
        // checked position of 3 maps to adapter index 2.
        int checkedCount = listView.getCheckedItemCount();
        int checkedPostion = listView.getCheckedItemPosition();
        Log.d("Main..", "##### checkedItemCount:" + checkedCount);
        Log.d("Main..", "##### checkedItemPosition:" + checkedPostion);

        String url = UrlConfig.createPreOrderUrl;
        // Cancels any earlier submit still pending. Submit requests are tagged with this URL, not
        // with pageName.
        VolleyHelper.cancelRequests(url);

        if (checkedCount == 0) {
            showToastMsg("请选择一项内容");
            return;
        }

        // Without a logged-in user, the screen opens login and closes itself.
        LoginUserBean userBean = getUserInfo();
        if (userBean == null) {
            showToastMsg("请先登录");
            move2Login();
            this.finish();
            return;
        }

        List<CarInfoBean> carBeans = MyApplication.getInstance().getCarsBean();
        // Uses the same car index shown in the header.
        CarInfoBean carInfo = carBeans.get(carIndex);

        // Stops here when CarCheckUtils does not accept the car.
        if (!CarCheckUtils.checkCarAdded(this, carInfo, null)) {
            return;
        }

        com.fenvarex.carnt.app.washcar.bean.ServiceItem servDetail = adapter.getItems().get(checkedPostion - listView.getHeaderViewsCount());
        StringBuilder detailIds = new StringBuilder();
        if (servDetail != null) {
            detailIds.append(servDetail.getServId());
        }

        showProgressDialog();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", userBean.getUSER_ID());
        params.put("MOBILE_PHONE", "");
        params.put("LICENSE_KEY", userBean.getLICENSE_KEY());

        params.put("COMP_ID", shopInfo.getCompId());
        // The category id comes from the servId field, while SERV_DETAIL_ID is the id of the
        // checked detail row.
        params.put("SERV_ID", servId);
        params.put("SERV_DETAIL_ID", detailIds.toString());

        params.put("IS_OBD", carInfo.getIsObd());
        params.put("CAR_ID", carInfo.getCarId());
        params.put("CAR_NUMBER", carInfo.getLicence());
        params.put("MILEAGE", carInfo.getMile());
        params.put("CAR_BRAND_NAME", carInfo.getBrand() + "_" + carInfo.getModel() + "_" + carInfo.getSet());

        params.put("CONSULT_MSG", "");
        params.put("IS_HANDY", "1");
        // preDate is set in onCreate, so it is present here and is sent as epoch milliseconds.
        params.put("PREDATE", preDate.getTime());

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dissProgressDialog();
                boolean isSuccess = false;
                try {
                    String statusCode = response.getString("STATUS_CODE");

                    // Status "1" opens the order list and closes this screen. Status "16" sends
                    // the user to log in again and closes this screen. Any other status shows
                    // RESULT_MSG.
                    if ("1".equals(statusCode)) {
                        isSuccess = true;

                        showToastMsg("预约成功");
                        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                        ActivityUtil.startActivity(getActivity(), intent);

                        FasterReservationActivity.this.finish();
                    } else if ("16".equals(statusCode)) {
                        showToastMsg("帐号异常,请重新登录");
                        move2Login(true);
                        finish();
                        return;
                    }

                    if (!isSuccess) {
                        String resultMsg = response.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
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
     * Fetches one shop by company id, adding USER_ID only when a user is logged in. The whole
     * response object, not a sub-field of it, is parsed into ShopInfo. Success binds the header,
     * shows the screen, and starts loadServices. Calling this again, as onActivityResult does,
     * rebinds the header and rebuilds the menu for the new shop.
     */
    private void loadShopInfo(String compId) {
        String url = UrlConfig.shopByCompIdUrl;

        Map<String, Object> params = new HashMap<String, Object>();

        LoginUserBean user = getUserInfo();
        if (user != null) {
            params.put("USER_ID", user.getUSER_ID());
        }
        params.put("COMP_ID", compId);
        params.put("COORDINATE", coordinate);

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dissProgressDialog();
                SdkLog.logError(response.toString());
                boolean isSuccess = false;
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        isSuccess = true;
                        Gson gson = new Gson();

                        shopInfo = gson.fromJson(response.toString(), new TypeToken<ShopInfo>() {
                        }.getType());
                        bindShopInfo(headView);
                        rootView.setVisibility(View.VISIBLE);
                        loadServices();
                    } else if ("16".equals(statusCode)) {
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }


                    if (!isSuccess) {
                        dissProgressDialog();
                        String resultMsg = response.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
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
        }, pageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the shop picker is handled. The shop under "ServListBean"
        // is reloaded by its company id about 100 ms later, with the dialog already showing.
        if (resultCode == RESULT_OK && requestCode == 101) {
            final Shop shop = data.getParcelableExtra("ServListBean");
            showProgressDialog();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadShopInfo(shop.getCompId());
                }
            }, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FasterReservationActivity"); //统计页面
        MobclickAgent.onResume(this);

        // The car at carIndex is rebound on every resume, so edits to car data made elsewhere show
        // on return. This needs a non-empty car list with carIndex in range.
        CarInfoBean carInfo = MyApplication.getInstance().getCarsBean().get(carIndex);
        bindCarInfo(carInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FasterReservationActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the shop, category and detail requests, which are tagged with pageName. A
        // pending submit is tagged with its URL instead, so it is not cancelled here.
        VolleyHelper.cancelRequests(pageName);
        super.onDestroy();
    }

}
