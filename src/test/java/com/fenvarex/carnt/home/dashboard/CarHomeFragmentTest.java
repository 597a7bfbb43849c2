/*
 * Tests CarHomeFragment, the car dashboard tab, which is shown through TabHost.show after a login
 * reply has been put into MyApplication. The tests cover switching the current car from a popup
 * list, the summary pages of a ViewPager read through the child fragment manager, and the score
 * page. They also cover the feature menus. With an OBD car a menu starts its feature for the
 * current car, and without one a notice dialog offers a product instead. Car data changes go
 * through MyApplication.updateCarInfo, either before the tab is shown or after it, so a menu tap
 * must see the latest list.
 */
package com.fenvarex.carnt.home.dashboard;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.findcar.FindCarMainActivity;
import com.fenvarex.carnt.app.msgcentre.MsgCentreMainActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.home.TabHost;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The car dashboard tab: the current car, its summary pages and the OBD features. */
public class CarHomeFragmentTest extends AppTestBase {

    /** Signs in a user with two OBD cars, the first one current. */
    private static void signInWithTwoCars() throws Exception {
        // Builds the login reply in the form setLoginUserInfo expects, with USER and CARS as JSON
        // text. USER.CAR_ID 88 makes the first car the current one.
        JSONObject reply = new JSONObject();
        reply.put("USER", "{\"USER_ID\":\"1001\",\"LICENSE_KEY\":\"key-1001\",\"CAR_ID\":\"88\",\"TEL\":\"13800138000\"}");
        reply.put("CARS", "[{\"CAR_ID\":\"88\",\"LICENCE\":\"粤B12345\",\"IS_OBD\":\"1\",\"OWNER_ID\":\"1001\"},"
                + "{\"CAR_ID\":\"89\",\"LICENCE\":\"粤B67890\",\"IS_OBD\":\"1\",\"OWNER_ID\":\"1001\"}]");
        reply.put("INV_CODE", "");
        reply.put("INV_URL", "");
        reply.put("CAR_LOGO_URL", "");
        reply.put("MSG_SET", "{}");
        MyApplication.getInstance().setLoginUserInfo(reply);
    }

