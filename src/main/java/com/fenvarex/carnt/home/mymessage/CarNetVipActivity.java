/*
 * Shows the member page: the CoinInfo passed in the intent extra fills the header by grade, and a
 * request posted with that grade fills the goods grid. A FragmentViewPager in fragment_container
 * shows the adverts held by the application object and calls back into bannerTo and getUrl, so
 * taps reach openAdvert. Tapping the coin row opens TongBiActivity with request code 101.
 * onActivityResult rebinds the header from the CoinInfo that comes back, and passes any other
 * request code to CarNavigator.
 */
package com.fenvarex.carnt.home.mymessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffeenew.CoffeeChooseShopActivity;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.home.mymessage.adapter.VipGoodsAdapter;
import com.fenvarex.carnt.home.mymessage.bean.CoinInfo;
import com.fenvarex.carnt.home.mymessage.bean.VipGoods;
import com.fenvarex.carnt.home.service.region.BannerData;
import com.fenvarex.carnt.ui.CircleImageView;
import com.fenvarex.carnt.ui.FragmentViewPager;
import com.fenvarex.carnt.ui.MyGridView;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarNavigator;
import com.fenvarex.carnt.util.ToastUtil;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pager's listener so the hosted FragmentViewPager can ask this activity for each
 * advert's image URL and hand back the tapped advert.
 */
