/*
 * Exercises the designated-driver screens: the web page screen, which loads a page carrying the
 * user's phone and location, and the driver detail and order screens, which are fed a driver
 * parsed from JSON. Before each test, a user is signed in and the shared LocationHelper is
 * stopped, so a test can supply a further fix by calling startLocate and idling the main looper.
 * The order test walks the phone confirmation dialog from a missing phone, through a wrong code,
 * to the saved number.
 */
package com.fenvarex.carnt.app.daijia;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.daijia.bean.DriverBean;
import com.fenvarex.carnt.util.LocationHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The driver map and list (AiDaiJiaMainActivity, AiDaiJiaDriverListActivity) post to a blank URL and the
 * order's signature asks getSystemService("") for the phone: hidden strings, so those stop.
 */
public class DaiJiaTest extends AppTestBase {

    /**
     * A Gson-parsed driver with the fields the screens read. The same object goes as an extra into
     * both the detail screen and the order screen.
     */
    private final DriverBean driver = new Gson().fromJson("{\"uid\":\"7\",\"ucode\":\"BJ1001\",\"name\":\"王师傅\",\"phone\":\"13900000000\","
            + "\"jialin\":\"12\",\"cishu\":\"860\",\"xinji\":\"4.5\",\"juli\":\"1.2\",\"jiguan\":\"北京\",\"lng\":\"116.404\",\"lat\":\"39.915\"}", DriverBean.class);

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
        // Stopping the shared LocationHelper first means a later startLocate in a test is what
        // produces the next fix.
        LocationHelper.getInstance(MyApplication.getInstance()).stopLocate();
    }

    @Test
    public void opensTheDesignatedDriverPageWithMyPhoneAndPlace() throws Exception {
        EDaiJiaH5Activity activity = Robolectric.buildActivity(EDaiJiaH5Activity.class).setup().get();
        // The page URL is loaded only after a location is known, so the test waits for any loaded
        // URL before reading it.
        await(() -> shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        String url = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL must begin with the page address, a source parameter and the signed-in phone.
        // The coordinates are checked with contains because their position is not fixed.
        assertTrue(url, url.startsWith("http://h5.edaijia.cn/app/index.html?from=01051342&phone=13800138000"));
        assertTrue(url, url.contains("lng=116.404") && url.contains("lat=39.915"));
    }

    @Test
    public void aSecondLocationFixLoadsThePageWithOnePairOfCoordinates() throws Exception {
        EDaiJiaH5Activity activity = Robolectric.buildActivity(EDaiJiaH5Activity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // Starting location again feeds a second fix to the listener the screen registered.
        LocationHelper.getInstance(activity).startLocate(); // the next fix goes to the same listener
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String url = shadowOf(webView).getLastLoadedUrl();
        // indexOf equal to lastIndexOf means the lng parameter appears only once, so the two fixes
        // did not both end up in one URL.
        assertEquals(url, url.indexOf("&lng="), url.lastIndexOf("&lng="));
    }

    @Test
    public void aLinkOnTheDesignatedDriverPageOpensInThePage() throws Exception {
        EDaiJiaH5Activity activity = Robolectric.buildActivity(EDaiJiaH5Activity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // Calling the client's shouldOverrideUrlLoading directly mimics a tapped link. The web
        // view's last loaded URL becomes that link, so the link opens inside the page.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://h5.edaijia.cn/app/order.html");
        assertEquals("http://h5.edaijia.cn/app/order.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void leavingTheDesignatedDriverPageBeforeItLoadsLoadsNothingLater() throws Exception {
        ActivityController<EDaiJiaH5Activity> controller = Robolectric.buildActivity(EDaiJiaH5Activity.class).setup();
        WebView webView = controller.get().findViewById(R.id.webview);
        // The screen is destroyed before any URL loads. A fix arriving afterwards must not load
        // the page into its web view, so the last loaded URL stays null.
        controller.pause().stop().destroy();
        LocationHelper.getInstance(MyApplication.getInstance()).startLocate(); // a later fix
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void showsADriversDetails() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), AiDaiJiaDriverDetailActivity.class).putExtra("aidaijiadriverbean", driver);
        AiDaiJiaDriverDetailActivity activity = Robolectric.buildActivity(AiDaiJiaDriverDetailActivity.class, intent).setup().get();
        assertEquals("王师傅", ((TextView) activity.findViewById(R.id.driver_name)).getText().toString());
        // The order button on the detail screen starts the order screen.
        activity.findViewById(R.id.driving_order).performClick();
        assertEquals(AiDaiJiaOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmsMyPhoneBySmsCodeBeforeOrdering() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), AiDaiJiaOrderActivity.class).putExtra("aidaijiadriverbean", driver);
        AiDaiJiaOrderActivity activity = Robolectric.buildActivity(AiDaiJiaOrderActivity.class, intent).setup().get();
        // Ordering without a phone set stops with a toast asking for one.
        activity.findViewById(R.id.driving_order).performClick();
        assertEquals("请设置手机号码", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_aidaijia_set_phone).performClick();
        // The phone dialog is the latest dialog shown, and its fields are looked up by id on it.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_aidaijia_myphone)).setText("13712345678");
        dialog.findViewById(R.id.get_auth_code).performClick();
        // The code button's label changes once a code has been requested, which is the signal that
        // the request went out.
        await(() -> !((TextView) dialog.findViewById(R.id.get_auth_code)).getText().toString().equals(activity.getString(R.string.daijia_get_code)));
        ((EditText) dialog.findViewById(R.id.edt_auth_code)).setText("000000");
        dialog.findViewById(R.id.btn_yes).performClick();
        // A wrong code toasts and leaves the dialog open. The correct code sets the phone on the
        // screen and saves it under sp_locale_phone in the CARNT_COMMON preferences.
        assertEquals("输入验证码有误", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edt_auth_code)).setText("246810");
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("13712345678", ((TextView) activity.findViewById(R.id.tv_aidaijia_phone)).getText().toString());
        assertEquals("13712345678", activity.getSharedPreferences("CARNT_COMMON", 0).getString("sp_locale_phone", ""));
    }
}
