/*
 * Drives JpushReceiver.onReceive directly with hand-built intents and checks two paths. A received
 * order push should post exactly one notification and store a message count of 1. The custom jump
 * action should open MyOrderActivity with isRefresh set when a user is signed in, and
 * LoginMainActivity when not. Both tests share the MyApplication instance and inspect it through
 * Robolectric shadows.
 */
package com.fenvarex.carnt.jpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.pay.MyOrderActivity;
import com.fenvarex.carnt.login.LoginMainActivity;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JpushReceiverTest extends AppTestBase {

    private final MyApplication app = MyApplication.getInstance();

    /**
     * Every intent carries the same JSON extra and a fixed title and message, so the action and
     * the sign-in state are the only things that vary between the calls.
     */
    private static Intent push(String action, String extra) {
        return new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_TITLE, "订单").putExtra(JPushInterface.EXTRA_MESSAGE, "您的订单已发货");
    }

    /** A pushed order message is shown as a notification; tapping it opens the orders, refreshed. */
    @Test
    public void anOrderPushIsNotifiedAndItsTapOpensMyOrders() throws Exception {
        // Signing in first matters, because the logged-out test below shows that the same jump
        // action goes to the login screen instead.
        SignedInUser.signIn();
        new JpushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"key\":\"36\"}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow's size counts the notifications posted so far, so exactly one shows the
        // received action was turned into a single notification.
        assertEquals(1, shadowOf(nm).size());
        // getInt answers 0 when the key is absent, so 1 shows the receive wrote the count once.
        assertEquals(1, app.getSharedPreferences("notification_name", 0).getInt("notification_msg_num", 0));

        new JpushReceiver().onReceive(app, push("com.fenvarex.carnt.intent.action.jump", "{\"key\":\"36\"}"));
        // getNextStartedActivity takes the intent off the queue, so each started activity is seen
        // only once.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isRefresh", false));
    }

    @Test
    public void aTapWhileLoggedOutOpensTheLogin() {
        // No signIn here, so the jump action has no user to act for.
        new JpushReceiver().onReceive(app, push("com.fenvarex.carnt.intent.action.jump", "{\"key\":\"36\"}"));
        assertEquals(LoginMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
