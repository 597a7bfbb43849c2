/*
 * Drives a car-maintenance booking screen: it waits for a device location, fetches maintenance
 * packages for the current car near that position, then loads the chosen package's basic and
 * deep-maintenance items and shows labor, item, total and savings amounts computed on the device.
 * Control runs along a callback chain: location fix, then locateRunnable, then loadCities and
 * loadPackages, then loadPackageDetail, then refreshCoupons, which asks the server for a price
 * preview, coupons and stored-value options only when a user is logged in. The fields
 * selectedPackage, totalPrice, laborFee, savings and checkedSavings are shared by these callbacks
 * and by the click listeners that adjust them step by step. The pay button turns the default basic
 * items, the checked deep items and the labor fee into one order summary for the next screen.
 */
package com.fenvarex.carnt.app.maintain;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffee.CoffeeRuleActivity;
import com.fenvarex.carnt.app.maintain.adapter.MaintainItemAdapter;
import com.fenvarex.carnt.app.maintain.adapter.PackageAdapter;
import com.fenvarex.carnt.app.maintain.adapter.RecommendAdapter;
import com.fenvarex.carnt.app.maintain.adapter.ServiceAdapter;
import com.fenvarex.carnt.app.maintain.fragment.OtherItemDialog;
import com.fenvarex.carnt.app.maintain.model.CashVolume;
import com.fenvarex.carnt.app.maintain.model.MaintainGroup;
import com.fenvarex.carnt.app.maintain.model.MaintainPackage;
import com.fenvarex.carnt.app.maintain.model.MaintainPrice;
import com.fenvarex.carnt.app.maintain.model.ServiceCategory;
import com.fenvarex.carnt.app.maintain.model.ServiceItem;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.app.washcar.SwitchCarActivity;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.ui.CustomerListView;
import com.fenvarex.carnt.util.HighlightTextUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives row actions from the maintenance item list and option changes through onItemAction and
 * onItemOptionChanged, which keep the displayed totals in step with the chosen options.
 */
public class MainTainActivity extends BaseActivity implements MaintainItemAdapter.OnItemActionListener, OtherItemDialog.OtherItemDialogListener {
    /**
     * Passed as the request tag only by loadCities.
     */
    private String logTag = "MainTainActivity";

    /**
     * Read from the "CAR_BEAN" extra and replaced in onNewIntent; refreshHeader and loadPackages
     * read it without a null check, so the intent must carry it.
     */
    private CarInfoBean carBean;
    private ImageView carImage;
    private ImageView expandArrow;
    private TextView carNameText;
    private TextView mileageText;
    private TextView shopNameText;

    private TextView originalPriceText;
    /**
     * Kept as the raw ORIGINALFEES string and parsed with Double.valueOf when the savings are
     * computed, so it must hold a number.
     */
    private String originalFees;
    private TextView savingsText;
    private RecyclerView packageRecycler;
    private RecyclerView serviceRecycler;
    private TextView maintainCountText;
    private TextView serverPriceText;//工時費
    private TextView maintainPriceText;//保养费用
    private TextView totalPayText;//总价
    private Button payButton;
    private TextView totalPayServiceText;
    private CustomerListView maintainListView;
    private CustomerListView recommendListView;

    private PackageAdapter packageAdapter;
    private ServiceAdapter serviceAdapter;
    private MaintainItemAdapter maintainAdapter;
    private RecommendAdapter recommendAdapter;

    private View customerServiceLayout;
    private View carInfoLayout;
    private View freeTestView;
    private View detailView;

    /**
     * Filled by loadCities from the region list; cityIndex holds the position chosen from it.
     */
    private ArrayList<RegionBean> cities;
    private int cityIndex = 0;
    /**
     * Created with the activity, so posted work runs on the main thread; it carries the location
     * retries and the delayed collapse of the deep-maintenance list.
     */
    private Handler handler = new Handler();
    /**
     * Must be set before refreshCoupons, buildServiceItem or buildLabourItem run, because they
     * read its shop name and company id directly.
     */
    private MaintainPackage selectedPackage; //当前选中的套餐
    /**
     * Position of the highlighted package in packageAdapter, kept so a later click can clear the
     * old highlight without searching the list.
     */
    private int selectedPackageIndex = 0;
    /**
     * Set in loadPackageDetail to the sum of the selected basic item prices plus laborFee, then
     * shifted by price differences in onItemOptionChanged; it never includes the checked deep
     * items, which are added separately wherever a payable total is shown.
     */
    private double totalPrice;//总结算费用,保养费用
    /**
     * Parsed from FEES; it stays 0 until a detail load succeeds, and buildLabourItem adds a cart
     * line whenever it is zero or more.
     */
    private double laborFee;//工时费
    /**
     * Running amount shown as "saved" text; it is set once per detail load and then moved
     * incrementally by option changes and deep-item checks, never recomputed from scratch.
     */
    private double savings;//节省的费用
    /**
     * The whole price-calculation response mapped by Gson; it stays null until refreshCoupons
     * succeeds for a logged-in user, so the pay handler checks it first.
     */
    private MaintainPrice previewResult;
    /**
     * Coupons usable with the current selection, passed to the order as wash options; null when no
     * user is logged in or before the first preview arrives.
     */
    private ArrayList<CashVoucher> couponList; //当前保养项目可以用的优惠券
    /**
     * Last deep-item savings total stored by checkedSavingsTotal, so the next check change can
     * subtract it before adding the new total; reset to 0 on each detail load.
     */
    private double checkedSavings = 0;
    /**
     * Logo URL resolved the same way in onCreate and refreshHeader.
     */
    private String carImageUrl;

