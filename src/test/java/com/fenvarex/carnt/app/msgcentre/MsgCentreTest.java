package com.fenvarex.carnt.app.msgcentre;

import android.content.Intent;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message list, the messages of one category, and the choice of reminders. */
public class MsgCentreTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    private static ListAdapter rows(MsgCentreMainActivity activity) {
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void listsTheCarsMessagesAndDeletesTheSelectedOnes() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), MsgCentreMainActivity.class)
                .putExtra("type", 0).putExtra("carId", "88");
        MsgCentreMainActivity activity = Robolectric.buildActivity(MsgCentreMainActivity.class, intent).setup().get();
        await(() -> rows(activity).getCount() == 3);

        activity.findViewById(R.id.tv_select).performClick(); // select mode
        activity.findViewById(R.id.tv_select).performClick(); // all
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> rows(activity).getCount() == 0);
    }

    @Test
    public void opensACategoryAndDeletesItsMessages() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), MsgCentreMainActivity.class)
                .putExtra("type", 0).putExtra("carId", "88");
        MsgCentreMainActivity main = Robolectric.buildActivity(MsgCentreMainActivity.class, intent).setup().get();
        main.findViewById(R.id.img_title_right).performClick();
        Intent sortIntent = shadowOf(main).getNextStartedActivity();
        MsgSortActivity sort = Robolectric.buildActivity(MsgSortActivity.class, sortIntent).setup().get();
        ListView categories = sort.findViewById(R.id.listview);
        shadowOf(categories).performItemClick(0);
        Intent detailIntent = shadowOf(sort).getNextStartedActivity();
        assertEquals(1, detailIntent.getIntExtra("msg_key", -1));

        MsgTypeDetailActivity detail = Robolectric.buildActivity(MsgTypeDetailActivity.class, detailIntent).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                detail.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> list.getAdapter().getCount() > 2);
        detail.findViewById(R.id.tv_select).performClick();
        detail.findViewById(R.id.tv_select).performClick();
        assertEquals("删除(1)", ((Button) detail.findViewById(R.id.btn_ok)).getText().toString());
        detail.findViewById(R.id.btn_ok).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savesTheChosenRemindersWhenLeaving() throws Exception {
        MyApplication.getInstance().setMsgSet("{\"1\":\"1\",\"2\":\"0\",\"3\":\"2\"}");
        ActivityController<MsgRemindActivity> controller = Robolectric.buildActivity(MsgRemindActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listview);
        // key 3 ("2") is not offered
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        controller.pause().stop().destroy();
        JSONObject saved = new JSONObject(MyApplication.getInstance().getMsgSet());
        assertEquals("0", saved.getString("1"));
        assertEquals("0", saved.getString("2"));
    }
}
