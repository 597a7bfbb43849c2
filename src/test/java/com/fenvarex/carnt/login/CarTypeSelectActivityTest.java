/*
 * Walks the car-picking flow across two screens. A brand is picked in CarTypeSelectActivity, then
 * a series, which starts CarModelDetailActivity for a result. One model is tapped there, and that
 * result is handed back to the select screen by hand with receiveResult, because activities built
 * separately in Robolectric don't pass results to each other. The select screen must then finish
 * with all three picks as parcelable extras.
 */
package com.fenvarex.carnt.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.login.bean.CarBrandBean;
import com.fenvarex.carnt.login.bean.CarModelBean;
import com.fenvarex.carnt.login.bean.CarSetBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarTypeSelectActivityTest extends AppTestBase {

    /**
     * performItemClick counts positions the way the adapter does, so a header row takes position
     * 0.
     */
    private static void tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
    }

    /** Brand from the A–Z list, then its series in the sliding layer, then the model page; all three come back. */
    @Test
    public void pickABrandASeriesAndAModel() throws Exception {
        CarTypeSelectActivity select = Robolectric.buildActivity(CarTypeSelectActivity.class).setup().get();
        ListView brands = select.findViewById(R.id.listview);
        // 5 rows are the hot-brand header plus the four brands named on the next line.
        waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 5); // the hot brands' header + 4
        // With the header at 0, position 3 is 大众, the brand asserted at the end.
        tap(brands, 3); // 奥迪 本田 大众 丰田, after the header
        ListView sets = select.findViewById(R.id.caritemlist);
        // The series list opens only after the brand tap; position 0 has to be 朗逸 for the final
        // check.
        waitFor(() -> sets.getAdapter() != null && sets.getAdapter().getCount() == 2);
        tap(sets, 0);
        waitFor(() -> shadowOf(select).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toModels = shadowOf(select).getNextStartedActivityForResult();
        // The select screen matches the returned result by this request code, so the same
        // IntentForResult is passed back below.
        assertEquals(100, toModels.requestCode);

        // Building the model page from the intent the select screen started gives it the extras
        // chosen so far.
        CarModelDetailActivity models = Robolectric.buildActivity(CarModelDetailActivity.class, toModels.intent).setup().get();
        // Position 1 has to be the model with id 112, which is checked in the result.
        tap(models.findViewById(R.id.listview), 1);
        assertTrue(models.isFinishing());
        // The model page's result intent is copied back by hand; without this the select screen
        // never gets the model and doesn't finish.
        shadowOf(select).receiveResult(toModels.intent, Activity.RESULT_OK, shadowOf(models).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent picked = shadowOf(select).getResultIntent();
        CarBrandBean brand = picked.getParcelableExtra("carbrandbean");
        assertEquals("大众", brand.getName());
        assertTrue(brand.getImageUrl().endsWith("/pic/carLogo/vw.png"));
        assertEquals("朗逸", ((CarSetBean) picked.getParcelableExtra("carsetbean")).getName());
        assertEquals("112", ((CarModelBean) picked.getParcelableExtra("carmodelbean")).getId());
    }
}
