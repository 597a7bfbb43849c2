/*
 * Tests the member screens under Robolectric: the VIP screen, the coin screen, the coin history,
 * the invitation and the rights web page. The coin screen tests cover the daily sign-in, voucher
 * exchange and a result dialog that survives recreation. Before each test a user is signed in, the
 * cached adverts are emptied and a CoinInfo is parsed from JSON. The with() helper passes that
 * CoinInfo to a screen as the intent_extra_vipinfobean extra. Coin tests tap views, wait on
 * asynchronous replies with await, and tell the result dialogs apart by the drawable resource of
 * their icon.
 */
package com.fenvarex.carnt.home.mymessage;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.PrefsStore;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.mymessage.bean.CoinInfo;
import com.fenvarex.carnt.ui.MyGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The member screens: VIP grade and exchange goods, coins (sign-in, vouchers, history), invite, rights. */
public class MemberTest extends AppTestBase {

    /**
     * Rebuilt before each test from JSON: grade 3, 120 coins, 2500 experience and a 5-day sign-in
     * streak.
     */
    private CoinInfo member;

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
        // as the home screen leaves them: no adverts for this city
        MyApplication.getInstance().setIntegralAdvertBeanList(new ArrayList<>());
        MyApplication.getInstance().setTongbiadvertBeanArrayList(new ArrayList<>());
        // as the "my" tab reads the member info reply
        member = new Gson().fromJson("{\"MEMBER_GRADE\":3,\"COIN_COUNT\":120,\"EXPERIENCE\":2500,"
                + "\"SIGN_STATUS\":\"0\",\"SIGN_DAYS\":\"5\"}", CoinInfo.class);
    }

    /**
     * Builds an intent for the given screen that carries the member. The screens' coin and streak
     * labels are expected to come from this extra.
     */
    private Intent with(Class<?> screen) {
        return new Intent(MyApplication.getInstance(), screen).putExtra("intent_extra_vipinfobean", member);
    }

    /** Whether the result dialog is up with the given picture. */
    private static boolean shows(TongBiActivity activity, int picture) {
        // Looks the dialog up under the tag dailog, spelled as it stands, because that is where
        // the activity is expected to add it.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dailog");
        // Returns false while the dialog is missing or has no view yet, so await keeps polling
        // instead of throwing.
        if (dialog == null || dialog.getView() == null) return false;
        ImageView icon = dialog.getView().findViewById(R.id.img_icon);
        // getCreatedFromResId tells which drawable resource the icon was built from, which
        // separates the success picture from the failure picture.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == picture;
    }

    @Test
    public void theVipScreenShowsTheGradeProgressAndTheGoodsToExchange() throws Exception {
        CarNetVipActivity activity = Robolectric.buildActivity(CarNetVipActivity.class, with(CarNetVipActivity.class)).setup().get();
        // The labels come straight from the member: 120 coins and 2500 of 10000 experience. That
        // leaves 10000 - 2500 = 7500 points still needed.
        assertEquals("通币:120个", ((TextView) activity.findViewById(R.id.tv_tb)).getText().toString());
        assertEquals("2500/10000", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals("还差7500点经验值升级金牌会员", ((TextView) activity.findViewById(R.id.tv_detail)).getText().toString());
        MyGridView goods = activity.findViewById(R.id.gridView);
        // Two exchange goods are expected once the goods reply has arrived.
        await(() -> goods.getAdapter().getCount() == 2);
        // The click goes to the row view built by getView rather than through the grid's item
        // listener, and it is expected to open goods 801.
        goods.getAdapter().getView(0, null, goods).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("801", detail.getStringExtra("SERV_ID"));

        activity.findViewById(R.id.layout_tongbi).performClick();
        // The coin entry is started for a result with request code 101, so the coin screen can
        // hand the updated member back.
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void signsInForTheDailyCoinAndExchangesCoinsForAVoucher() throws Exception {
        TongBiActivity activity = Robolectric.buildActivity(TongBiActivity.class, with(TongBiActivity.class)).setup().get();
        // Both labels come from the member extra: COIN_COUNT 120 and SIGN_DAYS 5.
        assertEquals("我的通币 120个", ((TextView) activity.findViewById(R.id.tv_tb)).getText().toString());
        assertEquals("已经连续签到：5天", ((TextView) activity.findViewById(R.id.tv_sign_day)).getText().toString());

        // The first tap signs in and shows the success picture. The dialog is then dismissed, so
        // the second tap shows the already-claimed toast instead.
        activity.findViewById(R.id.img_sign).performClick();
        await(() -> shows(activity, R.drawable.icon_sign_sucess));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dailog")).dismiss();
        activity.findViewById(R.id.img_sign).performClick();
        assertEquals("亲,今天已经领过了，明天再来吧。", ShadowToast.getTextOfLatestToast());

        ListView vouchers = activity.findViewById(R.id.listView);
        // Two vouchers are expected. The first, row 0, is labelled 满50可用.
        await(() -> vouchers.getAdapter().getCount() == 2);
        View first = vouchers.getAdapter().getView(0, null, vouchers);
        assertEquals("满50可用", ((TextView) first.findViewById(R.id.tv_subject)).getText().toString());
        first.findViewById(R.id.layout_voun).performClick();
        // The success dialog comes first, and the coin label is then expected to change to the
        // reloaded count of 5000.
        await(() -> shows(activity, R.drawable.icon_exchange_success));
        // the member info reloads after the exchange
        await(() -> ((TextView) activity.findViewById(R.id.tv_tb)).getText().toString().equals("我的通币 5000个"));

        // Back is sent through onKeyDown, which is expected to set a result intent carrying the
        // updated member with 5000 coins, not the 120 it started with.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CoinInfo back = shadowOf(activity).getResultIntent().getParcelableExtra("intent_extra_vipinfobean");
        assertEquals(5000, back.getCoinCount());
    }

    @Test
    public void theSignInResultIsShownAgainAfterRecreation() throws Exception {
        // The controller is kept so recreate can tear down and rebuild the activity. get() is
        // called again after the rebuild because it then returns the new instance, on which the
        // dialog must reappear.
        ActivityController<TongBiActivity> controller = Robolectric.buildActivity(TongBiActivity.class, with(TongBiActivity.class)).setup();
        controller.get().findViewById(R.id.img_sign).performClick();
        await(() -> shows(controller.get(), R.drawable.icon_sign_sucess));
        controller.recreate();
        await(() -> shows(controller.get(), R.drawable.icon_sign_sucess));
    }

    @Test
    public void aRefusedExchangeShowsTheReasonAndTheFailure() throws Exception {
        TongBiActivity activity = Robolectric.buildActivity(TongBiActivity.class, with(TongBiActivity.class)).setup().get();
        ListView vouchers = activity.findViewById(R.id.listView);
        await(() -> vouchers.getAdapter().getCount() == 2);
        // Row 1 is a discount voucher whose tv_price reads 8.0. Its exchange is expected to be
        // refused with the 通币不足 toast and the failure picture.
        View discount = vouchers.getAdapter().getView(1, null, vouchers);
        assertEquals("8.0", ((TextView) discount.findViewById(R.id.tv_price)).getText().toString());
        discount.findViewById(R.id.layout_voun).performClick();
        await(() -> "通币不足".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> shows(activity, R.drawable.icon_exchange_fail));
    }

    @Test
    public void theCoinHistoryMarksEarnedCoins() throws Exception {
        // Started without the member extra, the history is expected to load its rows by itself.
        TbDetailedActivity activity = Robolectric.buildActivity(TbDetailedActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so rows are read
        // from the wrapped adapter to keep header rows out of the positions.
        ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> rows.getCount() == 2);
        // Earned coins are shown with a plus and spent coins with a minus, each with the spacing
        // exactly as asserted.
        assertEquals(" + 1", ((TextView) rows.getView(0, null, list).findViewById(R.id.tv_num)).getText().toString());
        assertEquals(" - 20", ((TextView) rows.getView(1, null, list).findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void theInvitationShowsTheCodeAndItsQrAndTheRightsPageLoads() throws Exception {
        // The code and link are saved to PrefsStore before the invitation screen starts, so it has
        // them to read.
        PrefsStore.saveInvCode(MyApplication.getInstance(), "TZ8801");
        PrefsStore.saveInvUrl(MyApplication.getInstance(), "http://www.autohub.example/inv?code=TZ8801");
        InvitationActivity invite = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        assertEquals("TZ8801", ((TextView) invite.findViewById(R.id.tv_code)).getText().toString());
        ImageView qr = invite.findViewById(R.id.iv_code);
        // The QR image is set later, so the test waits for a drawable instead of checking at once.
        await(() -> qr.getDrawable() != null);
        VipEquityActivity rights = Robolectric.buildActivity(VipEquityActivity.class).setup().get();
        // The rights page is expected to load UrlConfig.memberH5Url in its WebView, checked
        // through the shadow's last loaded URL.
        assertEquals(UrlConfig.memberH5Url, shadowOf((WebView) rights.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
