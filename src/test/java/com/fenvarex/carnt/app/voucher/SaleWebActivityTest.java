/*
 * Opens SaleWebActivity for a promotion, identified by "act_id" with its state in "act_status". It
 * checks the H5 address the web view loads, the share button, and where the page's "control"
 * JavaScript interface leads. The @Before method signs in, so the loaded address carries the
 * user's phone.
 */
package com.fenvarex.carnt.app.voucher;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.Request;
import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.pay.MyOrderActivity;
import com.fenvarex.carnt.global.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A promotion's H5 page and where its page's buttons lead. */
public class SaleWebActivityTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    /**
     * Every test opens the page this way; the two extras alone choose the promotion and its state.
     */
    private static SaleWebActivity open(String actId, String actStatus) {
        Intent intent = new Intent(MyApplication.getInstance(), SaleWebActivity.class)
                .putExtra("act_id", actId).putExtra("act_status", actStatus);
        return Robolectric.buildActivity(SaleWebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsThePromotionsPageForTheUserAndItsButtonsOpenVouchersAndOrders() throws Exception {
        SaleWebActivity activity = open("11", "2");
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        // The page address is loaded only after the activity has what it needs, so the test polls
        // for it.
        await(() -> web.getLastLoadedUrl() != null);
        // The address is the base URL plus the promotion page, with actId, from=app and the
        // signed-in phone.
        assertEquals("http://127.0.0.1:" + port() + "/CARNT/act/act.jsp?actId=11&from=app&loginPhone=13800138000",
                web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_title_right).getVisibility());

        // The page calls into the app through the interface registered as "control". Each message
        // has five characters before its JSON object, as these calls show.
        SaleWebActivity.JsInterface page = (SaleWebActivity.JsInterface) web.getJavascriptInterface("control");
        page.droidAct("xxxxx{\"action\":\"mychit\"}");
        assertEquals(MyVouncherPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page.droidAct("xxxxx{\"action\":\"orderList\",\"type\":\"2\"}");
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The page's type "2" arrives as int extra 1 for the order list.
        assertEquals(1, orders.getIntExtra("type", -1));
    }

    @Test
    public void anOrderDetailReplyWithNoOrdersOpensNothing() throws Exception {
        SaleWebActivity activity = open("11", "2");
        // This listener records finished order-detail requests. That lets the test wait until the
        // reply was handled before asserting that nothing opened.
        List<Request<?>> done = new ArrayList<>();
        MyApplication.getInstance().getQueue().addRequestFinishedListener(request -> {
            if (UrlConfig.orderDetailUrl.equals(request.getUrl())) done.add(request);
        });
        SaleWebActivity.JsInterface page = (SaleWebActivity.JsInterface)
                shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("control");
        page.droidAct("xxxxx{\"action\":\"orderDetail\",\"TARGET_ID\":7190,\"type\":1}");
        await(() -> !done.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEndedPromotionCannotBeShared() {
        SaleWebActivity activity = open("11", "3");
        // Status "3" hides the share button.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_title_right).getVisibility());
    }

    @Test
    public void sharingAPromotionWhoseDetailFailedToLoadDoesNothing() throws Exception {
        // Promotion 99's detail request fails with a toast, and sharing then has no detail to use.
        SaleWebActivity activity = open("99", "2");
        await(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.img_title_right).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static int port() {
        String base = com.fenvarex.carnt.global.UrlConfig.getBaseUrl();
        return Integer.parseInt(base.substring(base.lastIndexOf(':') + 1, base.indexOf("/CARNT")));
    }
}
