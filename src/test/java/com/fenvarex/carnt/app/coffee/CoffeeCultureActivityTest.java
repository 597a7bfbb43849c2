/*
 * Covers the coffee screens with a signed-in user. The article list opens an article's detail, and
 * picking take-out from the nearest shop hands a result back to the caller. The rules page loads
 * the address passed in its intent. Detail and rules screens are built from intents, and results
 * are read from the activity shadow.
 */
package com.fenvarex.carnt.app.coffee;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.coffee.bean.CoffeeShopAddress;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoffeeCultureActivityTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    @Test
    public void articlesAreListedAndOneOpensItsDetail() throws Exception {
        CoffeeCultureActivity activity = Robolectric.buildActivity(CoffeeCultureActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter count includes header and footer views, so an article is present only when
        // the count exceeds both together.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first article comes right after the headers, at the position equal to the header
        // count.
        int first = list.getHeaderViewsCount();
        // Clicking the row view itself is expected to start the detail screen.
        list.getAdapter().getView(first, null, list).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoffeeCulDetailActivity.class.getName(), detail.getComponent().getClassName());

        CoffeeCulDetailActivity page = Robolectric.buildActivity(CoffeeCulDetailActivity.class, detail).setup().get();
        // The article text arrives asynchronously, so the test waits for non-empty text before
        // comparing it.
        await(() -> ((TextView) page.findViewById(R.id.coffee_detail_tv)).getText().length() > 0);
        assertEquals("冬季养车小知识", ((TextView) page.findViewById(R.id.coffee_detail_tv)).getText().toString());
    }

    @Test
    public void takeOutFromTheNearestShopIsHandedBack() throws Exception {
        // The location extra 1 is expected back unchanged in the result.
        Intent intent = new Intent(MyApplication.getInstance(), NearCoffeeShopActivity.class).putExtra("location", 1);
        NearCoffeeShopActivity activity = Robolectric.buildActivity(NearCoffeeShopActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 2);
        activity.findViewById(R.id.foot_out_service_ll).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Tapping take-out sets RESULT_OK with an intent carrying iscoffeeout 100, the location
        // given at start, and the chosen shop as a parcelable whose company id is 501.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(100, shadow.getResultIntent().getIntExtra("iscoffeeout", 0));
        assertEquals(1, shadow.getResultIntent().getIntExtra("location", 0));
        assertEquals("501", ((CoffeeShopAddress) shadow.getResultIntent().getParcelableExtra("CoffeeShopAddressBean")).getCompId());
    }

    @Test
    public void aRulesPageLoadsTheAddressItIsGiven() {
        Intent intent = new Intent(MyApplication.getInstance(), CoffeeRuleActivity.class)
                .putExtra("params_url", "http://127.0.0.1/app/desc/501.html").putExtra("params_title", "规则").putExtra("BAOYANG_ID", 101);
        CoffeeRuleActivity activity = Robolectric.buildActivity(CoffeeRuleActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        // The web view's shadow records the last URL loaded, which must equal the params_url extra
        // unchanged. The title and id extras are not checked.
        assertEquals("http://127.0.0.1/app/desc/501.html", shadowOf(web).getLastLoadedUrl());
    }
}
