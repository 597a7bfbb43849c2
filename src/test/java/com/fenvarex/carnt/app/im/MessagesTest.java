/*
 * Exercises the messaging screens for a user signed in before each test. The conversation list is
 * reached through RongIM's startConversationList. It must show the logistics shortcut, read from
 * the notification_name preferences, with an unread badge and the newest campaign title. Tapping
 * the shortcut opens the logistics list and resets the unread count. Other tests open a chat from
 * a rong URI and check its title, list shipments and follow one into its tracking detail, switch
 * to a second user by saving new credentials, and open a campaign into its web page.
 */
package com.fenvarex.carnt.app.im;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.PrefsStore;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.im.newactivity.LogisticsInformationActivity;
import com.fenvarex.carnt.app.im.newactivity.NewCampaignActivity;
import com.fenvarex.carnt.app.im.newactivity.NewLogisticsDetailActivity;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imkit.RongIM;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    /**
     * Two overloads read a TextView's text: one looks the view up in an activity, the other in an
     * inflated row or header view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theMessageListShowsNoticeShortcutsWithUnreadBadges() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // Stores the count 2 and the latest logistics message for the car shortcut; apply updates
        // the in-memory preferences at once, so the activity built below sees them.
        app.getSharedPreferences("notification_name", 0).edit().putInt("notification_logistics_num", 2)
                .putString("notification_logistics_msg", "您的包裹正在派送中").apply();
        // A plain activity serves as the context for startConversationList, and the intent it
        // starts is then used to build the real list activity.
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RongIM.getInstance().startConversationList(home);
        Intent list = shadowOf(home).getNextStartedActivity();
        ConversationListActivity activity = Robolectric.buildActivity(ConversationListActivity.class, list).setup().get();
        assertEquals("您的包裹正在派送中", text(activity, R.id.tv_car));
        // A nonzero unread count makes the badge view visible.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.view_car_shape).getVisibility());
        // The campaign title comes from a request, so it is awaited, while the preference-backed
        // fields above are checked at once.
        await(() -> "钣喷288特惠".equals(text(activity, R.id.tv_sale)));

        activity.findViewById(R.id.layout_im_car).performClick();
        assertEquals(LogisticsInformationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The default of -1 tells a missing key apart from a count that was reset to 0 by opening
        // the shortcut.
        assertEquals(0, app.getSharedPreferences("notification_name", 0).getInt("notification_logistics_num", -1));
    }

    @Test
    public void chatShowsTheConversationsTitle() {
        // The title query parameter of this conversation URI is what the screen must show as the
        // chat name.
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.fenvarex.carnt/conversation/private?targetId=kf01&title=车网通客服"));
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("车网通客服", text(activity, R.id.id_sa_name));
    }

    @Test
    public void listsMyShipmentsAndTracksOne() throws Exception {
        LogisticsInformationActivity activity = Robolectric.buildActivity(LogisticsInformationActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        // Subtracting headers and footers from the adapter count leaves the shipment rows, of
        // which there must be 2.
        await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        ListAdapter adapter = rows.getAdapter();
        android.view.View first = adapter.getView(rows.getHeaderViewsCount(), null, rows);
        // The row shows the waybill number after a label, while the tracking intent below carries
        // the bare number.
        assertEquals("运单编号:SF1234567890", text(first, R.id.tv_expno));
        first.performClick();
        Intent track = shadowOf(activity).getNextStartedActivity();
        assertEquals("SF1234567890", track.getStringExtra("intent_extra_expno"));

        NewLogisticsDetailActivity detail = Robolectric.buildActivity(NewLogisticsDetailActivity.class, track).setup().get();
        ListView traces = detail.findViewById(R.id.listview);
        // Tracking entries load after setup; more items than headers means at least one entry has
        // arrived.
        await(() -> traces.getAdapter().getCount() > traces.getHeaderViewsCount());
        // Position 0 is used without skipping headers, so the number and company are read from the
        // first adapter view.
        android.view.View head = traces.getAdapter().getView(0, null, traces);
        assertEquals("SF1234567890", text(head, R.id.tv_logistics_number));
        assertEquals("顺丰速运", text(head, R.id.tv_logistics_company));
    }

    @Test
    public void listsAShipmentThatCarriesNoGoods() throws Exception {
        // Saving user 1002 replaces the stored account, so the shipment list is requested for that
        // user; the second of its two rows carries a ZT waybill.
        PrefsStore.saveUser(MyApplication.getInstance(), "{\"USER_ID\":\"1002\",\"LICENSE_KEY\":\"key-1002\"}");
        LogisticsInformationActivity activity = Robolectric.buildActivity(LogisticsInformationActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        android.view.View second = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        assertEquals("运单编号:ZT5566778899", text(second, R.id.tv_expno));
    }

    @Test
    public void browsesCampaigns() throws Exception {
        NewCampaignActivity activity = Robolectric.buildActivity(NewCampaignActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        android.view.View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // This is the same campaign title the conversation list shows in its sale shortcut.
        assertEquals("钣喷288特惠", text(first, R.id.tv_sale_name));
        first.performClick();
        // Tapping a campaign row opens SaleWebActivity.
        assertEquals(SaleWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