    /**
     * Reads from the fragment's own view, so it may be called only once the tab is shown and
     * getView is not null.
     */
    private static String text(CarHomeFragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void switchesTheCurrentCar() throws Exception {
        signInWithTwoCars();
        CarHomeFragment tab = TabHost.show(new CarHomeFragment());
        assertEquals("粤B12345", text(tab, R.id.tv_car));
        // Tapping the plate opens a PopupWindow of the cars, and its list is reached through the
        // application's latest popup.
        tab.getView().findViewById(R.id.tv_car).performClick();
        PopupWindow cars = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        ListView list = cars.getContentView().findViewById(R.id.listview_pop);
        // Row 1 is the second car, 粤B67890.
        shadowOf(list).performItemClick(1);
        await(() -> "粤B67890".equals(text(tab, R.id.tv_car)));
        // After the switch, car 89 is expected at index 0 of getObdCars, so the current car moves
        // to the front of that list.
        assertEquals("89", MyApplication.getInstance().getObdCars().get(0).getCarId());
    }

    @Test
    public void theSummaryPagesShowTheMonthsCostsAndMileage() throws Exception {
        signInWithTwoCars();
        CarHomeFragment tab = TabHost.show(new CarHomeFragment());
        ViewPager pages = tab.getView().findViewById(R.id.viewpager);
        // Page 3 is made current before its text is polled.
        pages.setCurrentItem(3);
        // A figure such as 15230.6 is split across two views: 15230 in tv_left_integer and .6,
        // with its dot, in tv_left_decimals.
        await(() -> "15230".equals(pageText(tab, 3, R.id.tv_left_integer)));
        assertEquals(".6", pageText(tab, 3, R.id.tv_left_decimals));
        assertEquals("820", pageText(tab, 3, R.id.tv_right_integer));
        pages.setCurrentItem(2);
        // For page 2, only non-empty text is checked, not a specific figure.
        await(() -> pageText(tab, 2, R.id.tv_left_integer).length() > 0);
    }

    @Test
    public void theFirstPageShowsTheCarsScore() throws Exception {
        signInWithTwoCars();
        // The car info is replaced before the tab is shown, so page 0 can be read at once without
        // an await.
        MyApplication.getInstance().updateCarInfo("[{\"CAR_ID\":\"88\",\"LICENCE\":\"粤B12345\",\"IS_OBD\":\"1\",\"SCORE\":\"88\",\"PERCENT\":\"85%\"}]");
        CarHomeFragment tab = TabHost.show(new CarHomeFragment());
        assertEquals("88", pageText(tab, 0, R.id.tv_scores));
        // PERCENT 85% is expected to appear without its percent sign.
        assertEquals("85", pageText(tab, 0, R.id.tv_overpercent));
    }

    private static String pageText(CarHomeFragment tab, int page, int id) {
        // Assumes the child fragment manager lists the pager's pages in page order, so the list
        // index equals the page number.
        android.support.v4.app.Fragment f = tab.getChildFragmentManager().getFragments().get(page);
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theFeatureMenusOpenTheirFeaturesForTheCurrentCar() throws Exception {
        signInWithTwoCars();
        CarHomeFragment tab = TabHost.show(new CarHomeFragment());
        // layout_menu1 is expected to start FindCarMainActivity with the current car, 88, as the
        // carsbean parcelable.
        tab.getView().findViewById(R.id.layout_menu1).performClick();
        Intent find = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(FindCarMainActivity.class.getName(), find.getComponent().getClassName());
        assertEquals("88", ((CarInfoBean) find.getParcelableExtra("carsbean")).getCarId());
        // layout_menu8 is expected to start the message centre with the car id as a string extra.
        // Both intents are taken in turn from the same activity.
        tab.getView().findViewById(R.id.layout_menu8).performClick();
        Intent messages = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(MsgCentreMainActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("88", messages.getStringExtra("carId"));
    }

    @Test
    public void theMessagesMenuOffersTheBoxOnceTheObdCarsAreGone() throws Exception {
        signInWithTwoCars();
        CarHomeFragment tab = TabHost.show(new CarHomeFragment());
        // Cars are replaced after the tab is built, so the menu must check the car list at tap
        // time.
        MyApplication.getInstance().updateCarInfo("[{\"CAR_ID\":\"88\",\"LICENCE\":\"粤B12345\",\"IS_OBD\":\"0\"}]");
        tab.getView().findViewById(R.id.layout_menu8).performClick();
        // The notice dialog is looked up under its class name with 1 appended, the tag it is
        // expected to use.
        await(() -> tab.getChildFragmentManager().findFragmentByTag(NoticetDialogFragment.class.getName() + 1) != null);
    }

    @Test
    public void withoutAnObdCarTheMenusOfferTheBox() throws Exception {
        // Uses the shared sign-in, then replaces its cars with one non-OBD car before the tab is
        // shown.
        com.fenvarex.carnt.app.SignedInUser.signIn();
        MyApplication.getInstance().updateCarInfo("[{\"CAR_ID\":\"88\",\"LICENCE\":\"粤B12345\",\"IS_OBD\":\"0\"}]");
        CarHomeFragment tab = TabHost.show(new CarHomeFragment());
        tab.getView().findViewById(R.id.layout_menu1).performClick();
        await(() -> tab.getChildFragmentManager().findFragmentByTag(NoticetDialogFragment.class.getName() + 1) != null);
        DialogFragment notice = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag(NoticetDialogFragment.class.getName() + 1);
        // Confirming the notice is expected to open the product detail with SERV_ID 808.
        notice.getView().findViewById(R.id.btn_dialog_ok).performClick();
        Intent box = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(CarGoodsDetailActivity.class.getName(), box.getComponent().getClassName());
        assertEquals("808", box.getStringExtra("SERV_ID"));
    }
}
