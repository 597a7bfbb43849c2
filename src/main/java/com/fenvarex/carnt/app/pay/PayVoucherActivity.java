/*
 * Shows a list of cash vouchers so the user can pick one, and returns that pick to the calling
 * screen. The caller passes the voucher list, a position value and the number of any voucher
 * already chosen through start(). onCreate marks the chosen voucher as selected and hands the list
 * to the adapter. A row tap makes that voucher the only selected one, returns it with RESULT_OK
 * together with the original position, and closes the screen.
 */
package com.fenvarex.carnt.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.voucher.adapter.DiscountVoucherAdapter;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 代金券选择
 */
public class PayVoucherActivity extends BaseActivity {

    /**
     * Comes from the caller and is sent back unchanged in the result; it is not the tapped row
     * index.
     */
    private int position;
    /**
     * Voucher number of the earlier choice, used only to pre-mark that voucher as selected.
     */
    private String cashVol;
    private ArrayList<CashVoucher> vouchers;
    private ListView listView;
    private DiscountVoucherAdapter voucherAdapter;

    /**
     * 打开代金券选择页面，requestCode 为 true 时以请求码 101 启动并等待结果
     */
    public static void start(Activity from, ArrayList<CashVoucher> vouchers, int position, String cashVol, boolean requestCode) {
        Intent intent = new Intent(from, PayVoucherActivity.class);
        intent.putParcelableArrayListExtra("beans", vouchers);
        intent.putExtra("position", position);
        intent.putExtra("CashVol", cashVol);
        if (requestCode) {
            // The caller's onActivityResult must check request code 101 to receive the chosen
            // voucher.
            ActivityUtil.startActivityForResult(from, intent, 101);
        } else {
            ActivityUtil.startActivity(from, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_voucher);
        initTitleMenuLeft("代金券选择", null);
        vouchers = getIntent().getParcelableArrayListExtra("beans");
        position = getIntent().getIntExtra("position", 0);
        cashVol = getIntent().getStringExtra("CashVol");
        // When cashVol is null or empty nothing is pre-selected; otherwise only the first voucher
        // whose number matches is marked, because of the break.
        if (!TextUtils.isEmpty(cashVol)) {
            for (int i = 0; i < vouchers.size(); i++) {
                if (cashVol.equals(vouchers.get(i).getCashVolNo())) {
                    vouchers.get(i).setSelected(true);
                    break;
                }
            }
        }
        listView = (ListView) findViewById(R.id.listview);
        voucherAdapter = new DiscountVoucherAdapter(getActivity(), 1, true, null);
        listView.setAdapter(voucherAdapter);
        voucherAdapter.addItems(vouchers);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps a single selection: the tapped row is set to selected and every other
                // voucher is cleared.
                for (int i = 0; i < vouchers.size(); i++) {
                    if (i == position) {
                        vouchers.get(i).setSelected(true);
                    } else {
                        vouchers.get(i).setSelected(false);
                    }
                }
                voucherAdapter.notifyDataSetChanged();
                CashVoucher bean = vouchers.get(position);

                voucherAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("bean", bean);
                // The click parameter hides the field, so the outer instance is named; e.g. if the
                // caller passed 2 and the user taps row 0, the result holds row 0's voucher and
                // position 2.
                intent.putExtra("position", PayVoucherActivity.this.position);
                setResult(RESULT_OK, intent);
                ActivityUtil.finishActivity(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause, so page-time analytics spans only the
        // visible period.
        MobclickAgent.onPageStart("PayVoucherActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayVoucherActivity");
        MobclickAgent.onPause(this);
    }

}
