/*
 * Drives the insurance centre's four tabs for a signed-in owner. open builds the activity and
 * makes it visible, tab clicks a tab and waits until its fragment is attached and has a view, and
 * fragment returns the first attached fragment of a given class. The tests report an accident with
 * a photo handed back as an activity result, refuse a report without a photo, require a
 * calculation before a quote is submitted, require a car price, expand and collapse a claim term,
 * and list the reported accidents.
 */
package com.fenvarex.carnt.app.insurance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.insurance.accident.AccidentReportFragment;
import com.fenvarex.carnt.app.insurance.accident.ClaimTermsFragment;
import com.fenvarex.carnt.app.insurance.accident.InsuranceCenterFragment;
import com.fenvarex.carnt.app.insurance.accident.InsuranceQuoteFragment;
import com.fenvarex.carnt.app.maintain.CarOwner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;

public class InsuranceCenterMainActivityTest extends AppTestBase {

    /** Opened as the car-life hub's "保险" tile does for a signed-in user. */
    private static InsuranceCenterMainActivity open() throws Exception {
        CarOwner.signIn();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), InsuranceCenterMainActivity.class);
        // visible is called after setup, so the activity's window is shown before any tab is
        // clicked.
        return Robolectric.buildActivity(InsuranceCenterMainActivity.class, intent).setup().visible().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        return null;
    }

    private static void tab(final InsuranceCenterMainActivity activity, int tabId, final Class<? extends Fragment> type) throws Exception {
        activity.findViewById(tabId).performClick();
        // Both the fragment and its view must exist, because callers look up widgets through
        // getView as soon as this returns.
        await(() -> fragment(activity, type) != null && fragment(activity, type).getView() != null);
    }

    @Test
    public void reportsAnAccident() throws Exception {
        final InsuranceCenterMainActivity activity = open();
        tab(activity, R.id.tv_tab1, AccidentReportFragment.class);
        AccidentReportFragment report = fragment(activity, AccidentReportFragment.class);
        final View root = report.getView();
        // The place field is filled from the location, so waiting for text means the fragment has
        // its position before the form is submitted.
        await(() -> ((EditText) root.findViewById(R.id.edt_place)).getText().length() > 0); // the located place

        // A 20 by 20 PNG written to a temp file gives the report a real image to load.
        File photo = File.createTempFile("accident", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // onActivityResult is called on the fragment directly, with request code 100, RESULT_OK
        // and the file URI as the data.
        report.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))); // from the gallery
        ((EditText) root.findViewById(R.id.edt_policy)).setText("PA2026001");
        ((EditText) root.findViewById(R.id.edt_company)).setText("平安保险");
        ((TextView) root.findViewById(R.id.tv_description)).setText("追尾，后保险杠受损");
        root.findViewById(R.id.btn_submit).performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReportNeedsAPhoto() throws Exception {
        InsuranceCenterMainActivity activity = open();
        tab(activity, R.id.tv_tab1, AccidentReportFragment.class);
        fragment(activity, AccidentReportFragment.class).getView().findViewById(R.id.btn_submit).performClick();
        // Without a photo the toast appears at once, with no wait, so the refusal happens as the
        // button is pressed.
        assertEquals("请选择一个图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calculatesThePremiumAndSubmitsTheQuote() throws Exception {
        final InsuranceCenterMainActivity activity = open();
        tab(activity, R.id.tv_tab2, InsuranceQuoteFragment.class);
        View root = fragment(activity, InsuranceQuoteFragment.class).getView();
        root.findViewById(R.id.btn_submit).performClick();
        // Submitting before any calculation is refused with a toast asking for a calculation
        // first.
        assertEquals("请先测算", ShadowToast.getTextOfLatestToast());

        ((EditText) root.findViewById(R.id.edt_car_value)).setText("15");
        // The car value 15 is entered before calculating, because an empty value is refused, as
        // aQuoteNeedsACarPrice shows.
        root.findViewById(R.id.btn_calculate).performClick();
        // compulsory insurance of a car with up to 5 seats, no discount given
        assertEquals("950.00", ((TextView) root.findViewById(R.id.tv_force_total)).getText().toString());
        root.findViewById(R.id.btn_submit).performClick();
        // The activity finishing after submit is what marks success here.
        await(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuoteNeedsACarPrice() throws Exception {
        InsuranceCenterMainActivity activity = open();
        tab(activity, R.id.tv_tab2, InsuranceQuoteFragment.class);
        fragment(activity, InsuranceQuoteFragment.class).getView().findViewById(R.id.btn_calculate).performClick();
        // Calculating with the car value left empty shows this toast immediately.
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensAClaimCondition() throws Exception {
        InsuranceCenterMainActivity activity = open();
        tab(activity, R.id.tv_tab3, ClaimTermsFragment.class);
        View root = fragment(activity, ClaimTermsFragment.class).getView();
        // The same header toggles the item: the first click makes it VISIBLE and the second sets
        // it to GONE.
        root.findViewById(R.id.layout_tab2).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_tab2_item).getVisibility());
        root.findViewById(R.id.layout_tab2).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.layout_tab2_item).getVisibility());
    }

    @Test
    public void listsTheAccidentReports() throws Exception {
        InsuranceCenterMainActivity activity = open();
        tab(activity, R.id.tv_tab4, InsuranceCenterFragment.class);
        final ListView list = ((PullToRefreshListView) fragment(activity, InsuranceCenterFragment.class).getView()
                .findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Headers and footers are excluded, so the wait ends only when at least one report row
        // exists.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Each row puts a label before its value, so the company and the status are compared
        // together with their labels.
        assertEquals("保险公司: 平安保险", ((TextView) row.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("响应状态: 处理中", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
    }
}