    /**
     * HTML snippet with one %s slot for the rounded discount; Html.fromHtml turns the font tags
     * into colored spans.
     */
    private String priceTemplate = "<font color='#686868'>[已抵劵</font><font color='#eb3037'>%s</font><font color='#686868'>元]</font>";
    /**
     * Filled from the detail response and handed to the manual and rule screens; each is null
     * until a detail load succeeds.
     */
    private String freeTestUrl, detailUrl, manualUrl;
    /**
     * Each fix only schedules locateRunnable 50 ms later on the handler, so the lookup and loading
     * run on the main thread rather than inside the SDK callback.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            handler.postDelayed(locateRunnable, 50);
        }
    };

    /**
     * Polls for coordinates: while none are known it restarts the locator and reposts itself every
     * 2000 ms with a toast each time; once coordinates exist it starts the city and package loads
     * and stops reposting, although every later fix from locationListener runs it again.
     */
    private Runnable locateRunnable = new Runnable() {
        @Override
        public void run() {
            String lonlat = LocationHelper.getInstance(getActivity()).getLonLat();
            if (TextUtils.isEmpty(lonlat)) {
                LocationHelper.getInstance(getActivity()).startLocate();
                handler.postDelayed(this, 2000);
                showToastMsg("定位失败，请确认是否打开GPRS定位或移动数据!");
            } else {
                loadCities();
                loadPackages(lonlat);
            }
        }
    };

