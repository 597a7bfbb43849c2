/*
 * Robolectric test of the discount detail screen. It signs in, opens discount 77 and waits for the
 * subject to appear. It then checks that the collect button reports success and that the go-to
 * button opens the shop's main screen with its company id.
 */
package com.fenvarex.carnt.app.news;

import android.content.Intent;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A discount's detail: collect it and go to its shop. */
public class InformationDetailActivityTest extends AppTestBase {

    @Test
    public void showsTheDiscountCollectsItAndGoesToTheShop() throws Exception {
        SignedInUser.signIn();
        Intent intent = new Intent(MyApplication.getInstance(), InformationDetailActivity.class).putExtra("dis_id", "77");
        InformationDetailActivity activity = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        TextView subject = activity.findViewById(R.id.tv_subject);
        // The detail fills in after start-up, so the test waits for a subject that is not empty.
        await(() -> subject.getText().length() > 0);
        assertEquals("到店洗车立减10元", subject.getText().toString());
        assertEquals("车网通南山店", ((TextView) activity.findViewById(R.id.tv_shop_name)).getText().toString());

        // The right-hand icon in the title bar collects the discount.
        activity.findViewById(R.id.img_title_right1).performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.tv_go_to).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFoursNewMainActivity.class.getName(), shop.getComponent().getClassName());
        // The shop is identified by comp_id, passed as a string.
        assertEquals("3001", shop.getStringExtra("comp_id"));
    }
}
