/*
 * Covers the message centre: a car's message list with select-all delete, a category chosen on the
 * sort screen with its own delete, and reminder settings that are stored in the application and
 * sent to the server when the reminder screen closes. Every test starts signed in through
 * SignedInUser, and one test also signs in again through the login form. Screens are chained by
 * taking the intent each one started and building the next activity from it.
 */
package com.fenvarex.carnt.app.msgcentre;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.personal.SystemSettingActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.LoginMainActivity;
import com.fenvarex.carnt.login.register.LoginFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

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
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter when it has header
        // or footer views; unwrapping counts only message rows, so 3 means three messages.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void listsTheCarsMessagesAndDeletesTheSelectedOnes() throws Exception {
        // type 0 and carId 88 select which messages the screen loads.
        Intent intent = new Intent(MyApplication.getInstance(), MsgCentreMainActivity.class)
                .putExtra("type", 0).putExtra("carId", "88");
        MsgCentreMainActivity activity = Robolectric.buildActivity(MsgCentreMainActivity.class, intent).setup().get();
        await(() -> rows(activity).getCount() == 3);

        activity.findViewById(R.id.tv_select).performClick(); // select mode
        activity.findViewById(R.id.tv_select).performClick(); // all
        activity.findViewById(R.id.btn_ok).performClick();
        // After select mode, select all and delete, the list is expected to become empty once the
        // server replies.
        await(() -> rows(activity).getCount() == 0);
    }

    @Test
    public void opensACategoryAndDeletesItsMessages() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), MsgCentreMainActivity.class)
                .putExtra("type", 0).putExtra("carId", "88");
        MsgCentreMainActivity main = Robolectric.buildActivity(MsgCentreMainActivity.class, intent).setup().get();
        // The title's right image opens the category screen; the intent it starts is carried into
        // MsgSortActivity, as a user's tap would lead there.
        main.findViewById(R.id.img_title_right).performClick();
        Intent sortIntent = shadowOf(main).getNextStartedActivity();
        MsgSortActivity sort = Robolectric.buildActivity(MsgSortActivity.class, sortIntent).setup().get();
        ListView categories = sort.findViewById(R.id.listview);
        // Tapping the first category is expected to send msg_key 1 to the detail screen.
        shadowOf(categories).performItemClick(0);
        Intent detailIntent = shadowOf(sort).getNextStartedActivity();
        assertEquals(1, detailIntent.getIntExtra("msg_key", -1));

        MsgTypeDetailActivity detail = Robolectric.buildActivity(MsgTypeDetailActivity.class, detailIntent).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                detail.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // This adapter is not unwrapped, so the count includes any header and footer views; more
        // than 2 is taken to mean a message row has loaded.
        await(() -> list.getAdapter().getCount() > 2);
        detail.findViewById(R.id.tv_select).performClick();
        detail.findViewById(R.id.tv_select).performClick();
        // The two taps enter select mode and then select all; the button label shows the selected
        // count, 1 here.
        assertEquals("删除(1)", ((Button) detail.findViewById(R.id.btn_ok)).getText().toString());
        detail.findViewById(R.id.btn_ok).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aUserSignedInThroughTheLoginScreenSwitchesAReminderOff() throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        View form = null;
        // The login form lives in a support Fragment; the loop keeps the last LoginFragment found,
        // and form stays null if there is none, which would throw on the next line.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) form = f.getView();
        }
        ((EditText) form.findViewById(R.id.edt_username)).setText("13800138000");
        ((EditText) form.findViewById(R.id.edt_passwrod)).setText("123456");
        form.findViewById(R.id.btn_login).performClick();
        // The 登录成功 toast marks the sign-in reply as handled before the settings screen is opened.
        await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));

        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_msg_remind).performClick();
        Intent remind = shadowOf(settings).getNextStartedActivity();
        // The controller is kept so the test can later drive pause, stop and destroy, the step
        // that saves the reminders.
        ActivityController<MsgRemindActivity> controller = Robolectric.buildActivity(MsgRemindActivity.class, remind).setup();
        ListView list = controller.get().findViewById(R.id.listview);
        // one row per key of msg_keys
        assertEquals(6, list.getAdapter().getCount());
        List<Request<?>> sent = new ArrayList<>();
        // The listener records only finished requests to messageSettingUrl and ignores other
        // traffic on the queue; it must be added before the tap and close that send the request.
        MyApplication.getInstance().getQueue().addRequestFinishedListener(request -> {
            if (UrlConfig.messageSettingUrl.equals(request.getUrl())) sent.add(request);
        });
        // Tapping row 0 turns key 1 off.
        shadowOf(list).performItemClick(0);
        // The settings are checked only after destroy, because leaving the screen is when they are
        // expected to be saved and sent.
        controller.pause().stop().destroy();
        // getMsgSet returns JSON text keyed by message key, with 1 for on and 0 for off, e.g.
        // {"1":"0","2":"1"} after this tap.
        JSONObject saved = new JSONObject(MyApplication.getInstance().getMsgSet());
        assertEquals("0", saved.getString("1"));
        assertEquals("1", saved.getString("2"));
        await(() -> sent.size() == 1);
        // The request body is UTF-8 JSON whose MSGSET_LIST array holds one entry per key; the
        // first entry carries key 1 with status 0.
        JSONObject first = new JSONObject(new String(sent.get(0).getBody(), "UTF-8")).getJSONArray("MSGSET_LIST").getJSONObject(0);
        assertEquals("1", first.getString("IKEY"));
        assertEquals("0", first.getString("ISTATUS"));
    }

    @Test
    public void savesTheChosenRemindersWhenLeaving() throws Exception {
        // Seeds three keys: 1 on, 2 off and 3 with value 2.
        MyApplication.getInstance().setMsgSet("{\"1\":\"1\",\"2\":\"0\",\"3\":\"2\"}");
        ActivityController<MsgRemindActivity> controller = Robolectric.buildActivity(MsgRemindActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listview);
        // key 3 ("2") is not offered
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is key 1, so the tap turns it off; key 2 stays off.
        shadowOf(list).performItemClick(0);
        controller.pause().stop().destroy();
        JSONObject saved = new JSONObject(MyApplication.getInstance().getMsgSet());
        assertEquals("0", saved.getString("1"));
        assertEquals("0", saved.getString("2"));
    }
}
