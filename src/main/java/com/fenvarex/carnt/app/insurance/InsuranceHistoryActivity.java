/*
 * Shows the list of past accident reports by hosting a single InsuranceCenterFragment in the
 * layout container and asking it to load its list shortly after creation. The fragment already in
 * the container is reused when there is one, so a recreated activity never stacks a second copy,
 * and page views are reported to Umeng analytics in the resume and pause callbacks.
 */
package com.fenvarex.carnt.app.insurance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.insurance.accident.InsuranceCenterFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class InsuranceHistoryActivity extends BaseActivity
{
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_history);
        initTitleMenuLeft("报案记录", null);
        showProgressDialog();

        // After a configuration change the fragment manager has already restored the fragment into
        // the container, so it is looked up by container ID before a new one is made.
        final InsuranceCenterFragment restored =
                (InsuranceCenterFragment) getSupportFragmentManager().findFragmentById(R.id.layout_contaner);
        final InsuranceCenterFragment fragment = restored != null ? restored : new InsuranceCenterFragment();

        if (restored == null)
        {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(R.id.layout_contaner, fragment);
            // commit() only schedules the transaction and does not run it at once, so the fragment
            // is not attached yet when this returns.
            fm.commit();
        }

        // The list load is posted 100 ms later on the main-thread handler rather than called
        // directly, so it runs after this onCreate has returned and the scheduled commit has had a
        // chance to run.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                fragment.loadInsuranceList();
            }
        }, 100);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onPageStart and onResume here are paired with onPageEnd and onPause below, using the
        // same page name string.
        MobclickAgent.onPageStart("InsuranceHistoryActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("InsuranceHistoryActivity");
        MobclickAgent.onPause(this);
    }
}
