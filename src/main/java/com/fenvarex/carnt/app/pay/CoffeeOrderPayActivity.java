/*
 * Shows a checkout for groups of cart items, works out what is left to pay after cash vouchers and
 * coin deduction, then creates or pays an order with one of four pay ways. onCreate builds the
 * list header and payment footer and calls loadCoinInfo. Its reply feeds refreshTotals, which
 * either prices maintenance and fromIllegal orders directly or runs applyVouchers over every group
 * before refreshItemPrices and refreshPayOptions. The fields cartGroups, useCoin, selectedCoin,
 * coinDeduction and the text of tvPayTotal are shared by pricing, the coin dialog, voucher results
 * and submission. checkAndPay sends submitOrder or submitServiceOrder, and the pay outcome returns
 * through a callback, onActivityResult or a local broadcast into openResultPage.
 */
package com.fenvarex.carnt.app.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.banpengnew.BanPengActivity;
import com.fenvarex.carnt.app.maintain.model.MaintainPackage2;
import com.fenvarex.carnt.app.maintain.model.MaintainPrice;
import com.fenvarex.carnt.app.pay.adapter.CoffeeOrderAdapter;
import com.fenvarex.carnt.app.pay.alipay.AlipayHelper;
import com.fenvarex.carnt.app.pay.alipay.PayOrderBean;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.app.pay.bean.PaySuccessBean;
import com.fenvarex.carnt.app.pay.dialog.RuleDialog;
import com.fenvarex.carnt.app.pay.unionpay.UnionPayHelper;
import com.fenvarex.carnt.app.pay.wxpay.WxPayHelper;
import com.fenvarex.carnt.app.shopaddress.MyShopAddressMainActivity;
import com.fenvarex.carnt.app.shopaddress.bean.ShopAddress;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.mymessage.bean.CoinInfo;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.ResultMsgDialog;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoffeeOrderPayActivity extends BaseActivity {

    /**
     * True when an existing order is being paid. In that case loadCoinInfo takes the coin limit
     * and rate from the first group, and checkAndPay pays through submitServiceOrder with
     * serviceOrderId instead of creating orders through submitOrder.
     */
    private boolean fromOrder = false;
    /**
     * Built when the activity is constructed, so posted runnables run on that thread. The Alipay
     * outcomes are posted through it, and finishPayLater uses it for its delay.
     */
    private Handler handler = new Handler();
    /**
     * Filled from ORDER_ID in the submitOrder reply. orderNo below comes from ORDER_NO in either
     * submit reply and is shown on the success page built by openResultPage.
     */
    private String orderId = "";
    private String orderNo = "";
    /**
     * One entry per order in the ORDER_LIST request. Each group's memo holds its voucher deduction
     * amount and its plate-number field holds the chosen voucher number (CASH_VOL_NO). For an
     * existing order, the first group's title is parsed as the coin limit and its count is used as
     * the coin rate.
     */
    ArrayList<OrderSummary> cartGroups;
    private CoffeeOrderAdapter adapter;

    private View layoutRoot, layoutOrderDialog, personalInfoHeader;
    private TextView tvCar, tvCarType, tvReceiverName, tvReceiverPhone, tvReceiverAddress, tvPayTotal, tvTotal, tvTotalTwo, tvVoucher;
    private TextView tvCoinAmount, tvCoinDetail;
    private TextView tvSelectCoin, tvUseCoinPay;
    private TextView btnSure;
    private CheckBox cbCoffeeOut, cbUseCoin;
    private EditText etKm;
    private RadioGroup payGroup;
    private RadioButton rbAlipay, rbWxPay, rbUnionPay, rbOffline;
    private ImageView imgProgress;
    private ImageView ivRule;
    private LinearLayout layoutCoin;
    private ListView listView;
    /**
     * Coins per currency unit: a deduction is coins divided by this rate, so 2000 coins at a rate
     * of 100 give 20.0. It comes from the member info reply, or from the first group's count for
     * an existing order.
     */
    private int coinRate;
    /**
     * Coin balance usable here. For an existing order it is the member balance plus coinLimit, so
     * coins already tied to the order count as available again.
     */
    private int totalCoin;

    private View layoutAddress, layoutKm;
    private View layoutCarService;
    private RelativeLayout layoutCoffeeOut;
    private RelativeLayout coinTopLayout;

    /**
     * carIndex points into the global car list used by submitOrder and onResume. selectedCoin is
     * the coin count currently chosen. maxCoinUse is the cap set by applyCoinDiscount, always a
     * multiple of 1000.
     */
    private int carIndex, selectedCoin, maxCoinUse;
    /**
     * Last HAS_CASH_VOL value from a voucher reply. It is kept across groups and copied into a
     * group's note when that group takes the server's default voucher.
     */
    private String hasCashVoucher = "";
    private Boolean isCoffee;
    private Boolean isCoffeeFirstClass;
    /**
     * Money subtracted from the total for the chosen coins. It is set by applyCoinDiscount and by
     * the coin dialog, and the coin checkbox adds or removes it from the shown total.
     */
    private Double coinDeduction;
    /**
     * Coins already tied to an existing order, parsed from the first group's title. An empty title
     * gives 0.
     */
    private int coinLimit;
    /**
     * Stays -1 unless startMaintainPay supplied a value. Compared against the three type constants
     * below to pick the header, the pricing path and the order fields.
     */
    private int orderType = -1;
    /**
     * When true, checkAndPay refuses to pay until name, phone and address are filled. It is set by
     * item classes, by the coffee-out checkbox and by the address picker result.
     */
    private boolean needAddress = false;
    private String fromIllegal;
    private CarInfoBean selectedCar;
    private MaintainPackage2 maintainSchedule;
    private MaintainPrice maintainPrice;
    /**
     * Values for orderType that match the startMaintainPay description: normal, first maintenance
     * payment, second maintenance payment.
     */
    private final int typeNormal = 0, typeMaintainFirst = 1, typeMaintainSecond = 2;

    public static void startCoffeePay(Activity activity, ArrayList<OrderSummary> list,
                                      String sum, int requestCode, boolean fromOrder) {
        // A requestCode of 0 starts the screen without waiting for a result. Any other value
        // starts it for a result with that code, and the other launchers below follow the same
        // rule.
        Intent intent = new Intent(activity, CoffeeOrderPayActivity.class);
        intent.putParcelableArrayListExtra("arrayList", list);
        intent.putExtra("sum", sum);
        intent.putExtra("isFromOrder", fromOrder);
        if (requestCode == 0) {
            ActivityUtil.startActivity(activity, intent);
        } else {
            ActivityUtil.startActivityForResult(activity, intent, requestCode);
        }
    }

    /**
     * Same as startCoffeePay, plus the existing order id read into serviceOrderId and the
     * isCoffeeFirstClass flag, which makes refreshTotals show the coffee-out option.
     */
    public static void startCoffeePayWithOrder(Activity activity, ArrayList<OrderSummary> list,
                                               String sum, int requestCode, boolean fromOrder, String orderId, boolean isCoffeeFirstClass) {
        Intent intent = new Intent(activity, CoffeeOrderPayActivity.class);
        intent.putParcelableArrayListExtra("arrayList", list);
        intent.putExtra("sum", sum);
        intent.putExtra("isFromOrder", fromOrder);
        intent.putExtra("order_id", orderId);
        intent.putExtra("isCoffeeFirstClass", isCoffeeFirstClass);
        if (requestCode == 0) {
            ActivityUtil.startActivity(activity, intent);
        } else {
            ActivityUtil.startActivityForResult(activity, intent, requestCode);
        }
    }

    public static void startFromIllegal(Activity activity, ArrayList<OrderSummary> list,
                                        String fromIllegal, String needInvoiceType, int requestCode) {
        // Always started for a result. No isFromOrder or order type is put, so the screen runs
        // with fromOrder false and orderType -1, and pricing goes through refreshIllegalPrice.
        Intent intent = new Intent(activity, CoffeeOrderPayActivity.class);
        intent.putParcelableArrayListExtra("arrayList", list);
        intent.putExtra("FROMILLEGAL", fromIllegal);
        ActivityUtil.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * orderType: 0 for normal, 1 for the first maintenance payment, 2 for the
     * second. -1 means none of these.
     */
    public static void startMaintainPay(Activity activity, ArrayList<OrderSummary> list,
                                        MaintainPrice maintainPrice, MaintainPackage2 schedule, int requestCode, boolean fromOrder, CarInfoBean car, int orderType) {
        // Adds the maintenance schedule, price and car. refreshTotals and the header code
        // dereference the price and car for the maintenance types, so those extras must be present
        // when orderType is 0, 1 or 2.
        Intent intent = new Intent(activity, CoffeeOrderPayActivity.class);
        intent.putParcelableArrayListExtra("arrayList", list);
        intent.putExtra("isFromOrder", fromOrder);
        intent.putExtra("intent_extra_schedule_detai", schedule);
        intent.putExtra("intent_extra_maintian_price", maintainPrice);
        intent.putExtra("intent_extra_maintian_car_bean", car);
        intent.putExtra("intent_extra_maintian_witch", orderType);
        if (requestCode == 0) {
            ActivityUtil.startActivity(activity, intent);
        } else {
            ActivityUtil.startActivityForResult(activity, intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_order_pay);
        // Any extra a launcher did not put falls back to its default here: false for the flags, -1
        // for orderType and null for the objects and strings.
        isCoffeeFirstClass = getIntent().getBooleanExtra("isCoffeeFirstClass", false);
        isCoffee = getIntent().getBooleanExtra("COFFEE", false);
        cartGroups = getIntent().getParcelableArrayListExtra("arrayList");
        maintainSchedule = getIntent().getParcelableExtra("intent_extra_schedule_detai");
        maintainPrice = getIntent().getParcelableExtra("intent_extra_maintian_price");
        fromIllegal = getIntent().getStringExtra("FROMILLEGAL");
        fromOrder = getIntent().getBooleanExtra("isFromOrder", false);
        orderType = getIntent().getIntExtra("intent_extra_maintian_witch", -1);
        initTitleMenuLeft("支付", null);
        layoutRoot = findViewById(R.id.layout_root);
        // Kept invisible until a pricing path has filled the totals. refreshTotals,
        // refreshIllegalPrice and refreshItemPrices set it visible again.
        layoutRoot.setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.listview);
        tvPayTotal = (TextView) findViewById(R.id.tv_pay_total);
        // Used as SERV_ORDER_ID in the voucher query and as ORDER_ID when paying an existing
        // order.
        serviceOrderId = getIntent().getStringExtra("order_id");
        layoutOrderDialog = findViewById(R.id.layout_order_dialog);
        imgProgress = (ImageView) findViewById(R.id.img_progress);
        // Without a logged-in user the screen closes here, before any listeners or list are
        // wired up, so it is never resumed with these views unbound.
        if (getUserInfo() == null) {
            finish();
            return;
        }
        btnSure = (TextView) findViewById(R.id.tv_sure);
        btnSure.setOnClickListener(clickListener);
        // Holds the receiver, address, car and mileage rows. It is only attached to the list for
        // non-maintenance types, but its views are still read by checkAndPay and submitOrder
        // either way.
        personalInfoHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_pay_personal_info, null);
        tvReceiverName = (TextView) personalInfoHeader.findViewById(R.id.tv_user_name);
        tvReceiverPhone = (TextView) personalInfoHeader.findViewById(R.id.tv_phone);
        layoutAddress = personalInfoHeader.findViewById(R.id.layout_phone_top);
        // 公里数
        layoutKm = personalInfoHeader.findViewById(R.id.layout_km);
        tvReceiverAddress = (TextView) personalInfoHeader.findViewById(R.id.tv_address);
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_pay_way, null);
        cbCoffeeOut = (CheckBox) item.findViewById(R.id.is_coffee_out);
        ivRule = (ImageView) item.findViewById(R.id.iv_rule);
        layoutCoffeeOut = (RelativeLayout) item.findViewById(R.id.layout_coffee_out);
        payGroup = (RadioGroup) item.findViewById(R.id.rg_payment);
        ((RadioButton) payGroup.getChildAt(0)).setChecked(true);
        rbAlipay = (RadioButton) item.findViewById(R.id.rb_alipay);
        rbWxPay = (RadioButton) item.findViewById(R.id.rb_wxpay);
        rbUnionPay = (RadioButton) item.findViewById(R.id.rb_unionpay);
        rbOffline = (RadioButton) item.findViewById(R.id.rb_offlinepay);
        tvTotal = (TextView) item.findViewById(R.id.tv_total);
        tvTotalTwo = (TextView) item.findViewById(R.id.tv_total_two);
        tvVoucher = (TextView) item.findViewById(R.id.tv_user_voucher);
        tvCoinAmount = (TextView) item.findViewById(R.id.tv_user_tb);
        tvCoinDetail = (TextView) item.findViewById(R.id.tv_tb_detail);
        cbUseCoin = (CheckBox) item.findViewById(R.id.cb_usetb);
        tvSelectCoin = (TextView) item.findViewById(R.id.tv_select_tb);
        tvUseCoinPay = (TextView) item.findViewById(R.id.tv_use_pay);
        layoutCoin = (LinearLayout) item.findViewById(R.id.layout_tb);
        coinTopLayout = (RelativeLayout) item.findViewById(R.id.tb_top_layout);
        tvCar = (TextView) personalInfoHeader.findViewById(R.id.tv_car);
        tvCarType = (TextView) personalInfoHeader.findViewById(R.id.tv_car_type);
        etKm = (EditText) personalInfoHeader.findViewById(R.id.edittext_km);
        layoutCarService = personalInfoHeader.findViewById(R.id.layout_car_service_select);
        layoutCarService.setVisibility(View.GONE);

        cbUseCoin.setOnClickListener(clickListener);
        tvSelectCoin.setOnClickListener(clickListener);
        ivRule.setOnClickListener(clickListener);
        tvCar.setOnClickListener(clickListener);
        layoutAddress.setOnClickListener(clickListener);


        // The two maintenance payment types get a read-only car summary header built from
        // selectedCar. The normal type and every other case get the editable personal info header.
        if (orderType == typeMaintainFirst || orderType == typeNormal || orderType == typeMaintainSecond) {
            selectedCar = getIntent().getParcelableExtra("intent_extra_maintian_car_bean");
            if (orderType == typeNormal) {
                listView.addHeaderView(personalInfoHeader);
            } else {
                View payHeader = LayoutInflater.from(getActivity()).inflate(R.layout.main_tain_pay_head_layout, null);
                TextView textNum = (TextView) payHeader.findViewById(R.id.text_num);
                // selectedCar comes from the intent for all three maintenance types and is
                // dereferenced here without a check, so that extra is required whenever this
                // branch runs.
                textNum.setText(selectedCar.getLicence());
                TextView textModel = (TextView) payHeader.findViewById(R.id.text_model);
                textModel.setText(selectedCar.getBrand() + " " + selectedCar.getSet() + " " + selectedCar.getModel());
                TextView textKm = (TextView) payHeader.findViewById(R.id.text_km);
                textKm.setText(selectedCar.getMile() + " km");
                if (orderType == typeMaintainSecond) {
                    // The second maintenance payment hides the mileage row of the summary header.
                    payHeader.findViewById(R.id.id_km_layout).setVisibility(View.GONE);
                }
                listView.addHeaderView(payHeader);
            }
        } else {
            listView.addHeaderView(personalInfoHeader);
        }
        // The footer holds the payment radios, totals, coin controls and coffee-out checkbox, so
        // it is added for every order type.
        listView.addFooterView(item);

        // The mileage input row is shown if any item in any group has first class 10001.
        // checkAndPay only validates mileage while this row is visible.
        for (int i = 0; i < cartGroups.size(); i++) {
            ArrayList<CartItem> list = cartGroups.get(i).getItems();
            for (int l = 0; l < list.size(); l++) {
                if ("10001".equals(list.get(l).getFirstClass())) {
                    layoutKm.setVisibility(View.VISIBLE);
                }
            }
        }
        adapter = new CoffeeOrderAdapter(this);
        listView.setAdapter(adapter);
        // The coin switch row starts hidden. Later code only hides it again, so the coin checkbox
        // is not re-shown through this row.
        coinTopLayout.setVisibility(View.GONE);
        // Starts the pricing chain. Nothing else sets the totals, so the screen stays hidden until
        // this reply arrives.
        loadCoinInfo();
    }

    private void loadCoinInfo() {
        // Posts the user id to the member info service. Only a STATUS_CODE of 1 goes on to
        // refreshTotals. Any other status shows RESULT_MSG, and a network error shows the
        // no-network message, so the layout root is never made visible in those cases.
        LoginUserBean loginInfo = getUserInfo();
        if (loginInfo != null) {
            String url = UrlConfig.memberInfoUrl;
            Map<String, Object> params = new HashMap<>();
            params.put("USER_ID", getUserInfo().getUSER_ID());
            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError(response.toString());
                    boolean succeed = false;
                    try {
                        String code = response.getString("STATUS_CODE");
                        if ("1".equals(code)) {
                            succeed = true;
                            Gson gson = new Gson();
                            CoinInfo coinInfo = gson.fromJson(response.toString(), new TypeToken<CoinInfo>() {
                            }.getType());
                            // For an existing order, the coins already attached to it are added
                            // back to the balance. For example, a balance of 500 and a title of
                            // "1000" give coinLimit 1000 and totalCoin 1500, with the coin rate
                            // taken from the first group's count.
                            if (fromOrder) {
                                if (TextUtils.isEmpty(cartGroups.get(0).getTitle())) {
                                    coinLimit = 0;
                                } else {
                                    coinLimit = Integer.parseInt(cartGroups.get(0).getTitle());
                                }
                                totalCoin = coinInfo.getCoinCount() + coinLimit;
                                coinRate = cartGroups.get(0).getCount();
                            } else {
                                totalCoin = coinInfo.getCoinCount();
                                coinRate = coinInfo.getCoinRate();
                            }
                            refreshTotals();
                        }
                        if (!succeed) {
                            String msg = response.getString("RESULT_MSG");
                            showToastMsg(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                }
            }, url);
        }
    }

    private void refreshTotals() {
        // Sets useCoin and the coin controls from the balance before any amount is known. At 1000
        // coins or more the coin box starts ticked. Below 1000 it is hidden with a message, unless
        // this is an existing order whose limit raises it to 1000.
        if (totalCoin < 1000) {//用户通币小于1000
            if (fromOrder && coinLimit + totalCoin >= 1000) {
                useCoin = true;
                cbUseCoin.setChecked(true);
                layoutCoin.setVisibility(View.VISIBLE);
                cbUseCoin.setVisibility(View.VISIBLE);
                tvCoinAmount.setVisibility(View.VISIBLE);
            } else {
                useCoin = false;
                layoutCoin.setVisibility(View.GONE);
                tvCoinAmount.setVisibility(View.GONE);
                cbUseCoin.setChecked(false);
                cbUseCoin.setVisibility(View.GONE);
                tvCoinDetail.setText("共" + totalCoin + "通币,满1000通币可用");
            }
        } else {//用户通币不少于1000
            useCoin = true;
            layoutCoin.setVisibility(View.VISIBLE);
            cbUseCoin.setVisibility(View.VISIBLE);
            tvCoinAmount.setVisibility(View.VISIBLE);
            cbUseCoin.setChecked(true);
        }

        // Sums every group's calculateTotal and, where a group has a memo, its voucher amount, for
        // the two summary lines in the footer.
        String groupSum = "0";
        String voucherSum = "0";
        for (int i = 0; i < cartGroups.size(); i++) {
            OrderSummary orderSummary = cartGroups.get(i);
            groupSum = NumberUtil.addAmounts(groupSum, "" + orderSummary.calculateTotal());
            if (!TextUtils.isEmpty(orderSummary.getMemo())) {
                voucherSum = NumberUtil.addAmounts(voucherSum, orderSummary.getMemo());
            }
        }
        tvTotal.setText(Html.fromHtml(String.format(totalFormat, groupSum)));
        tvVoucher.setText(Html.fromHtml(String.format(voucherFormat, voucherSum)));
        // Chooses the pricing path. The fromIllegal marker wins over orderType, the two
        // maintenance payment types are priced from maintainPrice, and everything else goes
        // through the voucher chain.
        if ("fromIllegal".equals(fromIllegal)) {
            refreshIllegalPrice();
        } else {
            if (orderType == typeMaintainFirst) {
                needAddress = false;
                adapter.setShops(cartGroups);
                layoutAddress.setVisibility(View.VISIBLE);
                // The first maintenance payment pays the total minus the deposit, rounded half-up
                // to two places. For example, 500.00 minus 200.00 gives 300.0.
                double rate = Double.valueOf(maintainPrice.getTotalPrice()) - Double.valueOf(maintainPrice.getDeposit());
                double b = new BigDecimal(rate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // Coins are offered only when the amount is at least 2.0. Below that, useCoin is
                // cleared and every coin view is hidden, and the amount is shown unchanged.
                if (b >= 2.0) {
                    applyCoinDiscount(b + "");
                    if (useCoin) {
                        tvPayTotal.setText(NumberUtil.subtractAmounts(b + "", coinDeduction + ""));
                        tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
                    } else {
                        tvPayTotal.setText(b + "");
                        tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
                    }
                } else {
                    useCoin = false;
                    coinTopLayout.setVisibility(View.GONE);
                    layoutCoin.setVisibility(View.GONE);
                    tvCoinAmount.setVisibility(View.GONE);
                    tvPayTotal.setText(b + "");
                    tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
                }
                layoutRoot.setVisibility(View.VISIBLE);
            } else if (orderType == typeMaintainSecond) {
                needAddress = false;
                adapter.setShops(cartGroups);
                // The second maintenance payment pays the full total price with the same 2.0 rule
                // for coins, and it hides the address row.
                if (Double.parseDouble(maintainPrice.getTotalPrice()) >= 2.0) {
                    applyCoinDiscount(maintainPrice.getTotalPrice());
                    if (useCoin) {
                        tvPayTotal.setText(NumberUtil.subtractAmounts(maintainPrice.getTotalPrice(), coinDeduction + ""));
                        tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
                    } else {
                        tvPayTotal.setText(maintainPrice.getTotalPrice());
                        tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
                    }
                } else {
                    useCoin = false;
                    coinTopLayout.setVisibility(View.GONE);
                    layoutCoin.setVisibility(View.GONE);
                    tvCoinAmount.setVisibility(View.GONE);
                    tvPayTotal.setText(maintainPrice.getTotalPrice());
                    tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
                }
                layoutAddress.setVisibility(View.GONE);
                layoutRoot.setVisibility(View.VISIBLE);
            } else {
                // Only coffee orders show the coffee-out checkbox. Ticking it requires an address
                // and opens the address picker with request code 200. Unticking it drops the
                // address need and re-enables the confirm button, which checkDelivery may have
                // disabled.
                if (isCoffee || isCoffeeFirstClass) {
                    layoutCoffeeOut.setVisibility(View.VISIBLE);
                    cbCoffeeOut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cbCoffeeOut.isChecked()) {
                                needAddress = true;
                                layoutAddress.setVisibility(View.VISIBLE);
                                MyShopAddressMainActivity.startWithCarGood(getActivity(), true, 200, "100");
                            } else {
                                needAddress = false;
                                layoutAddress.setVisibility(View.GONE);
                                btnSure.setClickable(true);
                            }
                        }
                    });
                }
                // The loading overlay stays up while applyVouchers queries each group in turn. The
                // last step of that chain hides it.
                showLoading();
                applyVouchers(0);
            }
        }
    }


    private void applyCoinDiscount(String price) {
        // Coins may cover at most half the amount, in whole currency units, times coinRate, cut
        // to whole thousands. For example, price 25.60 with coinRate 100 gives floor(12.8) = 12,
        // so 1200 coins, cut to 1000. When that reaches the balance, the cap is the balance cut
        // to whole thousands: totalCoin 3500 with a cap of 4000 becomes 3000.
        maxCoinUse = (int) Math.floor(Double.parseDouble(price) * 0.5) * coinRate / 1000 * 1000;
        if (maxCoinUse >= totalCoin) {
            maxCoinUse = (int) Math.floor(totalCoin / 1000) * 1000;
        }

        // For an existing order there are three cases. When the order already carries at least
        // 1000 coins, those are used as they are. With fewer than 1000 in total, coins are hidden.
        // Otherwise the cap is prefilled but left switched off.
        if (fromOrder) {
            if (coinLimit >= 1000) {
                tvSelectCoin.setText(coinLimit + "");
                selectedCoin = coinLimit;
                // The money value counts only whole thousands of coinLimit. For example, coinLimit
                // 2500 at rate 100 gives floor(2) times 1000, so 2000, divided by 100 gives 20.0.
                // The coin label still shows 2500.
                tvUseCoinPay.setText("¥" + (Math.floor(coinLimit / 1000) * 1000.0) / coinRate + "元");
                coinDeduction = (Math.floor(selectedCoin / 1000) * 1000.0) / coinRate;
                tvCoinDetail.setText("共" + totalCoin + "通币,可用" + maxCoinUse + "通币");
            } else if (totalCoin < 1000) {//用户通币小于1000
                useCoin = false;
                layoutCoin.setVisibility(View.GONE);
                tvCoinAmount.setVisibility(View.GONE);
                cbUseCoin.setChecked(false);
                cbUseCoin.setVisibility(View.GONE);
                tvCoinDetail.setText("共" + totalCoin + "通币,满1000通币可用");
            } else {
                useCoin = false;
                cbUseCoin.setChecked(false);
                tvCoinAmount.setVisibility(View.GONE);
                layoutCoin.setVisibility(View.GONE);
                // Selection and deduction are prefilled with the cap even though the box is
                // unticked, so ticking cb_usetb later subtracts a ready coinDeduction from the
                // total.
                selectedCoin = maxCoinUse;
                tvSelectCoin.setText(selectedCoin + "");
                tvUseCoinPay.setText("¥" + (selectedCoin / coinRate) + "元");
                coinDeduction = (Math.floor(selectedCoin / 1000) * 1000.0) / coinRate;
                tvCoinDetail.setText("共" + totalCoin + "通币,可用" + maxCoinUse + "通币");
            }
        } else {
            // For a new order the cap is applied only when refreshTotals left useCoin on.
            // Otherwise selectedCoin and coinDeduction keep their earlier values.
            if (useCoin) {
                selectedCoin = maxCoinUse;
                tvSelectCoin.setText(selectedCoin + "");
                tvUseCoinPay.setText("¥" + (selectedCoin / coinRate) + "元");
                coinDeduction = (Math.floor(selectedCoin / 1000) * 1000.0) / coinRate;
                tvCoinDetail.setText("共" + totalCoin + "通币,可用" + maxCoinUse + "通币");
            }
        }
        // Shows the deduction as money. It runs on every path, so it always reflects the
        // coinDeduction value left by the branch above.
        tvCoinAmount.setText(Html.fromHtml(String.format(coinFormat, coinDeduction)));
    }

    private void refreshIllegalPrice() {
        // The fromIllegal order is priced from the first item of the first group alone. The
        // personal info header is removed because this order takes no address, and
        // updateServiceVisibility still runs so the car service row follows the item classes.
        needAddress = false;
        listView.removeHeaderView(personalInfoHeader);
        adapter.setShops(cartGroups);
        CartItem bean = cartGroups.get(0).getItems().get(0);
        if (Double.parseDouble(bean.getPrice()) >= 2.0) {
            applyCoinDiscount(bean.getPrice());
            if (useCoin) {
                tvPayTotal.setText(NumberUtil.subtractAmounts(bean.getPrice(), coinDeduction + ""));
                tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
            } else {
                tvPayTotal.setText(bean.getPrice());
                tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
            }
        } else {
            useCoin = false;
            coinTopLayout.setVisibility(View.GONE);
            layoutCoin.setVisibility(View.GONE);
            tvCoinAmount.setVisibility(View.GONE);
            tvPayTotal.setText(bean.getPrice());
            tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
        }
        updateServiceVisibility();
        layoutRoot.setVisibility(View.VISIBLE);
    }

    private void refreshItemPrices() {
        // Sums the voucher amounts stored in each group's memo after applyVouchers has filled
        // them, and shows that sum on the voucher line.
        String msg = "0";
        for (int i = 0; i < cartGroups.size(); i++) {
            if (!TextUtils.isEmpty(cartGroups.get(i).getMemo())) {
                msg = NumberUtil.addAmounts(msg, cartGroups.get(i).getMemo());
            }
        }

        tvVoucher.setText(Html.fromHtml(String.format(voucherFormat, msg)));

        adapter.setShops(cartGroups);

        String groupSum = "0";
        for (int i = 0; i < cartGroups.size(); i++) {
            OrderSummary orderSummary = cartGroups.get(i);
            // Each group pays its total minus its voucher, never below zero. For example, a total
            // of 30 with a voucher of 40 adds 0 to groupSum, not -10.
            BigDecimal decimal = new BigDecimal(orderSummary.calculateTotal());
            BigDecimal decimal2 = new BigDecimal(orderSummary.getMemo());
            double dValue = decimal.subtract(decimal2).doubleValue();
            if (dValue < 0) {
                dValue = 0;
            }
            groupSum = NumberUtil.addAmounts(groupSum, dValue + "");
        }

        // With one group totalling, for example, 25.6, applyCoinDiscount gets "25.6" and, when
        // useCoin is on, coinDeduction is subtracted from it. Two or more groups, or a total under
        // 2.0, turn coins off.
        if (Double.parseDouble(groupSum) >= 2.0 && cartGroups.size() <= 1) {//单笔订单才可使用通币
            applyCoinDiscount(groupSum + "");
            if (useCoin) {
                groupSum = new BigDecimal(groupSum).subtract(new BigDecimal(coinDeduction + "")).doubleValue() + "";
            }
        } else {
            useCoin = false;
            coinTopLayout.setVisibility(View.GONE);//去除通币的可用开关
            layoutCoin.setVisibility(View.GONE);//隐藏通币布局
            tvCoinAmount.setVisibility(View.GONE);//去除通币金额
        }

        if (groupSum.contains("¥")) {
            tvPayTotal.setText(groupSum);
            tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
        } else {
            tvPayTotal.setText(groupSum);
            tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
        }
        String nu = tvPayTotal.getText().toString().replace("", "");
        // A zero total checks the fourth radio, which checkAndPay turns into pay way 4, so a free
        // order needs no online payment.
        if ("0".equals(nu) || "0.0".equals(nu) || "0.00".equals(nu)) {
            ((RadioButton) payGroup.getChildAt(3)).setChecked(true);
        }
        updateServiceVisibility();
        layoutRoot.setVisibility(View.VISIBLE);

        // Only when an item class or the coffee-out box asks for an address is the default address
        // loaded, with the overlay shown until that reply arrives.
        if (needAddress) {
            showLoading();
            loadDeliveryAddress();
        }
    }

    /**
     * Used with Html.fromHtml, so the amount put in %s is shown in red after the label. The coin
     * dialog reads coinFormat and totalFormat directly from the activity.
     */
    private String voucherFormat = "抵券 : <font color='#e84632'>¥%s</font>";
    private String totalFormat = "合计 : <font color='#e84632'>¥%s</font>";
    private String coinFormat = "抵币 : <font color='#e84632'>¥%s</font>";

    private void applyVouchers(final int startIndex) {
        // Queries the usable cash vouchers for one group, stores the reply on that group, then
        // calls itself for the next index. Groups are therefore handled strictly in order, one
        // request at a time. An error or a non-1 status stops the chain with the overlay hidden,
        // and the final pricing is then never reached.
        LoginUserBean userBean = getUserInfo();
        if (userBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            // End of the chain: once every group has been queried, the overlay is hidden and the
            // totals and pay radios are worked out from the filled memos.
            if (startIndex >= cartGroups.size()) {
                hideLoading();
                refreshItemPrices();
                refreshPayOptions();
                return;
            }
            final OrderSummary orderSummary = cartGroups.get(startIndex);
            ArrayList<CartItem> list = orderSummary.getItems();

            String url = UrlConfig.availableCashVolUrl;
            Map<String, Object> params = new HashMap<>();
            params.put("USER_ID", userBean.getUSER_ID());
            params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
            StringBuilder stringBuilder = new StringBuilder();
            // Sends the voucher numbers already held by groups 0 through startIndex, so the server
            // can leave them out. For example, groups holding "A", nothing and "B" give "A,B" when
            // startIndex is 2, with the trailing comma removed.
            for (int s = 0; s < startIndex + 1; s++) {
                if (!TextUtils.isEmpty(cartGroups.get(s).getPlateNumber())) {
                    stringBuilder.append(cartGroups.get(s).getPlateNumber()).append(",");
                }
            }
            if (stringBuilder.length() == 0) {
                params.put("USED_CASH_VOL_NO", "");
            } else {
                stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                params.put("USED_CASH_VOL_NO", stringBuilder.toString());
            }
            if (fromOrder) {
                params.put("SERV_ORDER_ID", serviceOrderId);
            } else {
                params.put("SERV_ORDER_ID", "");
            }
            JSONArray servParams = new JSONArray();
            try {
                for (int j = 0; j < list.size(); j++) {
                    CartItem bean = list.get(j);
                    if (j == 0) {
                        params.put("COMP_ID", bean.getCompanyId());
                    }
                    // Items with service id -99999 or -99998 are left out of SERV_PARAMS here and
                    // in submitOrder. COMP_ID still comes from the first item even if it is one of
                    // them.
                    if (!bean.getServiceId().equals("-99999") && !bean.getServiceId().equals("-99998")) {
                        JSONObject array = new JSONObject();
                        array.put("SERV_ID", bean.getServiceId());
                        array.put("QUANTITY", bean.getQuantity());
                        servParams.put(array);
                    }
                }
                params.put("SERV_PARAMS", servParams);
            } catch (Exception e) {

            }
            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError(response.toString());
                    try {
                        boolean succeed = false;
                        String code = response.getString("STATUS_CODE");
                        if ("1".equals(code)) {
                            succeed = true;
                            String result = response.getString("RESULT_DATA");
                            String msg = response.getString("CASH_VOL_NO");
                            int orderUseLimit = response.getInt("ORDER_USE_LIMIT");
                            int dayUseLimit = response.getInt("DAY_USE_LIMIT");
                            String price = response.getString("ON_SALE_PRICE");
                            if (response.has("HAS_CASH_VOL")) {
                                hasCashVoucher = response.getString("HAS_CASH_VOL");
                            }
                            // The server's suggested voucher (CASH_VOL_NO with ON_SALE_PRICE as
                            // its amount) is stored only when the group has neither a memo nor a
                            // voucher number yet, so values already on the group are kept.
                            if (TextUtils.isEmpty(orderSummary.getMemo()) && TextUtils.isEmpty(orderSummary.getPlateNumber())) {
                                orderSummary.setPlateNumber(msg);
                                orderSummary.setMemo(price);
                                orderSummary.setNote(hasCashVoucher);
                            }
                            Gson gson = new Gson();
                            ArrayList<CashVoucher> array = gson.fromJson(result, new TypeToken<ArrayList<CashVoucher>>() {
                            }.getType());
                            // The full list of usable vouchers is stored on the group as its wash
                            // options before moving on to the next group.
                            orderSummary.setWashOptions(array);
                            applyVouchers(startIndex + 1);
                        } else if ("16".equals(code)) {
                            // Status 16 is handled as an expired login, in the same way as in
                            // every other reply handler here: hide the overlay, show the message,
                            // open login and close this screen.
                            hideLoading();
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }

                        if (!succeed) {
                            hideLoading();
                            String msg = response.getString("RESULT_MSG");
                            showToastMsg(msg);
                        }
                    } catch (Exception e) {
                        hideLoading();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    hideLoading();
                    showNoNetwork();
                }
            }, url);
        }
    }

    private void loadDeliveryAddress() {
        // Posts the user id and key to the default address service. When HAS_ADR is "1" and the
        // list is not empty, the first address fills the receiver rows, and for a coffee-out order
        // checkDelivery then checks that address.
        LoginUserBean userBean = getUserInfo();
        if (userBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            String url = UrlConfig.defaultAddressUrl;
            Map<String, Object> params = new HashMap<>();
            params.put("USER_ID", userBean.getUSER_ID());
            params.put("LICENSE_KEY", userBean.getLICENSE_KEY());

            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError(response.toString());
                    hideLoading();
                    try {
                        boolean succeed = false;
                        String code = response.getString("STATUS_CODE");
                        if ("1".equals(code)) {
                            succeed = true;
                            String values = response.getString("HAS_ADR");
                            if ("1".equals(values)) {
                                String result = response.getString("RESULT_DATA");
                                Gson gson = new Gson();
                                ArrayList<ShopAddress> array = gson.fromJson(result, new TypeToken<ArrayList<ShopAddress>>() {
                                }.getType());
                                if (array.size() > 0) {
                                    ShopAddress address = array.get(0);
                                    fillAddress(address);
                                    if (cbCoffeeOut.isChecked()) {
                                        checkDelivery(address);
                                    }
                                }
                            }
                        } else if ("16".equals(code)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }

                        if (!succeed) {
                            String msg = response.getString("RESULT_MSG");
                            showToastMsg(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    hideLoading();
                    showNoNetwork();
                }
            }, url);
        }
    }

    private void fillAddress(ShopAddress address) {
        // Shows the contact, phone and the four address parts joined by spaces. The address id is
        // kept as the name view's tag, and that tag is what submitOrder and submitServiceOrder
        // send as ADR_ID.
        tvReceiverName.setText(address.getContact());
        tvReceiverPhone.setText(address.getPhone());
        tvReceiverAddress.setText(address.getProvince() + " " + address.getCity() + " " + address.getRange() + " " + address.getAddress());
        tvReceiverName.setTag(address.getAdrId() + "");
    }

    private void updateServiceVisibility() {
        // Hides the car service row, then scans every item's first class. Some classes require an
        // address and some show the car service row. needAddress is only ever set to true here, so
        // an earlier true is kept. A ticked coffee-out box also forces it, and the address row
        // follows the result.
        layoutCarService.setVisibility(View.GONE);
        for (int groupIndex = 0; groupIndex < cartGroups.size(); groupIndex++) {
            ArrayList<CartItem> list = cartGroups.get(groupIndex).getItems();
            for (int itemIndex = 0; itemIndex < list.size(); itemIndex++) {
                CartItem bean = list.get(itemIndex);
                if ("10007".equals(bean.getFirstClass())
                        || "10006".equals(bean.getFirstClass())) {
                    needAddress = true;
                } else if ("10008".equals(bean.getFirstClass())
                        || "709394".equals(bean.getFirstClass())) {
                    // 这两类不需要地址也不需要选车
                } else if ("10000".equals(bean.getFirstClass())
                        || "10002".equals(bean.getFirstClass())
                        || "10003".equals(bean.getFirstClass())) {
                    layoutCarService.setVisibility(View.VISIBLE);
                } else if ("10001".equals(bean.getFirstClass())) {
                    layoutCarService.setVisibility(View.VISIBLE);
                }
            }
        }
        if (cbCoffeeOut.isChecked()) {
            needAddress = true;
        }
        if (needAddress) {
            layoutAddress.setVisibility(View.VISIBLE);
        } else {
            layoutAddress.setVisibility(View.GONE);
        }
    }

    private void pickShopAddress() {
        // Both variants open the address picker with request code 200. The coffee-out variant
        // passes "100", and a reply with CAR_GOOD "100" on back clears the address need in
        // onActivityResult.
        if (cartGroups != null) {
            if (cbCoffeeOut.isChecked()) {
                MyShopAddressMainActivity.startWithCarGood(getActivity(), true, 200, "100");
            } else {
                MyShopAddressMainActivity.start(getActivity(), true, 200);
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_car:
                    // A car picked here replaces selectedCar and carIndex and always overwrites
                    // the mileage field, unlike the onResume refresh, which keeps any mileage
                    // already typed.
                    CarPicker.pickCar(getActivity(), new CarPicker.CarPickListener() {
                        @Override
                        public void onCarPicked(CarInfoBean bean, int index) {
                            selectedCar = bean;
                            carIndex = index;
                            showCarInfo(selectedCar, false);
                        }
                    });
                    break;
                case R.id.tv_sure:
                    // Before a second maintenance payment with a known car id, the BanPeng part
                    // state for that car is dropped and not saved. This happens even if
                    // checkAndPay later refuses to pay.
                    if (orderType == typeMaintainSecond) {
                        if (selectedCar != null && !TextUtils.isEmpty(selectedCar.getCarId())) {
                            BanPengActivity.shouldSavePartState = false;
                            MyApplication.getInstance().removeBanPengPart(selectedCar.getCarId());
                        }
                    }
                    checkAndPay();
                    break;
                case R.id.layout_phone_top:
                    pickShopAddress();
                    break;
                case R.id.iv_rule:
                    RuleDialog ruleDialog = new RuleDialog();
                    ruleDialog.setCancelable(false);
                    ruleDialog.show(getSupportFragmentManager(), "dialog");
                    break;
                // Ticking or unticking the coin box subtracts or adds coinDeduction on the shown
                // total, so toggling it twice returns the same amount. For example, 80 with a
                // deduction of 10 becomes 70 and then 80 again.
                case R.id.cb_usetb:
                    if (cbUseCoin.isChecked()) {
                        useCoin = true;
                        layoutCoin.setVisibility(View.VISIBLE);
                        tvCoinAmount.setVisibility(View.VISIBLE);
                        tvPayTotal.setText(NumberUtil.subtractAmounts(tvPayTotal.getText().toString(), coinDeduction + ""));
                        tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
                    } else {
                        useCoin = false;
                        layoutCoin.setVisibility(View.GONE);
                        tvCoinAmount.setVisibility(View.GONE);
                        tvPayTotal.setText(NumberUtil.addAmounts(tvPayTotal.getText().toString(), coinDeduction + ""));
                        tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
                    }
                    break;
                case R.id.tv_select_tb:
                    // The dialog starts at the current selection and cannot go above maxCoinUse.
                    showCoinDialog(maxCoinUse, selectedCoin);
                    break;
            }
        }
    };

    private void checkAndPay() {
        // Mileage is checked only while both the car service row and the mileage row are visible.
        // An empty field and the exact text "0" are refused with a toast.
        if (layoutCarService.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etKm.getText()) && layoutKm.getVisibility() == View.VISIBLE) {
                showToastMsg("请输入里程");
                return;
            } else {
                if ("0".equals(etKm.getText().toString()) && layoutKm.getVisibility() == View.VISIBLE) {
                    showToastMsg("里程必须大于0");
                    return;
                }
            }
        }
        // When an address is required, all three receiver views must have text, and they only get
        // it through fillAddress.
        if (needAddress) {
            if (TextUtils.isEmpty(tvReceiverName.getText()) || TextUtils.isEmpty(tvReceiverPhone.getText()) || TextUtils.isEmpty(tvReceiverAddress.getText())) {
                showToastMsg("请选择地址");
                return;
            }
        }
        // way becomes the 1-based position of the checked radio. If none is checked it stays 0,
        // which matches no case below, and nothing is sent.
        int way = 0;
        for (int i = 0; i < payGroup.getChildCount(); i++) {
            if (((RadioButton) payGroup.getChildAt(i)).isChecked()) {
                way = i + 1;
                break;
            }
        }
        String nu = tvPayTotal.getText().toString().replace("", "");
        // A zero total is always paid with pay way 4, whatever radio is checked; an existing order
        // is paid through its service order, as below.
        if ("0".equals(nu) || "0.0".equals(nu) || "0.00".equals(nu)) {
            if (fromOrder) {
                submitServiceOrder(4, "");
            } else {
                submitOrder(4);
            }
            return;
        }

        // On an existing order, the pay call goes to the service order instead of creating new
        // orders.
        switch (way) {
            case 1:
                if (fromOrder) {
                    submitServiceOrder(1, "");
                } else {
                    submitOrder(1);
                }
                break;
            case 2:
                if (fromOrder) {
                    submitServiceOrder(2, "");
                } else {
                    submitOrder(2);
                }
                break;
            case 3:
            case 4:
                if (fromOrder) {
                    submitServiceOrder(way, "");
                } else {
                    submitOrder(way);
                }
                break;
        }
    }

    private void refreshPayOptions() {
        // Reads the shown total. A zero total disables the three online radios and checks the
        // offline one. A non-zero total re-enables them but leaves the checked radio as it is. A
        // total that does not parse changes nothing.
        try {
            float money = Float.parseFloat(tvPayTotal.getText().toString().replace("", ""));
            if (money == 0) {
                rbAlipay.setEnabled(false);
                rbWxPay.setEnabled(false);
                rbUnionPay.setEnabled(false);
                rbOffline.setChecked(true);
            } else {
                rbAlipay.setEnabled(true);
                rbUnionPay.setEnabled(true);
                rbWxPay.setEnabled(true);
            }
        } catch (Exception e) {

        }
    }

    private void submitOrder(final int payWay) {
        LoginUserBean userBean = getUserInfo();
        if (userBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            // Creates one order per group in a single request. The overlay stays up until the
            // reply or the pay flow that follows hides it.
            showLoading();
            String url = UrlConfig.createMultiOrderUrl;
            Map<String, Object> params = new HashMap<>();
            // Car fields from the global car list at carIndex are added first. The branches below
            // use the same keys, so a later put replaces these values. A car service with no saved
            // car is not ordered.
            if (layoutCarService.getVisibility() == View.VISIBLE) {
                List<CarInfoBean> cars = MyApplication.getInstance().getCarsBean();
                if (cars == null || cars.isEmpty()) {
                    hideLoading();
                    showToastMsg("您还没有添加车辆");
                    return;
                }
                CarInfoBean info = cars.get(carIndex);
                params.put("IS_OBD", info.getIsObd());
                params.put("CAR_ID", info.getCarId());
                params.put("CAR_NUMBER", info.getLicence());
                params.put("MILEAGE", etKm.getText().toString());
                params.put("CAR_BRAND_NAME", info.getBrand() + "_" + info.getSet() + "_" + info.getModel());
            }
            params.put("USER_ID", userBean.getUSER_ID());
            params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
            params.put("PAY_WAY", String.valueOf(payWay));
            String illegal = getIntent().getStringExtra("FROMILLEGAL");
            // A fromIllegal order is marked with ORDER_SOURCE 4, and its CAR_NUMBER is replaced
            // with the car number on the first item.
            if ("fromIllegal".equals(illegal)) {
                params.put("ORDER_SOURCE", "4");
                params.put("CAR_NUMBER", cartGroups.get(0).getItems().get(0).getCarNumber());
            } else if (orderType == typeMaintainFirst || orderType == typeNormal || orderType == typeMaintainSecond) {
                params.put("IS_OBD", selectedCar.getIsObd());
                params.put("CAR_ID", selectedCar.getCarId());
                params.put("CAR_NUMBER", selectedCar.getLicence());
                params.put("MILEAGE", selectedCar.getMile());
                params.put("CAR_BRAND_NAME", selectedCar.getBrand() + "_" + selectedCar.getSet() + "_" + selectedCar.getModel());
            }
            // TB_NUM is the text of the coin selector, which applyCoinDiscount and the coin dialog
            // keep equal to selectedCoin.
            if (useCoin) {
                params.put("TB_NUM", tvSelectCoin.getText().toString());
                params.put("ISUSE_TB", "1");
            } else {
                params.put("ISUSE_TB", "0");
            }
            JSONArray array = new JSONArray();
            try {
                for (int i = 0; i < cartGroups.size(); i++) {
                    OrderSummary orderSummary = cartGroups.get(i);
                    JSONObject object = new JSONObject();
                    ArrayList<CartItem> list = orderSummary.getItems();
                    // Each order object takes its company from the group's first item. The two
                    // maintenance types and the normal type also send SCHD_ID when a schedule was
                    // passed in.
                    object.put("COMP_ID", list.get(0).getCompanyId());
                    if (orderType == typeMaintainFirst || orderType == typeNormal || orderType == typeMaintainSecond) {
                        if (maintainSchedule != null) {
                            object.put("SCHD_ID", maintainSchedule.getScheduleDetailId());
                        }
                    }
                    JSONArray servParams = new JSONArray();
                    // SERV_PARAMS is put before it is filled, and the items added later still
                    // reach the request because the object keeps a reference to this same array.
                    object.put("SERV_PARAMS", servParams);
                    if (TextUtils.isEmpty(orderSummary.getPlateNumber())) {
                        object.put("CASH_VOL_NO", "");
                    } else {
                        object.put("CASH_VOL_NO", orderSummary.getPlateNumber());
                    }
                    for (int j = 0; j < list.size(); j++) {
                        if (!list.get(j).getServiceId().equals("-99999") && !list.get(j).getServiceId().equals("-99998")) {
                            JSONObject serv = new JSONObject();
                            serv.put("SERV_ID", list.get(j).getServiceId());
                            serv.put("QUANTITY", list.get(j).getQuantity());
                            // MARK is "0" for the first maintenance payment and "1" for the normal
                            // type. Other order types send no MARK.
                            if (orderType == typeMaintainFirst) {
                                serv.put("MARK", "0");
                            } else if (orderType == typeNormal) {
                                serv.put("MARK", "1");
                            }
                            if (list.get(j).getAttributes() != null && list.get(j).getAttributes().size() > 0) {
                                JSONArray array1 = new JSONArray();
                                List<CartItem.CartAttribute> list1 = list.get(j).getAttributes();
                                try {
                                    for (int k = 0; k < list1.size(); k++) {
                                        JSONObject object2 = new JSONObject();
                                        // Each attribute is sent as its TYPE plus the service id
                                        // of its selected value. An attribute whose selection
                                        // fails is skipped by the empty catch, and the array holds
                                        // the ones added before it.
                                        CartItem.CartAttribute.AttributeValue value = list1.get(k).getSelectedBean();
                                        object2.put("TYPE", list1.get(k).getType());
                                        object2.put("ATTRIBURE", value.getServiceId());
                                        array1.put(object2);
                                    }
                                } catch (Exception e) {

                                }
                                serv.put("ATTR_LIST", array1);
                            }
                            servParams.put(serv);
                        }
                    }
                    array.put(object);
                }
            } catch (Exception e) {

            }
            params.put("ORDER_LIST", array);
            // ADR_ID is sent only after fillAddress has tagged the name view.
            if (tvReceiverName.getTag() != null) {
                params.put("ADR_ID", tvReceiverName.getTag() + "");
            }
            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError(response.toString());
                    try {
                        String code = response.getString("STATUS_CODE");
                        if ("1".equals(code)) {
                            // The new order's id and number are stored before the pay way is
                            // dispatched. The number appears on the success page.
                            orderId = response.getString("ORDER_ID");
                            orderNo = response.getString("ORDER_NO");
                            Gson gson = new Gson();
                            switch (payWay) {
                                case 1:
                                    PayOrderBean bean = gson.fromJson(response.toString(), new TypeToken<PayOrderBean>() {
                                    }.getType());
                                    startAlipay(bean);
                                    break;
                                case 2:
                                    // The receiver is registered before WeChat Pay is launched, so
                                    // the result broadcast that arrives afterwards is caught by
                                    // payResultReceiver.
                                    registerPayReceiver();
                                    String preId = response.getString("PREPAY_ID");
                                    WxPayHelper.pay(getActivity(), preId);
                                    break;
                                case 3:
                                    String tn = response.getString("TN");
                                    // When startPay returns true, the overlay is hidden at once.
                                    // The dialog callback passed to it hides the overlay and
                                    // leaves to the order list. The final union pay result comes
                                    // back through onActivityResult.
                                    if (UnionPayHelper.startPay(getActivity(), tn, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            hideLoading();
                                            exitToOrderList();
                                        }
                                    }, getSupportFragmentManager())) {
                                        hideLoading();
                                    }
                                    break;
                                case 4:
                                    // Pay way 4 needs no payment SDK: the cart items are removed
                                    // and the order list opens straight away.
                                    showToastMsg("支付成功");
                                    removeCartItems();
                                    openResultPage(4);
                                    break;
                            }
                        } else if ("16".equals(code)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                        } else {
                            hideLoading();
                            ResultMsgDialog.showResultMessage(getActivity(), response.getString("RESULT_MSG"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideLoading();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                    hideLoading();
                }
            }, url);
        }
    }

    /**
     * The existing order's id, read from the order_id extra in onCreate.
     */
    private String serviceOrderId;

    private void submitServiceOrder(final int payWay, String no) {
        // Pays an order that already exists instead of creating one. Invoice, voucher and phone
        // fields are sent empty, and coins follow the same useCoin rule as submitOrder. The no
        // parameter is not read.
        String url = UrlConfig.payOffOrderUrl;
        Map<String, Object> params = new HashMap<>();
        LoginUserBean userBean = getUserInfo();
        if (userBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            params.put("USER_ID", userBean.getUSER_ID());
            params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
            params.put("ORDER_ID", serviceOrderId);
            params.put("PAY_WAY", String.valueOf(payWay));
            params.put("NEED_INVOICE", "0");
            params.put("INVOICE_TYPE", "");
            params.put("INVOICE_TITLE", "");
            params.put("INVOICE_NAME", "");
            cartGroups.get(0).getPlateNumber();
            params.put("CASH_VOL_NO", "");
            params.put("MOBILE_PHONE", "");
            params.put("ADR_ID", tvReceiverName.getTag() + "");
            if (useCoin) {
                params.put("TB_NUM", tvSelectCoin.getText().toString());
                params.put("ISUSE_TB", "1");
            } else {
                params.put("ISUSE_TB", "0");
            }
            showLoading();
            // Any pending request tagged with this url is cancelled before posting the new one,
            // which is tagged with the same url.
            VolleyHelper.cancelRequests(url);
            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError(response.toString());
                    try {
                        String code = response.getString("STATUS_CODE");
                        if ("1".equals(code)) {
                            orderNo = response.getString("ORDER_NO");
                            Gson gson = new Gson();
                            switch (payWay) {
                                case 1:
                                    PayOrderBean bean = gson.fromJson(response.toString(), new TypeToken<PayOrderBean>() {
                                    }.getType());
                                    startAlipay(bean);
                                    break;
                                case 2:
                                    registerPayReceiver();
                                    String preId = response.getString("PREPAY_ID");
                                    WxPayHelper.pay(getActivity(), preId);
                                    break;
                                case 3:
                                    String tn = response.getString("TN");
                                    if (UnionPayHelper.startPay(getActivity(), tn, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            hideLoading();
                                        }
                                    }, getSupportFragmentManager())) {
                                        hideLoading();
                                    }
                                    break;
                                case 4:
                                    showToastMsg("支付成功");
                                    // Unlike submitOrder, pay way 4 here does not call
                                    // removeCartItems before opening the order list.
                                    openResultPage(4);
                                    break;
                            }
                        } else if ("16".equals(code)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                        } else {
                            hideLoading();
                            ResultMsgDialog.showResultMessage(getActivity(), response.getString("RESULT_MSG"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastMsg("数据异常...");
                        hideLoading();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                    hideLoading();
                }
            }, url);
        }
    }

    private void startAlipay(final PayOrderBean bean) {
        // Alipay success and the still-confirming outcome both count as paid and go through
        // finishPayLater. Failure is posted to handler, then hides the overlay, leaves to the
        // order list when this is not an existing order, and shows a failure toast.
        new AlipayHelper().pay(getActivity(), bean, new AlipayHelper.AlipayCallback() {
            @Override
            public void onSuccess(String msg) {
                finishPayLater(msg);
            }

            @Override
            public void onConfirming(String msg) {
                finishPayLater(msg);
            }

            @Override
            public void onFailure(String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        exitToOrderList();
                        showToastMsg("支付失败");
                    }
                });
            }
        });
    }

    private void finishPayLater(final String str) {
        // Waits 2000 ms on handler, then shows the Alipay message, removes the cart items and
        // opens the success page with pay way 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToastMsg(str);
                removeCartItems();
                openResultPage(1);
            }
        }, 2000);
    }

    private void openResultPage(int payWay) {
        // Pay way 4 goes straight to the order list, and for an existing order it also asks that
        // list to refresh. The other ways open a success page built from the current screen state.
        // Every path sets RESULT_OK and finishes this screen.
        hideLoading();
        setResult(RESULT_OK);
        if (4 == payWay) {
            if (!fromOrder) {
                Intent i = new Intent(getActivity(), MyOrderActivity.class);
                setResult(RESULT_OK);
                ActivityUtil.startActivity(getActivity(), i);
                finish();
            } else {
                Intent i = new Intent(getActivity(), MyOrderActivity.class);
                i.putExtra("isRefresh", true);
                setResult(RESULT_OK);
                ActivityUtil.startActivity(getActivity(), i);
                finish();
            }
        } else {
            PaySuccessBean bean = new PaySuccessBean();
            if (payWay == 1) {
                bean.setPayWay("支付宝支付");
            } else if (payWay == 3) {
                bean.setPayWay("银联支付");
            } else if (payWay == 2) {
                bean.setPayWay("微信支付");
            } else {
                bean.setPayWay("其他支付");
            }
            // The paid amount is the shown total at this moment, so it already includes the
            // voucher and coin deductions.
            String nu = tvPayTotal.getText().toString().replace("", "");
            StringBuilder buffer = new StringBuilder();
            StringBuilder name = new StringBuilder();
            // Collects the first item's shop name from each group and every item's service name,
            // joined by commas with none at the end. For example, groups A (x, y) and B (z) give
            // "A,B" and "x,y,z".
            for (int g = 0; g < cartGroups.size(); g++) {
                ArrayList<CartItem> list = cartGroups.get(g).getItems();
                buffer.append(list.get(0).getShopName());
                if (g != cartGroups.size() - 1) {
                    buffer.append(",");
                }
                for (int l = 0; l < list.size(); l++) {
                    name.append(list.get(l).getServiceName());
                    if (g != cartGroups.size() - 1 || l != list.size() - 1) {
                        name.append(",");
                    }
                }
            }
            bean.setPayOrderNo(orderNo);
            bean.setPayAmount(nu);
            bean.setPayShopName(buffer.toString());
            bean.setOrderGoods(name.toString());
            Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
            intent.putExtra("PaySuccessBean", bean);
            ActivityUtil.startActivity(getActivity(), intent);
            setResult(RESULT_OK);
            finish();
        }
    }

    private void hideLoading() {
        // Both overlay helpers check visibility first, so calling either one twice neither
        // restarts the spinner nor clears an animation that is not running.
        if (layoutOrderDialog.getVisibility() != View.GONE) {
            imgProgress.clearAnimation();
            layoutOrderDialog.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (layoutOrderDialog.getVisibility() != View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            layoutOrderDialog.setVisibility(View.VISIBLE);
            imgProgress.startAnimation(anim);
        }
    }

    private void removeCartItems() {
        // Sends the cart ids of every item in every group, comma-joined with no trailing comma,
        // for example "11,12,13". The reply is only logged and errors are ignored, so the payment
        // flow never waits on it.
        LoginUserBean bean = getUserInfo();
        if (bean != null) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < cartGroups.size(); i++) {
                ArrayList<CartItem> items = cartGroups.get(i).getItems();
                for (int j = 0; j < items.size(); j++) {
                    buffer.append(items.get(j).getCartId());
                    if (i != cartGroups.size() - 1 || j != items.size() - 1) {
                        buffer.append(",");
                    }
                }
            }

            String url = UrlConfig.removeFromCartUrl;
            Map<String, Object> params = new HashMap<>();
            params.put("USER_ID", bean.getUSER_ID());
            params.put("LICENSE_KEY", bean.getLICENSE_KEY());
            params.put("CART_ID", buffer.toString());
            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError("移除购物车" + response.toString());
                }

                @Override
                public void onError(VolleyError error) {
                }
            }, url);
        }
    }

    // 非订单页进入时移除购物车并跳转到订单列表
    private void exitToOrderList() {
        // Only when this is not an existing order does it remove the cart items and replace this
        // screen with the order list. For an existing order the call does nothing.
        String url = UrlConfig.cancelMultiOrderUrl;
        if (!fromOrder) {
            removeCartItems();
            Intent i = new Intent(getActivity(), MyOrderActivity.class);
            setResult(RESULT_OK);
            ActivityUtil.startActivity(getActivity(), i);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies with request code 101 (a picked voucher) or 200 (the address
        // picker) are handled here, and each of them returns early. Every other reply that carries
        // data falls through to the union pay result check at the end.
        if (resultCode == RESULT_OK) {
            if (101 == requestCode) {
                // The reply names the group position and the picked CashVoucher. The voucher's
                // category decides how its memo amount is derived from it.
                int pos = data.getIntExtra("position", 0);
                CashVoucher bean = data.getParcelableExtra("bean");
                OrderSummary orderSummary = cartGroups.get(pos);
                String memo = bean.getAmount();
                // Categories 1 and 3 take the voucher amount as it is. The default above already
                // does the same for unknown categories.
                if (bean.getCategory() == 1) {
                    memo = bean.getAmount();
                } else if (bean.getCategory() == 2) {
                    // Category 2 takes the price of a group item whose service id is listed in the
                    // range ids. The outer loop keeps going, so the last listed id with a match
                    // wins. For example, ids "7,9" with items 7 at 30 and 9 at 45 give 45.
                    String[] ids = TextUtils.isEmpty(bean.getUseRangeIds()) ? new String[0] : bean.getUseRangeIds().split(",");
                    for (int j = 0; j < ids.length; j++) {
                        String id = ids[j];
                        ArrayList<CartItem> list = orderSummary.getItems();
                        for (int i = 0; i < list.size(); i++) {
                            if (id.equals(list.get(i).getServiceId())) {
                                memo = list.get(i).getPrice();
                                break;
                            }
                        }
                    }
                } else if (bean.getCategory() == 3) {
                    memo = bean.getAmount();
                } else if (bean.getCategory() == 4) {
                    String value = bean.getAmount();
                    ArrayList<CartItem> list = orderSummary.getItems();
                    String nu = "0";
                    String quanImg = bean.getUseRangeIds();
                    String[] split = new String[0];
                    if (!TextUtils.isEmpty(quanImg)) {
                        split = quanImg.split(",");
                    }
                    // For category 4, the highest price among the eligible items is taken and the
                    // voucher amount is subtracted. For example, prices 50 and 80 with amount 60
                    // give 80 - 60 = 20. With no eligible item, or one cheaper than the amount,
                    // the voucher is worth 0.
                    for (int j = 0; j < list.size(); j++) {
                        CartItem beanItem = list.get(j);
                        if ("1".equals(beanItem.getSuppCashVolume())) {
                            for (int k = 0; k < split.length; k++) {
                                if (split[k].equals(beanItem.getSecondClassId())
                                        || split[k].equals(beanItem.getSecondClass())) {
                                    String pirceItem = beanItem.getPrice();
                                    if (Double.parseDouble(nu) < Double.parseDouble(pirceItem)) {
                                        nu = pirceItem;
                                    }
                                }
                            }
                        }
                    }
                    memo = NumberUtil.subtractAmounts(nu, value);
                    if (Double.parseDouble(memo) < 0) {
                        memo = "0";
                    }
                } else if (bean.getCategory() == 5) {
                    // Category 5 adds price times quantity for every item that supports this
                    // voucher type and whose second class is listed, then keeps that sum times (1
                    // minus the amount), rounded to one decimal. For example, two items at 30 with
                    // an amount of 0.8 give 60 times 0.2, so 12.0.
                    float value = Float.parseFloat(bean.getAmount());
                    ArrayList<CartItem> list = orderSummary.getItems();
                    String quanImg = bean.getUseRangeIds();
                    String[] split = new String[0];
                    if (!TextUtils.isEmpty(quanImg)) {
                        split = quanImg.split(",");
                    }
                    float real = 0;
                    for (int j = 0; j < list.size(); j++) {
                        CartItem beanItem = list.get(j);
                        if ("1".equals(beanItem.getSuppDisVolume())) {
                            for (int k = 0; k < split.length; k++) {
                                if (split[k].equals(beanItem.getSecondClassId())
                                        || split[k].equals(beanItem.getSecondClass())) {
                                    real = real + Float.parseFloat(beanItem.getPrice()) * Integer.parseInt(beanItem.getQuantity());
                                }
                            }
                        }
                    }
                    memo = real * (1 - value) + "";
                    memo = NumberUtil.roundOneDecimal(memo) + "";
                }

                // The voucher number, amount and category are written to the picked group. The
                // adapter is then refreshed so that group's row shows the new voucher.
                orderSummary.setPlateNumber(bean.getCashVolNo());
                orderSummary.setMemo(memo);
                orderSummary.setMode(bean.getCategory());
                refreshPayOptions();
                adapter.notifyDataSetChanged();

                // The totals are worked out again in the same way as refreshItemPrices: each group
                // pays its total minus its voucher, never below zero, and the voucher line shows
                // the sum of all memos. Unlike refreshItemPrices, coins are not limited to a
                // single group here.
                String groupSum = "0";
                String sum = "0";
                for (int i = 0; i < cartGroups.size(); i++) {
                    OrderSummary orderSummary1 = cartGroups.get(i);
                    BigDecimal decimal = new BigDecimal(orderSummary1.calculateTotal());
                    BigDecimal decimal2 = new BigDecimal(orderSummary1.getMemo());
                    double dValue = decimal.subtract(decimal2).doubleValue();
                    if (dValue < 0) {
                        dValue = 0;
                    }
                    groupSum = NumberUtil.addAmounts(groupSum, dValue + "");
                    sum = NumberUtil.addAmounts(sum, orderSummary1.getMemo());
                }
                tvVoucher.setText(Html.fromHtml(String.format(voucherFormat, sum)));
                if (Double.parseDouble(groupSum) >= 2.0) {
                    applyCoinDiscount(groupSum);
                    if (useCoin) {
                        groupSum = NumberUtil.formatAmount(new BigDecimal(groupSum)
                                .subtract(new BigDecimal(coinDeduction)).doubleValue() + "");
                    }
                } else {
                    useCoin = false;
                    coinTopLayout.setVisibility(View.GONE);//去除通币的可用开关
                    layoutCoin.setVisibility(View.GONE);//隐藏通币布局
                    tvCoinAmount.setVisibility(View.GONE);//去除通币金额
                }
                if (groupSum.contains("¥")) {
                    tvPayTotal.setText(groupSum);
                    tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
                } else {
                    tvPayTotal.setText(groupSum);
                    tvTotalTwo.setText(Html.fromHtml(String.format(totalFormat, tvPayTotal.getText().toString())));
                }
                return;
            } else if (requestCode == 200) {
                // IS_BACK means the picker was left without choosing. A coffee-out reply (CAR_GOOD
                // "100") then drops the address need. In every back case the box is unticked and
                // the confirm button is clickable again.
                boolean backBtn = data.getBooleanExtra("IS_BACK", false);
                String carOrService = data.getStringExtra("CAR_GOOD");
                if (backBtn) {
                    if ("100".equals(carOrService)) {
                        needAddress = false;
                        layoutAddress.setVisibility(View.GONE);
                    }
                    btnSure.setClickable(true);
                    cbCoffeeOut.setChecked(false);
                    return;
                }
                ShopAddress address = data.getParcelableExtra("SHOP");
                // A picked address fills the receiver rows and its id tag. When the picker also
                // returns a shop name and company id, every item in the adapter's first group is
                // moved to that shop.
                fillAddress(address);
                String SHOP_NAME = data.getStringExtra("SHOP_NAME");
                String COMP_ID = data.getStringExtra("COMP_ID");
                if (!TextUtils.isEmpty(SHOP_NAME) &&
                        !TextUtils.isEmpty(COMP_ID)) {
                    List<CartItem> list = adapter.getShops().get(0).getItems();
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setShopName(data.getStringExtra("SHOP_NAME"));
                        list.get(i).setCompanyId(data.getStringExtra("COMP_ID"));
                    }
                    adapter.notifyDataSetChanged();
                }
                btnSure.setClickable(true);
                return;
            }
        }
        // Any reply not handled above with a non-empty pay_result is treated as the union pay
        // outcome. Success removes the cart items and opens the success page with pay way 3. Fail
        // and cancel leave to the order list when this is not an existing order.
        if (data != null) {
            /*银联支付结果由 pay_result 返回
            * success：支付成功
            *fail：支付失败
            *cancel：用户取消
            */
            Bundle extras = data.getExtras();
            String pay_result = extras.getString("pay_result");
            SdkLog.logError(" 银联--->requestCode=" + requestCode + "  resultCode=" + resultCode);
            if (!TextUtils.isEmpty(pay_result)) {
                boolean succeed = false;
                String msg = null;
                if (pay_result.equalsIgnoreCase("success")) {
                    msg = "支付成功!";
                    removeCartItems();
                    succeed = true;
                } else if (pay_result.equalsIgnoreCase("fail")) {
                    msg = "支付失败！";
                    exitToOrderList();
                } else if (pay_result.equalsIgnoreCase("cancel")) {
                    msg = "用户取消了支付";
                    exitToOrderList();
                }
                hideLoading();
                showToastMsg(msg);
                if (succeed) {
                    openResultPage(3);
                }
            }
        }
    }

    private void registerPayReceiver() {
        // Unregistering first means a second pay attempt never leaves two registrations of the
        // same receiver, which would deliver each result twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PAY_RESULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, filter);
    }

    private void unregisterPayReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    /**
     * Built from the class name, so the action string is unique to this screen. Whatever sends the
     * WeChat result must use this exact value.
     */
    public final static String ACTION_PAY_RESULT = "action_" + CoffeeOrderPayActivity.class.getName();
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SdkLog.logError(intent.getAction() + "   " + ACTION_PAY_RESULT);
            if (intent.getAction().equals(ACTION_PAY_RESULT)) {
                // The WeChat result code decides the outcome. OK opens the success page with pay
                // way 2. User cancel and every other code show a toast, leave to the order list
                // when this is not an existing order, and hide the overlay.
                int error = intent.getIntExtra("errCode", -3);
                SdkLog.logError(error + "");
                if (error == BaseResp.ErrCode.ERR_OK) {
                    openResultPage(2);
                } else if (error == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    showToastMsg("取消支付");
                    exitToOrderList();
                    hideLoading();
                } else {
                    showToastMsg("发起支付,未知错误...");
                    exitToOrderList();
                    hideLoading();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // LocalBroadcastManager ignores a receiver that is not registered, so this is harmless
        // when no WeChat payment was started.
        unregisterPayReceiver();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pay radios are checked again on every resume, because the total may have changed
        // while another screen was open.
        refreshPayOptions();
        List<CarInfoBean> carsBean = MyApplication.getInstance().getCarsBean();
        if (carsBean != null && carsBean.size() > 0) {
            // The global car list can shrink while this screen is in the background, so a stale
            // index falls back to the first car. With no cars at all, the car and mileage views
            // are cleared.
            if (carIndex >= carsBean.size()) {
                carIndex = 0;
            }
            showCarInfo(carsBean.get(carIndex), true);
        } else {
            showCarInfo(null, true);
        }
        MobclickAgent.onPageStart(CoffeeOrderPayActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CoffeeOrderPayActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void showCarInfo(CarInfoBean bean, boolean isCarList) {
        // isCarList true, as used from onResume, fills the mileage from the car only when the
        // field is empty, which keeps what the user typed. A car picked through CarPicker passes
        // false and always replaces the mileage.
        if (bean == null) {
            tvCar.setText("");
            tvCarType.setText("");
            etKm.setText("");
        } else {
            tvCar.setText(bean.getLicence());
            tvCarType.setText(bean.getBrand() + " " + bean.getSet() + " " + bean.getModel());
            if (!isCarList || TextUtils.isEmpty(etKm.getText())) {
                etKm.setText(bean.getMile());
            }
        }
    }

    private void checkDelivery(ShopAddress address) {
        // Asks whether the given address can receive a delivery. DISTRIBUTION "1" moves every item
        // in every group to the returned shop and company, and makes the confirm button clickable.
        // Any other answer, and status 15 or 0, makes the button unclickable until another address
        // is chosen.
        String url = UrlConfig.receivingDistanceUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("ADDRESS_ID", address.getAdrId());
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError("是否支持外卖配送------------>>>>" + response.toString());
                try {
                    String code = response.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        String judge = response.getString("DISTRIBUTION");//是否可配送，'1'为可配送
                        if ("1".equals(judge)) {
                            String compId = response.getString("COMP_ID");
                            String SHOP_NAME = response.getString("SHOP_NAME");
                            Toast.makeText(getApplicationContext(), "当前地址可以配送,请下单!", Toast.LENGTH_SHORT).show();
                            btnSure.setClickable(true);
                            List<CartItem> list;
                            for (int i = 0; i < cartGroups.size(); i++) {
                                list = cartGroups.get(i).getItems();
                                for (int j = 0; j < list.size(); j++) {
                                    list.get(j).setCompanyId(compId);
                                    list.get(j).setShopName(SHOP_NAME);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getApplicationContext(), "当前选择地址不在配送范围,请重新选择地址!", Toast.LENGTH_SHORT).show();
                            btnSure.setClickable(false);
                        }
                    } else if ("15".equals(code)) {
                        SdkLog.logError("是否支持外卖配送---------缺少参数");
                        btnSure.setClickable(false);
                    } else if ("0".equals(code)) {
                        SdkLog.logError("是否支持外卖配送---------服务器内部异常");
                        btnSure.setClickable(false);
                    }

                    // RESULT_MSG is shown for every status, after any toast from the branch above.
                    String msg = response.getString("RESULT_MSG");
                    showToastMsg(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, url);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the loading overlay is up, back only hides the overlay and keeps the user on this
        // screen. A second back then leaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && layoutOrderDialog.getVisibility() == View.VISIBLE) {
            hideLoading();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Whether coins are applied to the total. submitOrder and submitServiceOrder read it to send
     * ISUSE_TB "1" together with TB_NUM, or ISUSE_TB "0" alone.
     */
    private boolean useCoin = false;

    private void showCoinDialog(int maxCoin, int usedCoin) {
        // Opens a stepper that moves in steps of 1000 coins and writes the confirmed value back
        // into this activity.
        TbSelectDialog ruleDialog = new TbSelectDialog(maxCoin, usedCoin);
        ruleDialog.setCancelable(true);
        ruleDialog.show(getSupportFragmentManager(), "tbselectdailog");
    }

    /**
     * The values passed to the constructor are kept in the arguments, so a recreated dialog opens
     * with the same limit and selection. It writes straight into the activity's coin fields and
     * total labels.
     */
    public static class TbSelectDialog extends DialogFragment {

        private int maxCoin;
        private int initialCoin;
        private int currentCoin;

        /**
         * The framework recreates dialog fragments through this no-argument constructor, and
         * onCreate then reads both values back from the arguments.
         */
        public TbSelectDialog() {
        }

        public TbSelectDialog(int maxCoin, int initialCoin) {
            Bundle args = new Bundle();
            args.putInt("maxCoin", maxCoin);
            args.putInt("initialCoin", initialCoin);
            setArguments(args);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // currentCoin starts at the selection the dialog opened with. initialCoin is kept
            // unchanged so that confirming can move the total by the difference between the two.
            maxCoin = getArguments().getInt("maxCoin");
            initialCoin = getArguments().getInt("initialCoin");
            currentCoin = initialCoin;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // 去除标题
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 设置背景为透明
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.dialog_selecttb_layout, null);
            final ImageView sub = (ImageView) root.findViewById(R.id.img_sub);
            final ImageView add = (ImageView) root.findViewById(R.id.img_add);
            final TextView tvNum = (TextView) root.findViewById(R.id.tv_num);
            tvNum.setText(currentCoin + "");
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap adds 1000. Going past the limit snaps back to the limit cut to
                    // whole thousands. For example, a limit of 3500 with 3000 shown gives 4000,
                    // which becomes 3000.
                    currentCoin = currentCoin + 1000;
                    if (currentCoin > maxCoin) {
                        currentCoin = (int) Math.floor(maxCoin / 1000) * 1000;
                    }
                    tvNum.setText(currentCoin + "");
                }
            });
            sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentCoin = currentCoin - 1000;
                    // The lower bound is 1000. That is the same threshold below which coins are
                    // not offered at all. A limit under 1000 (only 0) is the bound instead, so
                    // the value never goes over the limit.
                    if (currentCoin < 1000) {
                        currentCoin = Math.min(1000, maxCoin);
                    }
                    tvNum.setText(currentCoin + "");
                }
            });
            root.findViewById(R.id.tv_diss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().dismiss();
                }
            });
            root.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the chosen coins, their money value and the new total straight into
                    // the activity's fields and views. The total moves by the change from
                    // initialCoin, in integer division by coinRate. For example, going from 2000
                    // to 3000 coins at rate 100 takes 10 off, so 80.0 becomes 70.0.
                    CoffeeOrderPayActivity activity = (CoffeeOrderPayActivity) getActivity();
                    int coinRate = activity.coinRate;
                    activity.tvSelectCoin.setText(currentCoin + "");
                    activity.tvUseCoinPay.setText("¥" + (currentCoin / coinRate) + "元");
                    activity.tvCoinAmount.setText(Html.fromHtml(String.format(activity.coinFormat, (currentCoin / coinRate))));
                    // currentCoin / coinRate is integer division, so the deduction is a whole
                    // number before floor runs. 3000 coins at rate 100 give 30.0.
                    activity.coinDeduction = (Math.floor(currentCoin / coinRate));
                    activity.selectedCoin = currentCoin;
                    activity.tvPayTotal.setText((Double.parseDouble(activity.tvPayTotal.getText().toString()) + (initialCoin - currentCoin) / coinRate) + "");
                    activity.tvTotalTwo.setText(Html.fromHtml(String.format(activity.totalFormat, activity.tvPayTotal.getText().toString())));
                    getDialog().dismiss();
                }
            });
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }
    }

}
