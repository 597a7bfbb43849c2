/*
 * Tests the car detail form used both to add a car and to edit one. The form is opened with a
 * CarInfoBean and a caller name, filled by typing or through its on-screen plate key-pad, and
 * saved from the title bar. pressKey reaches the KeyboardView's action listener by reflection and
 * calls onKey directly, so keys are pressed without touch events. A bean without CAR_ID is the
 * new-car case, and those tests check the id and licence stored in the application afterwards.
 */
package com.fenvarex.carnt.app.mycars;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCarDetailActivityTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    private static MyCarDetailActivity open(String carJson) {
        // The caller name MyCarsNewActivity is passed as the screen's origin; Gson fills the bean,
        // so a test gives only the fields it needs.
        Intent intent = new Intent(MyApplication.getInstance(), MyCarDetailActivity.class)
                .putExtra("intent_extra_cars_bean", new Gson().fromJson(carJson, CarInfoBean.class))
                .putExtra("intent_extra_from_activity_name", "MyCarsNewActivity");
        return Robolectric.buildActivity(MyCarDetailActivity.class, intent).setup().get();
    }

    /** Presses a key of the key-pad shown in the screen's KeyboardView. */
    private static void pressKey(MyCarDetailActivity activity, int code) throws Exception {
        KeyboardView keyboardView = activity.findViewById(R.id.keyboard_view);
        // getOnKeyboardActionListener is protected in KeyboardView, so the test calls it through
        // reflection with setAccessible.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboardView)).onKey(code, new int[]{code});
    }

    private static EditText edit(MyCarDetailActivity activity, int id) {
        // findViewById is generic here, so the result is inferred as EditText; a view of another
        // type would fail with ClassCastException.
        return activity.findViewById(id);
    }

    @Test
    public void addsANewCarTypedOnThePlateKeyPad() throws Exception {
        // With no CAR_ID the form adds a new car; the brand, set and model ids come with the bean.
        MyCarDetailActivity activity = open("{\"BRAND\":\"本田\",\"SET\":\"雅阁\",\"MODEL\":\"2.0L\",\"BRAND_ID\":\"3\",\"SET_ID\":\"31\",\"MODEL_ID\":\"311\"}");
        // the plate key-pad: a province key fills the plate and hands over to the number key-pad
        activity.findViewById(R.id.edt_car_plate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // A char passed as the key code is its Unicode value, and the same code is the only entry
        // in the codes array.
        pressKey(activity, '粤');
        assertEquals("粤", edit(activity, R.id.edt_car_plate).getText().toString());
        assertTrue(edit(activity, R.id.edt_car_number).hasFocus());
        // Each character of C12345 is pressed as its own key code into the number field, which now
        // has focus.
        for (char c : "C12345".toCharArray()) {
            pressKey(activity, c);
        }
        pressKey(activity, 55554); // 完成: on to the mileage
        assertTrue(edit(activity, R.id.edt_car_distance).hasFocus());
        edit(activity, R.id.edt_car_distance).setText("1200");
        // Saving a new car is expected to get CAR_ID 201 from the server, which becomes both the
        // first stored car and the login user's current car.
        activity.findViewById(R.id.tv_title_right).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CarInfoBean saved = MyApplication.getInstance().getCarsBean().get(0);
        assertEquals("201", saved.getCarId());
        assertEquals("粤C12345", saved.getLicence());
        assertEquals("201", MyApplication.getInstance().getLoginUser().getCAR_ID());
    }

    @Test
    public void aCarNeedsItsMileage() throws Exception {
        MyCarDetailActivity activity = open("{\"BRAND\":\"本田\",\"SET\":\"雅阁\",\"MODEL\":\"2.0L\"}");
        edit(activity, R.id.edt_car_plate).setText("粤");
        edit(activity, R.id.edt_car_number).setText("C12345");
        // A mileage of 0 counts as none, so saving is refused locally with a toast and the screen
        // stays open.
        edit(activity, R.id.edt_car_distance).setText("0");
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals("请输入行驶里程", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editsACarWithoutABox() throws Exception {
        // An existing car with CAR_ID and a licence; the form splits LICENCE into the province
        // character and the rest, as the next two checks show.
        MyCarDetailActivity activity = open("{\"CAR_ID\":\"102\",\"LICENCE\":\"粤B67890\",\"BRAND\":\"丰田\",\"SET\":\"卡罗拉\",\"MODEL\":\"1.2T\","
                + "\"IS_OBD\":\"0\",\"MILE\":\"5000\",\"ENGINE_NUM\":\"\",\"VIN\":\"\"}");
        assertEquals("粤", edit(activity, R.id.edt_car_plate).getText().toString());
        assertEquals("B67890", edit(activity, R.id.edt_car_number).getText().toString());
        // Mileage goes from 5000 to 6100, and a frame number is set where VIN was empty.
        edit(activity, R.id.edt_car_distance).setText("6100");
        edit(activity, R.id.edt_frame_num).setText("LFV2A21K6E3000001");
        activity.findViewById(R.id.tv_title_right).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theEngineNumberHelpShowsItsTip() throws Exception {
        MyCarDetailActivity activity = open("{\"BRAND\":\"本田\",\"SET\":\"雅阁\",\"MODEL\":\"2.0L\"}");
        activity.findViewById(R.id.icon_car_engine).performClick();
        // The tip dialog is added by a support fragment transaction, so pending transactions are
        // executed before it is looked up by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tipDialog"));
    }
}
