/*
 * Builds the JSON reply a sign-in would return and hands it to the application as the logged-in
 * state, so tests start as a user with one car. The overloads fill defaults in turn, car id 88 and
 * then mileage 12000, and all end in the three-argument form.
 */
package com.fenvarex.carnt.app.maintain;

import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.util.LocationHelper;

import org.json.JSONObject;

/** Signs a user in as the sign-in reply does, with one car (id 88 unless given) that has a mileage and a bound 4S shop (2001). */
public final class CarOwner {

    private CarOwner() {
    }

    public static CarInfoBean signIn() throws Exception {
        return signIn("88");
    }

    public static CarInfoBean signIn(String carId) throws Exception {
        return signIn(carId, "12000");
    }

    public static CarInfoBean signIn(String carId, String mileage) throws Exception {
        JSONObject reply = new JSONObject();
        // USER and CARS hold JSON as text inside string values, not as nested objects, so they are
        // built by concatenation; carId and mileage are inserted unescaped and must not contain
        // quotes.
        reply.put("USER", "{\"USER_ID\":\"1001\",\"LICENSE_KEY\":\"key-1001\",\"CAR_ID\":\"" + carId + "\",\"PROV\":\"广东\",\"TEL\":\"13800138000\"}");
        reply.put("CARS", "[{\"CAR_ID\":\"" + carId + "\",\"BRAND\":\"大众\",\"SET\":\"朗逸\",\"MODEL\":\"2015款 1.6L\",\"IS_OBD\":\"0\","
                + "\"MILE\":\"" + mileage + "\",\"4S_ID\":\"2001\",\"4S\":\"深圳南山大众4S店\",\"SICON\":\"dz.png\",\"LICENCE\":\"粤B12345\"}]");
        reply.put("INV_CODE", "");
        reply.put("INV_URL", "");
        reply.put("CAR_LOGO_URL", "");
        reply.put("MSG_SET", "1");
        // The car returned below is read back from the application after this call, so it reflects
        // how setLoginUserInfo parsed the CARS text.
        MyApplication.getInstance().setLoginUserInfo(reply);
        // a fix asked for by an earlier test never arrived (its looper was reset): locate afresh
        LocationHelper.getInstance(MyApplication.getInstance()).stopLocate();
        return MyApplication.getInstance().getCarsBean().get(0);
    }
}
