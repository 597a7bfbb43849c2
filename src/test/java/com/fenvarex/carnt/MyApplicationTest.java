/*
 * Checks the user and car state MyApplication keeps after sign-in: signIn builds the reply
 * setLoginUserInfo expects, with USER and CARS as JSON text rather than nested objects, and ids
 * turns the stored car list into a comma list for comparing.
 */
package com.fenvarex.carnt;

import android.os.Looper;

import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.util.LocationHelper;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class MyApplicationTest extends AppTestBase {

    /** The start runs MyApplication.onCreate through the SDKs (map, push, chat, location) and locates the user. */
    @Test
    public void onCreateStartsTheSdksAndLocates() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        // One pass of the main looper lets work posted during start run before the location is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        LocationHelper location = LocationHelper.getInstance(app);
        assertEquals("北京市", location.getCity());
        assertEquals("116.404,39.915", location.getLonLat());
    }

    /** Stores the user with this default car and these cars, as the sign-in reply does. */
    private static MyApplication signIn(String defaultCarId, String... carIds) throws Exception {
        StringBuilder cars = new StringBuilder("[");
        for (String id : carIds) {
            // The separator is added once the builder holds more than the opening bracket;
            // signIn("7", "5", "7", "9") gives [{"CAR_ID":"5"},{"CAR_ID":"7"},{"CAR_ID":"9"}].
            cars.append(cars.length() > 1 ? "," : "").append("{\"CAR_ID\":\"").append(id).append("\"}");
        }
        JSONObject reply = new JSONObject();
        reply.put("USER", "{\"USER_ID\":\"1001\",\"CAR_ID\":\"" + defaultCarId + "\"}");
        reply.put("CARS", cars.append("]").toString());
        MyApplication app = MyApplication.getInstance();
        app.setLoginUserInfo(reply);
        return app;
    }

    private static String ids(List<CarInfoBean> cars) {
        StringBuilder ids = new StringBuilder();
        for (CarInfoBean car : cars) {
            ids.append(ids.length() > 0 ? "," : "").append(car.getCarId());
        }
        return ids.toString();
    }

    private static CarInfoBean car(String id) {
        CarInfoBean car = new CarInfoBean();
        car.setCarId(id);
        return car;
    }

    @Test
    public void theUsersDefaultCarComesFirst() throws Exception {
        // Cars arrive as 5,7,9 with 7 as the default, so 7 moves to the front and the others keep
        // their order.
        assertEquals("7,5,9", ids(signIn("7", "5", "7", "9").getCarsBean()));
    }

    @Test
    public void anAddedCarReplacesTheLonePlaceholderCarElseComesFirst() throws Exception {
        // An empty default id with a single car of id "0" is the placeholder case: adding car 12
        // replaces it, and car 13 added next goes in front of 12.
        MyApplication app = signIn("", "0");
        app.addCarAndDelectDefaultCar(car("12"));
        assertEquals("12", ids(app.getCarsBean()));
        app.addCarAndDelectDefaultCar(car("13"));
        assertEquals("13,12", ids(app.getCarsBean()));
    }

    @Test
    public void deleteCarRemovesOnlyTheCarWithThatId() throws Exception {
        MyApplication app = signIn("5", "5", "7", "9");
        // Only car 7 is removed; the default 5 stays first and 9 follows.
        app.deleteCar("7");
        assertEquals("5,9", ids(app.getCarsBean()));
    }

    @Test
    public void allObdCarsAreListedWhenTheUserHasNoDefaultCar() throws Exception {
        JSONObject reply = new JSONObject();
        // No CAR_ID in USER means no default car, yet both cars marked IS_OBD "1" are returned in
        // their reply order.
        reply.put("USER", "{\"USER_ID\":\"1001\"}");
        reply.put("CARS", "[{\"CAR_ID\":\"5\",\"IS_OBD\":\"1\"},{\"CAR_ID\":\"7\",\"IS_OBD\":\"1\"}]");
        MyApplication app = MyApplication.getInstance();
        app.setLoginUserInfo(reply);
        assertEquals("5,7", ids(app.getObdCars()));
    }
}
