/*
 * Opens the charging-pile search with a keyword and a type in its intent. It checks that the
 * keyword became the title and waits for the toast shown when the search returns no results.
 */
package com.fenvarex.carnt.app.chargingpile;

import android.content.Intent;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;

public class ChargingPileMainActivityTest extends AppTestBase {

    @Test
    public void searchesChargingPilesAroundMe() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), ChargingPileMainActivity.class)
                .putExtra("intent_extra_keywords", "充电桩").putExtra("intent_extra_type", 1);
        ChargingPileMainActivity activity = Robolectric.buildActivity(ChargingPileMainActivity.class, intent).setup().get();
        // The keyword extra becomes the title text.
        assertEquals("充电桩", ((TextView) activity.findViewById(R.id.tv_title_back)).getText().toString());
        // the map search stand-in finds nothing
        await(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
    }
}
