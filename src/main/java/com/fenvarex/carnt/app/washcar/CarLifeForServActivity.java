/*
 * Builds the car-life screen from three Intent extras: an icon list that supplies two tile images,
 * a list of banner items handed to a FragmentViewPager in adv_container, and a city name posted to
 * the weather endpoint. On a successful reply bindWeatherData fills today's weather, up to two
 * forecast days and three oil prices. Tile clicks share one listener that maps the view id to an
 * Intent. Banner taps arrive through bannerTo and are routed by item type in handleBannerClick,
 * some via the CarNavigator created first in onCreate. Results from activities it starts come back
 * through onActivityResult.
 */
package com.fenvarex.carnt.app.washcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.chargingpile.ChargingPileMainActivity;
import com.fenvarex.carnt.app.coffeenew.CoffeeChooseShopActivity;
import com.fenvarex.carnt.app.daijia.EDaiJiaH5Activity;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.insurance.InsuranceCenterMainActivity;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.app.washcar.bean.WeatherBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.home.carlife.MostINLifeWebActivity;
import com.fenvarex.carnt.home.service.region.BannerData;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.FragmentViewPager;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarNavigator;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.ChineseDateFormatter;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ToastUtil;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CarLifeForServActivity extends BaseActivity implements FragmentViewPager.OnFragmentBonusListener{

    private TextView titleView;
    private TextView dayText,weatherText,temperatureText,windText,carWashText;
    private ImageView weatherIcon,weatherBgImage;
    private TextView oilOneText,oilOneLabelText,oilTwoText,oilTwoLabelText,oilThreeText,oilThreeLabelText;
    private TextView tomorrowDateText,tomorrowWeatherText,tomorrowTempText,afterDateText,afterWeatherText,afterTempText;
    private ImageView tomorrowWeatherIcon,afterWeatherIcon;
    private ViewGroup advContainer;
    /**
     * Banner items taken from the launching Intent; the same list is passed to the banner fragment
     * in onCreate.
     */
    private ArrayList<BannerData.CarLifeBean> carLifeBeans;


    /**
     * Created at the start of onCreate; handleBannerClick and onActivityResult both use it, so it
     * exists before the banner fragment can deliver a tap.
     */
    private CarNavigator serviceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_carlife_headview);
        serviceHelper = new CarNavigator(this);

        advContainer = (ViewGroup) findViewById(R.id.adv_container);
        // Either list extra may be absent; the icon list is null-checked below, while carLifeBeans
        // is passed to the fragment unchecked.
        ArrayList<BannerData.IconBean> iconArrayBeanList = getIntent().getParcelableArrayListExtra("iconArrayBeanList");
        carLifeBeans = getIntent().getParcelableArrayListExtra("CARLIFE_ARRAY_BEANLIST");
        String city = getIntent().getStringExtra("city");

        titleView= (TextView) findViewById(R.id.tv_title_back);
        titleView.setText("车生活");
        titleView.setOnClickListener(clickListener);

        View layoutGasStation= findViewById(R.id.layout_gas_station);
        layoutGasStation.setOnClickListener(clickListener);
        View layoutParkingLot= findViewById(R.id.layout_parking_lot);
        layoutParkingLot.setOnClickListener(clickListener);

        View layoutCarLifeChargingPile = findViewById(R.id.layout_carlife_charging_pile);
        layoutCarLifeChargingPile.setOnClickListener(clickListener);
        View layoutCarLifeInsurance = findViewById(R.id.layout_carlife_insurance_new);
        layoutCarLifeInsurance.setOnClickListener(clickListener);
        View layoutDriver = findViewById(R.id.layout_carlife_driving);
        View layoutFiveCMPG = findViewById(R.id.layout_carlife_five);
        // Looked up with the same id as layoutDriver, so it is the same view, cast to ImageView so
        // a remote icon can be shown in the tile itself.
        ImageView imageViewDriving = (ImageView) findViewById(R.id.layout_carlife_driving);
        layoutDriver.setOnClickListener(clickListener);
        ImageView imageViewFiveCMPG = (ImageView) findViewById(R.id.layout_carlife_five);
        layoutFiveCMPG.setOnClickListener(clickListener);
        // Only the two known icon types are used and anything else is skipped; if a type appears
        // twice, the later entry's image is requested last.
        if(iconArrayBeanList!=null&&iconArrayBeanList.size()>0) {
            for(int i=0;i<iconArrayBeanList.size();i++) {
                if("ICON_CARLIFE_IN".equals(iconArrayBeanList.get(i).getType())) {
                    ImageHelper.displayImage(iconArrayBeanList.get(i).getImageUrl(), imageViewFiveCMPG, 0);
                }else if("ICON_CARLIFE_DRIVE".equals(iconArrayBeanList.get(i).getType())){
                    ImageHelper.displayImage(iconArrayBeanList.get(i).getImageUrl(), imageViewDriving, 0);
                }
            }
        }
        dayText=(TextView) findViewById(R.id.tv_day);
        weatherText=(TextView) findViewById(R.id.tv_weather);
        temperatureText=(TextView) findViewById(R.id.tv_temperature_now);
        weatherIcon=(ImageView) findViewById(R.id.img_weather);
        weatherBgImage=(ImageView) findViewById(R.id.img_weather_bg);
        windText=(TextView) findViewById(R.id.tv_wind);
        carWashText=(TextView) findViewById(R.id.tv_car_wash);
        oilOneText=(TextView) findViewById(R.id.tv_oil_one);
        oilOneLabelText=(TextView) findViewById(R.id.tv_oillable_one);
        oilTwoText=(TextView) findViewById(R.id.tv_oil_two);
        oilTwoLabelText=(TextView) findViewById(R.id.tv_oillable_two);
        oilThreeText=(TextView) findViewById(R.id.tv_oil_thr);
        oilThreeLabelText=(TextView) findViewById(R.id.tv_oillable_thr);

        View top = findViewById(R.id.layout_top);
        View lifeAndDaijia = findViewById(R.id.layout_life_and_daijia);

        tomorrowDateText=(TextView) findViewById(R.id.tom_riqi);
        tomorrowWeatherText=(TextView) findViewById(R.id.tom_weather);
        tomorrowTempText=(TextView) findViewById(R.id.tom_temper);
        tomorrowWeatherIcon=(ImageView) findViewById(R.id.tom_imgweather);
        afterDateText=(TextView) findViewById(R.id.aft_riqi);
        afterWeatherText=(TextView) findViewById(R.id.aft_weather);
        afterTempText=(TextView) findViewById(R.id.aft_temper);
        afterWeatherIcon=(ImageView) findViewById(R.id.aft_imgweather);


        // All three section heights below follow the screen width in pixels, truncated to int: on
        // a 1080-wide display the top block gets 840 (1080 × 0.778 = 840.24), the banner 278 and
        // the tile row (1080 − 12) / 4 = 267.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        LayoutParams layoutParams = top.getLayoutParams();
        layoutParams.height = (int) (display.getWidth() * 0.778);
        top.setLayoutParams(layoutParams);
        LayoutParams layoutParamss = advContainer.getLayoutParams();
        layoutParamss.height= (int) (display.getWidth() * 0.258);
        advContainer.setLayoutParams(layoutParamss);
        LayoutParams layoutParamsss = lifeAndDaijia.getLayoutParams();
        layoutParamsss.height = (display.getWidth() - 12) / 4;
        lifeAndDaijia.setLayoutParams(layoutParamsss);


        // Puts the banner pager into adv_container, replacing anything already there; its taps
        // come back to this activity through bannerTo and getUrl.
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        FragmentViewPager myFragment = FragmentViewPager.newInstance(carLifeBeans);
        fTransaction.replace(R.id.adv_container, myFragment);
        fTransaction.commit();

        // Runs last, after every view field is bound, because bindWeatherData writes into those
        // fields from the network callback; city is sent even if the extra was missing.
        loadWeather(city);
    }

    /**
     * The progress dialog shown here is dismissed in onSuccess and onError.
     */
    private void loadWeather(String cityName){
        showProgressDialog();
        String url = UrlConfig.carLifeInfoUrl;
        // The only request field is CITY_NAME; the reply is read for STATUS_CODE and, when that is
        // not "1", for RESULT_MSG.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("CITY_NAME",cityName );
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                dissProgressDialog();
                SdkLog.logError(" 1.22 获取天气详情 ------------------------ "+response.toString());
                boolean success=false;
                try {
                    String status=response.getString("STATUS_CODE");
                    // Only status "1" counts as success; the whole response object, not a nested
                    // field, is mapped onto WeatherBean.
                    if("1".equals(status)){
                        WeatherBean weatherBean = new Gson().fromJson(response.toString(), new TypeToken<WeatherBean>(){}.getType());

                        bindWeatherData(weatherBean);
                        success=true;
                    }
                    // An exception from parsing or from bindWeatherData jumps to the catch below
                    // before this check, so in that case no toast appears and any views already
                    // set keep their new values.
                    if(!success){
                        String msg=response.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                }catch(Exception e){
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
     * 绑定天气数据
     * @param weatherBean
     */
    private void bindWeatherData(WeatherBean  weatherBean){
        // The date line comes from the device clock, not from the reply.
        dayText.setText(ChineseDateFormatter.formatToday());
        ImageHelper.displayImage(weatherBean.getIconUrl(), weatherIcon, 0);
        ImageHelper.displayImage(weatherBean.getBgImageUrl(), weatherBgImage,0);
        weatherText.setText(weatherBean.getWeather());
        temperatureText.setText(weatherBean.getTemperature()+"°");
        windText.setText("风力: " + weatherBean.getWind());
        carWashText.setText("洗车指数: " + weatherBean.getCarWashIndex());
        // Forecast entry 0 fills the tomorrow row and entry 1 the day-after row; each row is set
        // only if the list is long enough, otherwise it keeps its layout text.
        if(weatherBean.getForecastList()!=null&&weatherBean.getForecastList().size()>0){
            tomorrowDateText.setText(weatherBean.getForecastList().get(0).getDate());
            tomorrowWeatherText.setText(weatherBean.getForecastList().get(0).getWeather());
            String temp=weatherBean.getForecastList().get(0).getTemperatureRange();
            // Swaps the first comma for a slash: a range of "12,20" becomes "12/20" and is shown
            // as "12/20℃".
            temp=temp.replaceFirst(String.valueOf(temp.charAt(temp.indexOf(","))), "/");
            tomorrowTempText.setText(temp+"℃");
            ImageHelper.displayImage(weatherBean.getForecastList().get(0).getIconUrl(),tomorrowWeatherIcon,0);
        }
        if(weatherBean.getForecastList()!=null&&weatherBean.getForecastList().size()>1){
            afterDateText.setText(weatherBean.getForecastList().get(1).getDate());
            afterWeatherText.setText(weatherBean.getForecastList().get(1).getWeather());
            String temp=weatherBean.getForecastList().get(1).getTemperatureRange();
            temp=temp.replaceFirst(String.valueOf(temp.charAt(temp.indexOf(","))),"/");
            afterTempText.setText(temp+"℃");
            ImageHelper.displayImage(weatherBean.getForecastList().get(1).getIconUrl(), afterWeatherIcon, 0);

        }

        // Each price string gets two styles: the first character takes style_oil_price and the
        // rest style_oil_price1, so a five-character price has spans 0–1 and 1–5.
        SpannableString ss;
        ss = new SpannableString(weatherBean.getOilPriceOne());
        ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_oil_price), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_oil_price1), 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        oilOneText.setText(ss, TextView.BufferType.SPANNABLE);

        // The labels arrive as one comma-separated string and are used by position, so "a,b,c"
        // gives one label per price; at least three parts are needed or the indexing below throws.
        String[] oilLabels=weatherBean.getOilLabels().split(",");
        oilOneLabelText.setText(oilLabels[0]);
        ss = new SpannableString(weatherBean.getOilPriceTwo());
        ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_oil_price), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_oil_price1), 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        oilTwoText.setText(ss, TextView.BufferType.SPANNABLE);
        oilTwoLabelText.setText(oilLabels[1]);
        ss = new SpannableString(weatherBean.getOilPriceThree());
        ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_oil_price), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_oil_price1), 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        oilThreeText.setText(ss, TextView.BufferType.SPANNABLE);
        oilThreeLabelText.setText(oilLabels[2]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here; only RESULT_OK ones reach
        // CarNavigator.handleResult along with their request code.
        if (resultCode == Activity.RESULT_OK) {
            serviceHelper.handleResult(requestCode, data);
        }
    }

    /**
     * One listener serves every tile and the title; each case either finishes, returns early, or
     * leaves an Intent that is started once at the end.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=null;
            // Read on every click so the insurance case sees the current login state.
            LoginUserBean userBean=getUserInfo();
            switch (v.getId()) {
                case R.id.tv_title_back:
                    finish();
                    break;
                // The gas station, charging pile and parking lot tiles all open
                // ChargingPileMainActivity and log the same event; they differ only in the keyword
                // extra and the type extra (3, 1 and 2).
                case R.id.layout_gas_station://加油站
                    MobclickAgent.onEvent(getActivity(),"main_tab2_item_002");
                    intent = new Intent(getActivity(), ChargingPileMainActivity.class);
                    intent.putExtra("intent_extra_keywords", "加油站");
                    intent.putExtra("intent_extra_type", 3);
                    break;
                case R.id.layout_carlife_charging_pile://充电桩
                    MobclickAgent.onEvent(getActivity(),"main_tab2_item_002");
                    intent = new Intent(getActivity(), ChargingPileMainActivity.class);
                    intent.putExtra("intent_extra_keywords", "充电桩");
                    intent.putExtra("intent_extra_type", 1);
                    break;
                case R.id.layout_parking_lot://停车场
                    MobclickAgent.onEvent(getActivity(),"main_tab2_item_002");
                    intent = new Intent(getActivity(), ChargingPileMainActivity.class);
                    intent.putExtra("intent_extra_keywords", "停车场");
                    intent.putExtra("intent_extra_type", 2);
                    break;
                case R.id.layout_carlife_insurance_new://保险
                    MobclickAgent.onEvent(getActivity(),"main_tab2_item_003");
                    // Without a logged-in user the login dialog is shown and the method returns,
                    // so no insurance page opens.
                    if(userBean==null){
                        CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
                        return;
                    }
                    intent=new Intent(getActivity(),InsuranceCenterMainActivity.class);
                    break;
                case R.id.layout_carlife_driving://代驾
                    MobclickAgent.onEvent(getActivity(),"main_tab2_item_004");
                    intent=new Intent(getActivity(),EDaiJiaH5Activity.class);
                    break;
                case R.id.layout_carlife_five:
                    MobclickAgent.onEvent(getActivity(),"main_tab2_item_006");
                    intent=new Intent(getActivity(),MostINLifeWebActivity.class);
                    break;
                default:
                    break;
            }
            // Stays null for the title and unknown ids, so nothing is started for them.
            if(intent!=null){
                ActivityUtil.startActivity(getActivity(),intent);
            }
        }
    };

    /**
     * Items arrive as Object and are cast to CarLifeBean; any other type would throw
     * ClassCastException.
     */
    @Override
    public void bannerTo(Object object){
        BannerData.CarLifeBean carLifeBean = (BannerData.CarLifeBean)object;
        handleBannerClick(carLifeBean);
    };
    @Override
    public String getUrl(Object object){
        BannerData.CarLifeBean carLifeBean = (BannerData.CarLifeBean)object;
        return getLinkUrl(carLifeBean);
    }

    public String getLinkUrl(BannerData.CarLifeBean carLifeBean){
        return carLifeBean.getLinkUrl();
    }

    /**
     * Opens the page a car-life banner item points to.
     * @param carLifeBean
     */
    public void handleBannerClick(BannerData.CarLifeBean carLifeBean){
        // A null or empty type shows the item's message instead; a non-empty type that matches no
        // branch does nothing.
        if(carLifeBean.getType()!=null&&!"".equals(carLifeBean.getType())){
            if("seckill".equals(carLifeBean.getType())){
                Intent intent = new Intent(getActivity(), SecondKillMainActivity.class);
                getActivity().startActivity(intent);
            }else if("shop4s".equals(carLifeBean.getType())){
                Intent intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
                intent.putExtra("comp_id", carLifeBean.getCompId());
                // The city extra is a fixed value here; the city received in onCreate is not kept
                // in a field.
                intent.putExtra("CITY", "深圳");
                intent.putExtra("isServiceFrag", true);
                // getFirstClass must hold a decimal integer, since Integer.parseInt throws
                // NumberFormatException otherwise.
                intent.putExtra("firstClass", Integer.parseInt(carLifeBean.getFirstClass()));
                getActivity().startActivity(intent);
            }else if("servDetail".equals(carLifeBean.getType())){
                // The id carries a two-character prefix: ids starting with P or S both open
                // CarGoodsDetailActivity with the prefix removed, so "P-42" sends SERV_ID "42";
                // other prefixes open nothing.
                if (carLifeBean.getId().substring(0, 1).equals("P")) {
                    Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
                    intent.putExtra("SERV_ID", carLifeBean.getId().substring(2, carLifeBean.getId().length()));
                    getActivity().startActivity(intent);
                } else if (carLifeBean.getId().substring(0, 1).equals("S")) {
                    Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
                    intent.putExtra("SERV_ID", carLifeBean.getId().substring(2, carLifeBean.getId().length()));
                    getActivity().startActivity(intent);
                }
            }else if("info".equals(carLifeBean.getType())) {
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                // The same two-character prefix is stripped and the rest must parse as an int
                // article id.
                intent.putExtra("art_id", Integer.parseInt(carLifeBean.getId().substring(2, carLifeBean.getId().length())));
                getActivity().startActivity(intent);
            }else if("act".equals(carLifeBean.getType())){
                Intent intent = new Intent(getActivity(), SaleWebActivity.class);
                intent.putExtra("act_id", carLifeBean.getId().substring(2, carLifeBean.getId().length()));
                getActivity().startActivity(intent);
            }else if("maintain".equals(carLifeBean.getType())){
                // These three types open no activity here; CarNavigator.dispatchAction handles
                // each through its own action constant.
                serviceHelper.dispatchAction(CarNavigator.ActionType.MAINTAIN);
            }else if("spray".equals(carLifeBean.getType())){
                serviceHelper.dispatchAction(CarNavigator.ActionType.BANPENG);
            }else if("illegal".equals(carLifeBean.getType())){
                serviceHelper.dispatchAction(CarNavigator.ActionType.WEIZHANG);
            }else if("4scafe".equals(carLifeBean.getType())){
                Intent intent = new Intent(getActivity(), CoffeeChooseShopActivity.class);
                ActivityUtil.startActivity(getActivity(),intent);
            }else if("carShop".equals(carLifeBean.getType())){
                // Opens HomeMainActivity on tab index 2 with plain startActivity, whereas the
                // 4scafe branch goes through ActivityUtil.
                Intent intent=new Intent(this, HomeMainActivity.class);
                intent.putExtra("extra_tab",2);
                startActivity(intent);
            }
        }else{
            ToastUtil.showToast(getActivity(),carLifeBean.getMessage());
        }

    }

}
