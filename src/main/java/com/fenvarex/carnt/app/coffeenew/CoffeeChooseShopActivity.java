/*
 * Lists coffee shops near the user and opens a shop's page when a row is tapped. onCreate sizes
 * the cover image to the screen width, installs an empty ShopChooseAdapter, shows a progress
 * dialog, registers locationListener with the shared LocationHelper, starts locating and then
 * requests the cover advert. Each location callback schedules a coordinate read 50 ms later. An
 * empty coordinate restarts locating and retries every two seconds; otherwise loadShops posts it
 * and fills both the adapter and the shops field that the click listener indexes. onDestroy clears
 * pending handler work and unregisters the listener.
 */
package com.fenvarex.carnt.app.coffeenew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffee.CoffeeRuleActivity;
import com.fenvarex.carnt.app.coffeenew.adapter.ShopChooseAdapter;
import com.fenvarex.carnt.app.coffeenew.bean.CoffeeShopBean;
import com.fenvarex.carnt.app.coffeenew2.CoffeeNew2MainActivity;
import com.fenvarex.carnt.app.maintain.ItemSpaceDecoration;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.MediaItem;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CoffeeChooseShopActivity extends BaseActivity {


    private ShopChooseAdapter shopAdapter;
    private ImageView coverImageView;
    private RegionBean region;
    private RecyclerView recyclerView;

    /**
     * The click listener indexes this list by adapter position, and it stays null until the first
     * successful shop load.
     */
    private List<CoffeeShopBean> shops;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_shop);
        // The right-hand icon opens CoffeeRuleActivity with fourSCafeUrl, request code 101 and the
        // same title.
        initTitleMenuLeft("4S café", null, R.drawable.icon_understan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoffeeRuleActivity.start(CoffeeChooseShopActivity.this, UrlConfig.fourSCafeUrl,
                        101, "4S café");
            }
        });

        // May be null when the caller passed no RegionBean; loadAdvertisement then uses a fixed
        // default city name.
        region = getIntent().getParcelableExtra("RegionBean");
        coverImageView = (ImageView) findViewById(R.id.img_coffee_top);
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = coverImageView.getLayoutParams();
        // The height is 16.7% of screen width. For example, a 1080-pixel-wide screen gives
        // (int)(1080 × 0.167) = 180 pixels.
        layoutParams.height = (int) (width * 0.167);
        coverImageView.setLayoutParams(layoutParams);


        // Starts with no data; rows arrive through addShops only after a location has produced a
        // coordinate.
        shopAdapter = new ShopChooseAdapter(this, null);
        shopAdapter.setItemClickListener(itemClickListener);
        recyclerView.addItemDecoration(new ItemSpaceDecoration(this, 0));
        recyclerView.setAdapter(shopAdapter);
        // The dialog is dismissed at the start of loadShops' success callback, whatever status the
        // server returns.
        showProgressDialog();
        // The listener is registered before startLocate so that the first fix reaches
        // locationListener.
        LocationHelper.getInstance(getActivity()).setListener(locationListener);

        LocationHelper.getInstance(getActivity()).startLocate();
        loadAdvertisement();
    }

    private Handler handler = new Handler();

    private void loadAdvertisement() {
        String cityId = "深圳";
        if (region != null) {
            cityId = region.getName();
        }

        String urlAds = UrlConfig.regionAdsUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("TYPE", "COFFEE");
        params.put("REGION", cityId);
        params.put("CATEGORY", "cof_coffee_top");

        VolleyHelper.postJson(urlAds, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError("广告-广告->>>>" + response.toString());

                try {
                    String statusCode = response.getString("STATUS_CODE");
                    // Only status "1" changes the cover; any other status leaves it as it is, with
                    // no message.
                    if ("1".equals(statusCode)) {
                        String urlPath = response.getString("ADVS_URL");
                        String listJson = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        List<MediaItem> list = gson.fromJson(listJson, new TypeToken<List<MediaItem>>() {
                        }.getType());

                        // Only the first media item is used. An empty list throws here, the catch
                        // below swallows it, and the image stays unchanged.
                        MediaItem mediaItem = list.get(0);
                        String url = urlPath + mediaItem.getMediaName();
                        // The image address is the ADVS_URL prefix followed by the item's media
                        // name.
                        ImageHelper.displayImage(urlPath +mediaItem.getMediaName(), coverImageView, 0);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {

            }
        }, urlAds);

    }


    /**
     * 方法描述：获取附近的商店 <br>
     *
     * @param coordinate 坐标
     */

    public void loadShops(String coordinate) {

        String url = UrlConfig.allCoffeeShopUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("COORDINATE", coordinate);

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError("1.12  获取最新的Coffee  4S店" + response.toString());
                // The dialog is dismissed before parsing, so it also closes on login-expired and
                // error statuses.
                dissProgressDialog();
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    boolean handled = false;
                    if ("1".equals(statusCode)) {
                        handled = true;

                        String listJson = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        // The parsed list is kept in shops so that item clicks can look up the
                        // tapped shop by position.
                        shops = gson.fromJson(listJson, new TypeToken<List<CoffeeShopBean>>() {
                        }.getType());

                        // The adapter gets the same list object that is stored in shops.
                        shopAdapter.addShops(shops);
                        // Setting the layout animation after the data arrives makes the new rows
                        // enter with the slide-and-fade effect.
                        recyclerView.setLayoutAnimation(createLayoutAnimation());


                    } else if ("16".equals(statusCode)) {
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }

                    // Any status other than "1" or "16" shows the server's RESULT_MSG as a toast.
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
                // On a network failure showNoNetwork runs.
                showNoNetwork();
            }
        }, url);
    }


    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // Each new fix cancels any pending read or retry, so a burst of callbacks becomes one
            // read 50 ms after the latest.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String coordinate = LocationHelper.getInstance(getActivity()).getLonLat();
                    // An empty coordinate restarts locating and reposts this same Runnable every
                    // 2000 ms, with a toast each time, until a coordinate appears or the handler
                    // is cleared.
                    if (TextUtils.isEmpty(coordinate)) {
                        LocationHelper.getInstance(getActivity()).startLocate();
                        handler.postDelayed(this, 2 * 1000);
                        showToastMsg("定位失败，请确认是否打开GPRS定位或移动数据!");

                    } else {
                        // Every non-empty read sends a new shop request.
                        loadShops(coordinate);
                    }
                }
            }, 50);
        }
    };


    /**
     * 方法描述：ListView-Item 进入动画 <br>
     */
    protected LayoutAnimationController createLayoutAnimation() {

        // Passing true makes the alpha and translate animations share one interpolator, so they
        // run in step.
        AnimationSet set = new AnimationSet(true);
        // 叠加动画--渐变(透明度)
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(500);
        set.addAnimation(alpha);
        // 叠加动画--位移(上往下)
        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(500);
        set.addAnimation(translate);

        // A delay of 0.5 of the 500 ms duration starts each row 250 ms after the one before it, in
        // normal order.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);// normal:正常,排序方式
        return controller;

    }


    /**
     * The cast needs CoffeeShopBean to implement Parcelable, and shops must hold the rows the
     * adapter shows at these positions.
     */
    ShopChooseAdapter.OnItemClickListener itemClickListener = new ShopChooseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Intent intent = new Intent(CoffeeChooseShopActivity.this, CoffeeNew2MainActivity.class);
            intent.putExtra("COFFEESHOPBEAN", (Parcelable) shops.get(position));
            ActivityUtil.startActivity(getActivity(), intent);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here is paired with onPageEnd in onPause, so the analytics page time covers
        // only the foreground period.
        MobclickAgent.onPageStart("CoffeeChooseShopActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoffeeChooseShopActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clearing callbacks first stops a pending retry from restarting location after the screen
        // is gone. Unsetting the listener on the shared helper drops its reference to this
        // activity.
        handler.removeCallbacksAndMessages(null);
        LocationHelper.getInstance(getActivity()).setListener(null);
        super.onDestroy();
    }

}
