/*
 * Shows the detail screen for one coffee-menu item, chosen by its index into the CartManager goods
 * list. onCreate resolves the item from the "foodBeanIndex" argument. onCreateView inflates a
 * two-page vertical pager: the first page holds the photo banner, the summary and the comments,
 * and the second page holds a web description that is added the first time that page is shown.
 * onActivityCreated adds the spec-selection child fragment, wires the scroll and page listeners,
 * then sends two POST requests, one for the item detail and one for the first three comments. The
 * detail response fills goodsInfo and shareImageUrl, which the page listener and the share button
 * read later.
 */
package com.fenvarex.carnt.app.coffeenew2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.coffeenew2.CartManager;
import com.fenvarex.carnt.app.washcar.GoodsAppraiseActivity;
import com.fenvarex.carnt.app.washcar.adapter.ReviewAdapter;
import com.fenvarex.carnt.app.washcar.bean.Comment;
import com.fenvarex.carnt.app.washcar.bean.ImageItem;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.app.washcar.search.PhotoFragment;
import com.fenvarex.carnt.app.washcar.search.ServiceDetailWebFragment;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.global.FragmentListAdapter;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.ui.CustomerListView;
import com.fenvarex.carnt.ui.ObservableScrollView;
import com.fenvarex.carnt.ui.VerticalPagerAdapter;
import com.fenvarex.carnt.ui.VerticalViewPager;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 咖啡菜品详情页面
 */
public class GoodsDetailFragment extends BaseFragment {

    /**
     * 进入详情页面的菜品
     */
    private com.fenvarex.carnt.app.coffeenew2.bean.ServiceItem foodBean;
    /**
     * Position in CartManager's goods list, read from the arguments and passed unchanged to the
     * spec-selection fragment; reset to -1 on detach.
     */
    private int foodBeanIndex;
    private VerticalViewPager verticalPager;
    private TextView titleText;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView toTopButton;

    /**
     * Holds exactly the two inflated pages, first page then second; the vertical pager adapter
     * hands these same View objects out by position.
     */
    private List<View> pageViews;
    private ViewPager photoPager;// 商品图片详情
    private LinearLayout bannerDots;// 商品图片的圆点
    private RelativeLayout topLayout;

    private ObservableScrollView scrollView;
    private View titleBar;
    private OnDetailOperatListener listener;
    /**
     * Index 1 is set on the dot of the selected photo and index 0 on every other dot, both in
     * initBanner and in its page listener.
     */
    private int[] bannerDrawables = new int[] {R.drawable.banner_point_focus, R.drawable.banner_point_unfocus};
    /**
     * Parsed from a successful detail response and null until then; while it is null the vertical
     * page listener ignores page changes entirely.
     */
    private ServiceItem goodsInfo;
    private String shareImageUrl;

    private TextView goodsDetailText;
    // 规格选择
    private SpecSelectDialogFragment specSelectFragment;
    /**
     * Tag under which the spec-selection fragment is placed into its container by the child
     * fragment manager.
     */
    private final String fragmentTag = "tag_fragment_spec_select";
    /**
     * 评论列表
     */
    private LinearLayout commentLayout;
    private RelativeLayout noCommentLayout;
    private TextView commentCountText;
    private CustomerListView commentList;
    private LinearLayout moreCommentButton;
    private ReviewAdapter commentAdapter;

    /**
     * Cleared the first time page 1 is selected, before the delayed add is posted, so the web
     * fragment is created at most once per fragment instance.
     */
    private boolean bottomFragmentPending = true;
    ServiceDetailWebFragment bottomFragment = null;

    /**
     * The index must be a valid position in CartManager's goods list when onCreate runs, because
     * get is called on it directly.
     */
    public static GoodsDetailFragment newInstance(int num) {
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        Bundle args = new Bundle();
        args.putInt("foodBeanIndex", num);
        fragment.setArguments(args);
        return fragment;
    }

