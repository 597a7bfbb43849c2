/*
 * Drives SystemSettingActivity and the screens it leads to: the manual update check, clearing the
 * image cache, logging out or in, feedback, about us, and choosing the server address. Tests that
 * need a user call SignedInUser.signIn themselves; the rest run signed out. Results are checked
 * through toasts, started activities and services, the clipboard, notifications and the
 * "CARNT_COMMON" preferences that the address dialog writes.
 */
package com.fenvarex.carnt.app.personal;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.WelcomelActivity;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.update.UpdateMainService;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.jpush.NotificationHelper;
import com.fenvarex.carnt.login.LoginMainActivity;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: update check, image cache, log out, feedback, about us and the server address. */
public class SettingsTest extends AppTestBase {

    /**
     * Builds and fully sets up a fresh settings screen for each test.
     */
    private static SystemSettingActivity settings() {
        return Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
    }

    @Test
    public void checksForAnUpdateAndClearsTheImageCache() {
        SystemSettingActivity activity = settings();
        activity.findViewById(R.id.tv_check_for_update).performClick();
        assertEquals("正在检查更新", ShadowToast.getTextOfLatestToast());
        // The update check is a started service, not an activity. The "auto_update" extra is false
        // for a manual check, and the default of true makes a missing extra fail the test.
        Intent update = shadowOf(MyApplication.getInstance()).getNextStartedService();
        assertEquals(UpdateMainService.class.getName(), update.getComponent().getClassName());
        assertFalse(update.getBooleanExtra("auto_update", true));

        activity.findViewById(R.id.tv_clear_cache).performClick();
        assertEquals("本地缓存已清空", ShadowToast.getTextOfLatestToast());
        // After clearing, the label is rewritten to begin with its text and an opening full-width
        // parenthesis, which is followed by the new cache size.
        assertTrue(((TextView) activity.findViewById(R.id.tv_clear_cache)).getText().toString().startsWith("清除本地缓存（"));
    }

    /** Taps the logout button and returns the confirmation dialog that it opens. */
    private static DialogFragment tapLogout(SystemSettingActivity activity) throws Exception {
        activity.findViewById(R.id.btn_logout).performClick();
        // The confirmation is shown through a fragment transaction, so the test polls until it is
        // committed under the dialog's class name.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(NoticetDialogFragment.class.getName()) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(NoticetDialogFragment.class.getName());
    }

    @Test
    public void logsOutAfterConfirmingAndStartsOver() throws Exception {
        SignedInUser.signIn();
        SystemSettingActivity activity = settings();
        assertEquals("退出当前帐号", ((TextView) activity.findViewById(R.id.btn_logout)).getText().toString());
        DialogFragment confirm = tapLogout(activity);
        confirm.getView().findViewById(R.id.btn_dialog_ok).performClick();
        // Confirming clears the login user and restarts the app from the welcome screen.
        assertNull(MyApplication.getInstance().getLoginUser());
        assertEquals(WelcomelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stayingSignedInKeepsTheNotifications() throws Exception {
        SignedInUser.signIn();
        SystemSettingActivity activity = settings();
        // One order notification is posted first so the test can show that cancelling the logout
        // leaves it in place.
        NotificationHelper.sendOrderNotification(activity, "订单", "您的订单已完成", new Bundle());
        DialogFragment confirm = tapLogout(activity);
        confirm.getView().findViewById(R.id.btn_dialog_cancle).performClick();
        assertNotNull(MyApplication.getInstance().getLoginUser());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification means cancelling removed nothing, and the user also stays
        // signed in.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void withNobodySignedInTheButtonLogsIn() {
        SystemSettingActivity activity = settings();
        // With no user signed in, the same button reads as a login button and opens the login
        // screen instead of a dialog.
        assertEquals("登录您的帐号", ((TextView) activity.findViewById(R.id.btn_logout)).getText().toString());
        activity.findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendsFeedbackOnlyWithContentAndAContact() throws Exception {
        AddFeedbackActivity activity = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        // Empty content is refused first. Once content is filled, a missing contact is refused;
        // only with both does the request go out.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edt_content)).setText("希望增加夜间模式");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入你的联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edt_email)).setText("me@example.com");
        activity.findViewById(R.id.btn_ok).performClick();
        // The success toast follows the server reply, so it is polled; the activity then finishes
        // itself.
        await(() -> "提交成功,感谢您的支持".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutUsShowsTheVersionCopiesTheAccountAndOpensTheAgreement() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本号:1.0", ((TextView) activity.findViewById(R.id.tv_version_name)).getText().toString());
        activity.findViewById(R.id.tv_weixin).performClick();
        assertEquals("微信公众号已经复制到粘贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied account is placed as the first item of the primary clip.
        assertEquals("example_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        // The agreement opens a web page whose address is passed in "web_url".
        assertEquals(UrlConfig.protocolUrl, agreement.getStringExtra("web_url"));
    }

    @Test
    public void storesTheChosenServerAddressesAndRestartsFromTheWelcomeScreen() throws Exception {
        SystemSettingActivity activity = settings();
        activity.findViewById(R.id.tv_use_guide).performClick();
        // The use-guide entry opens the server-address picker, shown as the "ipItemDialog"
        // fragment.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("ipItemDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ipItemDialog");
        ((ListView) dialog.getView().findViewById(R.id.id_ip_list)).setItemChecked(1, true);
        dialog.getView().findViewById(R.id.sure_btn).performClick();

        SharedPreferences prefs = activity.getSharedPreferences("CARNT_COMMON", 0);
        assertEquals(UrlConfig.devBaseUrl, prefs.getString("CARNET_ADDRESS", null));
        assertEquals(UrlConfig.primaryServerUrl, prefs.getString("CARNET_ADDRESS_H5", null));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomelActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("DEV_RESET_ADDRESS", false));
    }

    @Test
    public void theServerAddressTypedInNeedsBothIpAndPort() throws Exception {
        SystemSettingActivity activity = settings();
        activity.findViewById(R.id.tv_use_guide).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("ipItemDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ipItemDialog");
        // tv_show_input reveals the typed IP and port fields. An IP with no port is refused with a
        // toast and stores nothing.
        dialog.getView().findViewById(R.id.tv_show_input).performClick();
        ((EditText) dialog.getView().findViewById(R.id.id_et_ip)).setText("10.0.2.2");
        dialog.getView().findViewById(R.id.sure_btn).performClick();
        assertEquals("请输入IP地址和端口号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.id_et_port)).setText("8088");
        dialog.getView().findViewById(R.id.sure_btn).performClick();
        assertEquals("http://10.0.2.2:8088/CARNT/",
                activity.getSharedPreferences("CARNT_COMMON", 0).getString("CARNET_ADDRESS", null));
    }
}
