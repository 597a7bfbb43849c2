/*
 * Stores one signed-in user whose default car id 88 matches the only car in CARS, so getCarsBean
 * returns that car at index 0; await is the polling loop the screen tests use when replies or
 * timers must run.
 */
package com.fenvarex.carnt.app;

import android.os.Looper;

import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.login.bean.CarInfoBean;

import org.json.JSONObject;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signs a user in as the sign-in reply does (MyApplication.setLoginUserInfo), with one car that has an OBD box. */
public final class SignedInUser {

    private SignedInUser() {
    }

    public static CarInfoBean signIn() throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("USER", "{\"USER_ID\":\"1001\",\"LICENSE_KEY\":\"key-1001\",\"CAR_ID\":\"88\",\"PROV\":\"广东\",\"TEL\":\"13800138000\"}");
        reply.put("CARS", "[{\"CAR_ID\":\"88\",\"BRAND\":\"大众\",\"SET\":\"朗逸\",\"MODEL\":\"2015款 1.6L\",\"IS_OBD\":\"1\","
                + "\"OBD\":\"OBD8801\",\"SICON\":\"dz.png\",\"LICENCE\":\"粤B12345\"}]");
        reply.put("INV_CODE", "");
        reply.put("INV_URL", "");
        reply.put("CAR_LOGO_URL", "");
        reply.put("MSG_SET", "{\"1\":\"1\",\"2\":\"1\",\"3\":\"1\",\"4\":\"1\",\"5\":\"1\",\"6\":\"1\"}");
        MyApplication.getInstance().setLoginUserInfo(reply);
        return MyApplication.getInstance().getCarsBean().get(0);
    }

    /** Like AppTestBase.waitFor, but lets the main looper's clock run on, so delayed posts are handled too. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the clock moves, so one already true returns at once;
        // each miss advances the looper 50 ms, and the 10 s limit is measured in real time.
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
