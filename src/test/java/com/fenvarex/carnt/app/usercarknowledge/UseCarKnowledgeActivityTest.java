/*
 * Loads the car-use knowledge list, checks the first row's text, pulls up for the next page and
 * opens an article. The first page returns a full 10 rows, which is what allows a pull-up to fetch
 * page 2; that page adds one row, giving 11.
 */
package com.fenvarex.carnt.app.usercarknowledge;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.home.PullUp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Car-use knowledge articles, paged, and opening one. */
public class UseCarKnowledgeActivityTest extends AppTestBase {

    @Test
    public void listsTheArticlesPageByPageAndOpensOne() throws Exception {
        UseCarKnowledgeActivity activity = Robolectric.buildActivity(UseCarKnowledgeActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // The adapter is unwrapped from the header adapter once, and its count grows in place as
        // pages arrive.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> rows.getCount() == 10);
        TextView description = rows.getView(0, null, list).findViewById(R.id.tv_car);
        assertEquals("“冬季”养车要点", description.getText().toString());

        // a full page of 10: pulling up appends page 2
        PullUp.pull(pull);
        await(() -> rows.getCount() == 11);

        // List position 1 is the first article because position 0 is the pull header; clicking it
        // opens ArticleDetailActivity with that article's id as art_id.
        shadowOf(list).performItemClick(1);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(21, article.getIntExtra("art_id", 0));
    }
}
