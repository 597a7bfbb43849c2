/*
 * Shows the live dashboard for the car returned by sign-in, passed as the carsbean extra. The
 * first page must show total mileage and range once data arrives. After the ViewPager moves to
 * page 1, the secondary gauges are awaited, and the controller is destroyed at the end.
 */
package com.fenvarex.carnt.app.instrument;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.login.bean.CarInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;

public class OnLineInstrumentActivityTest extends AppTestBase {

    private CarInfoBean car;

    @Before
    public void signIn() throws Exception {
        // Kept as a field because the dashboard is opened for this exact car.
        car = SignedInUser.signIn();
    }

    @Test
    public void showsTheLiveDashboardAndTheSecondaryGauges() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), OnLineInstrumentActivity.class).putExtra("carsbean", car);
        ActivityController<OnLineInstrumentActivity> controller = Robolectric.buildActivity(OnLineInstrumentActivity.class, intent).setup();
        OnLineInstrumentActivity activity = controller.get();
        // The values arrive after setup, so the mileage is awaited and the range is checked only
        // after it.
        await(() -> "12580".equals(((TextView) activity.findViewById(R.id.tv_total_km)).getText().toString()));
        assertEquals("420", ((TextView) activity.findViewById(R.id.tv_endurance)).getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The page-1 views may not exist until the pager builds that page, so the lookup is
        // null-checked before its text is read.
        await(() -> activity.findViewById(R.id.tv_ins2_1) != null
                && "26".equals(((TextView) activity.findViewById(R.id.tv_ins2_1)).getText().toString()));
        assertEquals("88", ((TextView) activity.findViewById(R.id.tv_ins3_1)).getText().toString());
        // The activity is destroyed explicitly, ending its lifecycle within this test.
        controller.destroy();
    }
}
