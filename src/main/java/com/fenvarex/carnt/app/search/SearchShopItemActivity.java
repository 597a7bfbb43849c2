/*
 * Shows goods search results for a keyword or for a car-goods category. The results are fetched as
 * JSON over Volley and shown through one SearchGoodsAdapter that both a grid and a list use.
 * onCreate reads the intent extras and starts either loadCategory or searchByKeyword. Each of them
 * parses the reply into shopItems, copies a non-empty result into allItems and refills the
 * adapter. The tab headers then reorder the adapter's goods in place, except All, which restores
 * the server order from allItems. Searches typed on the keyboard are also stored in a
 * comma-separated history in SharedPreferences.
 */
package com.fenvarex.carnt.app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.search.adapter.SearchGoodsAdapter;
import com.fenvarex.carnt.app.search.model.SearchGoods;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchShopItemActivity extends BaseActivity {

    private EditText searchEdit;
    private RelativeLayout allLayout;
    private TextView allText;
    private View allLine;
    private RelativeLayout newLayout;
    private TextView newText;
    private View newLine;
    private RelativeLayout priceLayout;
    private TextView priceText;
    private View priceLine;
    private ImageView priceArrow;
    private RelativeLayout commentLayout;
    private TextView commentText;
    private View commentLine;
    private ImageView commentArrow;
    private ImageView switchImage;
    private ImageView backImage;
    private GridView gridView;
    private ListView listView;

    /**
     * One adapter is set on both the grid and the list, so a sort or refill shows in whichever
     * view is visible.
     */
    private SearchGoodsAdapter adapter;
    /**
     * Copy of the last non-empty result in server order, which the All tab uses to undo any price,
     * comment or date sort; it is emptied on every successful response.
     */
    private List<SearchGoods> allItems = new ArrayList<>();
    /**
     * Last list parsed from a response. It stays null until a request succeeds, and while it is
     * null the tab handlers only recolor the headers and do not touch the adapter.
     */
    private List<SearchGoods> shopItems;


    /**
     * true:下次点击按价格升序排列，false:下次点击按价格降序排列
     */
    private boolean priceAscending = true;
    /**
     * true:下次点击按评论升序排列，false:下次点击按评论降序排列
     */
    private boolean commentAscending = true;

    /**
     * 是否以网格模式显示Grid
     */
    public static Boolean isGridMode = true;

    /**
     * Set from the CONTENT extra; it is a category when isCarGoodsMall is true and a keyword
     * otherwise.
     */
    private String searchContent;
    private Boolean isCarGoodsMall;
    /**
     * Starts at 1 and is only read here, so loadCategory always asks for the first page.
     */
    private int pageNo = 1;

    private SharedPreferences historyPrefs;

    private String searchKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_shop_item);

        // When CONTENT is absent, no request is sent and the screen stays empty until the user
        // searches.
        searchContent = getIntent().getStringExtra("CONTENT");
        // 是否是汽车用品商城的搜索
        isCarGoodsMall = getIntent().getBooleanExtra("IS_CAR_GOODS_MALL", false);

        // The same file and key name are used by saveSearchHistory.
        historyPrefs = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        // The views must exist before either request starts, because the keyword path sets the
        // hint and both response callbacks change the grid and list.
        initViews();
        if (searchContent != null) {
            if (isCarGoodsMall) {
                // 加载汽车用品模型数据
                loadCategory(searchContent, pageNo);
            } else {
                // 加载搜索内容
                if (searchContent != null) {
                    searchEdit.setHint(searchContent);
                    searchByKeyword(searchContent);
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        listView = (ListView) findViewById(R.id.list_view);
        backImage = (ImageView) findViewById(R.id.img_back);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        allLayout = (RelativeLayout) findViewById(R.id.layout_all);
        allText = (TextView) findViewById(R.id.tv_all);
        allLine = findViewById(R.id.view_all);
        newLayout = (RelativeLayout) findViewById(R.id.layout_new);
        newText = (TextView) findViewById(R.id.tv_new);
        newLine = findViewById(R.id.view_new);
        priceLayout = (RelativeLayout) findViewById(R.id.layout_price);
        priceText = (TextView) findViewById(R.id.tv_price);
        priceLine = findViewById(R.id.view_price);
        priceArrow = (ImageView) findViewById(R.id.img_price);
        commentLayout = (RelativeLayout) findViewById(R.id.layout_pj);
        commentText = (TextView) findViewById(R.id.tv_pj);
        commentLine = findViewById(R.id.view_pj);
        commentArrow = (ImageView) findViewById(R.id.img_comment);
        switchImage = (ImageView) findViewById(R.id.img_view_switching);

        // The adapter starts with no goods; the response callbacks fill it through clear and
        // addGoods.
        adapter = new SearchGoodsAdapter(this, null);
        gridView.setAdapter(adapter);
        listView.setAdapter(adapter);

        backImage.setOnClickListener(clickListener);
        switchImage.setOnClickListener(clickListener);
        allLayout.setOnClickListener(clickListener);
        newLayout.setOnClickListener(clickListener);
        priceLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        // A search runs on the IME search action or on an Enter key event; any other action
        // returns false so the default handling still applies.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {// 按下搜索键或回车键都执行搜索
                    String text = searchEdit.getText().toString().trim();
                    // Trimmed text that is empty is refused with a toast, and the action is still
                    // consumed so the keyboard stays open.
                    if (TextUtils.isEmpty(text)) {
                        showToastMsg("请输入搜索内容");
                        return true;
                    }
                    // The history is saved before the request, so a term is recorded even when the
                    // search later fails.
                    saveSearchHistory(text);
                    searchByKeyword(text);

                    // 隐藏键盘
                    InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the window token of the view that has focus
                    // at this moment.
                    m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Each tab case turns its own text red and shows its underline, turns the other texts grey and
     * hides their underlines with INVISIBLE, which keeps their layout space. It also resets the
     * sort arrows of the tabs not chosen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.img_view_switching:
                    // isGridMode is static, so the chosen layout is one value for the whole
                    // process and is not kept per activity.
                    isGridMode = !isGridMode;
                    updateViewSwitch();
                    break;
                case R.id.layout_all://综合
                    allText.setTextColor(Color.parseColor("#eb3037"));
                    allLine.setVisibility(View.VISIBLE);
                    newText.setTextColor(Color.parseColor("#666666"));
                    newLine.setVisibility(View.INVISIBLE);
                    priceText.setTextColor(Color.parseColor("#666666"));
                    priceLine.setVisibility(View.INVISIBLE);
                    commentText.setTextColor(Color.parseColor("#666666"));
                    commentLine.setVisibility(View.INVISIBLE);
                    priceArrow.setImageResource(R.drawable.icon_search_sort);
                    commentArrow.setImageResource(R.drawable.icon_search_sort);

                    // A new copy of allItems is passed, so the adapter is not handed the allItems
                    // list itself.
                    if (shopItems != null) {
                        adapter.clear();
                        adapter.addGoods(new ArrayList<>(allItems));
                    }
                    break;
                case R.id.layout_new://最新
                    newText.setTextColor(Color.parseColor("#eb3037"));
                    newLine.setVisibility(View.VISIBLE);
                    allText.setTextColor(Color.parseColor("#666666"));
                    allLine.setVisibility(View.INVISIBLE);
                    priceText.setTextColor(Color.parseColor("#666666"));
                    priceLine.setVisibility(View.INVISIBLE);
                    commentText.setTextColor(Color.parseColor("#666666"));
                    commentLine.setVisibility(View.INVISIBLE);
                    priceArrow.setImageResource(R.drawable.icon_search_sort);
                    commentArrow.setImageResource(R.drawable.icon_search_sort);

                    if (shopItems != null) {
                        // Sorts the list returned by adapter.getGoods() and then notifies the
                        // adapter. Dates are compared as strings, rhs against lhs, which gives
                        // descending text order; a null date becomes the text "null".
                        Collections.sort(adapter.getGoods(), new Comparator<SearchGoods>() {
                            @Override
                            public int compare(SearchGoods lhs, SearchGoods rhs) {
                                String lhsDate = "" + lhs.getPubDate();
                                return ("" + rhs.getPubDate()).compareTo(lhsDate);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.layout_price:
                    priceText.setTextColor(Color.parseColor("#eb3037"));
                    priceLine.setVisibility(View.VISIBLE);
                    allText.setTextColor(Color.parseColor("#666666"));
                    allLine.setVisibility(View.INVISIBLE);
                    newText.setTextColor(Color.parseColor("#666666"));
                    newLine.setVisibility(View.INVISIBLE);
                    commentText.setTextColor(Color.parseColor("#666666"));
                    commentLine.setVisibility(View.INVISIBLE);
                    commentArrow.setImageResource(R.drawable.icon_search_sort);

                    if (shopItems != null) {
                        // Each click flips the direction. The first click sorts by the natural
                        // ordering of getPrice() from low to high and sets priceAscending to
                        // false, and the next click sorts from high to low and sets it back to
                        // true.
                        if (priceAscending) {
                            priceArrow.setImageResource(R.drawable.icon_search_bottom);
                            Collections.sort(adapter.getGoods(), new Comparator<SearchGoods>() {
                                @Override
                                public int compare(SearchGoods lhs, SearchGoods rhs) {
                                    return lhs.getPrice().compareTo(rhs.getPrice());
                                }
                            });
                            adapter.notifyDataSetChanged();
                            priceAscending = false;
                        } else {
                            priceArrow.setImageResource(R.drawable.icon_search_top);
                            Collections.sort(adapter.getGoods(), new Comparator<SearchGoods>() {
                                @Override
                                public int compare(SearchGoods lhs, SearchGoods rhs) {
                                    return rhs.getPrice().compareTo(lhs.getPrice());
                                }
                            });
                            adapter.notifyDataSetChanged();
                            priceAscending = true;
                        }
                    }

                    break;
                case R.id.layout_pj:
                    commentText.setTextColor(Color.parseColor("#eb3037"));
                    commentLine.setVisibility(View.VISIBLE);
                    allText.setTextColor(Color.parseColor("#666666"));
                    allLine.setVisibility(View.INVISIBLE);
                    newText.setTextColor(Color.parseColor("#666666"));
                    newLine.setVisibility(View.INVISIBLE);
                    priceText.setTextColor(Color.parseColor("#666666"));
                    priceLine.setVisibility(View.INVISIBLE);
                    priceArrow.setImageResource(R.drawable.icon_search_sort);


                    if (shopItems != null) {
                        // Works the same way as the price toggle but uses getComments(). Comment
                        // order and price order are tracked apart, so switching tabs does not
                        // reset the other direction.
                        if (commentAscending) {
                            commentArrow.setImageResource(R.drawable.icon_search_bottom);
                            Collections.sort(adapter.getGoods(), new Comparator<SearchGoods>() {
                                @Override
                                public int compare(SearchGoods lhs, SearchGoods rhs) {
                                    return lhs.getComments().compareTo(rhs.getComments());
                                }
                            });
                            adapter.notifyDataSetChanged();
                            commentAscending = false;
                        } else {
                            commentArrow.setImageResource(R.drawable.icon_search_top);
                            Collections.sort(adapter.getGoods(), new Comparator<SearchGoods>() {
                                @Override
                                public int compare(SearchGoods lhs, SearchGoods rhs) {
                                    return rhs.getComments().compareTo(lhs.getComments());
                                }
                            });
                            adapter.notifyDataSetChanged();
                            commentAscending = true;
                        }
                    }

                    break;
            }
        }
    };

    /**
     * 切换商品布局
     *
     */
    private void updateViewSwitch() {
        // The view being shown gets a fresh layout animation and the other is set to GONE, so only
        // one of the two takes space.
        if (isGridMode) {
            switchImage.setImageResource(R.drawable.icon_listor_grid);
            gridView.setVisibility(View.VISIBLE);
            gridView.setLayoutAnimation(createLayoutAnimation());
            listView.setVisibility(View.GONE);
        } else {
            switchImage.setImageResource(R.drawable.icon_listor_list);
            listView.setVisibility(View.VISIBLE);
            listView.setLayoutAnimation(createLayoutAnimation());
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载汽车用品模型数据
     *
     * @param thirdClass 三级分类
     * @param pageNo     加载页面
     */
    private void loadCategory(final String thirdClass, int pageNo) {
        // Fetches one page of goods for a third-level category and, on success, replaces the
        // adapter contents with the result.
        showProgressDialog();
        String CAR_PRODUCT_LIST_BY_SORT = UrlConfig.carProductListBySortUrl;
        // Requests are tagged with their URL, so cancelling by the same tag drops any category
        // request still pending before the new one is sent.
        VolleyHelper.cancelRequests(CAR_PRODUCT_LIST_BY_SORT);
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("THIRD_CLASS", thirdClass);
        // The page number is sent as a string, e.g. 1 becomes "1".
        requestMap.put("PAGENO", "" + pageNo);

        VolleyHelper.postJson(CAR_PRODUCT_LIST_BY_SORT, requestMap, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dissProgressDialog();
                SdkLog.logError("搜索结果---->>>>>" + response.toString());

                boolean success = false;
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    // Only the status "1" counts as success; any other status shows the RESULT_MSG
                    // text from the same reply as a toast.
                    if ("1".equals(statusCode)) {
                        String resultData = response.getString("RESULT_DATA");
                        String imgUrl = response.getString("IMG_URL");


                        Gson gson = new Gson();
                        // RESULT_DATA holds a JSON array as a string, which Gson turns into a list
                        // of SearchGoods through the TypeToken.
                        shopItems = gson.fromJson(resultData, new TypeToken<List<SearchGoods>>() {
                        }.getType());
                        // Cover paths arrive relative to IMG_URL, so each one is prefixed with it;
                        // IMG_URL "A/" and cover "b.jpg" give "A/b.jpg".
                        for (SearchGoods searchGoods : shopItems) {
                            searchGoods.setCoverImg(imgUrl + searchGoods.getCoverImg());
                        }

                        // allItems is emptied first, so an empty result leaves the All tab empty
                        // too. The grid reset is done only for a non-empty result.
                        allItems.clear();
                        if (shopItems != null && shopItems.size() > 0) {
                            // Forces grid mode so that the flag matches the grid shown just below.
                            isGridMode = true;
                            // 显示Grid布局
                            gridView.setVisibility(View.VISIBLE);
                            gridView.setLayoutAnimation(createLayoutAnimation());
                            listView.setVisibility(View.GONE);
                            allItems.clear();
                            allItems.addAll(shopItems);
                        }
                        adapter.clear();
                        adapter.addGoods(shopItems);

                        success = true;
                    }

                    // Any exception thrown while reading or parsing the reply, including a missing
                    // key, is caught below and only printed.
                    if (!success) {
                        String RESULT_MSG = response.getString("RESULT_MSG");
                        showToastMsg(RESULT_MSG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network or server error, the shared no-network handling is shown instead of
                // results.
                showNoNetwork();
            }
        }, CAR_PRODUCT_LIST_BY_SORT);
    }

    /**
     * 用关键字搜索商品
     */
    private void searchByKeyword(final String keyword) {
        showProgressDialog();
        // Sends the keyword to the search URL and fills the adapter with the parsed result, as the
        // category path does but without image prefixing.
        searchKeyword = keyword;
        String SEARCH_URL = UrlConfig.servSearchUrl;
        VolleyHelper.cancelRequests(SEARCH_URL);
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("KEY_WORDS", keyword);
        // USER_ID is added only when user info is available, so guests search without it.
        if (getUserInfo() != null) {
            requestMap.put("USER_ID", getUserInfo().getUSER_ID());
        }

        VolleyHelper.postJson(SEARCH_URL, requestMap, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dissProgressDialog();
                SdkLog.logError("搜索结果---->>>>>" + response.toString());

                boolean success = false;
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        String resultData = response.getString("RESULT_DATA");

                        Gson gson = new Gson();
                        shopItems = gson.fromJson(resultData, new TypeToken<List<SearchGoods>>() {
                        }.getType());

                        // allItems is emptied before the size check, so an empty result also
                        // empties the All tab.
                        allItems.clear();
                        if (shopItems != null && shopItems.size() > 0) {
                            isGridMode = true;
                            // 显示Grid布局
                            gridView.setVisibility(View.VISIBLE);
                            gridView.setLayoutAnimation(createLayoutAnimation());
                            listView.setVisibility(View.GONE);
                            allItems.clear();
                            allItems.addAll(shopItems);
                        }
                        adapter.clear();
                        adapter.addGoods(shopItems);
                        success = true;
                    }

                    if (!success) {
                        String RESULT_MSG = response.getString("RESULT_MSG");
                        showToastMsg(RESULT_MSG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, SEARCH_URL);
    }


    /**
     * Save search history
     */
    private void saveSearchHistory(String field) {
        // Moves field to the front of the stored history, or inserts it there, then writes the
        // list back as comma-separated text.
        String longhistory = historyPrefs.getString("search_history", "");
        // With stored text "a,b," the split yields [a, b], because String.split drops trailing
        // empty strings.
        String[] tmpHistory = longhistory.split(",");
        ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
        if (history.size() > 0) {
            int i = 0;
            for (i = 0; i < history.size(); i++) {
                if (field.equals(history.get(i))) {
                    break;
                }
            }

            // When the loop ends without a match, i equals the size and field is inserted at the
            // front. Otherwise the match at i is removed first, so saving "b" into [a, b] gives
            // [b, a] and the stored text "b,a,".
            if (i >= history.size()) {
                history.add(0, field);
            } else {
                history.remove(i);
                history.add(0, field);
            }
        }
        // Every entry is written followed by a comma, including the last one, so the next split
        // reads the same entries back.
        if (history.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < history.size(); i++) {
                sb.append(history.get(i) + ",");
            }
            historyPrefs.edit().putString("search_history", sb.toString()).commit();
        } else {
            historyPrefs.edit().putString("search_history", field + ",").commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event is handled; repeats from a held key go to the default
        // handling. It returns RESULT_OK like the back image does.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            setResult(RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 列表和网格的布局动画
     */
    protected LayoutAnimationController createLayoutAnimation() {
        // Builds one animation for each child of a list or grid: it fades in from 0 to 1 over 500
        // ms while sliding into place.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        // The slide starts one full height of the item above its final position and ends at it.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(500);
        set.addAnimation(animation);
        // A delay of 0.5 starts each child half an animation later than the one before, which is
        // 250 ms here. ORDER_NORMAL staggers them in layout order.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking uses the same page name in onResume and onPause, so every start has
        // a matching end.
        MobclickAgent.onPageStart("SearchShopItemActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page span that onResume opened under the same name.
        MobclickAgent.onPageEnd("SearchShopItemActivity");
        MobclickAgent.onPause(this);
    }

}
