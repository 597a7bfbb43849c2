/*
 * Covers both steps of the password reset. ForgetPasswordActivity sends an SMS code for a user
 * name. After the code check it starts ResetPasswordActivity for a result with the name and code
 * as extras. The second screen takes the new password twice and finishes with RESULT_OK. The
 * second test builds that intent by hand to check that a mismatched pair is refused.
 */
package com.fenvarex.carnt.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordActivityTest extends AppTestBase {

    /**
     * The cast fails if the id isn't an EditText in this activity's layout.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Step 1 checks the SMS code for the user name, step 2 sets the new password with it. */
    @Test
    public void resetAForgottenPasswordInTwoSteps() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.edt_username, "carowner");
        forget.findViewById(R.id.btn_get_auth_code).performClick();
        // Code sending is asynchronous, so its success toast is the signal to go on.
        waitFor(() -> "短信已经下发,请注意查收验证码".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.edt_auth_code, "1234");
        forget.findViewById(R.id.btn_next).performClick();
        // The next step opens only after the code check succeeds.
        waitFor(() -> shadowOf(forget).peekNextStartedActivityForResult() != null);
        Intent toReset = shadowOf(forget).getNextStartedActivityForResult().intent;
        assertEquals("carowner", toReset.getStringExtra("username"));
        assertEquals("1234", toReset.getStringExtra("verify_code"));

        // Built from the intent the first step started, so the reset screen sees the user name and
        // code asserted above.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
        type(reset, R.id.edt_passwrod, "abc123");
        type(reset, R.id.edt_passwrod2, "abc123");
        reset.findViewById(R.id.btn_ok).performClick();
        // The reset screen finishes only after a successful reply, which is why the success toast
        // and RESULT_OK are checked after it.
        waitFor(reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
    }

    @Test
    public void newPasswordsThatDifferAreRefused() throws Exception {
        // These are the same extras that the first step was shown to pass.
        Intent intent = new Intent().putExtra("username", "carowner").putExtra("verify_code", "1234");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        type(reset, R.id.edt_passwrod, "abc123");
        type(reset, R.id.edt_passwrod2, "abc124");
        reset.findViewById(R.id.btn_ok).performClick();
        // Checked right after the click with no wait, so the mismatch is refused synchronously.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
    }
}
