package com.fenvarex.carnt.app.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;

import io.rong.imlib.model.Conversation;

public class ConversationListActivity extends BaseActivity implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    private SharedPreferences sp;
    private ConversationNotifyFragment listFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversionlist);

        initTitleMenuLeft("消息列表", null);
        listFragment = (ConversationNotifyFragment) getSupportFragmentManager().findFragmentById(R.id.rong_conversionlist);
        // Reuses a fragment already in the container, for example after the activity is recreated,
        // so a second list is not added on top.
        if (listFragment == null) {
        listFragment = new ConversationNotifyFragment();
        // The URI names this package and the conversationlist path. It lists the private, group,
        // discussion and system conversation types, each with the value false.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();

        listFragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_conversionlist, listFragment);
        transaction.commit();
        }
        sp = getActivity().getSharedPreferences("notification_name", Context.MODE_PRIVATE);
        sp.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * 通知计数变化时刷新列表头部的提示状态
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the three count keys trigger a refresh; writing a message text alone changes
        // nothing until a count changes too. For example, the fragment resetting the sale count to
        // 0 lands here, and updateBadges then hides the sale badge.
        if (TextUtils.equals(key, "notification_msg_num") ||
                TextUtils.equals(key, "notification_sale_num") ||
                TextUtils.equals(key, "notification_logistics_num")) {
            int msgNum = sharedPreferences.getInt("notification_msg_num", 0);
            int saleNum = sharedPreferences.getInt("notification_sale_num", 0);
            int logisticsNum = sharedPreferences.getInt("notification_logistics_num", 0);
            String logisticsMsg = sharedPreferences.getString("notification_logistics_msg", "");
            String saleMsg = sharedPreferences.getString("notification_sale_msg", "");
            if (listFragment != null) {
                listFragment.updateBadges(msgNum, saleNum, logisticsNum, logisticsMsg, saleMsg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops callbacks into the fragment once the activity is gone.
        sp.unregisterOnSharedPreferenceChangeListener(this);
    }
}
