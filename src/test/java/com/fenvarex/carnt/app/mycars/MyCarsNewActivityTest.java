/*
 * Robolectric tests of the my-cars list screen, each run with a user signed in through
 * SignedInUser. Every test builds the activity through its full start-up and waits until the car
 * list's adapter holds two cars. It then clicks buttons inside rows built straight from that
 * adapter. Finally it checks the list order, the toasts, the delete dialog, the login user's
 * chosen car and the activities started for a result.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.login.CarTypeSelectActivity;
import com.fenvarex.carnt.login.bean.CarBrandBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.CarModelBean;
import com.fenvarex.carnt.login.bean.CarSetBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyCarsNewActivityTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        // Runs before each test, and the tests below read MyApplication's login user and car list
        // after it.
        SignedInUser.signIn();
    }

    private MyCarsNewActivity open() throws Exception {
        // setup() takes the activity through create, start and resume, so its list view exists
        // before the lookup below.
        MyCarsNewActivity activity = Robolectric.buildActivity(MyCarsNewActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.id_car_list);
        // The test has to wait for the two cars to fill the list; reading the adapter at once
        // could find fewer rows.
        await(() -> list.getAdapter().getCount() == 2);
        return activity;
    }

    private static CarInfoBean car(MyCarsNewActivity activity, int position) {
        // The cast assumes the adapter's items are CarInfoBean; any other item type throws
        // ClassCastException.
        return (CarInfoBean) ((ListView) activity.findViewById(R.id.id_car_list)).getAdapter().getItem(position);
    }

    private static View row(MyCarsNewActivity activity, int position) {
        ListView list = activity.findViewById(R.id.id_car_list);
        ListAdapter adapter = list.getAdapter();
        // Passing null as the recycled view makes the adapter build a fresh row that is not
        // attached to the list, and clicks on its buttons still reach the adapter's listeners.
        return adapter.getView(position, null, list);
    }

    @Test
    public void listsMyCarsWithTheCurrentCarFirst() throws Exception {
        MyCarsNewActivity activity = open();
        // Row 0 must hold the current car, 粤B12345, with the other car after it.
        assertEquals("粤B12345", car(activity, 0).getLicence());
        assertEquals("粤B67890", car(activity, 1).getLicence());
        // The app-wide car list holds the same two cars the screen shows.
        assertEquals(2, MyApplication.getInstance().getCarsBean().size());
    }

    @Test
    public void listsEveryCarWhenNoneIsMarkedCurrent() throws Exception {
        LoginUserBean user = MyApplication.getInstance().getLoginUser();
        // With the login user switched to 1003 before the screen opens, both of that user's cars
        // are still listed, in the order checked below.
        user.setUSER_ID("1003");
        MyApplication.getInstance().setLoginUserInfo(user);
        MyCarsNewActivity activity = Robolectric.buildActivity(MyCarsNewActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.id_car_list);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("粤B20001", car(activity, 0).getLicence());
        assertEquals("粤B20002", car(activity, 1).getLicence());
    }

    @Test
    public void choosingAnotherCarMakesItCurrentAndKeepsEveryCarListed() throws Exception {
        MyCarsNewActivity activity = open();
        // Ticking row 1 picks 粤B67890, and the list is reordered after that, so the test waits for
        // it to reach row 0.
        row(activity, 1).findViewById(R.id.mycar_checkd_layout).performClick();
        await(() -> "粤B67890".equals(car(activity, 0).getLicence()));
        assertEquals("粤B12345", car(activity, 1).getLicence());
        // The choice is stored on the login user as the chosen car's id, 102.
        assertEquals("102", MyApplication.getInstance().getLoginUser().getCAR_ID());
    }

    @Test
    public void deletesACarAfterConfirming() throws Exception {
        MyCarsNewActivity activity = open();
        // The delete button on a row that is not current asks first, through a dialog added under
        // the tag my_cars_delete_dialog.
        row(activity, 1).findViewById(R.id.love_car_delete).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("my_cars_delete_dialog") != null);
        NoticetDialogFragment dialog = (NoticetDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("my_cars_delete_dialog");
        dialog.getView().findViewById(R.id.btn_dialog_ok).performClick();
        // Only after OK does the list shrink from 2 to 1, leaving the current car at row 0.
        await(() -> ((ListView) activity.findViewById(R.id.id_car_list)).getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("粤B12345", car(activity, 0).getLicence());
    }

    @Test
    public void theCurrentCarCannotBeDeleted() throws Exception {
        MyCarsNewActivity activity = open();
        row(activity, 0).findViewById(R.id.love_car_delete).performClick();
        // Deleting the current car is refused at once with a toast, and no dialog is added.
        assertEquals("当前选择车辆不能删除", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("my_cars_delete_dialog"));
    }

    @Test
    public void addingACarPicksItsModelThenOpensTheCarForm() throws Exception {
        MyCarsNewActivity activity = open();
        activity.findViewById(R.id.id_add_car_layout).performClick();
        // Adding a car starts the car-type picker for a result before any form opens.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CarTypeSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        Gson gson = new Gson();
        Intent picked = new Intent()
                .putExtra("carbrandbean", gson.fromJson("{\"ID\":\"3\",\"NAME\":\"本田\"}", CarBrandBean.class))
                .putExtra("carsetbean", gson.fromJson("{\"ID\":\"31\",\"NAME\":\"雅阁\"}", CarSetBean.class))
                .putExtra("carmodelbean", gson.fromJson("{\"ID\":\"311\",\"NAME\":\"2.0L\"}", CarModelBean.class));
        // The reply goes back under the picker's own request intent so it matches. It carries
        // brand 本田, set 雅阁 and model 311 as beans parsed from JSON.
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, picked);
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The car form receives a CarInfoBean built from the picked brand, set and model id, and
        // its car id stays null.
        CarInfoBean car = form.getParcelableExtra("intent_extra_cars_bean");
        assertEquals("本田", car.getBrand());
        assertEquals("雅阁", car.getSet());
        assertEquals("311", car.getModelId());
        assertNull(car.getCarId());
    }
}
