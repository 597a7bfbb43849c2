/*
 * Shows one article: it fetches the article's details, loads its share page into a WebView header,
 * and once that page finishes it fetches recommendations and the first page of comments. Comments
 * then page in on pull-up, using the adapter's last id as MAX_ID. The favorite state travels from
 * the detail response through favoriteId and favoriteState into the bottom icon, the more-menu
 * popup and the toggle request. A reusable popup holds the comment editor, and a posted comment
 * goes to the top of the list without a reload. Share completion reports back to the server only
 * for logged-in users.
 */
package com.fenvarex.carnt.app.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.news.adapter.ArticleAdapter;
import com.fenvarex.carnt.app.news.adapter.NewsAdapter;
import com.fenvarex.carnt.app.news.comment.NewsBean;
import com.fenvarex.carnt.app.news.comment.NewsComment;
import com.fenvarex.carnt.app.usercarknowledge.bean.CarKnowledgeArticle;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.CustomerListView;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 资讯详情
 */
public class ArticleDetailActivity extends BaseActivity implements ArticleAdapter.OnLikeListener {

    /**
     * Adapter behind the pull-to-refresh list; its rows are the comments, shown below the two
     * header views added in onCreate.
     */
    private ArticleAdapter commentAdapter;
    /**
     * Feeds the inner CustomerListView inside listTitleView, so recommendations sit in the second
     * header above the comment rows.
     */
    private NewsAdapter recommendAdapter;
    private int articleId;
    private PullToRefreshListView refreshListView;
    private CarKnowledgeArticle articleDetail;
    /**
     * Starts empty, so favorite clicks are ignored until bindArticleDetail copies the compId from
     * a detail response.
     */
    private String favoriteId = "";
    /**
     * Holds "1" when the article is collected; it is read when building each more-menu popup and
     * rewritten after every successful toggle.
     */
    private String favoriteState;
    private ListView listView;
    private View headView;
    private View emptyView;
    private TextView commentCountView;
    private View emptyLayout;
    private ImageView favoriteIcon;
    private ImageView shareIcon;
    private List<NewsComment> comments;
    private CustomerListView commentListView;
    private View backgroundView;
    private Handler handler = new Handler();
    private PopupWindow commentPopup;
    private EditText commentEditText;
    private Button submitButton;
    private ImageView titleRightImage;
    /**
     * Replaced by a new SharePopupWindow on every tap of the title's right image;
     * SharePopupWindow's own listener dismisses it through this field.
     */
    private PopupWindow moreMenuPopup = null;
    /**
     * Server count from the latest comment page; newCommentCount counts comments posted in this
     * session, and the label shows their sum.
     */
    private int commentTotal;
    private View listTitleView;
    /**
     * Pull-down does nothing; only pull-up is enabled, and only after a non-empty comment page
     * arrives (see loadComments).
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The adapter's last id becomes MAX_ID for the next page, while the activity's
            // articleId field, not this local, identifies the article.
            String articleId = commentAdapter.getLastArticleId();
            loadComments(ArticleDetailActivity.this.articleId + "", articleId);
        }
    };
    private View bottomLayout;
    private int newCommentCount = 0;
    private WebView webView;
    /**
     * Two-state toggle for the top-or-bottom button: 0 means the next tap jumps down, 1 means it
     * returns to the top.
     */
    int scrollPosition = 0;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_top_or_bot:
                    // First tap with scrollPosition 0 selects position 2, the same position used
                    // after posting, and sets it to 1; the next tap selects 0 and resets it to 0.
                    if (scrollPosition < 1) {
                        listView.setSelection(2);
                        scrollPosition++;
                    } else {
                        listView.setSelection(0);
                        scrollPosition = 0;
                    }
                    break;
                case R.id.iv_favorites:
                    // TextUtils.isEmpty is also true for null, so a detail without a compId leaves
                    // this button inert.
                    if (!TextUtils.isEmpty(favoriteId)) {
                        toggleFavorite(favoriteId, articleId + "");
                    }
                    break;
                case R.id.iv_share:
                    // articleDetail stays null until a detail response with STATUS_CODE "1" is
                    // parsed.
                    if (articleDetail == null) {
                        break;
                    }
                    // Html.fromHtml drops the markup, and the plain text is cut to at most 100
                    // characters for the share description: a 250-character body keeps characters
                    // 0 to 99, a 60-character one is kept whole.
                    String desc = Html.fromHtml(articleDetail.getContent()).toString();
                    if (desc.length() > 100) {
                        desc = desc.substring(0, 100);
                    }
                    ShareUtil.shareFunction(getActivity(), articleDetail.getSubject(), articleDetail.getShareUrl(), desc, articleDetail.getShareUrl(),
                            articleDetail.getShareUrl(), articleDetail.getShareImg(), new ShareActionListener());
                    break;
                case R.id.id_submit_comment:
                    // The dialog is dismissed by submitComment's success callback.
                    showProgressDialog();
                    submitComment(articleId + "");
                    break;
                default:
                    break;
            }
        }
    };
    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s; trimming means whitespace-only input such as "
            // " keeps the button grey and disabled.
            Editable editable = commentEditText.getText();
            if (editable != null && !TextUtils.isEmpty(editable.toString().trim())) {
                submitButton.setBackground(getResources().getDrawable(R.drawable.button_shape_light_green));
                submitButton.setEnabled(true);
            } else {
                submitButton.setBackground(getResources().getDrawable(R.drawable.button_shape_light_grey));
                submitButton.setEnabled(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private View editLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // The right-image click builds a fresh popup each time, passing the current favoriteState,
        // so its icon matches the latest toggle.
        initTitleMenuLeft("详情", null, R.drawable.img_right_more,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        moreMenuPopup = new SharePopupWindow(getActivity(), -2, -2, favoriteState);
                        // Losing focus closes the menu, and setFocusable(true) below is what lets
                        // the popup take focus at all.
                        moreMenuPopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    moreMenuPopup.dismiss();
                                }
                            }
                        });
                        moreMenuPopup.setFocusable(true);
                        // Anchor coordinates on screen; the popup is shown with NO_GRAVITY at an x
                        // and y derived from them.
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        moreMenuPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - moreMenuPopup.getHeight());
                        moreMenuPopup.update();
                    }
                });

        // Starters put the id as an int or as a string. A missing extra defaults to 0, which is then
        // sent as the article id.
        Object artId = getIntent().getExtras() != null ? getIntent().getExtras().get("art_id") : null;
        // A value such as "42" or 42 becomes 42 through toString; a non-numeric string makes
        // parseInt throw NumberFormatException here.
        articleId = artId != null ? Integer.parseInt(artId.toString()) : 0;
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        commentCountView = (TextView) findViewById(R.id.id_comment_msg);
        favoriteIcon = (ImageView) findViewById(R.id.iv_favorites);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        bottomLayout = findViewById(R.id.layout_top_or_bot);
        bottomLayout.setOnClickListener(clickListener);

        favoriteIcon.setOnClickListener(clickListener);
        shareIcon.setOnClickListener(clickListener);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Inflating against the list gives the view a parent during inflation without attaching
        // it; its params are then swapped for AbsListView.LayoutParams, which list children use.
        headView = getLayoutInflater().inflate(R.layout.activity_new_article_head, refreshListView, false);
        headView.setLayoutParams(params);
        listView = refreshListView.getRefreshableView();
        // First header: the article page; listTitleView is added second, so comment rows come
        // after both.
        listView.addHeaderView(headView);

        listTitleView = getLayoutInflater().inflate(R.layout.adapter_article_list_title, null);
        // Stays hidden until a comment page loads successfully, which also hides the empty hint
        // and recommendations until then.
        listTitleView.setVisibility(View.GONE);
        emptyLayout = listTitleView.findViewById(R.id.id_tv_empty_layout);
        emptyView = listTitleView.findViewById(R.id.id_tv_empty);
        // Tapping the empty-comments hint opens the editor for logged-in users and the login
        // screen otherwise, the same as editLayout below.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getUserInfo() == null) {
                    move2Login();
                } else {
                    showCommentPopup();
                }
            }
        });

        listView.addHeaderView(listTitleView);

        refreshListView.setOnRefreshListener(refreshListener);
        // Pull is disabled at first; loadComments switches to PULL_FROM_END once it receives at
        // least one comment.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Both adapters start with no list; items come only through addItems and addItemFirst.
        commentAdapter = new ArticleAdapter(getActivity(), null);
        refreshListView.setAdapter(commentAdapter);
        commentListView = (CustomerListView) listTitleView.findViewById(R.id.list_view);
        recommendAdapter = new NewsAdapter(getActivity(), null);

        commentListView.setAdapter(recommendAdapter);


        backgroundView = findViewById(R.id.id_backgroud_view);
        editLayout = findViewById(R.id.id_btn_edit_layout);
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getUserInfo() == null) {
                    move2Login();
                } else {
                    showCommentPopup();
                }
            }
        });

        titleRightImage = (ImageView) findViewById(R.id.img_title_right);

        // Built once here and reused for every comment; submitComment clears its text after a
        // post.
        initCommentPopup();

        initWebView();


        // Binding an empty article sets the favorite icon and favoriteId from the bean's defaults;
        // its content is empty, so no page loads yet.
        bindArticleDetail(new CarKnowledgeArticle());
        showProgressDialog();
        loadArticleDetail();
    }

    private void stopRefresh() {
        // onRefreshComplete runs only during an active refresh, because this is also called after
        // the first page, which starts without a pull.
        if (refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }
    }

    private void initWebView() {
        webView = (WebView) headView.findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);

        // Returning true consumes long presses, so the WebView gets no default long-press
        // handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });

        // Returning true for every URL keeps link taps from navigating away inside this WebView;
        // the first loadUrl call does not go through this method.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadRecommendList(articleId + "");
                loadComments(articleId + "", "0");
            }
        });
    }

    private void bindArticleDetail(CarKnowledgeArticle articleDetail) {
        // The suffix starts with '&', so it extends a query string already in the share URL,
        // turning "...?id=5" into "...?id=5&from=app".
        if (!TextUtils.isEmpty(articleDetail.getContent()))
            webView.loadUrl(articleDetail.getShareUrl() + "&from=app");

        favoriteId = articleDetail.getCompId();
        favoriteState = articleDetail.getIsCollect();
        // Only the exact string "1" counts as collected; null or any other value shows the
        // not-collected icon.
        if ("1".equals(favoriteState)) {
            favoriteIcon.setImageResource(R.drawable.icon_favo_acrt);
        } else {
            favoriteIcon.setImageResource(R.drawable.iv_farivate);
        }
    }

    private void toggleFavorite(final String compId, final String articleId) {

        LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            // A logged-out user gets a login dialog and no request is sent.
            CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
        } else {
            showProgressDialog();
            String addArticleFavoriteUrl = UrlConfig.addArticleFavoriteUrl;
            Map<String, Object> params = new HashMap<>();
            params.put("USER_ID", userInfo.getUSER_ID());
            params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
            // CATEGORY is 3 when compId is the string "0" and 2 for any other compId.
            if ("0".equals(compId)) {
                params.put("CATEGORY", 3);
            } else {
                params.put("CATEGORY", 2);
            }
            params.put("COMP_ID", compId);
            params.put("ART_ID", articleId);
            VolleyHelper.postJson(addArticleFavoriteUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    boolean isSuccess = false;
                    dissProgressDialog();
                    try {
                        // Despite the variable name this holds STATUS_CODE; "1" is success, "16"
                        // forces re-login, and any other code shows RESULT_MSG.
                        String userId = jsonObject.getString("STATUS_CODE");
                        if ("1".equals(userId)) {
                            isSuccess = true;
                            int IS_COLLECT = jsonObject.getInt("IS_COLLECT");

                            // The new state comes from IS_COLLECT in the response, not from
                            // flipping the old value, so the icon follows the server.
                            if (IS_COLLECT == 1) {
                                showToastMsg("收藏成功");
                                favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_favo_acrt));
                            } else {
                                showToastMsg("移除收藏成功");
                                favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.iv_farivate));
                            }
                            // Stored as a string so later "1".equals checks, and the next
                            // SharePopupWindow, see the new state.
                            favoriteState = IS_COLLECT + "";

                        } else if ("16".equals(userId)) {
                            showLoginKeyRunOutMsg();
                            finish();
                            move2Login();
                            return;
                        }


                        if (!isSuccess) {
                            String msg = jsonObject.getString("RESULT_MSG");
                            showToastMsg(msg);
                        }
                    } catch (Exception e) {
                        dissProgressDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {

                    showNoNetwork();

                }
            }, addArticleFavoriteUrl);
        }
    }

    private void loadArticleDetail() {

        LoginUserBean userInfo = getUserInfo();
        String articleDetailUrl = UrlConfig.articleDetailUrl;
        Map<String, Object> params = new HashMap<>();
        // User fields are optional here, so logged-out readers still get the article; ART_ID is
        // always sent.
        if (userInfo != null) {
            params.put("USER_ID", userInfo.getUSER_ID());
            params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
        }
        params.put("ART_ID", articleId);
        VolleyHelper.postJson(articleDetailUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SdkLog.logError(jsonObject.toString());
                boolean isSuccess = false;
                try {
                    String userId = jsonObject.getString("STATUS_CODE");
                    // On success with content the progress dialog from onCreate stays up; the comment request
                    // dismisses it, and that request starts only after the web page has finished
                    // loading.
                    if ("1".equals(userId)) {
                        isSuccess = true;
                        Gson gson = new Gson();
                        // The whole response object, not a RESULT_DATA field, is mapped onto
                        // CarKnowledgeArticle, so article fields sit at the top level of the
                        // reply.
                        articleDetail = gson.fromJson(jsonObject.toString(), new TypeToken<CarKnowledgeArticle>() {
                        }.getType());
                        bindArticleDetail(articleDetail);
                        // With no content no page is loaded and onPageFinished never runs, so this
                        // is the only place left to close the dialog.
                        if (TextUtils.isEmpty(articleDetail.getContent())) {
                            dissProgressDialog();
                        }
                    } else if ("20".equals(userId)) {
                        showToastMsg("该信息可能被删除");
                        dissProgressDialog();
                        return;
                    }

                    if (!isSuccess) {
                        dissProgressDialog();
                        String msg = jsonObject.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    dissProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                showNoNetwork();

            }
        }, articleDetailUrl);
    }

    /**
     * orderId is sent as MAX_ID, "0" for the first page and the adapter's last id for later pages;
     * each successful page is appended, not replacing earlier rows.
     */
    public void loadComments(String articleId, String orderId) {
        String commentArticleListUrl = UrlConfig.commentArticleListUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("ARTICLE_ID", articleId);
        params.put("MAX_ID", orderId);
        LoginUserBean userInfo = getUserInfo();
        if (userInfo != null) {
            params.put("USER_ID", userInfo.getUSER_ID());
        }
        VolleyHelper.postJson(commentArticleListUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Both run on every response, whatever its status, ending a pull-up and closing
                // the dialog from onCreate or the initial load.
                stopRefresh();
                dissProgressDialog();
                SdkLog.logError(jsonObject.toString());
                boolean isSuccess = false;
                try {
                    String userId = jsonObject.getString("STATUS_CODE");
                    if ("1".equals(userId)) {
                        isSuccess = true;
                        String result = jsonObject.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        comments = gson.fromJson(result, new TypeToken<List<NewsComment>>() {
                        }.getType());
                        listTitleView.setVisibility(View.VISIBLE);
                        // COMMENT_TOTAL drives the count badge, and a total of 0 hides it; it also
                        // becomes the base that submitComment adds local posts to.
                        commentTotal = jsonObject.getInt("COMMENT_TOTAL");
                        if (commentTotal == 0) {
                            commentCountView.setVisibility(View.GONE);
                        } else {
                            commentCountView.setVisibility(View.VISIBLE);
                            commentCountView.setText(commentTotal + "");
                        }
                        // Pull-up is enabled once any page has rows; an empty later page does not
                        // switch it off here.
                        if (comments.size() > 0) {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        commentAdapter.addItems(comments);

                        // Counts every row the adapter holds, so an empty later page keeps the
                        // hint hidden when earlier pages had comments.
                        if (commentAdapter.getCount() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    if (!isSuccess) {
                        String msg = jsonObject.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                stopRefresh();
                showNoNetwork();

            }
        }, commentArticleListUrl);
    }

    /**
     * Reads getUserInfo without a null check; the editor that triggers this opens only after the
     * callers check for a logged-in user, and the button is enabled only for non-blank text.
     */
    public void submitComment(String articleId) {
        String addCommentArticleUrl = UrlConfig.addCommentArticleUrl;
        Map<String, Object> params = new HashMap<>();
        LoginUserBean userInfo = getUserInfo();
        params.put("USER_ID", userInfo.getUSER_ID());
        params.put("ARTICLE_ID", articleId);
        // Captured before the request so the local comment keeps the text after the field is
        // cleared on success; it is sent untrimmed.
        final String content = commentEditText.getText().toString();
        params.put("COMMENT", content);
        params.put("USER_NAME", userInfo.getUSERNAME());
        VolleyHelper.postJson(addCommentArticleUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dissProgressDialog();
                SdkLog.logError(jsonObject.toString());
                boolean isSuccess = false;
                try {
                    String userId = jsonObject.getString("STATUS_CODE");
                    if ("1".equals(userId)) {
                        isSuccess = true;
                        String commentId = jsonObject.getString("COMMENT_ID");

                        showToastMsg("发表评论成功!");
                        commentEditText.setText("");
                        commentPopup.dismiss();
                        // The badge shows the server total plus local posts: a total of 5 with two
                        // posts this session shows 7.
                        newCommentCount++;
                        commentCountView.setVisibility(View.VISIBLE);
                        commentCountView.setText((commentTotal + newCommentCount) + "");
                        // A local copy is inserted first with the server's COMMENT_ID, so the new
                        // comment appears without reloading the page.
                        NewsComment newsComment = new NewsComment();
                        // 11 位的用户名（手机号）中间四位打码显示
                        if (userInfo.getUSERNAME().length() == 11) {
                            // For "12345678901", substring(0, 3) gives "123" and substring(7)
                            // gives "8901", so "123****8901" is shown.
                            newsComment.setUserName(userInfo.getUSERNAME().substring(0, 3)
                                    + "****" + userInfo.getUSERNAME().substring(7, userInfo.getUSERNAME().length()));
                        } else {
                            newsComment.setUserName(userInfo.getUSERNAME());
                        }
                        newsComment.setLikeNum(0);
                        // The creation time is the device clock in milliseconds, not a server
                        // time.
                        newsComment.setCreateDate(System.currentTimeMillis());
                        newsComment.setCommentArticleId(commentId);
                        newsComment.setComment(content);
                        newsComment.setHeadPhoto(userInfo.getAVATAR());
                        commentAdapter.addItemFirst(newsComment);
                        if (commentAdapter.getCount() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                        commentAdapter.notifyDataSetChanged();
                        // Moves the list to position 2, where the new first comment was inserted.
                        listView.setSelection(2);
                    }

                    if (!isSuccess) {
                        String msg = jsonObject.getString("RESULT_MSG");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                showNoNetwork();

            }
        }, addCommentArticleUrl);
    }


    /**
     * Requires a logged-in user; onLike checks this before calling. The success path here changes
     * no view.
     */
    public void likeComment(NewsComment comment) {
        String likeCommentArticleUrl = UrlConfig.likeCommentArticleUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("COMMENTARTICLE_ID", comment.getCommentArticleId());
        LoginUserBean userInfo = getUserInfo();
        params.put("USER_ID", userInfo.getUSER_ID());
        VolleyHelper.postJson(likeCommentArticleUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dissProgressDialog();
                SdkLog.logError(jsonObject.toString());
                boolean isSuccess = false;
                try {
                    String userId = jsonObject.getString("STATUS_CODE");
                    if ("1".equals(userId)) {
                        isSuccess = true;
                    }

                    if (!isSuccess) {
                        String msg = jsonObject.getString("RESULT_MSG");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                showNoNetwork();

            }
        }, likeCommentArticleUrl);
    }


    /**
     * Only ARTICLE_ID is sent; the RESULT_DATA list of NewsBean is appended to the recommendations
     * inside the second header.
     */
    public void loadRecommendList(String articleId) {
        String newestArticleUrl = UrlConfig.newestArticleUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("ARTICLE_ID", articleId);
        VolleyHelper.postJson(newestArticleUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SdkLog.logError(jsonObject.toString());
                boolean isSuccess = false;
                try {
                    String userId = jsonObject.getString("STATUS_CODE");
                    if ("1".equals(userId)) {
                        isSuccess = true;
                        String result = jsonObject.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        List<NewsBean> newestArticles = gson.fromJson(result, new TypeToken<List<NewsBean>>() {
                        }.getType());
                        recommendAdapter.addItems(newestArticles);
                    }

                    if (!isSuccess) {
                        String msg = jsonObject.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

                showNoNetwork();
            }
        }, newestArticleUrl);
    }


    /**
     * Creates the single comment popup; the dismiss override closes the keyboard first, whether
     * dismissal comes from a post, an outside tap or the back key.
     */
    private void initCommentPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.pop_window_comment_layout, null);
        commentEditText = (EditText) popView.findViewById(R.id.id_et_comment);
        commentEditText.addTextChangedListener(commentTextWatcher);
        submitButton = (Button) popView.findViewById(R.id.id_submit_comment);
        submitButton.setOnClickListener(clickListener);
        commentPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            public void dismiss() {
                if (isKeyboardActive(commentEditText)) {
                    hideKeyboard(commentEditText);
                }
                super.dismiss();
            }
        };
        // The popup asks for the input method and resizes with it so the editor stays above the
        // keyboard; being focusable lets the EditText take input.
        commentPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentPopup.setFocusable(true);
        // A translucent dark background together with outside touch lets a tap outside the popup
        // close it.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        commentPopup.setBackgroundDrawable(dw);
        commentPopup.setOutsideTouchable(true);
        commentPopup.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Each dismissal fades out and hides the dim view that showCommentPopup faded in.
        commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(200);
                backgroundView.setAnimation(alphaAnimation);
                backgroundView.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Fades in the dim view, then anchors the editor popup to the bottom of the window using the
     * edit-button layout as its anchor.
     */
    private void showCommentPopup() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        backgroundView.setAnimation(alphaAnimation);
        backgroundView.setVisibility(View.VISIBLE);
        View view = findViewById(R.id.id_btn_edit_layout);
        commentPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        // The keyboard is requested from a layout callback, after the popup's views are laid out,
        // rather than right after showAtLocation.
        commentEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                showKeyboard(commentEditText);
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back while the editor is open hides the keyboard and closes the popup; the key is still
        // passed on to the base class afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && commentPopup.isShowing()) {
            if (isKeyboardActive(commentEditText)) {
                hideKeyboard(commentEditText);
            }
            commentPopup.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard as an implicit, not a forced, request.
     */
    public void showKeyboard(final View view) {
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public boolean isKeyboardActive(final View view) {
        // True only when the view is the input method's current target; a null view counts as
        // inactive.
        return view == null ? false : ((InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE)).isActive(view);
    }

    public void hideKeyboard(final View view) {
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
            // Without a view, isActive reports whether any view is the input target; if none is,
            // there is no keyboard to hide.
            if (!imm.isActive()) return;
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called after a completed share; logged-out users send nothing, and both callbacks ignore the
     * result.
     */
    private void reportShare() {
        if (getUserInfo() != null) {
            String informationShareExpValueUrl = UrlConfig.informationShareExpValueUrl;
            Map<String, Object> params = new HashMap<>();
            params.put("USER_ID", getUserInfo().getUSER_ID());
            VolleyHelper.postJson(informationShareExpValueUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                }

                @Override
                public void onError(VolleyError volleyError) {

                }
            }, informationShareExpValueUrl);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause with the same page name, so every resume
        // is paired with a pause.
        MobclickAgent.onPageStart("ArticleDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ArticleDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class finishes teardown.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onLike(NewsComment comment) {
        if (getUserInfo() == null) {
            move2Login();
        } else
            likeComment(comment);
    }

    /**
     * Only a completed share reports back through reportShare; errors and cancels do nothing.
     */
    class ShareActionListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            reportShare();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }


    }

    /**
     * More-menu popup with a share row and a favorite row; its favorite icon is fixed at
     * construction from the state passed in, and the activity builds a new one on every open.
     */
    class SharePopupWindow extends PopupWindow {

        private View contentView;
        private LinearLayout shareLayout;
        private LinearLayout copyLayout;
        private ImageView collectionIcon;

        public SharePopupWindow(Activity context, int width, int height, String favoriteState) {
            super(context);

            // Inflated without a parent; this.setContentView then makes it the popup's content.
            contentView = LayoutInflater.from(context).inflate(R.layout.popwin_share, null);
            shareLayout = (LinearLayout) contentView.findViewById(R.id.layout_share);
            copyLayout = (LinearLayout) contentView.findViewById(R.id.layout_copy);
            collectionIcon = (ImageView) contentView.findViewById(R.id.iv_collection);
            shareLayout.setOnClickListener(menuClickListener);
            copyLayout.setOnClickListener(menuClickListener);
            //设置弹出窗体的View
            this.setContentView(contentView);
            //设置弹出窗体的宽
            this.setWidth(width);
            //设置弹出窗体的高
            this.setHeight(height);

            // Same rule as bindArticleDetail: only "1" shows the collected icon.
            if ("1".equals(favoriteState)) {
                collectionIcon.setImageResource(R.drawable.icon_favo_acrt);
            } else {
                collectionIcon.setImageResource(R.drawable.iv_farivate);
            }
            //设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimTools);
            //设置弹出窗体的背景
            this.setBackgroundDrawable(new ColorDrawable(0));
        }


        /**
         * Field initializers run after super(context) and before the rest of the constructor, so
         * this listener already exists when the rows are wired to it.
         */
        View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout_share:
                        // Without loaded details the menu only closes; otherwise it shares the
                        // same 100-character plain-text description as the bottom share icon.
                        if (articleDetail == null) {
                            moreMenuPopup.dismiss();
                            break;
                        }
                        String desc = Html.fromHtml(articleDetail.getContent()).toString();
                        if (desc.length() > 100) {
                            desc = desc.substring(0, 100);
                        }
                        ShareUtil.shareFunction(getActivity(), articleDetail.getSubject(), articleDetail.getShareUrl(), desc, articleDetail.getShareUrl(),
                                articleDetail.getShareUrl(), articleDetail.getShareImg(), new ShareActionListener());
                        moreMenuPopup.dismiss();
                        break;

                    // This row runs the same favorite toggle as the bottom icon, skipped while
                    // favoriteId is empty, and then closes the menu.
                    case R.id.layout_copy:
                        if (!TextUtils.isEmpty(favoriteId)) {
                            toggleFavorite(favoriteId, articleId + "");
                        }
                        moreMenuPopup.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };

    }
}
