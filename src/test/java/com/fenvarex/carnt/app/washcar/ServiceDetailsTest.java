/*
 * Exercises three service-detail screens under Robolectric. ServDetailForMainTainActivity is
 * started through its launch helper, while ServiceDetailActivity and ServiceBrowseDetailActivity
 * are started with a SERV_ID extra. Each test first waits for the title 汽车精洗套餐, which shows the
 * detail reply has been applied, then checks prices, visibility, the cart count or toasts. Cart
 * tests sign in first. One test installs a user with LICENSE_KEY set to expired and expects adding
 * to the cart to close the screen with a re-login toast.
 */
package com.fenvarex.carnt.app.washcar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.util.CartCountUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The maintenance-package, the plain and the browse-only service details. */
public class ServiceDetailsTest extends AppTestBase {

    /**
     * Reads a view's current text by id. An id whose view is not a TextView would throw
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Started through ServDetailForMainTainActivity.launch, as the maintenance recommendations do. */
    private static ServDetailForMainTainActivity launch(String price, String from) {
        // launch needs an Activity to start from. The intent it starts is captured from the host's
        // shadow and then used to build the real detail screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Across these tests only the price and from arguments change, and the other arguments
        // stay fixed.
        ServDetailForMainTainActivity.launch(host, "C1", "P100", price, "120", "<p>机油+机滤</p>", from);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ServDetailForMainTainActivity.class, intent).setup().get();
    }

    @Test
    public void maintenancePackageDetailShowsThePackagePrices() throws Exception {
        final ServDetailForMainTainActivity activity = launch("88", "MainTainActivity");
        await(() -> "汽车精洗套餐".equals(text(activity, R.id.tv_serv_title)));
        assertEquals("88", text(activity, R.id.tv_price));
        // With from set to MainTainActivity, the bottom bar is expected to be hidden. The price
        // shown is the launch argument 88, not the 100 the service carries in the other tests.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void serviceDetailAddsTheServiceToTheCart() throws Exception {
        // Adding to the cart needs a signed-in user, so sign-in happens before the screen is
        // built.
        SignedInUser.signIn();
        final ServDetailForMainTainActivity activity = launch("100", null);
        await(() -> "汽车精洗套餐".equals(text(activity, R.id.tv_serv_title)));
        assertEquals("全部车型", text(activity, R.id.tv_car_type));
        activity.findViewById(R.id.tv_add_2_car).performClick();
        // Polls CartCountUtil until it reports three items after the add.
        await(() -> CartCountUtil.getCartCount(activity) == 3);
    }

    @Test
    public void tappingTheCommentsOfADetailThatFailedToLoadDoesNothing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With the service id gone, the test expects the 该商品已下架 toast instead of a loaded detail.
        ServDetailForMainTainActivity.launch(host, "C1", "gone", "88", "120", "", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ServDetailForMainTainActivity activity = Robolectric.buildActivity(ServDetailForMainTainActivity.class, intent).setup().get();
        await(() -> "该商品已下架".equals(ShadowToast.getTextOfLatestToast()));
        // The comments row is tapped only after the failure toast, so with no detail loaded no
        // comments screen should start.
        activity.findViewById(R.id.id_commond_layout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void plainServiceDetailAddsTheServiceToTheCart() throws Exception {
        SignedInUser.signIn();
        Intent intent = new Intent(MyApplication.getInstance(), ServiceDetailActivity.class).putExtra("SERV_ID", "P100");
        final ServiceDetailActivity activity = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        await(() -> "汽车精洗套餐".equals(text(activity, R.id.tv_serv_title)));
        // This screen shows the price with a ¥ prefix, while the launch-based screen shows the
        // bare argument.
        assertEquals("¥100", text(activity, R.id.tv_price));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_shopping_car).getVisibility());
        activity.findViewById(R.id.tv_add_2_car).performClick();
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The 添加成功 toast shows the add has finished, so the cart count can be read without a
        // further wait.
        assertEquals(3, CartCountUtil.getCartCount(activity));
    }

    @Test
    public void plainServiceDetailSendsAnExpiredLoginBackToLogin() throws Exception {
        // USER and CARS go in as JSON text inside the reply, in the form setLoginUserInfo takes.
        // LICENSE_KEY expired is the value this test expects to be refused.
        JSONObject reply = new JSONObject();
        reply.put("USER", "{\"USER_ID\":\"1002\",\"LICENSE_KEY\":\"expired\",\"CAR_ID\":\"89\"}");
        reply.put("CARS", "[{\"CAR_ID\":\"89\",\"BRAND\":\"丰田\",\"SET\":\"卡罗拉\",\"MODEL\":\"1.6L\",\"IS_OBD\":\"0\"}]");
        MyApplication.getInstance().setLoginUserInfo(reply);
        Intent intent = new Intent(MyApplication.getInstance(), ServiceDetailActivity.class).putExtra("SERV_ID", "P100");
        final ServiceDetailActivity activity = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        await(() -> "汽车精洗套餐".equals(text(activity, R.id.tv_serv_title)));
        activity.findViewById(R.id.tv_add_2_car).performClick();
        // isFinishing turns true once the screen closes itself to send the user back to log in.
        // The toast is checked only after that.
        await(activity::isFinishing);
        assertEquals("帐号异常,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browseOnlyDetailShowsTheServiceAndItsResume() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), ServiceBrowseDetailActivity.class).putExtra("SERV_ID", "P100");
        final ServiceBrowseDetailActivity activity = Robolectric.buildActivity(ServiceBrowseDetailActivity.class, intent).setup().get();
        await(() -> "汽车精洗套餐".equals(text(activity, R.id.tv_serv_title)));
        // The browse-only screen is expected to show the service's description as well as its
        // title.
        assertEquals("全车精洗，含内饰清洁", text(activity, R.id.tv_description));
    }
}
