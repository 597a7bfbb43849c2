/*
 * Shows a transparent-window dialog saying that PRICE yuan of SUBJ has been put into the user's
 * account, both read from intent extras. It closes only through its dismiss button, because the
 * back key is consumed, and it reports page views to the analytics SDK.
 */
package com.fenvarex.carnt.app.pay;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.umeng.analytics.MobclickAgent;

public class SweepCodeSucActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background lets the dialog layout show over the screen beneath
        // it.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.sweep_code_success_dialog);

        String sub = getIntent().getStringExtra("SUBJ");
        String price = getIntent().getStringExtra("PRICE");

        ImageButton ibtnDiss = (ImageButton) findViewById(R.id.diss_btn);
        TextView tv = (TextView) findViewById(R.id.tv_sweep_code);
        // A missing extra is concatenated as the text "null".
        tv.setText(price+"元"+sub+"已放入您的账户中");
        ibtnDiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweepCodeSucActivity.this.finish();
            }
        });
    }

    /**
     * Consumes the back key so the dialog can't be dismissed with it; other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SweepCodeSucActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SweepCodeSucActivity");
        MobclickAgent.onPause(this);
    }
}
