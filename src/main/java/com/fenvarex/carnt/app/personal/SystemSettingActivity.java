/*
 * Builds the system settings screen, where one shared click listener sends each menu row to a
 * screen, the update service, a cache clear, the server address dialog or the logout flow. Logout
 * runs confirmLogout, and on confirmation performLogout and logoutChat, which clear the push alias
 * and notifications, post a logout request and restart the app. The activity also implements
 * ServerAddressDialog.OnSureClickListener, so choosing addresses in that dialog ends in onSure,
 * which relaunches WelcomelActivity. onResume relabels the logout button from the current user
 * state each time the screen comes back.
 */
package com.fenvarex.carnt.app.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.WelcomelActivity;
import com.fenvarex.carnt.app.msgcentre.MsgRemindActivity;
import com.fenvarex.carnt.app.personal.fragment.ServerAddressDialog;
import com.fenvarex.carnt.app.update.UpdateMainService;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.jpush.JpushManager;
import com.fenvarex.carnt.jpush.NotificationHelper;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.FileSizeUtils;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SystemSettingActivity extends BaseActivity implements ServerAddressDialog.OnSureClickListener {

    private boolean needRefresh = false;
    /**
     * Kept as a field so onResume can relabel it; it is assigned at the end of onCreate, which
     * always runs before onResume.
     */
    Button logoutButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);

        initTitleMenuLeft("系统设置", null);
        findViewById(R.id.tv_msg_remind).setOnClickListener(menuClickListener);
        findViewById(R.id.tv_about_us).setOnClickListener(menuClickListener);
        findViewById(R.id.tv_check_for_update).setOnClickListener(menuClickListener);
        findViewById(R.id.tv_clear_cache).setOnClickListener(menuClickListener);
        View serverBtn = findViewById(R.id.tv_use_guide);
        if ("preview".equals("release")) {
            serverBtn.setVisibility(View.VISIBLE);
            serverBtn.setOnClickListener(menuClickListener);
        }
        // The listener is attached here whatever the check above decided, so a tap on this row
        // always reaches the tv_use_guide case and opens the server address dialog; whether the
        // row is visible is left to the layout.
        findViewById(R.id.tv_use_guide).setOnClickListener(menuClickListener);
        findViewById(R.id.btn_logout).setOnClickListener(menuClickListener);
        findViewById(R.id.tv_opinion).setOnClickListener(menuClickListener);

        // Shown once at creation; the clear-cache case calls it again so the label tracks the new
        // size.
        refreshCacheSize();

        logoutButton = (Button)findViewById(R.id.btn_logout);
    }

    /**
     * Measures the image disk cache directory with FileSizeUtils.getDirSize, formats the byte
     * count and writes it into the clear-cache row's label, so the same row shows the size and
     * acts as the button.
     */
    private void refreshCacheSize() {
        //总大小
        ((TextView) findViewById(R.id.tv_clear_cache)).setText("清除本地缓存（" + FileSizeUtils.formatSize(FileSizeUtils.getDirSize(ImageHelper.getDiskCacheDirectory())) + "）");
    }


    /**
     * One listener serves every row: cases that open a screen only fill intent, and the shared
     * launch after the switch starts it; cases that act in place leave intent null.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //页面要跳转的intent
            Intent intent = null;

            switch (v.getId()) {
                case R.id.tv_msg_remind:
                    // Without user info, no activity opens and CarPicker.showLoginDialog is called instead.
                    if (getUserInfo() == null) {
                        CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
                    } else {
                        intent = new Intent(getActivity(), MsgRemindActivity.class);
                    }
                    break;
                case R.id.tv_about_us:
                    intent = new Intent(getActivity(), AboutUsActivity.class);

                    break;
                case R.id.tv_check_for_update:
                    //检查更新使用的是开启服务的方式
                    showToastMsg("正在检查更新");
                    // auto_update=false marks this as a check the user asked for; the service is
                    // started from the application context, not from the activity.
                    Intent update_intent = new Intent(getActivity(), UpdateMainService.class);
                    update_intent.putExtra("auto_update", false);
                    getActivity().getApplication().startService(update_intent);
                    break;
                case R.id.tv_clear_cache:
                    // The toast and the size refresh sit inside the try, so if clearCache throws
                    // neither runs and the label keeps the old size.
                    try {
                        ImageHelper.clearCache();
                        showToastMsg("本地缓存已清空");
                        refreshCacheSize();
                    } catch (Exception e) {
                        // 清除失败时忽略
                    }
                    break;
                case R.id.tv_opinion:
                    intent = new Intent(getActivity(), AddFeedbackActivity.class);
                    break;
                case R.id.tv_use_guide:
                    ServerAddressDialog ipItemDialog = new ServerAddressDialog();
                    ipItemDialog.show(getActivity().getSupportFragmentManager(), "ipItemDialog");
                    break;
                case R.id.btn_logout:
                    confirmLogout();
                    break;
            }

            // Still null when the case acted in place, or when message reminders were tapped
            // without a logged-in user.
            if (intent != null) {
                ActivityUtil.startActivity(getActivity(), intent);
            }
        }
    };

    /**
     * 提示退出登录
     */
    private void confirmLogout() {
        // With no logged-in user the button is a login action: the alias and notifications are
        // cleared and the login screen opens without a confirmation dialog.
        if (MyApplication.getInstance().getLoginUser() == null) {
            JpushManager.setAlias(getActivity(), null);
            NotificationHelper.cancelAll2(getActivity());
            move2Login();
            finish();
        } else {
            NoticetDialogFragment exitDialog = new NoticetDialogFragment();
            exitDialog.setContent("主银，您真的忍心暂别通仔啊！");
            exitDialog.setButtonOkText("再见 ");
            exitDialog.setButtonCancleText("留下");
            exitDialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
                @Override
                public void onConfirm() {
                    // The alias is cleared here and again inside performLogout; this call cancels
                    // notifications with cancelAll2, while performLogout uses cancelNotifications.
                    JpushManager.setAlias(getActivity(), null);
                    NotificationHelper.cancelAll2(getActivity());
                    performLogout();

                    // Chat logout runs only after performLogout has already cleared the login info
                    // and called the app restart.
                    logoutChat();
                }

                @Override
                public void onCancle() {

                }
            });
            exitDialog.show(getSupportFragmentManager(), NoticetDialogFragment.class.getName());
        }
    }

    private void logoutChat() {
        RongIM.getInstance().logout();
    }

    /**
     * 退出登录
     */
    private void performLogout() {
        // The logout request is posted with a callback, and the local login info is cleared and
        // the app restarted straight after, so the local logout does not wait for or depend on the
        // server's reply.
        JpushManager.setAlias(getActivity(), null);
        NotificationHelper.cancelNotifications(getActivity());

        LoginUserBean loginUser = MyApplication.getInstance().getLoginUser();
        if (loginUser == null) {
            ActivityUtil.restart(getActivity());
        } else {

            String url = UrlConfig.logoutUrl;
            Map<String, Object> params = new HashMap<>();
            // The server identifies the session by the user id and license key from the cached
            // login bean.
            params.put("USER_ID", loginUser.getUSER_ID());
            params.put("LICENSE_KEY", loginUser.getLICENSE_KEY());

            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    // On success a local broadcast with this action string tells any receiver
                    // registered for it that the login state changed.
                    Intent intent = new Intent("intent_filter_action_islogin");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                }

                @Override
                public void onError(VolleyError e) {
                }
            }, null);

            MyApplication.getInstance().clearLoginUserInfo();
            ActivityUtil.restart(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so the label is right after returning from the login screen or
        // any other page.
        if (getUserInfo() == null) {
            logoutButton.setText("登录您的帐号");
        } else {
            logoutButton.setText("退出当前帐号");
        }
        MobclickAgent.onPageStart("SystemSettingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SystemSettingActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 切换地址回调
     */
    @Override
    public void onSure() {
        // Called by ServerAddressDialog after it has saved the chosen addresses; WelcomelActivity
        // is started with DEV_RESET_ADDRESS=true, and RESULT_OK plus finish close this screen.
        Intent intent = new Intent(this, WelcomelActivity.class);
        intent.putExtra("DEV_RESET_ADDRESS", true);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

}