    /**
     * Wires views and adapters with empty data, shows zeroed totals and a progress dialog, and
     * then only starts locating; all data loading follows from the location callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tain);
        // A missing extra leaves carBean null, which the logo code a few lines below dereferences.
        carBean = getIntent().getParcelableExtra("CAR_BEAN");
        customerServiceLayout = findViewById(R.id.id_customer_service_layout);
        carInfoLayout = findViewById(R.id.carinfo_layout);
        carInfoLayout.setOnClickListener(carInfoClickListener);
        originalPriceText = (TextView) findViewById(R.id.maintain_price_befor);
        savingsText = (TextView) findViewById(R.id.maintain_old_price);

        packageRecycler = (RecyclerView) findViewById(R.id.id_recyclerview);

        // Horizontal strip of packages; each item's click goes to packageClickListener.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        packageRecycler.setLayoutManager(linearLayoutManager);
        // Starts with no list; loadPackages later supplies the packages through addPackages.
        packageAdapter = new PackageAdapter(this, null);
        packageAdapter.setOnItemClickListener(packageClickListener);
        packageRecycler.addItemDecoration(new ItemSpaceDecoration(this, 0));
        packageRecycler.setAdapter(packageAdapter);
        serviceRecycler = (RecyclerView) findViewById(R.id.id_view_customer_service);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        serviceRecycler.setLayoutManager(linearLayoutManager1);
        serviceAdapter = new ServiceAdapter(this, null);
        serviceAdapter.setOnItemClickListener(serviceClickListener);
        serviceRecycler.setAdapter(serviceAdapter);

        totalPayServiceText = (TextView) findViewById(R.id.total_pay_tv_ser);
        maintainCountText = (TextView) findViewById(R.id.main_tain_count_tv);
        serverPriceText = (TextView) findViewById(R.id.server_price);
        maintainPriceText = (TextView) findViewById(R.id.maintain_price);
        totalPayText = (TextView) findViewById(R.id.total_pay_tv);
        payButton = (Button) findViewById(R.id.pay_btn);
        payButton.setOnClickListener(payClickListener);
        carImage = (ImageView) findViewById(R.id.carinfo_img);
        // A sicon that already contains the logo base URL is used as is; otherwise the base is
        // prefixed, so "a.png" becomes base + "a.png", and a null sicon becomes base + "null"
        // through string concatenation.
        if (!TextUtils.isEmpty(carBean.getSicon()) && carBean.getSicon().contains(UrlConfig.carLogoBaseUrl)) {
            ImageHelper.displayImage(carBean.getSicon(), carImage, 0);
            carImageUrl = carBean.getSicon();
        } else {
            ImageHelper.displayImage(UrlConfig.carLogoBaseUrl + carBean.getSicon(), carImage, 0);
            carImageUrl = UrlConfig.carLogoBaseUrl + carBean.getSicon();
        }
        carNameText = (TextView) findViewById(R.id.carinfo_name);
        mileageText = (TextView) findViewById(R.id.carinfo_mile);
        shopNameText = (TextView) findViewById(R.id.shop_name);

        // The activity is passed as the action listener, so row actions come back to onItemAction.
        maintainAdapter = new MaintainItemAdapter(this, null, this);
        maintainListView = (CustomerListView) findViewById(R.id.maintain_list_view);
        maintainListView.setDivider(null);
        maintainListView.setAdapter(maintainAdapter);

        recommendAdapter = new RecommendAdapter(this, null);
        recommendListView = (CustomerListView) findViewById(R.id.recommend_list_view);
        recommendListView.setOnItemClickListener(recommendItemClickListener);
        // Multiple-choice mode makes the list keep checked positions itself;
        // checkedRecommendTotal, checkedSavingsTotal, checkedDetailItems and the pay handler all
        // read them through getCheckedItemPositions.
        recommendListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        recommendListView.setAdapter(recommendAdapter);
        // The right-hand title action opens the manual with a comma-joined string of a fixed
        // label, car name, mileage text, shop name and sicon, whichever of these texts are showing
        // at click time.
        initTitleMenuLeft("智能保养", null, "保养手册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sicon = null;
                if (carBean != null) {
                    sicon = carBean.getSicon();
                }
                String data = "保养手册," + carNameText.getText() + "," + mileageText.getText() + "," + shopNameText.getText() + "," + sicon;
                ManualActivity.start(MainTainActivity.this, manualUrl, data);
            }
        });

        LinearLayout deepConservationLayout = (LinearLayout) findViewById(R.id.layout_deep_conservation); // 深度保养layout
        expandArrow = (ImageView) findViewById(R.id.img_open);
        // Starts collapsed; the deep-maintenance header toggles it.
        recommendListView.setVisibility(View.GONE);
        deepConservationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Expanding shows the list and then plays zoom-in; collapsing plays zoom-out first
                // and hides the list 150 ms later so the animation runs while it is still visible.
                if (recommendListView.getVisibility() == View.GONE) {
                    expandArrow.setImageResource(R.drawable.icon_img_open);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.main_tain_zoom_in); // 设置动画
                    recommendListView.startAnimation(animation); // 添加动画
                    recommendListView.setVisibility(View.VISIBLE);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recommendListView.setVisibility(View.GONE);
                        }
                    }, 150);
                    expandArrow.setImageResource(R.drawable.icon_img_close);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.main_tain_zoom_out);
                    recommendListView.startAnimation(animation);
                }

            }

        });

        freeTestView = findViewById(R.id.freetest_view);
        freeTestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses freeTestUrl from the last detail response, which is null before any detail
                // has loaded.
                CoffeeRuleActivity.start(MainTainActivity.this, freeTestUrl, 100, "免费检测");
            }
        });
        detailView = findViewById(R.id.layout_bottom_tmp);
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern for detailUrl.
                CoffeeRuleActivity.start(MainTainActivity.this, detailUrl, 100, "图文详情");
            }
        });

        // Shows zeros and the car header before any data arrives.
        refreshHeader();

        // The dialog stays up until a load callback or refreshCoupons dismisses it.
        showProgressDialog();

        // Registers the listener before starting, so the first fix reaches locateRunnable.
        LocationHelper.getInstance(getActivity()).setListener(locationListener);
        LocationHelper.getInstance(getActivity()).startLocate();
    }

    /**
     * Resets every amount label to zero and redraws the logo, the "brand set model" name and the
     * mileage line; the shop name changes only when a package is already selected.
     */
    private void refreshHeader() {
        maintainCountText.setText(String.format(getString(R.string.string_maintanin_pay_total), "0"));
        maintainPriceText.setText("0");
        serverPriceText.setText("0");
        totalPayText.setText("0");
        // The int 0 is formatted through %s, so the slot reads "0".
        totalPayServiceText.setText(Html.fromHtml(String.format(priceTemplate, 0)));
        if (!TextUtils.isEmpty(carBean.getSicon()) && carBean.getSicon().contains(UrlConfig.carLogoBaseUrl)) {
            ImageHelper.displayImage(carBean.getSicon(), carImage, 0);
            carImageUrl = carBean.getSicon();
        } else {
            ImageHelper.displayImage(UrlConfig.carLogoBaseUrl + carBean.getSicon(), carImage, 0);
            carImageUrl = UrlConfig.carLogoBaseUrl + carBean.getSicon();
        }
        carNameText.setText(carBean.getBrand() + " " + carBean.getSet() + " " + carBean.getModel());
        mileageText.setText("实际里程" + carBean.getMile() + "公里");
        if (selectedPackage != null) {
            shopNameText.setText(selectedPackage.getShopName());
        }
    }

