/*
 * Robolectric tests of the article detail screen, for a signed-in user whose username is a phone
 * number. open() starts article 21 and checks the URL the WebView was asked to load. It then fires
 * the page-finished callback by hand and waits until the comment list and the recommended list
 * each hold two entries. Tests build rows straight from those adapters and click inside them to
 * check comment posting, name masking, likes and favourites. They also check opening a recommended
 * article and the share button after a failed load.
 */
package com.fenvarex.carnt.app.news;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.login.bean.LoginUserBean;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading an article with its comments and recommendations, commenting, liking and favourites. */
public class ArticleDetailActivityTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
        // The username is set to a known phone number so the masked name on a new comment can be
        // checked exactly.
        LoginUserBean user = MyApplication.getInstance().getLoginUser();
        user.setUSERNAME("13800138000");
        MyApplication.getInstance().setLoginUserInfo(user);
    }

    /** Opens article 21 as the home banners do (the id as a string) and lets its page finish loading. */
    private ArticleDetailActivity open() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), ArticleDetailActivity.class).putExtra("art_id", "21");
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        // The page URL is set during start-up, and the test waits for it before checking it.
        await(() -> web.getLastLoadedUrl() != null);
        // The URL doubles as the failure message, so a mismatch prints what was actually loaded.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("/CARNT/article/detail.jsp?id=21&from=app"));
        // Robolectric's WebView does not finish pages by itself, so the client's callback is
        // called directly, and the two lists are awaited only after that.
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        await(() -> comments(activity).getCount() == 2 && recommended(activity).getAdapter().getCount() == 2);
        return activity;
    }

    /** The comments, below the page and the recommendations. */
    private static ListAdapter comments(ArticleDetailActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        // The cast assumes pull-to-refresh wrapped the adapter with its header; an adapter that is
        // not wrapped would throw ClassCastException here.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ListView recommended(ArticleDetailActivity activity) {
        return activity.findViewById(R.id.list_view);
    }

    private static View comment(ArticleDetailActivity activity, int position) {
        // Builds a detached row, with the recommendations list passed only as the parent argument.
        return comments(activity).getView(position, null, recommended(activity));
    }

    @Test
    public void showsTheArticleWithItsCommentsAndRecommendedArticles() throws Exception {
        ArticleDetailActivity activity = open();
        // The counter shows the two comments loaded.
        assertEquals("2", ((TextView) activity.findViewById(R.id.id_comment_msg)).getText().toString());
        assertEquals("很实用，谢谢分享", ((TextView) comment(activity, 0).findViewById(R.id.assess_tv)).getText().toString());
        View article = recommended(activity).getAdapter().getView(0, null, recommended(activity));
        assertEquals("轮胎气压怎么看", ((TextView) article.findViewById(R.id.tv_article_name)).getText().toString());
        article.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The next article's id travels as an int, 22, unlike the string extra used to open this
        // one.
        assertEquals(22, next.getIntExtra("art_id", 0));
    }

    @Test
    public void postsACommentThatGoesToTheTopWithTheNameMasked() throws Exception {
        ArticleDetailActivity activity = open();
        activity.findViewById(R.id.id_btn_edit_layout).performClick();
        PopupWindow popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        View submit = popup.getContentView().findViewById(R.id.id_submit_comment);
        EditText edit = popup.getContentView().findViewById(R.id.id_et_comment);
        // Text that is only whitespace leaves the submit button disabled.
        edit.setText("   ");
        assertEquals(false, submit.isEnabled());
        edit.setText("写得好");
        submit.performClick();
        await(() -> "发表评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment is added to the list, making 3, and it sits at position 0.
        assertEquals(3, comments(activity).getCount());
        View top = comment(activity, 0);
        assertEquals("写得好", ((TextView) top.findViewById(R.id.assess_tv)).getText().toString());
        // 13800138000 keeps its first three and last four digits, and its middle four become
        // asterisks.
        assertEquals("138****8000", ((TextView) top.findViewById(R.id.assess_name)).getText().toString());
    }

    @Test
    public void likesACommentOnceAndFavouritesTheArticle() throws Exception {
        ArticleDetailActivity activity = open();
        View row = comment(activity, 0);
        row.findViewById(R.id.assess_img).performClick();
        // A second click on the same like icon does not count again, so the count read below
        // reflects a single like.
        row.findViewById(R.id.assess_img).performClick();
        assertEquals("4", ((TextView) row.findViewById(R.id.assess_num)).getText().toString());

        activity.findViewById(R.id.iv_favorites).performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharingAnArticleThatCouldNotBeLoadedDoesNothing() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), ArticleDetailActivity.class).putExtra("art_id", "404");
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // Article 404 cannot be loaded, and the screen reports it with this toast.
        await(() -> "该信息可能被删除".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.iv_share).performClick();
        // With no article loaded, share starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
