/*
 * Opens the energy analysis screen for the signed-in car and checks the day summary, the monthly
 * mileage tab and the cost chart's switch. Each test waits on a text value that appears only after
 * the matching data has loaded.
 */
package com.fenvarex.carnt.app.energy;

import android.content.Intent;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.energy.chart.SpendFragment;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class EnergyAnalyzeMainActivityTest extends AppTestBase {

    private CarInfoBean car;

    @Before
    public void signIn() throws Exception {
        // signIn returns the signed-in car, which the screen receives as the "carsbean" extra.
        car = SignedInUser.signIn();
    }

    private EnergyAnalyzeMainActivity open() {
        Intent intent = new Intent(MyApplication.getInstance(), EnergyAnalyzeMainActivity.class).putExtra("carsbean", car);
        return Robolectric.buildActivity(EnergyAnalyzeMainActivity.class, intent).setup().get();
    }

    private static String text(EnergyAnalyzeMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDaysDrivingSummary() throws Exception {
        EnergyAnalyzeMainActivity activity = open();
        // Speed "42" appears only after the day's data has loaded, so it serves as the readiness
        // signal.
        await(() -> "42".equals(text(activity, R.id.tv_speed)));
        assertEquals("1:30", text(activity, R.id.tv_drive_time));
        assertEquals("急加速", text(activity, R.id.tv_title1));
        // The first harsh-driving slot shows its name and a count with the unit suffix.
        assertEquals("2次", text(activity, R.id.tv_content1));
    }

    @Test
    public void showsTheMonthlyMileageChart() throws Exception {
        EnergyAnalyzeMainActivity activity = open();
        await(() -> "42".equals(text(activity, R.id.tv_speed)));
        // Switching to tab 2 loads the month. Its total mileage is awaited before the chart is
        // read.
        activity.findViewById(R.id.tv_tab2).performClick();
        await(() -> "95".equals(text(activity, R.id.tv_total_km)));
        LineChart chart = activity.findViewById(R.id.line_chart);
        assertNotNull(chart.getData());
    }

    @Test
    public void theCostSwitchDoesNothingBeforeTheChartHasData() {
        EnergyAnalyzeMainActivity activity = open();
        SpendFragment spend = null;
        // The loop keeps the last SpendFragment it finds. If none is found, spend stays null and
        // the next line fails the test.
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            spend = page instanceof SpendFragment ? (SpendFragment) page : spend;
        }
        spend.getView().findViewById(R.id.tv_switch).performClick();
        // No wait happens here, so the chart has no data yet and the switch must leave it empty.
        assertNull(((LineChart) spend.getView().findViewById(R.id.line_chart)).getData());
    }
}