    public GoodsDetailFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // foodBean is only set here; onActivityCreated reads its service id, so the fragment needs
        // these arguments.
        if (getArguments() != null) {
            foodBeanIndex = getArguments().getInt("foodBeanIndex");
            foodBean = CartManager.getInstance().getGoods().get(foodBeanIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_food_detail, container, false);

        // Both pages are inflated without a parent; the vertical pager adds and removes them
        // itself through its adapter.
        pageViews = new ArrayList<View>();
        View oneView = LayoutInflater.from(getActivity()).inflate(R.layout.food_detail_viewone, null);
        View twoView = LayoutInflater.from(getActivity()).inflate(R.layout.food_detail_viewtwo, null);

        pageViews.add(oneView);
        pageViews.add(twoView);

        verticalPager = (VerticalViewPager) fragmentView.findViewById(R.id.view_pager);
        titleText = (TextView) fragmentView.findViewById(R.id.tv_car_goods_title);
        backButton = (ImageView) fragmentView.findViewById(R.id.img_cargoods_detail_back);
        shareButton = (ImageView) fragmentView.findViewById(R.id.img_cargoods_detail_share);
        toTopButton = (ImageView) fragmentView.findViewById(R.id.img_to_top);
        titleBar = fragmentView.findViewById(R.id.id_titlebar_1);
        // The title bar starts fully transparent; the scroll listener raises its alpha as the
        // first page is scrolled.
        titleBar.getBackground().setAlpha(0);

        // 商品图片banner
        photoPager = (ViewPager) oneView.findViewById(R.id.viewpager);
        topLayout = (RelativeLayout) oneView.findViewById(R.id.layout_vp_top);
        bannerDots = (LinearLayout) oneView.findViewById(R.id.layout_img_tab);
        // scrollview
        scrollView = (ObservableScrollView) oneView.findViewById(R.id.myScrollView);
        goodsDetailText = (TextView) oneView.findViewById(R.id.tv_goods_detail);

        // 评论
        commentLayout = (LinearLayout) oneView.findViewById(R.id.layout_comment);
        noCommentLayout = (RelativeLayout) oneView.findViewById(R.id.layout_nocomment);
        commentCountText = (TextView) oneView.findViewById(R.id.tv_comment);
        commentList = (CustomerListView) oneView.findViewById(R.id.comment_list);
        moreCommentButton = (LinearLayout) oneView.findViewById(R.id.tv_lockmore_comment);
        // The adapter starts empty and is filled only by loadComments.
        commentAdapter = new ReviewAdapter(getActivity());
        commentList.setAdapter(commentAdapter);

        // 设置图片显示的宽高
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        ViewGroup.LayoutParams lp = topLayout.getLayoutParams();
        // Makes the banner area three quarters of the screen width tall, a 4:3 box; a 1080 px wide
        // screen gives 810 px.
        lp.height = (int) (display.getWidth() * 0.75);
        topLayout.setLayoutParams(lp);

        // One listener serves all three buttons and dispatches on the view id.
        moreCommentButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The spec fragment gets the same index; specSelectFragment is null until this runs, so
        // refresh() must not be called earlier.
        specSelectFragment = SpecSelectDialogFragment.newInstance(foodBeanIndex);
        getChildFragmentManager().beginTransaction()
                                 .replace(R.id.fragment_spec_select_layout, specSelectFragment, fragmentTag)
                                 .commit();

        // 商品详情 滑动距离计算
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                SdkLog.logError("y的值 === " + y);
                SdkLog.logError("OldY的值 === " + oldy);
                // Fades the bar over the first 630 px of scroll: at y 315 the scale is 0.5 and the
                // alpha 127; past 630 the bar is opaque, the title shows and the icons switch to
                // their second variants, while within the range the title stays hidden.
                if (y <= 0) {
                    titleBar.getBackground().setAlpha(0);// 顶部透名
                } else if (y <= 630) {
                    float scale = (float) y / 630;
                    int alp = (int) (255 * scale);
                    titleBar.getBackground().setAlpha(alp);// 顶部已经不透名
                    titleText.setVisibility(View.INVISIBLE);
                    backButton.setImageResource(R.drawable.icon_cargoods_detail_back);
                    shareButton.setImageResource(R.drawable.icon_cargoods_detail_share);
                } else {
                    titleBar.getBackground().setAlpha(255);
                    titleText.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.icon_cargoods_detail_back_2);
                    shareButton.setImageResource(R.drawable.icon_cargoods_detail_share_2);
                }
            }
        });

        verticalPager.requestDisallowInterceptTouchEvent(true);
        // Each page is keyed by its own View, so isViewFromObject compares identity and
        // instantiateItem returns the same view it adds.
        VerticalPagerAdapter mAdapter = new VerticalPagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

        };

        verticalPager.setAdapter(mAdapter);
        // The limit equals the page count of two, so both pages stay attached and the first page
        // keeps its scroll position and banner when switching.
        verticalPager.setOffscreenPageLimit(pageViews.size());
        verticalPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                if (goodsInfo != null) {
                    // The web fragment is added 200 ms after page 1 is selected; the isAdded check
                    // skips the transaction if the fragment was detached meanwhile, and
                    // commitAllowingStateLoss lets it commit even after state has been saved.
                    if (pos == 1 && bottomFragmentPending) {
                        bottomFragmentPending = false;
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                                bottomFragment = ServiceDetailWebFragment.newInstance(goodsInfo.getServDesc());
                                transaction.add(R.id.frame_bottom, bottomFragment);
                                transaction.commitAllowingStateLoss();
                            }
                        }, 200);
                    }

                    // On page 1 the title reads the fixed details label and a to-top button
                    // appears; its click returns to page 0, scrolls the first page to its top and
                    // restores the first icon set. The click listener is set again on each
                    // selection.
                    if (pos == 1) {
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText("图文详情");
                        backButton.setImageResource(R.drawable.icon_cargoods_detail_back_2);
                        shareButton.setImageResource(R.drawable.icon_cargoods_detail_share_2);
                        toTopButton.setVisibility(View.VISIBLE);
                        toTopButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                verticalPager.setCurrentItem(0);
                                scrollView.smoothScrollTo(0, 0);
                                backButton.setImageResource(R.drawable.icon_cargoods_detail_back);
                                shareButton.setImageResource(R.drawable.icon_cargoods_detail_share);
                            }
                        });
                    } else {
                        // Back on page 0 only the to-top button and title text are reset; title
                        // visibility and icons are left to the scroll listener.
                        toTopButton.setVisibility(View.GONE);
                        titleText.setText("");
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

        // Both requests go out at once using the service id as a string, so their callbacks can
        // arrive in either order.
        loadGoodsDetail(foodBean.getServiceId() + "");
        loadComments(foodBean.getServiceId() + "");
    }

    /**
     * 获取商品详情
     */
    private void loadGoodsDetail(String carId) {
        // Posts SERV_ID, plus USER_ID only when a user is logged in.
        final String url = UrlConfig.servDetailUrl;
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("SERV_ID", carId);
        // 判断用户是否登录
        if (getUserInfo() != null) {
            postParams.put("USER_ID", getUserInfo().getUSER_ID());
        }

        VolleyHelper.postJson(url, postParams, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                SdkLog.logError(jsonObject.toString());
                dismissProgressDialog();
                boolean isOK = false;
                try {
                    SdkLog.logError(jsonObject.toString());
                    String statusCode = jsonObject.getString("STATUS_CODE");
                    // STATUS_CODE "1" means success: the whole response object is parsed as a
                    // ServiceItem and IMG_URL becomes the prefix for photo paths. Any other code,
                    // "12" included, shows RESULT_MSG as a toast. A missing key throws inside the
                    // try and stops the remaining steps, so goodsInfo can be set without
                    // showGoodsInfo having run.
                    if ("1".equals(statusCode)) {
                        isOK = true;
                        String imgUrl = jsonObject.getString("IMG_URL");
                        Gson gson = new Gson();
                        goodsInfo = gson.fromJson(jsonObject.toString(), new TypeToken<ServiceItem>() {}.getType());
                        shareImageUrl = jsonObject.getString("SHARE_IMG");
                        // The banner is built only when PHOTO_LIST exists and is non-empty;
                        // otherwise the photo pager keeps no adapter.
                        if (jsonObject.has("PHOTO_LIST")) {
                            ArrayList<ImageItem> imageList = gson.fromJson(jsonObject.getString("PHOTO_LIST"),
                                    new TypeToken<ArrayList<ImageItem>>() {}.getType());
                            if (null != imageList && imageList.size() > 0) {
                                initBanner(imageList, imgUrl);
                            }
                        }

                        showGoodsInfo(goodsInfo);
                    } else if ("12".equals(statusCode)) {
                    }
                    if (!isOK) {
                        String message = jsonObject.getString("RESULT_MSG");
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Any network failure shows the no-network view; no retry is made here.
                showNoNetwork2();
            }

        }, url);
    }

    /**
     * 展示商品信息
     */
    private void showGoodsInfo(ServiceItem info) {
        // ProShare 1 shows the share button and 0 hides it; any other value leaves the visibility
        // from the layout.
        if (1 == info.getProShare()) {
            shareButton.setVisibility(View.VISIBLE);
        } else if (info.getProShare() == 0) {
            shareButton.setVisibility(View.GONE);
        }

        goodsDetailText.setText(info.getServSimpleDesc());
    }

    /**
     * 加载评论
     */
    public void loadComments(String serviceId) {
        // Asks only for page 1 with three comments; the full list opens in GoodsAppraiseActivity
        // through the more-comments button.
        final String url = UrlConfig.servDetailCommentUrl;
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("SERV_ID", serviceId);
        postParams.put("PAGE_NO", 1);
        postParams.put("PAGE_SIZE", 3);

        VolleyHelper.postJson(url, postParams, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                boolean isOK = false;
                SdkLog.logError("商品   评价   --》" + jsonObject.toString());
                dismissProgressDialog();
                try {
                    String statusCode = jsonObject.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        isOK = true;

                        String data = jsonObject.getString("RESULT_DATA");

                        Gson gson = new Gson();
                        List<Comment> commentList = gson.fromJson(data, new TypeToken<List<Comment>>() {}.getType());

                        // A non-empty list shows the comment section with the total from COMMENTS;
                        // an empty list swaps in the no-comment layout instead.
                        if (null != commentList && commentList.size() > 0) {
                            commentLayout.setVisibility(View.VISIBLE);
                            noCommentLayout.setVisibility(View.GONE);

                            String totalCount = jsonObject.getString("COMMENTS");
                            if (totalCount != null) {
                                commentCountText.setText("全部评论(" + totalCount + ")");
                            } else {
                                commentCountText.setText("全部评论(0)");
                            }
                            commentAdapter.addItems(commentList);
                            // Scrolls the first page back to its top after the comment rows are
                            // added.
                            scrollView.smoothScrollTo(0, 0);
                        } else {
                            commentLayout.setVisibility(View.GONE);
                            noCommentLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    if (!isOK) {
                        String message = jsonObject.getString("RESULT_MSG");
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                showNoNetwork2();
            }

        }, url);
    }

    /**
     * 查看图片
     */
    private void initBanner(ArrayList<ImageItem> photos, String url) {

        // Clears any old dots, then for each photo builds a PhotoFragment with its position and
        // one dot with a 3 dp right margin, the first dot drawn as selected.
        List banners = null;

        if (bannerDots.getChildCount() > 0) {
            bannerDots.removeAllViews();
        }

        banners = new ArrayList(photos.size());

        for (int i = 0; i < photos.size(); i++) {
            // The prefix is written back into the ImageItem itself, so passing the same list
            // through here twice would prefix it twice.
            photos.get(i).setImg(url + photos.get(i).getImg());
            banners.add(PhotoFragment.newInstance(photos.get(i).getImg(), i, true));

            // 设置圆点
            ImageView dot = new ImageView(getActivity());
            if (i == 0) {
                dot.setBackgroundResource(bannerDrawables[1]);
            } else {
                dot.setBackgroundResource(bannerDrawables[0]);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtil.dip2px(getActivity(), 3);
            dot.setLayoutParams(params);
            bannerDots.addView(dot);
        }

        // The photo fragments live in the child fragment manager, alongside the spec and web
        // fragments.
        FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), banners);
        photoPager.setAdapter(adapter);

        photoPager.setOnPageChangeListener(new AbsPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                try {
                    // Maps the pager position onto a dot with a modulo of the photo count: with 3
                    // photos, position 4 selects dot 1. Any exception here is swallowed.
                    int selected = position % photos.size();
                    for (int i = 0; i < bannerDots.getChildCount(); i++) {
                        View view = bannerDots.getChildAt(i);
                        if (selected == i) {
                            view.setBackgroundResource(bannerDrawables[1]);
                        } else {
                            view.setBackgroundResource(bannerDrawables[0]);
                        }
                    }
                } catch (Exception e) {}
            }
        });

    }

    /**
     * Marker interface with no methods; onAttach rejects any host context that does not implement
     * it.
     */
    public static interface OnDetailOperatListener {

    }

    /**
     * Forwards to the spec-selection fragment; only valid after onActivityCreated has created it.
     */
    public void refresh() {
        specSelectFragment.refreshState();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
            case R.id.img_cargoods_detail_back:
                getActivity().onBackPressed();
                break;
            case R.id.img_cargoods_detail_share:
                // Sharing is skipped only when goodsInfo is null and the share image is empty;
                // otherwise it passes the subject, the share URL twice, a fixed sentence twice,
                // the share image and a callback.
                if (goodsInfo == null && TextUtils.isEmpty(shareImageUrl)) {

                } else {
                    ShareUtil.shareFunction(getActivity(), goodsInfo.getServSubject(), goodsInfo.getShareUrl(),
                            "我在车网通发现了一个不错的商品，赶快来看看吧。", "我在车网通发现了一个不错的商品，赶快来看看吧。",
                            goodsInfo.getShareUrl(), shareImageUrl, new ShareCallback());
                }
                break;
            // Opens the full comment list, passing the service id as a string extra under SERV_ID.
            case R.id.tv_lockmore_comment:// 查看物品所有评论记录
                intent = new Intent(getActivity(), GoodsAppraiseActivity.class);
                intent.putExtra("SERV_ID", "" + foodBean.getServiceId());
                break;
            }
            // Only the comment case builds an intent; back and share finish their work inside the
            // switch.
            if (null != intent) {
                ActivityUtil.startActivity(getActivity(), intent);
            }
        }
    };

    /**
     * Only a completed share calls recordShare; cancel and error are ignored.
     */
    class ShareCallback implements PlatformActionListener {

        @Override
        public void onCancel(Platform arg0, int arg1) {}

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            recordShare();
        }

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {}
    }

    /**
     * 记录积分
     */
    private void recordShare() {
        // Reports the share for logged-in users only, posting USER_ID; both success and error
        // responses are ignored.
        if (getUserInfo() != null) {
            final String url = UrlConfig.proShareExpValueUrl;
            Map<String, Object> postParams = new HashMap<String, Object>();
            postParams.put("USER_ID", getUserInfo().getUSER_ID());
            VolleyHelper.postJson(url, postParams, new VolleyHelper.ResponseCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            }, url);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fails attachment with a RuntimeException when the host does not implement
        // OnDetailOperatListener.
        if (!(activity instanceof OnDetailOperatListener)) {
            throw new RuntimeException(activity.toString() + " must implement OnDetailOperatListener");
        }
        listener = (OnDetailOperatListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Clears the index and item, so a new attach must pass through onCreate again to resolve
        // them.
        foodBeanIndex = -1;
        foodBean = null;
    }
}
