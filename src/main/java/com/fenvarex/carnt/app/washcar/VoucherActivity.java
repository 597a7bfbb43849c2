/*
 * Shows the shop and common cash vouchers passed in with the intent, one tab at a time, and lets
 * the user select one and return it. Tab clicks set selectedTab, restyle both tabs and hand the
 * matching list to VoucherAdapter. A list item click keeps a single selection within the visible
 * list. The use button takes the first selected voucher of that list and returns it with
 * RESULT_OK, but only when the order total passed in is greater than the voucher's usable price.
 */
package com.fenvarex.carnt.app.washcar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.adapter.VoucherAdapter;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 功能：代金卷列表
 */

public class VoucherActivity extends BaseActivity {

    /**
     * 商品代金券
     */
    private ArrayList<CashVoucher> shopVouchers;

    /**
     * 通用代金券
     */
    private ArrayList<CashVoucher> commonVouchers;

    /**
     * 左右边框背景
     */
    private int leftBorderResIds[] = {R.drawable.view_voucher_white_round_left_border,
            R.drawable.view_voucher_green_round_left_border};

    /**
     * In both border arrays and in the text colour array, index 0 is used for the selected tab and
     * index 1 for the other one.
     */
    private int rightBorderResIds[] = {R.drawable.view_voucher_white_round_right_border,
            R.drawable.view_voucher_green_round_right_border};

    /**
     * 字体颜色
     */
    private int fontNoColorResIds[] = {Color.parseColor("#04a92e"), Color.WHITE};

    /**
     * 选择
     */
    private TextView shopUseTab;
    private TextView commonUseTab;

    /**
     * Shows whichever list was last handed to it; getVoucher(position) in the item listener reads
     * from that list.
     */
    private VoucherAdapter adapter = null;
    /**
     * Order total as a decimal string from "price_sum"; the use button parses it with
     * Double.parseDouble.
     */
    private String orderSum;

    /**
     * 0 for shop vouchers, 1 for common vouchers; it chooses the list that item clicks and the use
     * button work on.
     */
    private int selectedTab = 0;
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);

        initTitleMenuLeft("代金券列表", null);

        shopUseTab = (TextView) findViewById(R.id.tv_shop_use);
        commonUseTab = (TextView) findViewById(R.id.tv_common_use);

        shopUseTab.setOnClickListener(tabClickListener);
        commonUseTab.setOnClickListener(tabClickListener);

        Intent intent = getIntent();
        // Read from the "position" extra, defaulting to 0.
        position = intent.getIntExtra("position", 0);

        ListView listView = (ListView) findViewById(R.id.listview);

        adapter = new VoucherAdapter(getActivity());

        listView.setAdapter(adapter);

        orderSum = getIntent().getStringExtra("price_sum"); //订单总金额

        commonVouchers = getIntent().getParcelableArrayListExtra
                ("commoncashvolbean");

        shopVouchers = getIntent().getParcelableArrayListExtra
                ("shopcashvolbean");

        // The shop tab is shown first, which matches the starting selectedTab of 0.
        adapter.setShopVouchers(shopVouchers);

        findViewById(R.id.btn_use).setOnClickListener(tabClickListener);

        // Vouchers whose available flag is "0" are refused; clicking the voucher that is already
        // selected changes nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CashVoucher voucher = adapter.getVoucher(position);

                if (voucher.getAvailable().equals("0")) {
                    showToastMsg("该代金券不可用");
                } else {
                    if (!voucher.isSelected()) {  // 未选中时，取消当前列表中已选的代金券，再选中该项
                        ArrayList<CashVoucher> selectedList;
                        if (selectedTab == 0) {
                            selectedList = shopVouchers;
                        } else {
                            selectedList = commonVouchers;
                        }

                        // Only the first selected voucher found is cleared, which is enough while
                        // each list has at most one selected.
                        for (CashVoucher cashVoucher : selectedList) {
                            if (cashVoucher.isSelected()) {
                                cashVoucher.setSelected(!cashVoucher.isSelected());
                                break;
                            }
                        }

                        // The selection lives on the voucher objects, so it stays after switching
                        // tabs and back.
                        voucher.setSelected(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Handles both tabs and the use button, because btn_use is given this same listener.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_shop_use:
                    // The shop tab takes the selected styling (index 0) and the common tab the
                    // other one.
                    selectedTab = 0;
                    shopUseTab.setBackgroundResource(leftBorderResIds[0]);
                    shopUseTab.setTextColor(fontNoColorResIds[0]);

                    commonUseTab.setBackgroundResource(rightBorderResIds[1]);
                    commonUseTab.setTextColor(fontNoColorResIds[1]);

                    adapter.setShopVouchers(shopVouchers);
                    break;

                case R.id.tv_common_use:
                    selectedTab = 1;
                    shopUseTab.setBackgroundResource(leftBorderResIds[1]);
                    shopUseTab.setTextColor(fontNoColorResIds[1]);

                    commonUseTab.setBackgroundResource(rightBorderResIds[0]);
                    commonUseTab.setTextColor(fontNoColorResIds[0]);

                    adapter.setCommonVouchers(commonVouchers);
                    break;
                // Picks the voucher from the list of the tab now shown; a selection made in the
                // other tab is not looked at.
                case R.id.btn_use:

                    ArrayList<CashVoucher> selectedList;
                    if (selectedTab == 0) {
                        selectedList = shopVouchers;
                    } else {
                        selectedList = commonVouchers;
                    }
                    // A missing or empty list does nothing, so the screen stays open with no
                    // result.
                    if (selectedList == null || selectedList.size() <= 0) {
                        return;
                    }

                    for (CashVoucher voucher : selectedList) {
                        if (voucher.isSelected()) {

                            // The total must be strictly greater: a total of "50" with a usable
                            // price of "50" gives the toast, while "50.5" returns the voucher.
                            if (Double.parseDouble(orderSum) > Double.parseDouble(voucher.getUsablePrice())) {
                                Intent intent2 = new Intent();
                                // The result always uses the "commoncashvolbean" key, even when
                                // the voucher comes from the shop list.
                                intent2.putExtra("commoncashvolbean", voucher);

                                setResult(RESULT_OK, intent2);

                                ActivityUtil.finishActivity(getActivity());
                            } else {
                                showToastMsg("所选商品总金额为" + orderSum + "元,不能使用该代金券");
                            }

                            break;
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Page start and resume go to the Umeng analytics agent, matched by the end calls in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("VoucherActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("VoucherActivity"); //统计页面结束
        MobclickAgent.onPause(this);
    }
}
