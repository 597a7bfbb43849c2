/*
 * Tests the points screens with a signed-in user. IntegralMainActivity shows the balance, lists
 * spent points on its second page and opens IntegralExchangeActivity for a result, passing the
 * balance as score. The exchange screen subtracts each added voucher's cost from that score and
 * refuses an empty choice or a cost beyond the points left. It finishes with RESULT_OK once the
 * exchange is accepted. IntegralRuleActivity loads one of two rule pages depending on ruleType.
 * The helpers list, spent and rows reach the pull-to-refresh list inside a screen or fragment and
 * strip its header wrapper.
 */
package com.fenvarex.carnt.app.voucher;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.global.UrlConfig;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points balance and history, exchanging points for vouchers, and the rules page. */
public class IntegralTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    /**
     * Every screen here keeps its list inside a pull_refresh_list view; this returns the inner
     * ListView.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The second page, the points spent. */
    private static ListView spent(IntegralMainActivity activity) {
        // Counts IntegralListFragment pages in the fragment manager's order and returns the list
        // of the second one; it returns null until that page exists, which is why the test checks
        // for null before counting rows.
        int seen = 0;
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof com.fenvarex.carnt.app.voucher.fragment.IntegralListFragment && ++seen == 2) {
                return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
            }
        }
        return null;
    }

    /** The list's own adapter, without the pull-to-refresh header and the footers. */
    static android.widget.ListAdapter rows(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void showsTheBalanceAndTheSpentPointsAndOpensTheExchangeForAResult() throws Exception {
        IntegralMainActivity activity = Robolectric.buildActivity(IntegralMainActivity.class).setup().get();
        TextView score = activity.findViewById(R.id.tv_current_scode);
        await(() -> "860".equals(score.getText().toString()));
        activity.findViewById(R.id.tv_tab2).performClick();
        // Clicking tv_tab2 brings up the spent page; the wait covers both the page being added and
        // its one row loading.
        await(() -> spent(activity) != null && rows(spent(activity)).getCount() == 1);

        activity.findViewById(R.id.layout_integral_exchange).performClick();
        Intent exchange = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IntegralExchangeActivity.class.getName(), exchange.getComponent().getClassName());
        // The balance is passed on as the string 860, the same text shown in tv_current_scode.
        assertEquals("860", exchange.getStringExtra("score"));
    }

    @Test
    public void exchangesTheChosenVouchersAndReturnsOk() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), IntegralExchangeActivity.class).putExtra("score", "860");
        IntegralExchangeActivity activity = Robolectric.buildActivity(IntegralExchangeActivity.class, intent).setup().get();
        ListView list = list(activity);
        await(() -> rows(list).getCount() == 2);
        // two of the 200-point vouchers
        android.view.View first = rows(list).getView(0, null, list);
        first.findViewById(R.id.layout_add).performClick();
        first.findViewById(R.id.layout_add).performClick();
        // Each add subtracts 200 from the 860 passed in: 860 - 200 - 200 = 460.
        assertEquals("460", ((TextView) activity.findViewById(R.id.tv_score)).getText().toString());

        // Confirming sends the exchange and waits for the success toast; the screen then sets
        // RESULT_OK for its caller and finishes.
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAnExchangeWithNothingChosenOrBeyondThePointsLeft() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), IntegralExchangeActivity.class).putExtra("score", "860");
        IntegralExchangeActivity activity = Robolectric.buildActivity(IntegralExchangeActivity.class, intent).setup().get();
        ListView list = list(activity);
        await(() -> rows(list).getCount() == 2);
        // With nothing added, confirming is refused at once with a toast, so no wait is needed.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择一项", ShadowToast.getTextOfLatestToast());

        // the 900-point voucher is more than the 860 points
        rows(list).getView(1, null, list).findViewById(R.id.layout_add).performClick();
        // Adding the 900-point voucher is refused, and the balance stays at 860 instead of going
        // negative.
        assertEquals("所剩分数不足", ShadowToast.getTextOfLatestToast());
        assertEquals("860", ((TextView) activity.findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    public void theRulesPageShowsTheVoucherRulesOrThePointsRules() throws Exception {
        // ruleType 1 selects the voucher rules page; with no ruleType the points rules page is
        // loaded.
        Intent vouchers = new Intent(MyApplication.getInstance(), IntegralRuleActivity.class).putExtra("ruleType", 1);
        IntegralRuleActivity rules = Robolectric.buildActivity(IntegralRuleActivity.class, vouchers).setup().get();
        assertEquals(UrlConfig.cashVolumeRuleUrl, shadowOf((android.webkit.WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());

        IntegralRuleActivity points = Robolectric.buildActivity(IntegralRuleActivity.class).setup().get();
        assertEquals(UrlConfig.integralRuleUrl, shadowOf((android.webkit.WebView) points.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
