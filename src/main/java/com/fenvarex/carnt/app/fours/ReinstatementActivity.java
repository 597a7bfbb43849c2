/*
 * Hosts the insurance renewal ("续保") screen by adding an InsuranceQuoteFragment, built from the
 * "comp_id" intent extra, to the layout's container, with Umeng page tracking in onResume and
 * onPause.
 */
package com.fenvarex.carnt.app.fours;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.insurance.accident.InsuranceQuoteFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ReinstatementActivity extends BaseActivity {

    private String compId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reinstatement);
        // 初始化标题栏
        initTitleMenuLeft("续保", null);

        // Null when the extra is absent; it is passed to the fragment unchanged.
        compId = getIntent().getStringExtra("comp_id");

        InsuranceQuoteFragment quoteFragment = InsuranceQuoteFragment.newInstance(true, compId);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.layout_fragment_container, quoteFragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPageEnd so the analytics start and end pair up.
        MobclickAgent.onPageStart("ReinstatementActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReinstatementActivity");
        MobclickAgent.onPause(this);
    }
}
