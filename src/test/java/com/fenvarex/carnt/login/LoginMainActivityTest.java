/*
 * Exercises LoginMainActivity's password page and SMS page, and the register screen's hand-back to
 * it. Each test checks what lands in MyApplication (the login user and the car list) and which
 * screen opens next. Replies are asynchronous, so the tests wait for a given toast text before
 * asserting state. The one test that destroys the activity mid-request instead listens on the
 * app's Volley queue until the request finishes.
 */
package com.fenvarex.carnt.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.Request;
import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.register.FastLoginFragment;
import com.fenvarex.carnt.login.register.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginMainActivityTest extends AppTestBase {

    private final MyApplication app = MyApplication.getInstance();

    /**
     * Returns the view of the first attached fragment of the given type; if none is attached it
     * throws AssertionError naming the type, so a missing page fails the test clearly.
     */
    private static View page(LoginMainActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Comparing text.equals(toast()) keeps the wait working while no toast has been shown yet.
     */
    private void awaitToast(String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    @Test
    public void logInWithUserNameAndPasswordStoresTheUserAndOpensHome() throws Exception {
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        View login = page(activity, LoginFragment.class);
        type(login, R.id.edt_username, "13800138000");
        type(login, R.id.edt_passwrod, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The success toast marks that the reply was handled, so the stored user and cars can be
        // read after it.
        awaitToast("登录成功");
        // The id and licence must match what the login reply for this account carries.
        assertEquals("1001", app.getLoginUser().getUSER_ID());
        CarInfoBean car = app.getCarsBean().get(0);
        assertEquals("粤B12345", car.getLicence());
        assertEquals(HomeMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheReplyArrivesIsNoCrash() throws Exception {
        // The controller is kept so the activity can be taken through pause, stop and destroy
        // after the click.
        ActivityController<LoginMainActivity> controller = Robolectric.buildActivity(LoginMainActivity.class).setup();
        View login = page(controller.get(), LoginFragment.class);
        type(login, R.id.edt_username, "13800138000");
        type(login, R.id.edt_passwrod, "123456");
        List<Request<?>> done = new ArrayList<>();
        // Volley calls this listener as each request on the app's queue finishes, which gives a
        // signal that doesn't depend on the destroyed activity.
        app.getQueue().addRequestFinishedListener(done::add);
        login.findViewById(R.id.btn_login).performClick();
        // Destroying right after the click makes the reply arrive after the screen is gone.
        controller.pause().stop().destroy();
        // There is no assertion: the test passes when handling the late reply throws nothing.
        waitFor(() -> !done.isEmpty());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        View login = page(activity, LoginFragment.class);
        type(login, R.id.edt_username, "13800138000");
        // 654321 is the wrong password for this account, so no user may be stored.
        type(login, R.id.edt_passwrod, "654321");
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("用户名或密码错误");
        assertNull(app.getLoginUser());
    }

    @Test
    public void emptyOrShortInputIsRefusedBeforeAsking() throws Exception {
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        View login = page(activity, LoginFragment.class);
        // With both fields empty the user-name check comes first, and it is asserted at once,
        // before any request.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号或用户名", toast());
        type(login, R.id.edt_username, "13800138000");
        // Five characters is one short of the minimum of 6.
        type(login, R.id.edt_passwrod, "12345");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("密码长度不能小于6", toast());
    }

    @Test
    public void logInWithAnSmsCode() throws Exception {
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        View fast = page(activity, FastLoginFragment.class);
        type(fast, R.id.edt_username, "13800138000");
        // This button asks for the SMS code; its toast must appear before the code is typed.
        fast.findViewById(R.id.btn_code).performClick();
        awaitToast("短信已经下发,请注意查收验证码");
        type(fast, R.id.edt_passwrod, "1234");
        fast.findViewById(R.id.btn_login).performClick();
        awaitToast("登录成功");
        assertEquals("13800138000", app.getLoginUser().getUSERNAME());
    }

    /** Registration checks the code, registers, and hands name and password back to the login screen, which signs in. */
    @Test
    public void registerAnAccountThenItIsLoggedIn() throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        page(login, LoginFragment.class).findViewById(R.id.btn_register).performClick();
        // Registration is started for a result, so its intent is kept to hand the result back
        // later.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        // The type helper takes a View, so the activity's decor view serves as the root for
        // finding fields.
        type(register.getWindow().getDecorView(), R.id.edt_register_phone, "13912345678");
        register.findViewById(R.id.btn_getregverifycode).performClick();
        awaitToast("短信已经下发,请注意查收验证码");
        type(register.getWindow().getDecorView(), R.id.edt_auth_code, "1234");
        type(register.getWindow().getDecorView(), R.id.edt_passwrod, "123456");
        type(register.getWindow().getDecorView(), R.id.edt_passwrod2, "123456");
        ((CheckBox) register.findViewById(R.id.checkbox_register_agreement)).setChecked(true);
        // The code button was tapped moments earlier, so waiting 1.1 s keeps this tap from being
        // dropped by the 1 s guard.
        Thread.sleep(1100); // the screen ignores a second tap within 1 s
        register.findViewById(R.id.btn_registe_step1_next).performClick();
        waitFor(register::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Passing the register screen's result back is what makes the login screen sign in with
        // the new name and password.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        waitFor(() -> app.getLoginUser() != null);
        assertEquals("13912345678", app.getLoginUser().getUSERNAME());
    }
}
