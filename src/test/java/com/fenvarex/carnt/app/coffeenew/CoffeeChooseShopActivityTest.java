/*
 * Signs in, opens the shop-choosing screen and waits until its RecyclerView adapter holds two
 * shops. Each test then creates and binds a row by hand through the adapter, which does not depend
 * on a RecyclerView layout pass. The first test reads the first shop's row and taps it to check
 * the intent that opens the menu. The second reads the second shop, which has no offers, and then
 * taps the title icon to check the rules screen's intent.
 */
package com.fenvarex.carnt.app.coffeenew;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.coffee.CoffeeRuleActivity;
import com.fenvarex.carnt.app.coffeenew.bean.CoffeeShopBean;
import com.fenvarex.carnt.app.coffeenew2.CoffeeNew2MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CoffeeChooseShopActivityTest extends AppTestBase {

    private CoffeeChooseShopActivity activity;
    private RecyclerView shops;

    @Before
    public void open() throws Exception {
        SignedInUser.signIn();
        activity = Robolectric.buildActivity(CoffeeChooseShopActivity.class).setup().get();
        shops = (RecyclerView) activity.findViewById(R.id.id_recyclerview);
        // The shop list arrives asynchronously, so the count is polled. Both tests rely on
        // positions 0 and 1 existing once this returns.
        await(() -> shops.getAdapter().getItemCount() == 2);
    }

    @Test
    public void nearbyCafesShowDistanceAndTwoOffersEachAndATapOpensTheMenu() throws Exception {
        // View type 0 is used for every row; the holder is bound straight away, so no scrolling or
        // layout is needed.
        RecyclerView.ViewHolder row = shops.getAdapter().createViewHolder(shops, 0);
        shops.getAdapter().bindViewHolder(row, 0);
        assertEquals("车网通4S咖啡(福田店)", ((TextView) row.itemView.findViewById(R.id.tv_coffee_store_name)).getText().toString());
        assertEquals("1.5km", ((TextView) row.itemView.findViewById(R.id.tv_coffee_distance)).getText().toString());
        // A shop's offers are joined into one line with " ; " between them.
        assertEquals("满30减5 ; 满60减12", ((TextView) row.itemView.findViewById(R.id.tv_vouncher)).getText().toString());
        assertEquals("新品拿铁", ((TextView) row.itemView.findViewById(R.id.tv_new)).getText().toString());

        row.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoffeeNew2MainActivity.class.getName(), next.getComponent().getClassName());
        // The chosen shop travels as a parcelable under "COFFEESHOPBEAN", the key the menu tests
        // also use for their intents.
        assertEquals("501", ((CoffeeShopBean) next.getParcelableExtra("COFFEESHOPBEAN")).getCompId());
    }

    @Test
    public void aShopWithoutOffersHidesBothOfferLinesAndTheTitleIconOpensTheRules() {
        RecyclerView.ViewHolder row = shops.getAdapter().createViewHolder(shops, 0);
        shops.getAdapter().bindViewHolder(row, 1);
        assertEquals("860m", ((TextView) row.itemView.findViewById(R.id.tv_coffee_distance)).getText().toString());
        // The assertions require INVISIBLE, not GONE, so the empty offer lines still take up their
        // space in the row.
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.tv_vouncher).getVisibility());
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.tv_new).getVisibility());

        activity.findViewById(R.id.img_title_right).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoffeeRuleActivity.class.getName(), rules.getComponent().getClassName());
        // The -1 default makes a missing "BAOYANG_ID" extra fail the assertion instead of passing
        // silently.
        assertEquals(101, rules.getIntExtra("BAOYANG_ID", -1));
    }
}
