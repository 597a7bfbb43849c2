/*
 * Covers the favourites screen, whose ViewPager holds one StoreupTabFragment per tab, each with
 * its own pull-to-refresh list. The first tab lists favourite shops, which can be ticked in edit
 * mode and deleted together. The news tab is reached by clicking tv_tab3 and is read as pager page
 * 1. Both tests sign in before building the activity and wait for the first tab's two rows.
 */
package com.fenvarex.carnt.app.storeup;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.storeup.bean.ServiceItem;
import com.fenvarex.carnt.app.storeup.tabs.StoreupTabFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;

public class MyStoreupMainActivityTest extends AppTestBase {

    /**
     * tab is the pager index, not the tab control's number: the news test clicks tv_tab3 and then
     * reads index 1.
     */
    private static ListView list(MyStoreupMainActivity activity, int tab) {
        View root = activity.getWindow().getDecorView(); // the pager adds its pages when it is laid out
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StoreupTabFragment page = (StoreupTabFragment) ((android.support.v4.app.FragmentPagerAdapter)
                ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(tab);
        return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Unwraps the header adapter so counts and positions cover only the favourites.
     */
    private static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void deletesTheFavouriteShopsThatAreTicked() throws Exception {
        SignedInUser.signIn();
        final MyStoreupMainActivity activity = Robolectric.buildActivity(MyStoreupMainActivity.class).setup().get();
        final ListView shops = list(activity, 0);
        await(() -> items(shops).getCount() == 2);
        assertEquals("南山洗车店", ((ServiceItem) items(shops).getItem(0)).getTitle());

        activity.findViewById(R.id.tv_title_right).performClick(); // 编辑
        shops.performItemClick(null, 1, 0); // ticks the first shop (row 0 is the pull header)
        // Ticking one row puts the number of ticked rows into the delete button's label.
        assertEquals("删除(1)", ((Button) activity.findViewById(R.id.btn_ok)).getText().toString());
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete is answered, the remaining shop moves to row 0 and the title button
        // leaves edit mode, showing its original label again.
        assertEquals(1, items(shops).getCount());
        assertEquals("科技园汽车美容", ((ServiceItem) items(shops).getItem(0)).getTitle());
        assertEquals("编辑", ((TextView) activity.findViewById(R.id.tv_title_right)).getText().toString());
    }

    @Test
    public void theNewsTabListsFavouriteArticles() throws Exception {
        SignedInUser.signIn();
        final MyStoreupMainActivity activity = Robolectric.buildActivity(MyStoreupMainActivity.class).setup().get();
        await(() -> items(list(activity, 0)).getCount() == 2);
        activity.findViewById(R.id.tv_tab3).performClick();
        final ListView news = list(activity, 1);
        await(() -> items(news).getCount() == 1);
    }
}
