/*
 * Shows one purchasable service or goods item fetched by its id, inside a two-page vertical pager
 * whose first page holds an image carousel, price, quantity and shop name and whose second page
 * hosts fragments. onCreate wires the views and listeners, then loadDetail posts the id and parses
 * the JSON reply with Gson into the goods field. It binds the text, builds one photo fragment and
 * one indicator dot per photo, and only then reveals the root layout. Fragments for the second
 * page are created lazily the first time it is selected after goods is loaded, guarded by
 * detailPending. loadComments pages comments into the comment fragment, advancing pageNo on each
 * call.
 */
package com.fenvarex.carnt.app.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.washcar.bean.Comment;
import com.fenvarex.carnt.app.washcar.bean.ImageItem;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.app.washcar.search.PhotoFragment;
import com.fenvarex.carnt.app.washcar.search.ServiceDescFragment;
import com.fenvarex.carnt.app.washcar.search.ServiceDetailWebFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.FragmentListAdapter;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.ui.VerticalPagerAdapter;
import com.fenvarex.carnt.ui.VerticalViewPager;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CarGoodsBrowseDetailActivity extends BaseActivity {
    private TextView payButton;// 结算按钮
    private ImageView refreshIcon;// 刷新

    /**
     * Null until a successful detail response is parsed; the vertical pager's listener checks it
     * before building the second page's fragments.
     */
    private ServiceItem goods;// 要购买的商品
    private TextView rightButton;
    private TextView leftButton;
    private TextView titleText;
    private TextView descText;
    private TextView quantityText;// 购买数量
    private TextView priceText;//价格
    private TextView shopNameText;// 商家名字
    private ViewPager viewPager;
    /**
     * After loading, each item's image path already carries the IMG_URL prefix; the dot listener
     * also reads its size to wrap positions.
     */
    private ArrayList<ImageItem> photoList;
    /**
     * Holds one ImageView per photo, in photo order, so child index i is the dot for photo i.
     */
    private LinearLayout imageTabLayout;// 轮播图下面小的点点
    private View rootLayout;// 根布局
    private TextView addToCartButton;// 加入购物车按钮

    private TextView rightArrowView;// 右箭头
    private VerticalViewPager verticalPager;
    com.fenvarex.carnt.app.washcar.search.ServiceDetailWebFragment detailFragment = null;
    /**
     * Created with the activity rather than lazily, so loadComments can pass items to it whether
     * or not it has been added to the layout yet.
     */
    com.fenvarex.carnt.app.washcar.search.ServiceListFragment commentFragment = new com.fenvarex.carnt.app.washcar.search.ServiceListFragment();// 评论列表
    ServiceDescFragment descFragment = null;
    /**
     * Created on the thread that builds the activity and used only to delay the fragment
     * transaction when the second page opens.
     */
    private Handler handler = new Handler();
    private View priceLabelView;//价格标签
    private TextView rushNumView;//抢购已售多少件
    private TextView killLabelHoriView;
    private View killInfoView;//秒杀信息
    private View killLabelView;//秒杀标签

    /**
     * 加背景
     */
    private int[] statusBackgrounds = new int[]{

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_goods_detail);
        initTitleMenuLeft("", null);// 先设置成空

        // Index order matters: position 0 is the summary page and position 1 the detail page that
        // onPageSelected checks for.
        final List<View> pages = new ArrayList<>();
        View detailsView = LayoutInflater.from(this).inflate(R.layout.activity_car_goods_detail_one, null);
        View detailWebView = LayoutInflater.from(this).inflate(R.layout.activity_car_goods_fragment, null);
        // isCoffee is forwarded to every PhotoFragment; SERV_ID is reused by both the detail
        // request and loadComments.
        isCoffee = getIntent().getBooleanExtra("isCoffee", false);
        servId = getIntent().getStringExtra("SERV_ID");
        priceLabelView = detailsView.findViewById(R.id.layout_price_label);
        killLabelView = detailsView.findViewById(R.id.img_kill_label);
        killInfoView = detailsView.findViewById(R.id.layout_kill_info);
        titleText = (TextView) detailsView.findViewById(R.id.tv_car_goods_title);
        descText = (TextView) detailsView.findViewById(R.id.tv_goods_desc);
        rightArrowView = (TextView) detailsView.findViewById(R.id.tv_right_arrow);
        leftButton = (TextView) detailWebView.findViewById(R.id.tv_left);
        rightButton = (TextView) detailWebView.findViewById(R.id.tv_right);
        refreshIcon = (ImageView) detailWebView.findViewById(R.id.img_refresh);


        detailsView.findViewById(R.id.tv_shop_name).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_bottom).setVisibility(View.GONE);

        pages.add(detailsView);
        pages.add(detailWebView);

        // 减商品数量
        detailsView.findViewById(R.id.img_sub).setOnClickListener(clickListener);

        //秒杀标签
        detailsView.findViewById(R.id.tv_kill_label).setVisibility(View.GONE);
        //价格标签
        priceLabelView.setVisibility(View.INVISIBLE);
        //秒杀标签
        killLabelView.setVisibility(View.GONE);
        // 抢购的数量
        rushNumView = (TextView) detailsView.findViewById(R.id.tv_rush_num);
        // INVISIBLE rather than GONE keeps the seckill info's layout space reserved while it is
        // hidden.
        killInfoView.setVisibility(View.INVISIBLE);
        //秒杀标签
        killLabelHoriView = (TextView) detailsView.findViewById(R.id.tv_kill_label_hori);
        killLabelHoriView.setVisibility(View.VISIBLE);
        // 加商品数量
        detailsView.findViewById(R.id.img_add).setOnClickListener(clickListener);
        // 加入购物车
        findViewById(R.id.tv_add_2_car).setOnClickListener(clickListener);

        // This button's text is rewritten with the total price every time the quantity changes.
        addToCartButton = (TextView) findViewById(R.id.tv_add_2_car);// 加入购物车按钮
        quantityText = (TextView) detailsView.findViewById(R.id.tv_num);
        priceText = (TextView) detailsView.findViewById(R.id.tv_price);
        viewPager = (ViewPager) detailsView.findViewById(R.id.viewpager);
        imageTabLayout = (LinearLayout) detailsView.findViewById(R.id.layout_img_tab);
        rootLayout = findViewById(R.id.layout_root);
        payButton = (TextView) findViewById(R.id.tv_pay);
        shopNameText = (TextView) detailsView.findViewById(R.id.tv_shop_name);
        shopNameText.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        // Stays hidden until loadDetail receives a STATUS_CODE of "1", so a failed load never
        // shows half-filled views.
        rootLayout.setVisibility(View.INVISIBLE);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        rightArrowView.setOnClickListener(clickListener);
        refreshIcon.setOnClickListener(clickListener);
        verticalPager = (VerticalViewPager) findViewById(R.id.view_pager);

        // Asks the parent views not to intercept touch events, so swipes reach the vertical pager.
        verticalPager.requestDisallowInterceptTouchEvent(true);

        // Each page View is its own key object, which is why isViewFromObject only needs an
        // identity comparison.
        final VerticalPagerAdapter adapter = new VerticalPagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }
        };
        verticalPager.setAdapter(adapter);
        // Sets the offscreen limit to the page count, which is 2 here.
        verticalPager.setOffscreenPageLimit(pages.size());
        verticalPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs at most once, because the flag is cleared before posting. If the page is
                // selected before goods arrives nothing happens, and the flag stays true so a
                // later selection can still build the fragments.
                if (goods != null && position == 1 && detailPending) {// 切换到服务详情界面
                    detailPending = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                            detailFragment = ServiceDetailWebFragment
                                    .newInstance(goods.getServDesc());
                            descFragment = ServiceDescFragment.newInstance(goods.getCustServDesc());

                            // All three fragments share frame_bottom; only the web detail starts
                            // visible, so switching between them is a matter of show and hide.
                            transaction.add(R.id.frame_bottom, detailFragment);
                            transaction.add(R.id.frame_bottom, commentFragment);
                            transaction.add(R.id.frame_bottom, descFragment);
                            transaction.hide(commentFragment);
                            transaction.hide(descFragment);
                            transaction.commit();
                        }
                    }, 200);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The dialog is dismissed in loadDetail's success callback.
        showProgressDialog();
        this.loadDetail(servId);
    }

    /**
     * 获取服务详细
     *
     * @param serveId
     */
    private void loadDetail(String serveId) {
        String url = UrlConfig.servDetailUrl;
        Map<String, Object> params = new HashMap<>(1);
        params.put("SERV_ID", serveId);

        // USER_ID is sent only when a user is logged in; otherwise the request carries SERV_ID
        // alone.
        if (getUserInfo() != null) {
            params.put("USER_ID", getUserInfo().getUSER_ID());
        }
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dissProgressDialog();
                boolean flag = false;
                try {
                    SdkLog.logError(result.toString());
                    // Any STATUS_CODE other than "1" leaves flag false, so the server's RESULT_MSG
                    // is shown as a toast below.
                    if ("1".equals(result.getString("STATUS_CODE"))) {
                        flag = true;
                        String IMG_URL = result.getString("IMG_URL");
                        Gson gson = new Gson();
                        // The whole response object is mapped onto ServiceItem, so its fields come
                        // from the top-level keys of the reply.
                        goods = gson.fromJson(result.toString(), new TypeToken<ServiceItem>() {
                        }.getType());

                        bindGoods(goods);

                        if (result.has("PHOTO_LIST")) {
                            String photoListString = result.getString("PHOTO_LIST");
                            photoList = gson.fromJson(photoListString, new TypeToken<ArrayList<ImageItem>>() {
                            }.getType());

                            if (photoList != null && photoList.size() > 0) {
                                // Clears dots left by an earlier load so a repeated response does
                                // not add a second set.
                                if (imageTabLayout.getChildCount() > 0) {
                                    imageTabLayout.removeAllViews();
                                }
                                List fragments = new ArrayList<>(photoList.size());
                                for (int i = 0; i < photoList.size(); i++) {
                                    // The relative path is made absolute by prefixing IMG_URL,
                                    // e.g. base "img/" and "a.jpg" become "img/a.jpg", before it
                                    // reaches the fragment.
                                    photoList.get(i).setImg(IMG_URL + photoList.get(i).getImg());
                                    fragments.add(PhotoFragment.newInstance(photoList.get(i).getImg(), i, isCoffee));

                                    ImageView imageView = new ImageView(getActivity());
                                    // Dot 0 starts in the selected style at index 1 and every
                                    // other dot in index 0, the same convention pageChangeListener
                                    // uses.
                                    if (i == 0) {
                                        imageView.setBackgroundResource(statusBackgrounds[1]);
                                    } else {
                                        imageView.setBackgroundResource(statusBackgrounds[0]);
                                    }

                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // Converts 3 dp to pixels so dot spacing scales with screen
                                    // density.
                                    layoutParams.rightMargin = DensityUtil.dip2px(getActivity(), 3.0F);
                                    imageView.setLayoutParams(layoutParams);
                                    imageTabLayout.addView(imageView);
                                }
                                FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
                                viewPager.setAdapter(adapter);
                                viewPager.setOnPageChangeListener(pageChangeListener);
                            }
                        }

                        rootLayout.setVisibility(View.VISIBLE);
                    }

                    // A JSONException, for example from a missing RESULT_MSG or PHOTO_LIST text
                    // that is not valid JSON, lands in the catch below and only prints a stack
                    // trace.
                    if (!flag) {
                        String msg = result.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError result) {
                showNoNetwork();
            }
        }, url);
    }

    /**
     * 展示产品信息
     *
     * @param goods
     */
    private void bindGoods(ServiceItem goods) {

        shopNameText.setText("" + goods.getShopName());
        // The company id stored as a tag is what the shop-name click reads; until this runs the
        // tag is null and the click does nothing.
        shopNameText.setTag(goods.getCompId());
        titleText.setText(goods.getServSubject());
        priceText.setText("" + goods.getPrice());

        descText.setText(goods.getServSimpleDesc());

        // Increments the displayed quantity once and computes the total from the price just set.
        changeQuantity(true);

        // 图文详情
        if (!TextUtils.isEmpty(goods.getServDesc())) {
        }
    }

    /**
     * 切换数量
     */
    private void changeQuantity(boolean isAdd) {
        // No price yet means there is nothing to multiply, so the quantity is left untouched.
        if (TextUtils.isEmpty(priceText.getText())) {
            return;
        }
        // quantityText must hold an integer; any other text makes parseInt throw
        // NumberFormatException.
        int oldNumber = Integer.parseInt(quantityText.getText().toString());
        if (isAdd) {
            oldNumber++;
        } else {
            // Decrementing stops at 1, so the quantity never falls below one.
            if (oldNumber != 1)
                oldNumber--;
        }
        quantityText.setText("" + oldNumber);
        // The total is quantity × unit price as a float, e.g. 3 × 12.5 = 37.5; its string form,
        // such as "20.0" for 2 × 10, is passed through NumberUtil.trimTrailingZeros before
        // display.
        final float totalMoney = oldNumber * Float.parseFloat(priceText.getText().toString().replace("", ""));
        addToCartButton.setText("" + NumberUtil.trimTrailingZeros("" + totalMoney) + ")");

    }

    // 点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getSupportFragmentManager().beginTransaction();
            switch (v.getId()) {

                // Opens the shop screen with the company id and the current longitude/latitude
                // from LocationHelper.
                case R.id.tv_shop_name:// 点击商家名字，进入商家详情界面
                    if (shopNameText.getTag() != null) {
                        Intent detail = new Intent(getActivity(), MyFoursNewMainActivity.class);
                        detail.putExtra("comp_id", shopNameText.getTag().toString());
                        detail.putExtra("coordinate", LocationHelper.getInstance(getActivity()).getLonLat());
                        ActivityUtil.startActivity(getActivity(), detail);
                    }
                    break;
                case R.id.img_sub://减数量
                    changeQuantity(false);
                    break;

                case R.id.img_add:// 加数量
                    changeQuantity(true);
                    break;
            }
        }
    };

    /**
     * Set to false the first time the detail fragments are scheduled, so they are never added
     * twice.
     */
    private boolean detailPending = true;
    /**
     * Holds the next comment page to request, starting at 1; it is post-incremented on every call,
     * including calls whose request later fails.
     */
    private int pageNo = 1;

    private String servId;
    private boolean isCoffee = false;

    /**
     * Requests one page of 8 comments for servId and hands them to commentFragment along with the
     * COMMENTS string from the reply.
     */
    public void loadComments() {
        String url = UrlConfig.servDetailCommentUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("SERV_ID", servId);// 当前服务的ID
        params.put("PAGE_NO", pageNo++);
        params.put("PAGE_SIZE", 8);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                SdkLog.logError("" + result.toString());
                boolean flag = false;
                dissProgressDialog();
                try {
                    if ("1".equals(result.getString("STATUS_CODE"))) {
                        flag = true;
                        String commentsStrings = result.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        List<Comment> items = gson.fromJson(commentsStrings, new TypeToken<List<Comment>>() {
                        }.getType());

                        String comments = result.getString("COMMENTS");

                        // Passes true as the third argument only when exactly 8 items, a full
                        // page, came back; a shorter page or a null list passes false.
                        if (items != null && items.size() == 8) {
                            commentFragment.setItems(items, comments, true);
                        } else {
                            commentFragment.setItems(items, comments, false);
                        }
                    }

                    if (!flag) {
                        String msg = result.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError result) {
                // Stops any animation on the refresh icon before reporting that there is no
                // network.
                refreshIcon.clearAnimation();
                showNoNetwork();
            }
        }, url);
    }

    /**
     * 图片改变时，修改标示
     */
    private AbsPageChangeListener pageChangeListener = new AbsPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            try {
                // Wraps the pager position into the photo range, e.g. position 7 with 3 photos
                // selects dot 1. Any exception thrown here is ignored, so the dots simply stay as
                // they are.
                position = position % photoList.size();

                for (int i = 0; i < imageTabLayout.getChildCount(); i++) {
                    View view = imageTabLayout.getChildAt(i);
                    if (position == i) {
                        view.setBackgroundResource(statusBackgrounds[1]);
                    } else {
                        view.setBackgroundResource(statusBackgrounds[0]);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: the start and resume calls here pair with the end and pause calls
        // in onPause.
        MobclickAgent.onPageStart("CarGoodsBrowseDetailActivity"); //友盟统计
        MobclickAgent.onResume(this); //友盟统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CarGoodsBrowseDetailActivity"); //友盟统计
        MobclickAgent.onPause(this); //友盟统计
    }

}