public class CarNetVipActivity extends BaseActivity implements
        FragmentViewPager.OnFragmentBonusListener {
    private LinearLayout tongBiLayout;
    private LinearLayout vipExplainLayout;
    private MyGridView gridView;
    private VipGoodsAdapter adapter;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    private CircleImageView avatarView;
    private TextView userText, tbText, progressText, detailText, vipLevelText;
    /**
     * Read once from the application object in onCreate and given to the pager, so the pager's
     * pages and the items it passes back come from this same list.
     */
    private ArrayList<BannerData.AdvertItem> integralAdverts;
    private ViewGroup fragmentContainer;
    private ImageView vipCardView;
    /**
     * Runs the maintain, spray and illegal actions from openAdvert, and takes every result whose
     * request code is not 101.
     */
    private CarNavigator serviceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carnet_vip);
        initTitleMenuLeft("通心粉", null);
        // Final so the coin-row listener can forward this same object to TongBiActivity unchanged.
        final CoinInfo vipInfo = getIntent().getParcelableExtra("intent_extra_vipinfobean");
        integralAdverts = MyApplication.getInstance().getIntegralAdvertBeanList();
        serviceHelper = new CarNavigator(this);
        gridView = (MyGridView) findViewById(R.id.gridView);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        tongBiLayout = (LinearLayout) findViewById(R.id.layout_tongbi);
        vipExplainLayout = (LinearLayout) findViewById(R.id.layout_vipexplain);
        progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        avatarView = (CircleImageView) findViewById(R.id.img_persional_icon);
        userText = (TextView) findViewById(R.id.tv_user);
        tbText = (TextView) findViewById(R.id.tv_tb);
        progressText = (TextView) findViewById(R.id.tv_progress);
        detailText = (TextView) findViewById(R.id.tv_detail);
        vipLevelText = (TextView) findViewById(R.id.tv_user_vip);
        vipCardView = (ImageView) findViewById(R.id.img_vip_card);
        fragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);
        // Starts with no data; loadVipServices adds the goods when the request succeeds.
        adapter = new VipGoodsAdapter(getActivity(), null);
        gridView.setAdapter(adapter);

        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        ViewGroup.LayoutParams layoutParams = fragmentContainer.getLayoutParams();
        // The banner height follows the screen width: a 1080 px wide display gives 1080 × 0.258 =
        // 278.64, which the cast truncates to 278 px.
        layoutParams.height = (int) (display.getWidth() * 0.258);
        fragmentContainer.setLayoutParams(layoutParams);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace, rather than add, leaves only this pager in the container.
        transaction.replace(R.id.fragment_container, FragmentViewPager.newInstance(integralAdverts));
        transaction.commit();

        tongBiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarNetVipActivity.this.getActivity(), TongBiActivity.class);
                intent.putExtra("intent_extra_vipinfobean", vipInfo);
                // Code 101 is what onActivityResult checks to rebind the header with the coin info
                // that TongBiActivity returns.
                ActivityUtil.startActivityForResult(CarNetVipActivity.this.getActivity(), intent, 101);
            }
        });
        vipExplainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarNetVipActivity.this.getActivity(), VipEquityActivity.class);
                ActivityUtil.startActivity(CarNetVipActivity.this.getActivity(), intent);
            }
        });
        // The header is filled at once, while the goods for the same grade arrive later through
        // the network callback.
        bindVipInfo(vipInfo);
        loadVipServices(vipInfo.getMemberGrade());
    }

    /**
     * The avatar and phone number always come from the logged-in user. The other views change only
     * when vipInfo is non-null and its grade is 1 to 5; any other grade leaves them as they were.
     * Grade 1 is the top level, with a full bar. Grades 2, 3 and 4 measure experience against
     * 30000, 10000 and 2000, and grade 5 against 1.
     */
    private void bindVipInfo(CoinInfo vipInfo) {
        ImageHelper.displayImage(getUserInfo().getAVATAR(),avatarView,
                R.drawable.myicombg);
        userText.setText(getUserInfo().getTEL());
        if (vipInfo!=null){
            tbText.setText("通币:"+vipInfo.getCoinCount() + "个");
            if (vipInfo.getMemberGrade() == 1){
                progressText.setText(vipInfo.getExperience() + "");
                detailText.setText("恭喜您,成为通心粉钻石会员.");
                vipLevelText.setText("钻石会员");
                // Diamond has no next level, so the bar is full and only the raw experience is
                // shown.
                progressBar.setProgress(100);
                vipCardView.setImageResource(R.drawable.icon_vip_diamonds);
            }else if (vipInfo.getMemberGrade() == 2){
                progressText.setText(vipInfo.getExperience() + "/30000");
                detailText.setText("还差" + (30000 - vipInfo.getExperience()) + "点经验值升级钻石会员");
                vipLevelText.setText("金牌会员");
                vipCardView.setImageResource(R.drawable.icon_vip_gold_medal);
                // Keeps a small sliver of the bar visible. For example, 900 of 30000 is 0.03,
                // which is below 0.05, so the bar shows 5.
                if (vipInfo.getExperience()/30000.0< 0.05) {
                    progressBar.setProgress(5);
                } else {
                    // Multiplying before the integer division keeps the percentage: 12000 × 100 /
                    // 30000 = 40.
                    progressBar.setProgress(vipInfo.getExperience()*100/30000);
                }
            }else if (vipInfo.getMemberGrade() == 3){
                progressText.setText(vipInfo.getExperience() + "/10000");
                detailText.setText("还差" + (10000 - vipInfo.getExperience()) + "点经验值升级金牌会员");
                vipLevelText.setText("银牌会员");
                vipCardView.setImageResource(R.drawable.icon_vip_silver_medal);
                if (vipInfo.getExperience()/10000.0< 0.05) {
                    progressBar.setProgress(5);
                } else {
                    // 4200 × 100 / 10000 = 42; anything under 500 experience hits the floor of 5
                    // above.
                    progressBar.setProgress(vipInfo.getExperience()*100/10000);
                }
            }else if (vipInfo.getMemberGrade() == 4){
                progressText.setText(vipInfo.getExperience() + "/2000");
                detailText.setText("还差" + (2000 - vipInfo.getExperience()) + "点经验值升级银牌会员");
                vipLevelText.setText("铜牌会员");
                vipCardView.setImageResource(R.drawable.icon_vip_bronze_medal);
                if (vipInfo.getExperience()/2000.0< 0.05) {
                    progressBar.setProgress(5);
                } else {
                    // For example, 1500 × 100 / 2000 = 75.
                    progressBar.setProgress(vipInfo.getExperience()*100/2000);
                }
            }else if (vipInfo.getMemberGrade() == 5){
                progressText.setText(vipInfo.getExperience() + "/1");
                detailText.setText("还差"  + "1点经验值升级铜牌会员");
                vipLevelText.setText("注册会员");
                vipCardView.setImageResource(R.drawable.icon_vip_bronze_medal);
                // The raw experience becomes the bar's value, with no scaling.
                progressBar.setProgress(vipInfo.getExperience());
            }
        }
    }

    /**
     * Posts CATEGORY "1" and the member grade. STATUS_CODE "1" fills the grid. "16" means the
     * login key has run out, so it shows a notice, opens login and finishes. Any other code toasts
     * RESULT_MSG, and a network failure shows the no-network notice.
     */
    private void loadVipServices(int cardId) {
        String url = UrlConfig.exchangeProUrl;
        Map<String,Object>param = new HashMap<String,Object>();
        param.put("CATEGORY","1");
        param.put("MEMBERGRADE",cardId);
        VolleyHelper.postJson(url, param, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                boolean succeed = false;
                String code = null;
                try {
                    code = response.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        String data = response.getString("SERVICEDETAIL");
                        String imgUrl = response.getString("IMG_URL");
                        Gson gson = new Gson();
                        // SERVICEDETAIL holds a JSON array as a string. The TypeToken carries the
                        // element type that generic erasure would otherwise lose.
                        ArrayList<VipGoods> tempList = gson.fromJson(data, new TypeToken<List<VipGoods>>() {}.getType());
                        for (VipGoods goods : tempList) {
                            // Only non-empty paths get the IMG_URL prefix, so an item without an
                            // image doesn't become a bare prefix.
                            if (!TextUtils.isEmpty(goods.getImageUrl())) {
                                goods.setImageUrl(imgUrl + goods.getImageUrl());
                            }
                        }
                        adapter.addItems(tempList);
                        // Sends the scroll view back to the top after the grid has grown.
                        scrollView.smoothScrollTo(0, 0);
                        succeed = true;
                    } else if ("16".equals(code)) {
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        // Returns so no RESULT_MSG toast is shown for an activity that is closing.
                        return;
                    }
                    // Reached only when the code is neither "1" nor "16".
                    if (!succeed) {
                        String msg = response.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, url);
    }

    @Override
    public void bannerTo(Object object) {
        // The pager hands back items from integralAdverts, which is why this cast holds.
        openAdvert((BannerData.AdvertItem) object);
    }

    @Override
    public String getUrl(Object object) {
        // Gives the pager the image to load for each banner page.
        return getAdvertUrl((BannerData.AdvertItem) object);
    }

    public String getAdvertUrl(BannerData.AdvertItem item) {
        return item.getImageUrl();
    }

    /**
     * Routes on the advert's type string. A known type opens its screen or runs a CarNavigator
     * action. A non-empty type that isn't listed does nothing. A null or empty type shows the
     * advert's content as a toast.
     */
    public void openAdvert(BannerData.AdvertItem bannerItem) {
        if (!TextUtils.isEmpty(bannerItem.getType())) {
            if ("seckill".equals(bannerItem.getType())) {
                Intent intent = new Intent(getActivity(),
                        SecondKillMainActivity.class);
                getActivity().startActivity(intent);
            } else if ("shop4s".equals(bannerItem.getType())) {
                Intent intent = new Intent(getActivity(),
                        MyFoursNewMainActivity.class);
                intent.putExtra("comp_id", bannerItem.getCompId());
                intent.putExtra("CITY", "深圳");
                intent.putExtra("isServiceFrag", true);
                // firstClass must be a numeric string, since Integer.parseInt throws
                // NumberFormatException otherwise.
                intent.putExtra("firstClass", Integer.parseInt(bannerItem.getFirstClass()));
                getActivity().startActivity(intent);
            } else if ("servDetail".equals(bannerItem.getType())) {
                // 产品二级页面
                if (bannerItem.getTargetId().substring(0, 1).equals("P")) {
                    Intent intent = new Intent(getActivity(),
                            CarGoodsDetailActivity.class);
                    // The id's first character picks this branch, and the first two characters are
                    // dropped, so "PX123" gives the SERV_ID "123".
                    intent.putExtra("SERV_ID",
                            bannerItem.getTargetId().substring(2,
                                    bannerItem.getTargetId().length()));
                    getActivity().startActivity(intent);
                } else if (bannerItem.getTargetId().substring(0, 1).equals("S")) {
                    Intent intent = new Intent(getActivity(),
                            CarGoodsDetailActivity.class);
                    intent.putExtra("SERV_ID",
                            bannerItem.getTargetId().substring(2,
                                    bannerItem.getTargetId().length()));
                    getActivity().startActivity(intent);
                }
            } else if ("info".equals(bannerItem.getType())) {
                // 新闻
                Intent intent = new Intent(getActivity(),
                        ArticleDetailActivity.class);
                // The article id is also the target id minus its first two characters.
                intent.putExtra("art_id",
                        bannerItem.getTargetId().substring(2,
                                bannerItem.getTargetId().length()));
                getActivity().startActivity(intent);

            } else if ("act".equals(bannerItem.getType())) {
                // 活动
                Intent intent = new Intent(getActivity(), SaleWebActivity.class);
                // The activity id is sliced the same way, from index 2 to the end.
                intent.putExtra("act_id", bannerItem.getTargetId().substring(2,
                        bannerItem.getTargetId().length()));
                getActivity().startActivity(intent);
            } else if ("maintain".equals(bannerItem.getType())) {
                // These three types go through CarNavigator rather than a direct Intent, and any
                // results they return come back through onActivityResult.
                serviceHelper.dispatchAction(CarNavigator.ActionType.MAINTAIN);
            } else if ("spray".equals(bannerItem.getType())) {
                serviceHelper.dispatchAction(CarNavigator.ActionType.BANPENG);
            } else if ("illegal".equals(bannerItem.getType())) {
                serviceHelper.dispatchAction(CarNavigator.ActionType.WEIZHANG);
            } else if ("4scafe".equals(bannerItem.getType())) {
                Intent intent=new Intent(getActivity(), CoffeeChooseShopActivity.class);
                ActivityUtil.startActivity(getActivity(),intent);
            } else if ("carShop".equals(bannerItem.getType())) {
                Intent intent = new Intent(this, HomeMainActivity.class);
                // Opens the home screen on tab index 2.
                intent.putExtra("extra_tab", 2);
                startActivity(intent);
            }
        } else {
            // An advert with no type shows its content text instead of navigating.
            ToastUtil.showToast(getActivity(), bannerItem.getContent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. On 101 the returned intent must carry the updated CoinInfo;
        // every other code is left to CarNavigator.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                CoinInfo vipInfo = data.getParcelableExtra("intent_extra_vipinfobean");
                bindVipInfo(vipInfo);
            } else {
                serviceHelper.handleResult(requestCode, data);
            }
        }
    }
}
