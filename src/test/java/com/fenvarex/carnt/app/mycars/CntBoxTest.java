/*
 * Exercises the screens around a car's CNT box: binding a box with its number and password,
 * editing the details of a car that has a box, and changing or resetting the box password. Each
 * screen is opened with a CarInfoBean or an obd_id extra and driven through its text fields and
 * buttons; the test then checks the toast, whether the screen finished and its result code.
 */
package com.fenvarex.carnt.app.mycars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The CNT box of a car: binding it, its car's details, its password. */
public class CntBoxTest extends AppTestBase {

    /**
     * A car with a box: IS_OBD is 1 and OBD holds a ten-digit box number, SERV_DATE is epoch
     * milliseconds as text, and GAS fills the fuel field checked below.
     */
    private static final String OBD_CAR = "{\"CAR_ID\":\"101\",\"LICENCE\":\"粤B12345\",\"IS_OBD\":\"1\",\"OBD\":\"8800000001\",\"OWNER_ID\":\"1001\","
            + "\"SERV_DATE\":\"1798732800000\",\"GAS\":\"93#\",\"INS_NUM\":\"PA2025001\"}";

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    /**
     * Gson fills a CarInfoBean from the JSON, so a test can give only the fields the screen reads,
     * such as a bare CAR_ID.
     */
    private static CarInfoBean car(String json) {
        return new Gson().fromJson(json, CarInfoBean.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the given intent at the screen, so callers pass only extras; setup runs
        // create, start and resume before the test touches any view.
        return Robolectric.buildActivity(screen, intent.setClass(MyApplication.getInstance(), screen)).setup().get();
    }

    @Test
    public void bindsABoxToACar() throws Exception {
        BindingCntActivity activity = open(BindingCntActivity.class, new Intent().putExtra("carsbean", car("{\"CAR_ID\":\"102\"}")));
        type(activity, R.id.edt_obd_id, "8800000002");
        type(activity, R.id.edt_password, "123456");
        activity.findViewById(R.id.btn_ok).performClick();
        // Finishing is awaited because the binding reply arrives later; the success toast and
        // RESULT_OK are checked only after it.
        await(activity::isFinishing);
        assertEquals("成功绑定爱车盒子", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void bindingChecksTheNumberAndTheServerChecksThePassword() throws Exception {
        BindingCntActivity activity = open(BindingCntActivity.class, new Intent().putExtra("carsbean", car("{\"CAR_ID\":\"102\"}")));
        type(activity, R.id.edt_obd_id, "88000");
        // A five-digit number fails the length check before any request is made, so the toast can
        // be read at once without waiting.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("CNT 号码为10位", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_obd_id, "8800000002");
        // A ten-digit number with a wrong password passes the local check, so the error comes from
        // the server reply and must be awaited.
        type(activity, R.id.edt_password, "000000");
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "CNT 密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editsTheDetailsOfACarWithABox() throws Exception {
        // ModelsTViewTag joins three ids and a name with semicolons, and the name's own parts are
        // joined by underscores.
        ObdCarDetailActivity activity = open(ObdCarDetailActivity.class, new Intent()
                .putExtra("carsbean", car(OBD_CAR))
                .putExtra("carModelsTView", "大众 朗逸 1.6L 自动")
                .putExtra("carNumberEDTView", "B12345")
                .putExtra("carPlateEDTView", "粤")
                .putExtra("edgineNumEDTView", "EA211098")
                .putExtra("frameNumEDTView", "LSVAB4187E2123456")
                .putExtra("ModelsTViewTag", "1;11;111;大众_朗逸_1.6L 自动"));
        // The fuel field is filled from the bean's GAS value when the screen starts.
        assertEquals("93#", ((TextView) activity.findViewById(R.id.tv_fuel)).getText().toString());
        activity.findViewById(R.id.tv_ins_company).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog insurers = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 is the third entry in the insurer list; its label is expected to be 太平洋保险.
        shadowOf(insurers).clickOnItem(2);
        assertEquals("太平洋保险", ((TextView) activity.findViewById(R.id.tv_ins_company)).getText().toString());
        // The title's right button saves the edit; the screen finishes with RESULT_OK once the
        // server accepts it.
        activity.findViewById(R.id.tv_title_right).performClick();
        await(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void changesTheBoxPassword() throws Exception {
        ModifyCntPasswordActivity activity = open(ModifyCntPasswordActivity.class, new Intent().putExtra("obd_id", "8800000001"));
        type(activity, R.id.edt_passwrod, "123456");
        type(activity, R.id.edt_passwrod2, "654321");
        // The confirmation differs from the new password in its last digit, so the mismatch is
        // caught locally and the toast shows at once.
        type(activity, R.id.edt_passwrod3, "654320");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_passwrod3, "654321");
        activity.findViewById(R.id.btn_ok).performClick();
        // With matching new passwords the change goes to the server, so its success toast is
        // awaited.
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetsAForgottenBoxPasswordWithTheTextedCode() throws Exception {
        ForgetCntPasswordActivity activity = open(ForgetCntPasswordActivity.class, new Intent().putExtra("obd_id", "8800000001"));
        activity.findViewById(R.id.btn_getregverifycode).performClick();
        // The code button's label changes from 获取验证码 once a code is requested; that change is the
        // sign the request went out before the code is typed.
        await(() -> !((TextView) activity.findViewById(R.id.btn_getregverifycode)).getText().toString().equals("获取验证码"));
        // 8888 is the code the test expects the server to accept.
        type(activity, R.id.edt_auth_code, "8888");
        type(activity, R.id.edt_passwrod, "abcdef");
        type(activity, R.id.edt_passwrod2, "abcdef");
        activity.findViewById(R.id.btn_ok).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
