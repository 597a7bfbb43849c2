/*
 * Tests the profile screen, the phone-rebinding flow reached from it, and the first-run guide. The
 * first two run against a signed-in user and check that a successful save is written back to the
 * application's login user. The phone test walks the form through its checks in order: password
 * length first, then the new number's format, and only then a code request and submission. The
 * guide test moves to the last page and checks that its button leads to the home screen.
 */
package com.fenvarex.carnt.app.personal;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.home.HomeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, changing the bound phone number, and the first-run guide. */
public class PersonalTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    @Test
    public void savesTheNicknameAndSignature() throws Exception {
        PersonalMsgActivity activity = Robolectric.buildActivity(PersonalMsgActivity.class).setup().get();
        // The phone field is filled from the signed-in user.
        assertEquals("13800138000", ((TextView) activity.findViewById(R.id.tv_tel)).getText().toString());
        ((EditText) activity.findViewById(R.id.edt_nickname)).setText("通仔");
        ((EditText) activity.findViewById(R.id.edt_signature)).setText("爱车如家");
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("通仔", MyApplication.getInstance().getLoginUser().getNICKNAME());
        assertEquals("爱车如家", MyApplication.getInstance().getLoginUser().getSIGNATURE());
        // After a successful save the profile screen closes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changesTheBoundPhoneFromTheProfile() throws Exception {
        PersonalMsgActivity profile = Robolectric.buildActivity(PersonalMsgActivity.class).setup().get();
        // The phone row starts the rebinding screen. Its intent is replayed into a real activity
        // so that any extras it carries reach the new screen.
        profile.findViewById(R.id.layout_tel).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        BindingMobilePhoneActivity activity = Robolectric.buildActivity(BindingMobilePhoneActivity.class, intent).setup().get();
        EditText oldPhone = activity.findViewById(R.id.edt_old_tel);
        assertEquals("13800138000", oldPhone.getText().toString());
        // The current number is shown but cannot be edited.
        assertTrue(!oldPhone.isEnabled());

        ((EditText) activity.findViewById(R.id.edt_password)).setText("12345");
        ((EditText) activity.findViewById(R.id.edt_new_tel)).setText("13900139000");
        ((EditText) activity.findViewById(R.id.edt_auth_code)).setText("123456");
        activity.findViewById(R.id.btn_ok).performClick();
        // A five-character password fails the 6-to-16 length rule before the phone number is
        // checked.
        assertEquals("密码长度在6到16位之间", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_password)).setText("123456");
        ((EditText) activity.findViewById(R.id.edt_new_tel)).setText("2390013900");
        activity.findViewById(R.id.btn_ok).performClick();
        // With a valid password the new number is checked next. "2390013900" is rejected.
        assertEquals("新输入的手机号码不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_new_tel)).setText("13900139000");
        activity.findViewById(R.id.btn_getregverifycode).performClick();
        // After a code request the button turns into a countdown, which shows the request was
        // sent. Only then is the form submitted.
        await(() -> ((TextView) activity.findViewById(R.id.btn_getregverifycode)).getText().toString().endsWith("秒后可重发"));
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change replaces the phone on the application's login user.
        assertEquals("13900139000", MyApplication.getInstance().getLoginUser().getTEL());
    }

    @Test
    public void theGuidesLastPageGoesToTheHomeScreen() {
        UseGuideActivity activity = Robolectric.buildActivity(UseGuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Index 3 is the guide's last page. Idling the main looper lets the page-change listener
        // run before the tab row is checked.
        pager.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_img_tab).getVisibility());
        View goNow = null;
        // The fragment manager can hold several pages, so the one whose arguments set isLast is
        // picked to find its go-now button.
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getBoolean("isLast")) goNow = page.getView().findViewById(R.id.img_go_now);
        }
        assertEquals(View.VISIBLE, goNow.getVisibility());
        goNow.performClick();
        assertEquals(HomeMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
