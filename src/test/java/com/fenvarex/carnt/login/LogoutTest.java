package com.fenvarex.carnt.login;

import android.support.v4.app.DialogFragment;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.WelcomelActivity;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.personal.SystemSettingActivity;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LogoutTest extends AppTestBase {

    /** Settings → 退出当前帐号 → confirm: the session is cleared and the app starts again. */
    @Test
    public void logOutFromTheSettingsPage() throws Exception {
        SignedInUser.signIn();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag(NoticetDialogFragment.class.getName()) != null);
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag(NoticetDialogFragment.class.getName());
        confirm.getView().findViewById(R.id.btn_dialog_ok).performClick();
        assertNull(MyApplication.getInstance().getLoginUser());
        assertEquals(WelcomelActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