    /**
     * Handles a car switch on the running screen: it resets the header and clears the package,
     * basic and deep lists, then restarts locating so the same load chain runs for the new car.
     * selectedPackage keeps pointing at the old car's package until loadPackages replaces it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showProgressDialog();
        carBean = intent.getParcelableExtra("CAR_BEAN");
        refreshHeader();
        packageAdapter.getPackages().clear();
        packageAdapter.notifyDataSetChanged();
        selectedPackageIndex = 0;
        maintainAdapter.getGroups().clear();
        maintainAdapter.notifyDataSetChanged();
        recommendAdapter.getGroups().clear();
        recommendAdapter.notifyDataSetChanged();
        LocationHelper.getInstance(getActivity()).setListener(locationListener);
        LocationHelper.getInstance(getActivity()).startLocate();
    }

    /**
     * Opens the car switcher with the current car; the chosen car comes back through onNewIntent.
     */
    View.OnClickListener carInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SwitchCarActivity.start(MainTainActivity.this, carBean, 1);
        }
    };

    /**
     * Runs after the ListView has toggled the tapped row. Without a user it shows totalPrice plus
     * the checked deep prices at once; the savings always swap the previous deep-item savings for
     * the new total, and refreshCoupons then sets the payable total from the server discount for a
     * logged-in user.
     */
    AdapterView.OnItemClickListener recommendItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (getUserInfo() == null) {
                totalPayText.setText("" + NumberUtil.roundTwoDecimals(totalPrice + checkedRecommendTotal())); //保养总费用
            }
            // Example: first check of an item with original 120 and price 100 adds 20 and stores
            // checkedSavings 20; then checking one more with original 50 and price 40 gives
            // savings - 20 + 30.
            if (checkedSavings == 0) {
                savings = savings + checkedSavingsTotal();
                String sb = "本次为您节省了{" + NumberUtil.roundTwoDecimals(savings) + "}元";
                savingsText.setText(HighlightTextUtil.buildHighlightedText(getActivity(), sb, R.color.price_color_1, 16, false));
            } else {
                // Java evaluates left to right, so checkedSavings is read before
                // checkedSavingsTotal overwrites it with the new total.
                savings = savings - checkedSavings + checkedSavingsTotal();
                String sb = "本次为您节省了{" + NumberUtil.roundTwoDecimals(savings) + "}元";
                savingsText.setText(HighlightTextUtil.buildHighlightedText(getActivity(), sb, R.color.price_color_1, 16, false));
            }
            refreshCoupons();
        }
    };

    //选择完成
    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing until loadPackages has picked a package.
            if (selectedPackage != null) {
                ArrayList<OrderSummary> totalResult = new ArrayList<>();
                //默认套餐
                OrderSummary orderSummary = new OrderSummary();
                // Without a logged-in user there is no preview, so plate number, memo and note
                // stay unset; the memo takes the on-sale discount amount.
                if (previewResult != null) {
                    orderSummary.setPlateNumber(previewResult.getPlateNumber());
                    orderSummary.setMemo(previewResult.getOnSalePrice());
                    orderSummary.setNote(previewResult.getNote());
                }
                ArrayList<CartItem> currentOrderDetail = new ArrayList<>();
                List<MaintainGroup> groupList = maintainAdapter.getGroups();
                // From each basic group it adds only the first item whose default flag is 1; a
                // group with no flagged item adds nothing.
                for (MaintainGroup group : groupList) {
                    List<ServiceItem> items = group.getServiceItems();
                    for (ServiceItem item : items) {
                        if (item.getDefaultFlag() == 1) {
                            currentOrderDetail.add(buildServiceItem(item));
                            break;
                        }
                    }
                }
                //选择项
                SparseBooleanArray checked = recommendListView.getCheckedItemPositions();
                if (checked != null) {
                    for (int i = 0; i < checked.size(); i++) {
                        int key = checked.keyAt(i);
                        boolean value = checked.valueAt(i);
                        MaintainGroup group = recommendAdapter.getMaintainGroup(key);
                        if (value) {
                            ServiceItem defaultItem = group.getServiceItems().get(0);
                            currentOrderDetail.add(buildServiceItem(defaultItem));
                        }
                    }
                }
                //工时费
                CartItem labourItem = buildLabourItem();
                if (labourItem != null) {
                    currentOrderDetail.add(labourItem);
                }
                orderSummary.setItems(currentOrderDetail);
                // couponList is null when no preview has loaded.
                orderSummary.setWashOptions(couponList);
                totalResult.add(orderSummary);

                // The next screen receives the company id, current coordinates, the one-element
                // summary list, the preview, the car and this class's simple name.
                TimeSplitMainActivity.start(MainTainActivity.this, selectedPackage.getCompId(), LocationHelper.getInstance(getActivity()).getLonLat(), totalResult, previewResult, carBean, MainTainActivity.class.getSimpleName());
            }
        }
    };

    /**
     * Maps one service item to a cart line for the selected package's shop with quantity "1" and
     * the numeric id turned into a string.
     */
    private CartItem buildServiceItem(ServiceItem serviceItem) {
        CartItem cartItem = new CartItem();
        cartItem.setShopName(selectedPackage.getShopName());
        cartItem.setCompanyId(selectedPackage.getCompId());
        cartItem.setPrice(serviceItem.getPrice());
        cartItem.setQuantity("1");
        cartItem.setServiceId(serviceItem.getId() + "");
        cartItem.setServiceName(serviceItem.getName());
        cartItem.setAttributes(serviceItem.getAttributes());
        cartItem.setSecondClass(serviceItem.getSecondClass());
        return cartItem;
    }

    /**
     * Returns a labor cart line for any fee of zero or more with a fixed service id string and the
     * fee as text, and returns null only for a negative fee, which the pay handler then skips.
     */
    private CartItem buildLabourItem() {
        CartItem cartItem = null;
        if (laborFee >= 0) {
            cartItem = new CartItem();
            cartItem.setShopName(selectedPackage.getShopName());
            cartItem.setCompanyId(selectedPackage.getCompId());
            cartItem.setPrice(laborFee + "");
            cartItem.setQuantity("1");
            cartItem.setServiceId("-99998");
            cartItem.setServiceName("工时费");
        }
        return cartItem;
    }

    /**
     * Joins brand, set and model with underscores, so brand A, set B, model C gives "A_B_C", sent
     * as CARBRAND_NAME.
     */
    private String carDescription() {
        return carBean.getBrand() + "_" + carBean.getSet() + "_" + carBean.getModel();
    }

    /**
     * Requests packages for the car's dealer id, description, mileage and coordinates. Status "1"
     * with a non-empty list selects and marks the first package and chains into loadPackageDetail;
     * an empty list disables pay. Status "16" sends the user to login and closes the screen, and
     * any other status shows RESULT_MSG.
     */
    private void loadPackages(String lonlat) {
        String url = UrlConfig.maintainShopListUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("COMP_ID", carBean.getId4s());
        params.put("CARBRAND_NAME", carDescription());
        params.put("MILEAGE", carBean.getMile());
        params.put("COORDINATE", lonlat);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                boolean success = false;
                SdkLog.logError(response.toString());
                try {
                    String statusCode = response.getString("STATUS_CODE");// 状态码
                    if ("1".equals(statusCode)) {
                        String result_data = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        List<MaintainPackage> packageList = gson.fromJson(result_data, new TypeToken<List<MaintainPackage>>() {
                        }.getType());
                        // An empty list also clears the shop name and leaves the dialog dismissed
                        // here, since no detail load will follow.
                        if (packageList.size() == 0) {
                            showToastMsg("没有查到合适的保养套餐!");
                            dissProgressDialog();
                            payButton.setClickable(false);
                            shopNameText.setText("");
                            return;
                        } else {
                            payButton.setClickable(true);
                            // The first package is the default, matching selectedPackageIndex 0.
                            selectedPackage = packageList.get(0);//默认第一个套餐
                            selectedPackage.setSelected(true);
                            shopNameText.setText(selectedPackage.getShopName());
                            packageAdapter.addPackages(packageList);
                            loadPackageDetail(selectedPackage);
                            success = true;
                        }
                    } else if ("16".equals(statusCode)) {
                        showLoginKeyRunOutMsg();// 登陆过期
                        move2Login();
                        finish();
                        return;
                    }
                    // Reached for every status other than "1" and "16".
                    if (!success) {
                        dissProgressDialog();
                        String result_msg = response.getString("RESULT_MSG"); // 返回信息
                        showToastMsg(result_msg);
                    }
                } catch (Exception e) {
                    // A parse failure only prints the stack trace.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                showNoNetwork();
            }
        }, null);
    }

    /**
     * Loads the basic and deep item groups plus fees and URLs for one package, computes the local
     * totals and savings, fills both lists and then calls refreshCoupons. Both lists are read
     * before STATUS_CODE is checked, so a response without either key ends in the catch block,
     * which dismisses the progress dialog.
     */
    private void loadPackageDetail(MaintainPackage maintainPackage) {
        String packageId = maintainPackage.getPackageId() + "";
        String url = UrlConfig.maintainDetailListUrl;
        final Map<String, Object> params = new HashMap<>();
        params.put("PACKAGE_ID", packageId);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                try {
                    String basicDataString = response.getString("BASICS_DATA");
                    String depthDataString = response.getString("DEPTH_DATA");
                    Gson gson = new Gson();
                    List<MaintainGroup> basicData = gson.fromJson(basicDataString, new TypeToken<List<MaintainGroup>>() {
                    }.getType());
                    // Must run before the sums below, because they index each group by its
                    // selected index.
                    selectDefaultItems(basicData);
                    List<MaintainGroup> depthData = gson.fromJson(depthDataString, new TypeToken<List<MaintainGroup>>() {
                    }.getType());
                    String statusCode = response.getString("STATUS_CODE");// 状态码
                    boolean success = false;
                    if ("1".equals(statusCode)) {
                        laborFee = response.getDouble("FEES");
                        freeTestUrl = response.getString("FREETEST_URL");
                        detailUrl = response.getString("SERVDETAIL_URL");
                        manualUrl = response.getString("MANUAL_URL");
                        serverPriceText.setText("¥" + NumberUtil.roundTwoDecimals(laborFee)); //工时费
                        originalFees = response.getString("ORIGINALFEES");
                        originalPriceText.setText("¥" + originalFees);
                        // The second setFlags replaces the first, giving strike-through plus
                        // anti-aliasing.
                        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  // 设置中划线并加清晰
                        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        originalPriceText.getPaint().setAntiAlias(true);
                        // The count is the number of basic groups, not of items.
                        maintainCountText.setText(String.format(getString(R.string.string_maintanin_pay_total), basicData.size() + ""));
                        //计算保养费用
                        double calcPrice = sumDiscountedPrice(basicData);//总费用
                        totalPrice = calcPrice + laborFee;
                        if (getUserInfo() == null) {
                            totalPayText.setText("" + NumberUtil.roundTwoDecimals(totalPrice));
                        }
                        maintainPriceText.setText("¥" + NumberUtil.roundTwoDecimals(totalPrice));
                        //计算优惠
                        double sumOriginalPrice = sumOriginalPrice(basicData) + Double.valueOf(originalFees);
                        savings = sumOriginalPrice - totalPrice;
                        String sb = "本次为您节省了{" + NumberUtil.roundTwoDecimals(savings) + "}元";
                        savingsText.setText(HighlightTextUtil.buildHighlightedText(getActivity(), sb, R.color.price_color_1, 16, false));
                        maintainAdapter.setGroups(basicData);
                        updateRecommendItems(depthData);

                        // Starts the deep-item savings bookkeeping fresh for the newly loaded
                        // groups.
                        checkedSavings = 0;
                        // Also closes the progress dialog in its no-user branch.
                        refreshCoupons();
                        success = true;
                    } else if ("16".equals(statusCode)) {
                        showLoginKeyRunOutMsg();// 登陆过期
                        move2Login();
                        finish();
                        return;
                    }
                    if (!success) {
                        // 返回信息
                        String result_msg = response.getString("RESULT_MSG");
                        showToastMsg(result_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dissProgressDialog();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                showNoNetwork();
            }
        }, null);
    }

    /**
     * 刷新可选的优惠券,以及预结算结果
     */
    private void refreshCoupons() {
        if (getUserInfo() == null) {
            dissProgressDialog();// 关闭等待条
            return;
        }
        showProgressDialog();
        String url = UrlConfig.priceCalculationUrl;
        final Map<String, Object> params = new HashMap<>();
        params.put("USER_ID", getUserInfo().getUSER_ID()); // 用户ID
        params.put("COMP_ID", selectedPackage.getCompId());// 主键
        params.put("MAINTAIN_DETAIL_ID", selectedDetailIds()); // 保养项目详情ID
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                // Dismissed before parsing so the dialog closes whichever branch follows.
                dissProgressDialog();
                try {
                    String statusCode = response.getString("STATUS_CODE");// 状态码
                    boolean success = false;
                    if ("1".equals(statusCode)) {
                        Gson gson = new Gson();
                        //预结算
                        previewResult = gson.fromJson(response.toString(), MaintainPrice.class);
                        double discount = Double.valueOf(previewResult.getOnSalePrice());
                        totalPayServiceText.setText(Html.fromHtml(String.format(priceTemplate, NumberUtil.roundTwoDecimals(discount))));
                        double recommendSum = checkedRecommendTotal();
                        double total = totalPrice + recommendSum;
                        // Example: totalPrice 230 plus checked deep items 40 minus discount 20
                        // shows 250.
                        totalPayText.setText("" + NumberUtil.roundTwoDecimals(total - discount)); //保养总费用
                        //优惠券
                        String result_data = response.getString("RESULT_DATA");
                        couponList = gson.fromJson(result_data, new TypeToken<List<CashVoucher>>() {
                        }.getType());
                        //储值
                        String cashVolsStr = response.getString("AVL_CASH_VOLS");
                        List<CashVolume> cashVolumeList = gson.fromJson(cashVolsStr, new TypeToken<List<CashVolume>>() {
                        }.getType());
                        // A null stored-value list leaves the package strip's selection unchanged.
                        if (cashVolumeList != null) {
                            packageAdapter.updateSelection((ArrayList) cashVolumeList);
                        }
                        success = true;
                    } else if ("16".equals(statusCode)) {
                        showLoginKeyRunOutMsg();// 登陆过期
                        move2Login();
                        finish();
                        return;
                    }
                    if (!success) {
                        // 返回信息
                        String result_msg = response.getString("RESULT_MSG");
                        showToastMsg(result_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                showNoNetwork();
            }
        }, null);
    }

    /**
     * Builds a comma-joined id list: the selected item of each basic group, then the first item of
     * each checked deep group, with the trailing comma cut off. Basic ids 11 and 12 plus checked
     * deep id 30 give "11,12,30"; with no groups at all the string is empty and substring(0, -1)
     * throws StringIndexOutOfBoundsException.
     */
    private String selectedDetailIds() {
        StringBuilder sb = new StringBuilder();
        for (MaintainGroup group : maintainAdapter.getGroups()) {
            sb.append(group.getServiceItems().get(group.getSelectedIndex()).getId() + ",");
        }
        for (MaintainGroup group : checkedDetailItems()) {
            sb.append(group.getServiceItems().get(0).getId() + ",");
        }
        String ids = sb.toString();
        ids = ids.substring(0, ids.length() - 1);
        return ids;
    }

    //保养项目默认选中标记为默认的选项
    private void selectDefaultItems(List<MaintainGroup> groups) {
        for (MaintainGroup group : groups) {
            List<ServiceItem> items = group.getServiceItems();
            if (items != null && items.size() > 1) {
                for (int i = 0; i < items.size(); i++) {
                    ServiceItem item = items.get(i);
                    if (item.getDefaultFlag() == 1) {
                        group.setSelectedIndex(i);
                        break;
                    }
                }
            }
        }
    }

    //保养项目总价格
    private double sumDiscountedPrice(List<MaintainGroup> groups) {
        double calcPrice = 0;
        for (MaintainGroup group : groups) {
            int serviceIndex = group.getSelectedIndex();
            calcPrice += Double.valueOf(group.getServiceItems().get(serviceIndex).getPrice());
        }
        return calcPrice;
    }

    //保养项目原价总计
    private double sumOriginalPrice(List<MaintainGroup> groups) {
        double calcPrice = 0;
        for (MaintainGroup group : groups) {
            int serviceIndex = group.getSelectedIndex();
            calcPrice += Double.valueOf(group.getServiceItems().get(serviceIndex).getOriginalPrice());
        }
        return calcPrice;
    }

    /**
     * Sums the first item's price of each checked deep group; rows left in the array as false are
     * skipped.
     */
    private double checkedRecommendTotal() {
        double checked = 0;
        SparseBooleanArray array = recommendListView.getCheckedItemPositions();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                int key = array.keyAt(i);
                boolean value = array.valueAt(i);
                MaintainGroup group = recommendAdapter.getMaintainGroup(key);
                if (value) {
                    checked += Double.valueOf(group.getServiceItems().get(0).getPrice());
                }
            }
        }
        return checked;
    }

    /**
     * Returns the summed original minus price of each checked group's first item and, as a side
     * effect, stores it in checkedSavings whenever the checked array exists. Example: checked
     * items (120, 100) and (50, 40) give 20 + 10 = 30.
     */
    private double checkedSavingsTotal() {
        double total = 0;
        SparseBooleanArray array = recommendListView.getCheckedItemPositions();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                int key = array.keyAt(i);
                boolean value = array.valueAt(i);
                MaintainGroup group = recommendAdapter.getMaintainGroup(key);
                if (value) {
                    total += Double.valueOf(group.getServiceItems().get(0).getOriginalPrice());
                    total -= Double.valueOf(group.getServiceItems().get(0).getPrice());
                }
            }
            checkedSavings = total;
        }
        return total;
    }

    /**
     * Collects the groups of the checked deep rows for selectedDetailIds.
     */
    private List<MaintainGroup> checkedDetailItems() {
        List<MaintainGroup> checked = new ArrayList<>();
        SparseBooleanArray array = recommendListView.getCheckedItemPositions();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                int key = array.keyAt(i);
                boolean value = array.valueAt(i);
                MaintainGroup group = recommendAdapter.getMaintainGroup(key);
                if (value) {
                    checked.add(group);
                }
            }
        }
        return checked;
    }

    /**
     * The deep list is keyed to the selected package's company id.
     */
    private void updateRecommendItems(List<MaintainGroup> itemList) {
        recommendAdapter.setData(selectedPackage.getCompId(), itemList);
    }

    /**
     * Switches package only when the company id differs, so two packages from the same company
     * count as already selected. It clears both lists and the deep choices, requests the new
     * detail and moves the highlight; because the detail response is delivered later on the main
     * thread, clearChoices has already run when that response computes its totals.
     */
    PackageAdapter.OnPackageClickListener packageClickListener = new PackageAdapter.OnPackageClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            MaintainPackage maintainPackage = packageAdapter.getPackages().get(position);
            if (!selectedPackage.getCompId().equals(maintainPackage.getCompId())) {
                showProgressDialog();
                selectedPackage = maintainPackage;
                shopNameText.setText(maintainPackage.getShopName());
                maintainAdapter.getGroups().clear();
                recommendAdapter.getGroups().clear();
                loadPackageDetail(maintainPackage);
                recommendListView.clearChoices();
                // Uses the saved index to unmark the old package, then redraws just the two
                // changed items.
                packageAdapter.getPackages().get(selectedPackageIndex).setSelected(false);
                packageAdapter.notifyItemChanged(selectedPackageIndex);
                maintainPackage.setSelected(true);
                packageAdapter.notifyItemChanged(position);
                selectedPackageIndex = position;
            }
        }
    };
    ServiceAdapter.ServiceItemClickListener serviceClickListener = new ServiceAdapter.ServiceItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ServiceCategory category = serviceAdapter.getItems().get(position);
        }
    };

    /**
     * Opens the option dialog for the tapped group, tagged "otherItemDialog".
     */
    @Override
    public void onItemAction(int groupPosition, MaintainGroup group) {
        OtherItemDialog dialog = new OtherItemDialog(groupPosition, group);
        dialog.show(getSupportFragmentManager(), "otherItemDialog");
    }

    /**
     * Applies a changed option in one basic group and shifts the totals by the difference instead
     * of recomputing them. It reads the current amount back from the maintenance price label, so
     * that label must hold "¥" followed by a number, as loadPackageDetail writes it. Example:
     * "¥230.00" with the old option at 100 and the new at 120 gives 250.
     */
    @Override
    public void onItemOptionChanged(int groupPosition, int previousIndex, int selectedIndex) {
        maintainAdapter.selectItem(groupPosition, previousIndex, selectedIndex);

        String lastPrice = maintainPriceText.getText().toString();
        double sum = Double.valueOf(lastPrice.substring(1, maintainPriceText.getText().length()));
        List<ServiceItem> items = maintainAdapter.getGroups().get(groupPosition).getServiceItems();
        double currentPrice = sum + Double.valueOf(items.get(selectedIndex).getPrice()) - Double.valueOf(items.get(previousIndex).getPrice());
        totalPrice = currentPrice;
        maintainPriceText.setText("¥" + NumberUtil.roundTwoDecimals(currentPrice));
        // Shows the payable total without a discount right away; refreshCoupons replaces it for a
        // logged-in user.
        double recommendSum = checkedRecommendTotal();
        double total = totalPrice + recommendSum;
        totalPayText.setText("" + NumberUtil.roundTwoDecimals(total)); //保养总费用

        // Savings swap the old option's discount for the new one: old (130, 100) and new (150,
        // 120) both give 30, so savings stay the same.
        double discount1 = Double.valueOf(items.get(previousIndex).getOriginalPrice()) - Double.valueOf(items.get(previousIndex).getPrice());
        double currentSavings = savings - discount1;
        double discount2 = Double.valueOf(items.get(selectedIndex).getOriginalPrice()) - Double.valueOf(items.get(selectedIndex).getPrice());
        currentSavings = currentSavings + discount2;
        savings = currentSavings;
        String sb = "本次为您节省了{" + NumberUtil.roundTwoDecimals(currentSavings) + "}元";
        savingsText.setText(HighlightTextUtil.buildHighlightedText(getActivity(), sb, R.color.price_color_1, 16, false));
        refreshCoupons();
    }

    /**
     * Loads the city list and looks up the current city by name with the "市" character removed,
     * falling back to a fixed name when the locator has no city; the result is kept in cities and
     * cityIndex. A network error dismisses the dialog and shows the network-exception string.
     */
    private void loadCities() {
        String url = UrlConfig.regionUrl;
        Map<String, Object> params = new HashMap<>(1);
        params.put("CITY_ID", "0");
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    boolean ret = false;
                    String statusCode = response.getString("STATUS_CODE");// 状态码
                    if ("1".equals(statusCode)) {
                        String result_data = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        cities = gson.fromJson(result_data, new TypeToken<ArrayList<RegionBean>>() {
                        }.getType());
                        if (cities != null && cities.size() > 0) {
                            LocationHelper locationHelper = LocationHelper.getInstance(getActivity());
                            String cName;
                            if (TextUtils.isEmpty(locationHelper.getCity())) {
                                cName = "深圳";
                            } else {
                                // replace removes every occurrence of the character, not only a
                                // trailing one.
                                cName = locationHelper.getCity().replace("市", "");
                            }
                            int dfIndex = 0;
                            for (int i = 0; i < cities.size(); i++) {
                                RegionBean bean = cities.get(i);
                                if (bean.getName().equals("深圳")) {
                                    dfIndex = i;
                                }

                                if (bean.getName().equals(cName)) {
                                    cityIndex = i;
                                    break;
                                }
                            }
                            cityIndex = dfIndex;
                            RegionBean defaultCity = cities.get(cityIndex);
                        }
                        ret = true;
                    }
                    if (!ret) {
                        String resultMsg = response.getString("RESULT_MSG"); // 返回信息
                        showToastMsg(resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                dissProgressDialog();
                showToastMsg(getString(R.string.network_exception));
            }
        }, logTag);
    }

    /**
     * Page start here pairs with page end in onPause so the analytics agent records time spent on
     * this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainTainActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Ends the page started in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainTainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared location helper would otherwise keep this screen and post its lookup on
        // every later fix, and a pending retry would keep reposting itself.
        LocationHelper.getInstance(getActivity()).setListener(null);
        handler.removeCallbacks(locateRunnable);
    }
}
