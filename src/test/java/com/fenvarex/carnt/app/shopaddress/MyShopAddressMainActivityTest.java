/*
 * Exercises the address book with a signed-in user; the @Before sign-in must run before any screen
 * is built. The list screen loads two addresses with the default one first, and a row can be
 * deleted from its swipe menu. Opened for picking, the screen returns the chosen address. Outside
 * picking mode, a tapped row is handed to ChangeAddressActivity for editing. AddNewAddress is
 * tested on its own for phone validation and saving. open waits until both addresses are in the
 * adapter, so every list test starts from the same two rows.
 */
package com.fenvarex.carnt.app.shopaddress;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.shopaddress.adapter.ShopAddressAdapter;
import com.fenvarex.carnt.app.shopaddress.bean.ShopAddress;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyShopAddressMainActivityTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    /**
     * Builds the list screen from the given intent and returns only once the load has put two rows
     * in the adapter; callers then index rows 0 and 1 directly.
     */
    private MyShopAddressMainActivity open(Intent intent) throws Exception {
        final MyShopAddressMainActivity activity = Robolectric.buildActivity(MyShopAddressMainActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 2);
        return activity;
    }

    @Test
    public void theDefaultAddressComesFirstAndOneIsDeletedFromItsSwipeMenu() throws Exception {
        MyShopAddressMainActivity activity = open(new Intent(MyApplication.getInstance(), MyShopAddressMainActivity.class));
        ListView list = (ListView) activity.findViewById(R.id.listview);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("张三", ((TextView) first.findViewById(R.id.username_shop_address)).getText().toString());
        // The default address is marked by a prefix on its address text and sorts to row 0.
        assertTrue(((TextView) first.findViewById(R.id.user_shop_address)).getText().toString().startsWith("【默认】"));

        // The row view's second child holds the swipe menu, and that menu's second child is the
        // delete action; both are found by position because the test has no id for them.
        ViewGroup second = (ViewGroup) list.getAdapter().getView(1, null, list);
        ((ViewGroup) second.getChildAt(1)).getChildAt(1).performClick();
        // Deletion completes asynchronously, so the test waits for the count to drop instead of
        // asserting it at once.
        await(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void pickingForTakeOutReturnsOnlyADeliverableAddressWithItsShop() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), MyShopAddressMainActivity.class)
                .putExtra("needAddress", true).putExtra("cargood", "100");
        // The needAddress and cargood extras put the screen in picking mode, where the chosen
        // address is checked against delivery range before it is returned.
        final MyShopAddressMainActivity activity = open(intent);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Row 1 is outside the delivery range, so the screen shows a toast and stays open.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        await(() -> ShadowToast.showedToast("当前选择地址不在配送范围,请重新选择地址!"));
        assertFalse(activity.isFinishing());

        // Row 0 is deliverable, so the screen finishes with RESULT_OK, the address as SHOP with id
        // 301, and its shop's id 501 as COMP_ID.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(301, ((ShopAddress) shadow.getResultIntent().getParcelableExtra("SHOP")).getAdrId());
        assertEquals("501", shadow.getResultIntent().getStringExtra("COMP_ID"));
    }

    @Test
    public void aNewAddressNeedsAValidPhoneAndIsSaved() throws Exception {
        final AddNewAddress activity = Robolectric.buildActivity(AddNewAddress.class).setup().get();
        ((EditText) activity.findViewById(R.id.address_username)).setText("王五");
        ((EditText) activity.findViewById(R.id.address_userphone)).setText("12345");
        // A five-digit phone number fails validation before anything is sent, so the toast is
        // checked at once without waiting.
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.address_userphone)).setText("13700137000");
        ((TextView) activity.findViewById(R.id.address_city)).setText("广东省 深圳市 南山区");
        ((EditText) activity.findViewById(R.id.address_detail)).setText("科技园8号");
        // With a valid phone, city and detail filled in, saving completes asynchronously and the
        // screen finishes with RESULT_OK.
        activity.findViewById(R.id.tv_title_right).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anAddressIsChangedAndHandedBackWithItsPlace() throws Exception {
        MyShopAddressMainActivity list = open(new Intent(MyApplication.getInstance(), MyShopAddressMainActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // Outside picking mode a row click starts the edit screen instead of returning a result;
        // that intent is reused to build ChangeAddressActivity.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(ChangeAddressActivity.class.getName(), edit.getComponent().getClassName());

        final ChangeAddressActivity activity = Robolectric.buildActivity(ChangeAddressActivity.class, edit).setup().get();
        assertEquals("李四", ((EditText) activity.findViewById(R.id.edt_username)).getText().toString());
        ((EditText) activity.findViewById(R.id.edt_username)).setText("李四娘");
        activity.findViewById(R.id.tv_title_right).performClick();
        await(activity::isFinishing);
        Intent data = shadowOf(activity).getResultIntent();
        // The result carries the row's list position, 1, together with the edited address, whose
        // id 302 is unchanged.
        assertEquals(1, data.getIntExtra("position", -1));
        assertEquals("李四娘", ((ShopAddress) data.getParcelableExtra("DATA")).getContact());
        assertEquals(302, ((ShopAddress) data.getParcelableExtra("DATA")).getAdrId());
    }
}
