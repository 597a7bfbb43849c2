/*
 * Loads one order from the server by the id passed in the launching intent and shows its items,
 * totals, payment, delivery and progress details. onCreate binds the views and calls
 * loadOrderDetail, whose success callback keeps the first returned order in orderBean and calls
 * fillOrderView. fillOrderView adds one row per item, sets isDeliveryMode, calls updateStatusIcons
 * and wires the bottom buttons from the pay status and order status. Those buttons lead to
 * cancelOrder, the appraisal screen, the pay screen, loadLogistics or the verify-code dialog, and
 * the pay countdown dialog rewires the pay button when it reaches zero. A request code 105 result
 * that comes back with RESULT_OK closes this screen with the same result.
 */
package com.fenvarex.carnt.app.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.lxq.zxingqr.QrCodeCreator;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.GoodsAttr;
import com.fenvarex.carnt.app.pay.bean.LogisticsInfo;
import com.fenvarex.carnt.app.pay.bean.Order;
import com.fenvarex.carnt.app.pay.bean.OrderItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单详情界面
 */
public class MyOrderDetailActivity extends BaseActivity {
	/**
	 * Cache for the QR image made by QrCodeTask; while it is non-null, VerifyCodeDialog shows it
	 * again instead of generating a new one.
	 */
	private Bitmap qrBitmap;
	private LinearLayout prepareTimeLayout;
	private TextView prepareTimeText;
	private LinearLayout containerLayout;
	private LinearLayout recipientLayout;// 收货地址
	private LinearLayout payTypeLayout;
	private TextView payTypeText;
	private TextView voucherMoneyText;
	private TextView voucherNumText;
	private TextView moneySumText;

	private TextView orderNumText;
	private LinearLayout expressageLayout;
	private TextView expressageText;
	private TextView logisticsNumText;

	private TextView orderDateText;
	private TextView expDateText;
	private Button okButton;
	private Button commentButton;// 评价
	private Button cancelButton;

	private LinearLayout vouchersLayout; // 代金券
	private LinearLayout logisticsNumLayout1;

	/**
	 * Indexed by payWay minus one in fillOrderView, so payWay "1" selects entry 0; a payWay of 5
	 * or more hides the pay type row.
	 */
	private String[] payTypeNames = { "", "", "", "", "", };

	/**
	 * 订单状态图标
	 */
	private ImageView orderIconImage;
	private ImageView payIconImage;
	private ImageView deliveryIconImage;
	private ImageView signIconImage;
	private ImageView successIconImage;

	private ImageView goodsImage;

	private TextView deliveryStateText;
	private TextView signStateText;

	/**
	 * Formats the creation time and both ends of the prepare-time range, which are epoch
	 * milliseconds.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.CHINA);
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	/**
	 * Stays null until loadOrderDetail succeeds; the shop-phone button checks for null, but
	 * fillOrderView and the pay and cancel handlers need it to be set.
	 */
	private Order orderBean;

	/**
	 * 物流信息
	 */
	private View logisticsLayout;
	private View allLogisticsLayout;
	private TextView logisticsTraceText;
	private TextView logisticsTimeText;

	/**
	 * Filled by loadLogistics and passed to LogisticsDetailActivity only when it is non-null.
	 */
	private LogisticsInfo logisticsBean;
	/**
	 * 收货人信息
	 */
	private TextView recipientNameText;
	private TextView recipientPhoneText;
	private TextView recipientAddressText;

	private RelativeLayout tbLayout;
	private TextView tbDetailText;
	private TextView tbPriceText;

	/**
	 * Starts as the "ourPhone" intent extra and is replaced by SERV_PHONE when the detail response
	 * has that field.
	 */
	private String servicePhone;
	private String orderId;

	private View carMsgLayout;
	private ImageView carLogoImage;
	private TextView carNumberText;
	private TextView carMsgText;
	
	/**
	 * 订单明细条目
	 */
	private View goodsLayout;
	private TextView goodsNameText;
	private TextView goodsAttrText;
	private TextView goodsPriceText;
	/**
	 * These row views are reassigned for every item in fillOrderView, so after the loop they point
	 * at the last row only.
	 */
	private View itemView;
	private View insuranceNotLayout;
	private TextView itemNameText;
	private TextView priceText;
	private TextView originalPriceText;
	private TextView totalText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);

		/**
		 * 标题栏电话按钮：弹出拨打电话选择框
		 */
		initTitleMenuLeft("", null, R.drawable.order_phone,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						final View view = LayoutInflater.from(getActivity())
								.inflate(R.layout.dialog_phone, null);
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						// A ColorDrawable of 0 is fully transparent, so only the inflated layout's
						// own background shows.
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(0));
						dialog.setContentView(view);
						dialog.show();

						view.findViewById(R.id.layout_cancle)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
						view.findViewById(R.id.layout_phone1)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
										PhoneUtil.callPhone(getActivity(),
												servicePhone);
									}
								});
						view.findViewById(R.id.layout_phone2)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
										// The shop number comes from orderBean, so before the
										// detail has loaded this choice only closes the dialog.
										if (orderBean != null) {
											PhoneUtil.callPhone(getActivity(),
													orderBean.getShopPhone());
										}
									}
								});
					}
				});

		// May be null when the extra is missing; loadOrderDetail can later replace it with
		// SERV_PHONE.
		servicePhone = getIntent().getStringExtra("ourPhone");

		orderId = getIntent().getStringExtra("myorderid");

		orderIconImage = (ImageView) findViewById(R.id.img_order_icon);
		payIconImage = (ImageView) findViewById(R.id.img_pay_icon);
		deliveryIconImage = (ImageView) findViewById(R.id.img_delivery_icon);
		deliveryStateText = (TextView) findViewById(R.id.tv_delivery_state);
		signIconImage = (ImageView) findViewById(R.id.img_sign_icon);
		signStateText = (TextView) findViewById(R.id.tv_sign_state);
		successIconImage = (ImageView) findViewById(R.id.img_success_icon);

		containerLayout = (LinearLayout) findViewById(R.id.layout_container);
		payTypeLayout = (LinearLayout) findViewById(R.id.layout_pay_type);
		payTypeText = (TextView) findViewById(R.id.tv_pay_type);
		voucherMoneyText = (TextView) findViewById(R.id.tv_voucher_money);
		voucherNumText = (TextView) findViewById(R.id.tv_voucher_num);
		moneySumText = (TextView) findViewById(R.id.tv_money_sum);
		orderNumText = (TextView) findViewById(R.id.tv_order_num);
		expressageText = (TextView) findViewById(R.id.tv_expressage);
		logisticsNumText = (TextView) findViewById(R.id.tv_logistics_num);
		orderDateText = (TextView) findViewById(R.id.tv_order_date);
		expDateText = (TextView) findViewById(R.id.tv_exp_date);
		okButton = (Button) findViewById(R.id.btn_ok);
		commentButton = (Button) findViewById(R.id.btn_comment);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		prepareTimeLayout = (LinearLayout) findViewById(R.id.layout_prepare_time);

		recipientLayout = (LinearLayout) findViewById(R.id.layout_recipient);
		logisticsNumLayout1 = (LinearLayout) findViewById(R.id.layout_logsic_num);
		expressageLayout = (LinearLayout) findViewById(R.id.layout_expressage);

		vouchersLayout = (LinearLayout) findViewById(R.id.layout_voun);

		prepareTimeText = (TextView) findViewById(R.id.tv_prepare_time);

		logisticsLayout = findViewById(R.id.layout_logictis);
		allLogisticsLayout = findViewById(R.id.layout_alllogictis);
		logisticsTraceText = (TextView) findViewById(R.id.tv_logictis_trace);
		logisticsTimeText = (TextView) findViewById(R.id.tv_logictis_time);

		recipientNameText = (TextView) findViewById(R.id.tv_recipient_name);
		recipientPhoneText = (TextView) findViewById(R.id.tv_recipient_phone);
		recipientAddressText = (TextView) findViewById(R.id.tv_recipient_address);

		carMsgLayout = findViewById(R.id.layout_carmsg);
		carLogoImage = (ImageView) findViewById(R.id.img_car_logo);
		carNumberText = (TextView) findViewById(R.id.tv_car_number);
		carMsgText = (TextView) findViewById(R.id.tv_car_msg);

		tbLayout = (RelativeLayout) findViewById(R.id.tb_layout);
		tbDetailText = (TextView) findViewById(R.id.tv_tb_detail);
		tbPriceText = (TextView) findViewById(R.id.tv_tb_price);

		// If the row is tapped before loadLogistics has succeeded, the intent has no
		// "logictisBean" extra.
		logisticsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrderDetailActivity.this,
						LogisticsDetailActivity.class);
				if (logisticsBean != null) {
					intent.putExtra("logictisBean", logisticsBean);
				}
				ActivityUtil.startActivity(getActivity(), intent);
			}
		});
		// Runs after all views are bound, because the success callback calls fillOrderView, which
		// uses them.
		loadOrderDetail(orderId);

	}

	/**
	 * Builds the whole screen from orderBean, so orderBean must be set first. containerLayout is
	 * never cleared, so a second call would add the item rows again.
	 */
	public void fillOrderView() {

		List<OrderItem> itemList = orderBean.getDetailList();
		// Running total of unit price times quantity over all rows; the tb deduction and the
		// voucher amount are taken off after the loop.
		double money=0d;
		for(int i = 0; i < itemList.size(); i++) {
			final OrderItem item = itemList.get(i);
			itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_detail_list, null);
			insuranceNotLayout = itemView.findViewById(R.id.layout_insurance_not);
			totalText = (TextView) itemView.findViewById(R.id.tv_total_text);
			itemNameText = (TextView) itemView.findViewById(R.id.tv_item_name);
			priceText = (TextView) itemView.findViewById(R.id.tv_price);
			originalPriceText = (TextView) itemView.findViewById(R.id.original_price);
			goodsLayout = itemView.findViewById(R.id.layout_goods);
			goodsImage = (ImageView) itemView.findViewById(R.id.img_goods);
			goodsNameText = (TextView) itemView.findViewById(R.id.tv_name);
			goodsPriceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
			goodsAttrText = (TextView) itemView.findViewById(R.id.tv_attr);
			
			double subtotal;
			// Items with first class "10007" or "10008" use the goods layout with cover image and
			// attributes; every other item uses the plain name, price and quantity row.
			if ("10007".equals(item.getFirstClass())
					|| "10008".equals(item.getFirstClass())) {
				goodsLayout.setVisibility(View.VISIBLE);
				insuranceNotLayout.setVisibility(View.GONE);
				ImageHelper.displayImage(item.getCoverImage(), goodsImage, 0);

				goodsNameText.setText(item.getSubject());
				// 商品单价
				Double price = Double.parseDouble(item
						.getSinglePrice());

				if (item.getAttributes() != null) {
					for (GoodsAttr attr : item.getAttributes()) {
						price += Double.parseDouble(attr.getPrice());
					}
				}

				goodsPriceText.setText("" + NumberUtil.roundTwoDecimals(price));

				String addServiceDetail = "";
				if (item.getAttributes() != null
						&& item.getAttributes().size() > 0) {
					for (GoodsAttr attr : item.getAttributes()) {
						// Each attribute is put in front of the text built so far, so attributes A
						// then B display as "B-type: B-name A-type: A-name ".
						addServiceDetail = attr.getType() + ": " + attr.getServiceName() + " " + addServiceDetail;
					}
				}

				goodsAttrText.setText("" + item.getQuantity() + " " + addServiceDetail);
				// Adds price times quantity through BigDecimal and converts back to double, for
				// example 125.0 times 2 adds 250.0.
				money=money+(new BigDecimal(price).multiply(new BigDecimal(item.getQuantity())).doubleValue());
				// Rounds the running total of all rows so far, not this row alone, to two decimals
				// half-up; rows 250.0 and 33.333 give 283.33.
				subtotal=new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				
			} else {
				goodsLayout.setVisibility(View.GONE);
				insuranceNotLayout.setVisibility(View.VISIBLE);
				itemNameText.setText(item.getSubject());
				priceText.setText(""+item.getSinglePrice());
				originalPriceText.setText(""+item.getQuantity());
				// Plain rows give singlePrice as a string straight to BigDecimal, so it must be a
				// valid decimal number.
				money=money+(new BigDecimal(item.getSinglePrice()).multiply(new BigDecimal(item.getQuantity())).doubleValue());
				subtotal=new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

			}

			// This branch runs for every item, so with mixed first classes the last item decides
			// what stays visible and what isDeliveryMode ends up as.
			if ("10010".equals(item.getFirstClass())) {
				logisticsLayout.setVisibility(View.GONE);
				allLogisticsLayout.setVisibility(View.GONE);
			} else if ("10007".equals(item.getFirstClass())) {// 配品
				// Only "10007" rows set delivery mode; updateStatusIcons and the status branches
				// below read this flag to pick delivery or service icons and to decide whether to
				// load logistics.
				isDeliveryMode = true;
				logisticsLayout.setVisibility(View.GONE);
				allLogisticsLayout.setVisibility(View.VISIBLE);

				// 配送，初始状态
				deliveryStateText.setText("");
				signStateText.setText("");
				deliveryIconImage
						.setImageResource(R.drawable.icon_delivery_false);
				signIconImage.setImageResource(R.drawable.icon_sign_false);
			} else if ("10008".equals(item.getFirstClass())) {
				isDeliveryMode = false;

				// Gets an address-dependent layout: with an address the delivery block shows;
				// without one both the delivery block and the car block are hidden.
				if (!TextUtils.isEmpty(orderBean.getAddress())) {
					logisticsLayout.setVisibility(View.GONE);
					allLogisticsLayout.setVisibility(View.VISIBLE);
				} else {
					allLogisticsLayout.setVisibility(View.GONE);
					carMsgLayout.setVisibility(View.GONE);
				}
			} else {
				isDeliveryMode = false;
				carMsgLayout.setVisibility(View.VISIBLE);
				ImageHelper.displayImage(orderBean.getCarBrandLogo(),
						carLogoImage, 0);
				carNumberText.setText(orderBean.getCarNumber());

				if (!TextUtils.isEmpty(orderBean.getCarBrandName())) {
					// Joins at most the first three "_" parts with no separator, so "A_B_C_D"
					// shows "ABC" and "A" shows "A".
					String[] names = orderBean.getCarBrandName().split("_");
					String brandName = names[0]
							+ (names.length > 1 ? names[1] : "")
							+ (names.length > 2 ? names[2] : "");
					carMsgText.setText(brandName);
				}
			}
			containerLayout.addView(itemView);
			// Every row hides its total, and only the last row shows subtotal, which by then is
			// the rounded sum of all rows.
			totalText.setVisibility(View.GONE);
			//设置合计金额
			if(i==itemList.size()-1 ){
				totalText.setVisibility(View.VISIBLE);
				totalText.setText(""+subtotal);
			}
			
		}
		if(TextUtils.isEmpty(orderBean.getTbNum())){
			tbLayout.setVisibility(View.GONE);
		}else{
			tbLayout.setVisibility(View.VISIBLE);
			tbDetailText.setText(""+orderBean.getTbNum()+"");
			// tbNum is parsed as an int and divided by tbRate to get the deducted amount, for
			// example tbNum "300" with tbRate 100 gives 3.
			tbPriceText.setText(""+Integer.parseInt(orderBean.getTbNum())/orderBean.getTbRate());
			// 订单总价：合计金额减去T币的抵扣
			money = money-new BigDecimal(""+Integer.parseInt(orderBean.getTbNum())/orderBean.getTbRate()).doubleValue();
			
		}
		if (TextUtils.isEmpty(orderBean.getVouchersAmount())) {
			vouchersLayout.setVisibility(View.GONE);
		} else {
			vouchersLayout.setVisibility(View.VISIBLE);
			voucherMoneyText.setText("" + orderBean.getVouchersAmount());
			voucherNumText.setText("" + orderBean.getVouchersNo());
			// The voucher amount string is subtracted from the total; its number is shown next to
			// it.
			money=money-new BigDecimal(""+orderBean.getVouchersAmount()).doubleValue();
			
		}
		// Final rounding to two decimals half-up, so 283.33 minus 3 minus 10.5 displays 269.83.
		money=new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		moneySumText.setText("" + money);

		orderNumText.setText(orderBean.getOrderNo());

		// 支付类型
		if (TextUtils.isEmpty(orderBean.getPayWay())) {
			payTypeLayout.setVisibility(View.GONE);
		} else {
			// payWay must be a whole-number string; its value minus one is the array index.
			int payIndex = Integer.parseInt(orderBean.getPayWay());
			if (payIndex >= payTypeNames.length) {
				payTypeLayout.setVisibility(View.GONE);
			} else {
				payTypeText.setText(payTypeNames[payIndex - 1]);
			}
		}
		if (TextUtils.isEmpty(orderBean.getExpCompName())
				|| "".equals(orderBean.getExpCompName())) {
			expressageLayout.setVisibility(View.GONE);
		} else {
			expressageLayout.setVisibility(View.VISIBLE);
			expressageText.setText(orderBean.getExpCompName());
		}

		if (TextUtils.isEmpty(orderBean.getExpNo())
				|| "".equals(orderBean.getExpNo())) {
			logisticsNumLayout1.setVisibility(View.GONE);
		} else {
			logisticsNumLayout1.setVisibility(View.VISIBLE);
			logisticsNumText.setText(orderBean.getExpNo());
		}

		// createTime and expDate are used as epoch milliseconds.
		orderDateText.setText(dateTimeFormat.format(new Date(
				orderBean.getCreateTime())));
		expDateText.setText(dateFormat.format(new Date(orderBean.getExpDate())));

		// If either end is the string "0" the range row is hidden; otherwise both ends are parsed
		// as epoch milliseconds and joined with "~".
		if ("0".equals(orderBean.getPreDateStart())
				|| "0".equals(orderBean.getPreDateEnd())) {
			prepareTimeLayout.setVisibility(View.GONE);
		} else {
			prepareTimeLayout.setVisibility(View.VISIBLE);
			prepareTimeText
					.setText(dateTimeFormat.format(new Date(Long
							.parseLong(orderBean.getPreDateStart())))
							+ "~"
							+ dateTimeFormat.format(new Date(Long.parseLong(orderBean
									.getPreDateEnd()))));
		}

		if (TextUtils.isEmpty(orderBean.getContact())) {
			recipientNameText.setText("");
		} else {
			recipientNameText.setText(orderBean.getContact());
		}
		if (TextUtils.isEmpty(orderBean.getPhone())) {
			recipientPhoneText.setText("");
		} else {
			recipientPhoneText.setText(orderBean.getPhone());
		}
		recipientAddressText.setText(orderBean.getAddress());

		// 订单流程：已支付
		if (orderBean.getPayStatus() == 1) {
			cancelButton.setVisibility(View.INVISIBLE);
			if (orderBean.getStatus() == 2) {// 服务中，显示验证码

				// Delivery orders light the first two steps here and other orders the first three,
				// so the service step shows as reached.
				if (isDeliveryMode) {
					updateStatusIcons(2);
				} else {
					updateStatusIcons(3);
				}
				okButton.setText("");
				// With no QR text the whole bottom bar goes; with it, the ok button reopens the
				// verify dialog, and the dialog is also shown once right away.
				if (TextUtils.isEmpty(orderBean.getVerifyQrcode())) {
					this.findViewById(R.id.layout_bottom).setVisibility(
							View.GONE);
				} else {
					this.cancelButton.setVisibility(View.INVISIBLE);

					okButton.setText("");
					okButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showVerifyCodeDialog(orderBean.getVerifyCode(),
									orderBean.getVerifyQrcode(),
									orderBean.getRewardPrice());
						}
					});
					showVerifyCodeDialog(orderBean.getVerifyCode(),
							orderBean.getVerifyQrcode(),
							orderBean.getRewardPrice());
				}

			} else if (orderBean.getStatus() == 6) {
				// Status 6 only removes the bottom bar and leaves the icons as they were.
				this.findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			} else if (orderBean.getStatus() == 4) {// 已完成
				// Lights all five steps; delivery orders also show the logistics row and fetch the
				// latest trace for expNo.
				updateStatusIcons(5);
				if (isDeliveryMode) {
					logisticsLayout.setVisibility(View.VISIBLE);
					loadLogistics(orderBean.getExpNo());
				}
				
				okButton.setText("");
				this.findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			} else if (orderBean.getStatus() == 3) {
				// Delivery orders with expStatus 1 light three steps and with expStatus 2 all
				// five, and both load logistics; any other expStatus leaves the icons unchanged.
				// Non-delivery orders light all five.
				if (isDeliveryMode) {
					if (orderBean.getExpStatus() == 1) {// 正在派送
						updateStatusIcons(3);
						logisticsLayout.setVisibility(View.VISIBLE);
						loadLogistics(orderBean.getExpNo());
					} else if (orderBean.getExpStatus() == 2) {// 已完成
						updateStatusIcons(5);
						logisticsLayout.setVisibility(View.VISIBLE);
						loadLogistics(orderBean.getExpNo());
					}
				} else {
					updateStatusIcons(5);
				}
				okButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.VISIBLE);
				commentButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								CarGoodsAppraiseActivity.class);
						intent.putExtra("myorderlistbean",
								orderBean);
						// Request code 105: a RESULT_OK from the appraisal screen closes this
						// screen through onActivityResult.
						ActivityUtil.startActivityForResult(getActivity(), intent, 105);
					}
				});
			}
		} else {// 待付款
			// Unpaid branch: only the first step is lit, and the cancel and pay buttons are both
			// wired.
			updateStatusIcons(1);
			okButton.setText("");
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					NoticetDialogFragment dialog = new NoticetDialogFragment();
					dialog.setContent("");
					dialog.show(getSupportFragmentManager(),
							NoticetDialogFragment.class.getName() + "1");
					dialog.setButtonOkText("");
					dialog.setButtonCancleText("");
					dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
						@Override
						public void onConfirm() {
							// The progress dialog stays up until cancelOrder fails or the screen
							// finishes on success.
							showProgressDialog();
							cancelOrder();
						}

						@Override
						public void onCancle() {
						}
					});
				}
			});
			// Converts every order item into a CartItem and puts them all into one OrderSummary,
			// which is handed to CoffeeOrderPayActivity.
			okButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					ArrayList<OrderSummary> orderSummaries = new ArrayList<OrderSummary>();
					OrderSummary orderSummary = new OrderSummary();
					orderSummaries.add(orderSummary);

					ArrayList<CartItem> cartItemList = new ArrayList<CartItem>();
					String moneyAmount = "";
					boolean isInsuranceOrder = false;

					List<OrderItem> orderItemList = orderBean.getDetailList();

					for(int i = 0; i < orderItemList.size(); i++){
						OrderItem orderItem = orderItemList.get(i);
						CartItem cartItem = new CartItem();
						cartItem.setCompanyId(orderBean.getCompId());
						cartItem.setImage("");

						Double price = Double.parseDouble(orderItem
								.getSinglePrice());

						if (orderItem.getAttributes() != null
								&& orderItem.getAttributes().size() > 0) {
							for (GoodsAttr attr : orderItem.getAttributes()) {
								price += Double.parseDouble(attr.getPrice());
							}
						}

						// Stored as the attribute-inclusive unit price, for example "125.0", while
						// singlePrice keeps the bare price.
						cartItem.setPrice("" + price);

						if (orderItem.getAttributes() != null
								&& orderItem.getAttributes().size() > 0) {
							// Each order attribute becomes a CartAttribute whose selected value
							// carries the service id, price and name.
							List<CartItem.CartAttribute> attributeList = new ArrayList<CartItem.CartAttribute>();
							for (int j = 0; j < orderItem.getAttributes()
									.size(); j++) {
								CartItem.CartAttribute cartAttribute = new CartItem.CartAttribute();
								cartAttribute.setType(orderItem.getAttributes()
										.get(j).getType());
								CartItem.CartAttribute.AttributeValue attributeValue = new CartItem.CartAttribute.AttributeValue();
								attributeValue.setServiceId(orderItem.getAttributes().get(j).getServiceId());
								attributeValue.setPrice(orderItem.getAttributes().get(j).getPrice());
								attributeValue.setServiceName(orderItem.getAttributes().get(j).getServiceName());
								cartAttribute.setSelectedBean(attributeValue);
								attributeList.add(cartAttribute);
							}
							cartItem.setAttributes(attributeList);
						}

						cartItem.setQuantity("" + orderItem.getQuantity());
						cartItem.setFirstClass(orderItem.getFirstClass());
						cartItem.setServiceId(orderItem.getServiceId());
						cartItem.setServiceName(orderItem.getSubject());
						cartItem.setShopName(orderBean.getShopName());
						cartItem.setSinglePrice(orderItem.getSinglePrice());
						cartItem.setCartId("");
						cartItem.setSecondClass(orderItem.getSecondClass());

						cartItem.setSuppCashVolume(orderItem.getCashVolume());

					// Adds price times quantity as strings through NumberUtil.addAmounts, starting
					// from the empty string; tb and vouchers are not taken off here but travel in
					// the summary fields.
					moneyAmount = NumberUtil.addAmounts(
								moneyAmount, ""
										+ (Double.parseDouble(cartItem
												.getPrice()) * orderItem
												.getQuantity()));

						cartItemList.add(cartItem);
						// A single item with first class "10008" marks the whole payment as an
						// insurance order.
						if (orderItem.getFirstClass().equals("10008")) {
							isInsuranceOrder = true;
						}
					}
					orderSummary.setItems(cartItemList);
					// The summary's plateNumber, memo, title and count fields carry voucher
					// number, voucher amount, tbNum and tbRate.
					orderSummary.setPlateNumber(orderBean.getVouchersNo());
					orderSummary.setMemo(orderBean.getVouchersAmount());
					
					orderSummary.setTitle(orderBean.getTbNum());
					orderSummary.setCount(orderBean.getTbRate());
					
					// Uses the same request code 105, so a successful payment also closes this
					// screen with RESULT_OK.
					CoffeeOrderPayActivity.startCoffeePayWithOrder(
							getActivity(), orderSummaries, moneyAmount, 105,
							true, orderBean.getOrderId(), isInsuranceOrder);
				}
			});

		}
	}

	/**
	 * Without a logged-in user it only shows the login dialog, so orderBean stays null and nothing
	 * is filled.
	 */
	private void loadOrderDetail(String orderid) {
		LoginUserBean user = getUserInfo();
		if (user == null) {
			CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
		} else {
			String url = UrlConfig.orderDetailUrl;

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ORDER_ID", orderid);
			params.put("USER_ID", getUserInfo().getUSER_ID());
			params.put("LICENSE_KEY", getUserInfo().getLICENSE_KEY());

			VolleyHelper.postJson(url, params,
					new VolleyHelper.ResponseCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject json) {
							SdkLog.logError("" + json.toString());
							try {
								boolean IS_OK = false;
								// 成功
								if ("1".equals(json.getString("STATUS_CODE"))) {
									String resultData = json
											.getString("RESULT_DATA");
									Gson gson = new Gson();
									Type type = new TypeToken<List<Order>>() {
									}.getType();
									List<Order> tempList = gson.fromJson(
											resultData, type);
									
									if(tempList != null && tempList.size() > 0){
										for(int i = 0; i < tempList.size(); i++){
											Order order = tempList.get(i);
											// For orders with orderSource 3, the detail list is
											// replaced by two made-up items built from the pahi
											// and buss price pairs. Both items get the order's
											// service id and its status as selected index.
											if(order.getOrderSource() == 3){
												ArrayList<OrderItem> _itemList = new ArrayList<OrderItem>(2);
												OrderItem item = new OrderItem();
												_itemList.add(item);
												item.setPrice(order.getPahiConfirmPrice());
												item.setOriginalPrice(order.getPahiPrice());
												item.setServiceId(order.getServId());
												item.setSelectedIndex(order.getStatus());
												item.setSubject("");
												item.setSelected(true);
												
												OrderItem item2 = new OrderItem();
												item2.setPrice(order.getBussConfirmPrice());
												item2.setOriginalPrice(order.getBussPrice());
												item2.setServiceId(order.getServId());
												item2.setSelectedIndex(order.getStatus());
												item2.setSubject("");
												item2.setSelected(true);
												_itemList.add(item2);
												order.setDetailList(_itemList);
											}
											
										}
									
									
										// Only the first order is shown; a null or empty list
										// leaves IS_OK false, and RESULT_MSG is shown instead.
										orderBean = tempList.get(0);
										// 获取电话号码
										if (json.has("SERV_PHONE")) {
											servicePhone = json
													.getString("SERV_PHONE");
										}
										IS_OK = true;
										// Runs before the countdown check, so the countdown's
										// changes to okButton override the ones fillOrderView
										// made.
										fillOrderView();
										long curTime = System.currentTimeMillis();
										// 未到可支付时间时显示倒计时
										if (orderBean.getAvlPayTime() != 0
												&& (orderBean.getAvlPayTime() - curTime) > 0) {
											// Splits the remaining time into days, hours, minutes
											// and seconds; 90061 seconds gives 1 day, 1 hour, 1
											// minute and 1 second.
											long totalSeconds = (orderBean.getAvlPayTime() - curTime) / 1000;
											long days = totalSeconds / (3600 * 24);
											long hours = (totalSeconds - days
													* 24 * 3600)
													/ 3600;
											long minutes = (totalSeconds - days
													* (3600 * 24) - hours * 3600) / 60;
											long seconds = totalSeconds - days
													* (3600 * 24) - hours * 3600
													- minutes * 60;
											showPayCountdown(days, hours, minutes, seconds);

											okButton.setText("");
											// Blocks the pay button until the countdown ends;
											// setting a new click listener there makes the view
											// clickable again.
											okButton.setClickable(false);
										}
									}
								}

								// 失败
								if (!IS_OK) {
									String RESULT_MSG = json
											.getString("RESULT_MSG");
									showToastMsg(RESULT_MSG);
								}

							} catch (JSONException e) {
								// A malformed response is only logged, so the screen stays
								// unfilled and no toast is shown.
								e.printStackTrace();
							}
						}

						@Override
						public void onError(VolleyError error) {
							MyOrderDetailActivity.this.showNoNetwork();
						}
					}, url);
		}
	}

	/**
	 * Stays false unless a "10007" row is seen in fillOrderView.
	 */
	private boolean isDeliveryMode = false;

	/**
	 * 更新订单流程,配品订单：下单，已支付，开始配送，已经签收，完成
	 * 
	 * @param statusIndex
	 */
	private void updateStatusIcons(int statusIndex) {
		if (statusIndex == 1) {
			orderIconImage.setImageResource(R.drawable.icon_order_true);
		} else if (statusIndex == 2) {
			orderIconImage.setImageResource(R.drawable.icon_order_true);
			payIconImage.setImageResource(R.drawable.icon_pay_true);
		} else if (statusIndex == 3) {
			orderIconImage.setImageResource(R.drawable.icon_order_true);
			payIconImage.setImageResource(R.drawable.icon_pay_true);
			if (isDeliveryMode) {
				deliveryIconImage.setImageResource(R.drawable.icon_delivery_true);
			} else {
				deliveryIconImage.setImageResource(R.drawable.icon_serv_true);
			}
		} else if (statusIndex == 4) {
			orderIconImage.setImageResource(R.drawable.icon_order_true);
			payIconImage.setImageResource(R.drawable.icon_pay_true);
			if (isDeliveryMode) {
				deliveryIconImage.setImageResource(R.drawable.icon_delivery_true);
				signIconImage.setImageResource(R.drawable.icon_sign_true);
			} else {
				deliveryIconImage.setImageResource(R.drawable.icon_serv_true);
				signIconImage
						.setImageResource(R.drawable.icon_aredly_serv_true);
			}
		} else if (statusIndex == 5) {
			orderIconImage.setImageResource(R.drawable.icon_order_true);
			payIconImage.setImageResource(R.drawable.icon_pay_true);
			if (isDeliveryMode) {
				deliveryIconImage.setImageResource(R.drawable.icon_delivery_true);
				signIconImage.setImageResource(R.drawable.icon_sign_true);
			} else {
				deliveryIconImage.setImageResource(R.drawable.icon_serv_true);
				signIconImage
						.setImageResource(R.drawable.icon_aredly_serv_true);
			}
			successIconImage.setImageResource(R.drawable.icon_success_true);
		}

	}

	/**
	 * An empty expNo only shows a toast. Otherwise it posts expNo and, on success, shows the first
	 * trace, or a placeholder text with the current time when there are no traces. Network errors
	 * are ignored.
	 */
	public void loadLogistics(final String expNo) {
		if ("".equals(expNo)) {
			showToastMsg("当前暂无物流动态，请稍后查询");
			return;
		}
		String url = UrlConfig.logisticsByExpNoUrl;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("", expNo);

		VolleyHelper.postJson(url, params,
				new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject json) {
						boolean IS_OK = false;
						SdkLog.logError("" + json.toString());
						try {
							// 成功
							if ("1".equals(json.getString("STATUS_CODE"))) {
								String resultData = json.getString("RESULT_DATA");
								Gson gson = new Gson();
								// Replaces logisticsBean, so a later tap on the logistics row
								// passes the newest data.
								logisticsBean = gson.fromJson(resultData,
										LogisticsInfo.class);

								List<LogisticsInfo.Trace> traces = logisticsBean.getTraces();
								if (traces != null && traces.size() > 0) {
									// Uses entry 0 of the traces exactly as the server ordered
									// them.
									logisticsTraceText.setText(traces.get(0).getAcceptStation());
									logisticsTimeText.setText(traces.get(0).getAcceptTime());
								} else {
									logisticsTraceText.setText("当前暂无物流动态,请稍后查询");
									// With no traces, the current time is shown in "yyyy-MM-dd
									// HH:mm:ss" next to the placeholder.
									SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									String time = d.format(System.currentTimeMillis());
									logisticsTimeText.setText(time);
								}
								IS_OK = true;
							}

							// 失败
							if (!IS_OK) {
								String RESULT_MSG = json.getString("RESULT_MSG");
								showToastMsg(RESULT_MSG);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
					}
				}, url);

	}

	/**
	 * 取消订单
	 */
	public void cancelOrder() {
		LoginUserBean user = getUserInfo();
		if (user == null) {
			dissProgressDialog();
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else {
			// 请求接口
			String url = UrlConfig.cancelOrderUrl;

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("USER_ID", user.getUSER_ID());
			params.put("LICENSE_KEY", user.getLICENSE_KEY());
			// Needs orderBean, which the unpaid branch of fillOrderView guarantees by the time the
			// cancel button is tapped.
			params.put("orderId", orderBean.getOrderId());
			VolleyHelper.postJson(url, params,
					new VolleyHelper.ResponseCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject json) {
							SdkLog.logError("订单取消功能---------->>>>" + json.toString());
							try {
								boolean IS_OK = false;
								// 成功
								if ("1".equals(json.getString("STATUS_CODE"))) {
									IS_OK = true;
									setResult(RESULT_OK);
									finish();
								}

								// 失败
								if (!IS_OK) {
									dissProgressDialog();
									String RESULT_MSG = json	.getString("RESULT_MSG");
									showToastMsg(RESULT_MSG);
								}
							} catch (JSONException e) {
								dissProgressDialog();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 105) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
		SdkLog.logError("onActivityResult");
	}

	private void showPayCountdown(long days, long hours, long minutes,
			long seconds) {
		CountdownDialog dialog = new CountdownDialog(days, hours, minutes,
				seconds);
		dialog.setCancelable(false);
		// commitAllowingStateLoss lets the dialog be added even if the response arrives after the
		// state was saved, where a normal commit would throw.
		getSupportFragmentManager().beginTransaction().add(dialog, "dailog_for_pay_time").commitAllowingStateLoss();
	}

	/**
	 * 显示支付倒计时窗口
	 */
	public static class CountdownDialog extends DialogFragment {
		private TextView daysText;
		private TextView hoursText;
		private TextView minutesText;
		private TextView secondsText;
		private ImageButton closeButton;
		/**
		 * Stay 0 when the no-argument constructor is used, which is the one the framework uses
		 * when it recreates the fragment.
		 */
		private long days = 0;
		private long hours = 0;
		private long minutes = 0;
		private long seconds = 0;

		public CountdownDialog() {
		}

		public CountdownDialog(long daysLeft, long hoursLeft, long minutesLeft,
				long secondsLeft) {
			super();
			this.days = daysLeft;
			this.hours = hoursLeft;
			this.minutes = minutesLeft;
			this.seconds = secondsLeft;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A dialog restored on recreation goes: the recreated screen shows it again once the
			// order loads.
			if (savedInstanceState != null) {
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = super.onCreateDialog(savedInstanceState);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
			return dialog;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.show_time_fororder_dialog,
					null);

			daysText = (TextView) view.findViewById(R.id.days_tv);
			hoursText = (TextView) view.findViewById(R.id.hours_tv);
			minutesText = (TextView) view.findViewById(R.id.minutes_tv);
			secondsText = (TextView) view.findViewById(R.id.seconds_tv);
			closeButton = (ImageButton) view.findViewById(R.id.diss_btn);
			return view;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The timer starts once the view exists, because the handler writes to the four text
			// views.
			startTimer();
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Drops a tick already queued so it cannot update the dismissed view.
					timerHandler.removeMessages(1);
					if (getDialog() != null) {
						getDialog().dismiss();
					}
				}
			});
		}

		// A closed dialog, or one dismissed at the end, stops its timer: a tick the thread still
		// sends is ignored, since the end would be reached again with no activity left.
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			running = false;
		}

		/**
		 * Cleared by tick at zero and by onDestroyView; both the worker loop and the handler check
		 * it.
		 */
		private boolean running = true;

		private void startTimer() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The loop sleeps before each send, so after running turns false it can still
					// send one more message, which the handler drops by checking running.
					while (running) {
						try {
							Thread.sleep(1000);
							Message msg = Message.obtain();
							msg.what = 1;
							timerHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}

		/**
		 * Created without a Looper argument, so it handles messages on the thread that builds the
		 * fragment, the main thread here.
		 */
		private Handler timerHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1 && running) {
					// Ticks before showing, so the first update, one second in, already shows one
					// second less than the start.
					tick();
					daysText.setText("" + days);
					hoursText.setText("" + hours);
					minutesText.setText("" + minutes);
					secondsText.setText("" + seconds);
					// tick set running to false on reaching zero, so this block runs once and
					// later ticks are ignored.
					if (days == 0 && hours == 0 && minutes == 0 && seconds == 0) {// 到时间了
						timerHandler.removeMessages(1);
						if (getDialog() != null) {
							getDialog().dismiss();
						}
						// The cast requires the host to be MyOrderDetailActivity; the nested class
						// reads its private orderBean and okButton directly.
						final MyOrderDetailActivity activity = (MyOrderDetailActivity) getActivity();
						final Order orderBean = activity.orderBean;
						activity.okButton.setText("");
						activity.okButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ArrayList<OrderSummary> orderSummaries = new ArrayList<OrderSummary>();
								OrderSummary orderSummary = new OrderSummary();
								orderSummaries.add(orderSummary);
								ArrayList<CartItem> cartItemList = new ArrayList<CartItem>();
								String moneyAmount = "";
								List<OrderItem> orderItemList = orderBean.getDetailList();
								boolean isInsuranceOrder = false;						
								for(int i = 0; i < orderItemList.size(); i++){
									OrderItem orderItem = orderItemList.get(i);
									Double price = Double.parseDouble(orderItem.getSinglePrice());
									if (orderItem.getAttributes() != null
											&& orderItem.getAttributes().size() > 0) {
										for (GoodsAttr attr : orderItem.getAttributes()) {
											price += Double.parseDouble(attr.getPrice());
										}
									}
									moneyAmount = NumberUtil.addAmounts(
											moneyAmount, "" + (price * orderItem.getQuantity()));
									// Here each cart item comes from OrderItem.toCartItem instead
									// of being built field by field as in fillOrderView.
									cartItemList.add(orderItem.toCartItem(orderBean.getShopName(),orderBean.getCompId()));
									if (orderItem.getFirstClass().equals("10008")) {
										isInsuranceOrder = true;
									}
								}
								orderSummary.setItems(cartItemList);
								// Puts voucher amount, voucher number, tbNum and tbRate in the
								// same summary fields as the pay handler in fillOrderView.
								orderSummary.setMemo(orderBean.getVouchersAmount());
								orderSummary.setPlateNumber(orderBean.getVouchersNo());
								orderSummary.setTitle(orderBean.getTbNum());
								orderSummary.setCount(orderBean.getTbRate());
								CoffeeOrderPayActivity.startCoffeePayWithOrder(activity, orderSummaries, moneyAmount, 105, true,orderBean.getOrderId(),isInsuranceOrder);
							}
						});
					}
				}
			}

			;
		};

		/**
		 * Counts down one second with borrowing: 1d 0h 0m 0s becomes 0d 23h 59m 59s, and 1h 0m 0s
		 * becomes 59m 59s. When everything is already 0, seconds is pinned at 0 and running turns
		 * false.
		 */
		private void tick() {

			seconds--;
			if (seconds < 0) {
				if (minutes == 0 && hours == 0 && days == 0) {
					seconds = 0;
					running = false;
				} else {
					minutes--;
					seconds = 59;
				}
				// 回退
				if (minutes < 0) {
					if (hours == 0 && days == 0) {
						minutes = 0;
					} else {
						minutes = 59;
						hours--;
					}
					// 向前缀退位
					if (hours < 0) {
						if (days == 0) {
							days = 0;
						} else {
							days--;
							hours = 23;
						}
					}
				}
			}
		}
	}

	/**
	 * 显示验证码窗口
	 */
	private void showVerifyCodeDialog(String code,String qrText,String money) {
		VerifyCodeDialog dialog = new VerifyCodeDialog(code,qrText,money);
		dialog.setCancelable(true);
		getSupportFragmentManager().beginTransaction().add(dialog, "dailog").commitAllowingStateLoss();
	}

	/**
	 * 显示验证码窗口
	 */
	public static class VerifyCodeDialog extends DialogFragment {
		public VerifyCodeDialog() {
		}

		public VerifyCodeDialog(String code,String qrContent,String money) {
			super();
			this.code = code;
			this.qrContent = qrContent;
			this.couponAmount = money;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A dialog restored on recreation goes: the recreated screen shows it again once the
			// order loads.
			if (savedInstanceState != null) {
				dismiss();
			}
		}

		private String code;
		private String qrContent;
		private String couponAmount;
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = super.onCreateDialog(savedInstanceState);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			return dialog;

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.break_code_dialog, null);
			ImageButton closeButton = (ImageButton) view
					.findViewById(R.id.diss_btn);

			TextView digit1 = (TextView) view.findViewById(R.id.tv_verify_code_one);
			TextView digit2 = (TextView) view.findViewById(R.id.tv_verify_code_two);
			TextView digit3 = (TextView) view.findViewById(R.id.tv_verify_code_three);
			TextView digit4 = (TextView) view.findViewById(R.id.tv_verify_code_four);
			TextView digit5 = (TextView) view.findViewById(R.id.tv_verify_code_five);
			TextView digit6 = (TextView) view.findViewById(R.id.tv_verify_code_sex);
			
			TextView content = (TextView) view.findViewById(R.id.tv_content);
			
			// Only the exact string "0" hides the reward line; any other value is placed into the
			// sentence.
			if("0".equals(couponAmount)){
				content.setVisibility(View.GONE);
			}else{
				content.setText("准时到店可再获得"+couponAmount+"元工时券哦！");
			}
			
			
			if(TextUtils.isEmpty(code)){
				digit1.setText("");
				digit2.setText("");
				digit3.setText("");
				digit4.setText("");
				digit5.setText("");
				digit6.setText("");
			}else{
				// Expects a code of at least six characters; only the first six are shown, one per
				// box.
				digit1.setText(code.substring(0, 1));
				digit2.setText(code.substring(1, 2));
				digit3.setText(code.substring(2, 3));
				digit4.setText(code.substring(3, 4));
				digit5.setText(code.substring(4, 5));
				digit6.setText(code.substring(5, 6));
			}
			
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getDialog().dismiss();
				}
			});

			return view;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {

			super.onViewCreated(view, savedInstanceState);

			ImageView qrImageView = (ImageView) view
					.findViewById(R.id.img_two_dimension_code);
			MyOrderDetailActivity activity = (MyOrderDetailActivity) getActivity();
			// The first dialog generates the QR image in the background; later dialogs in this
			// activity reuse the cached bitmap.
			if (activity.qrBitmap == null) {
				//二维码内容
				String qrText = qrContent;
				// QrCodeTask is an inner class, so it is made with the activity instance to reach
				// its resources and qrBitmap.
				QrCodeTask qrTask = activity.new QrCodeTask(qrImageView);
				qrTask.execute(qrText);
			} else {
				qrImageView.setImageBitmap(activity.qrBitmap);
			}
		}
	}

	/**
	 * Builds the QR bitmap off the main thread in doInBackground, then sets it on the given
	 * ImageView in onPostExecute on the main thread.
	 */
	class QrCodeTask extends AsyncTask<String, Integer, Bitmap> {
		private ImageView imageView;

		public QrCodeTask(ImageView qrImage) {
			imageView = qrImage;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return generateQrCode(params);
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			showQrCode(b);
		}

		protected Bitmap generateQrCode(String... params) {
			// 160 dp converted to pixels, for example 320 px at density 2.0; this is the size
			// passed to QrCodeCreator.
			int dp160 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 160,
					getResources().getDisplayMetrics());

			QrCodeCreator creator = new QrCodeCreator(MyOrderDetailActivity.this, params[0], dp160);
			try {
				qrBitmap = creator.createBitmap();
			} catch (WriterException e) {
				// A failed encode leaves qrBitmap null, so the next dialog tries to generate it
				// again.
				qrBitmap = null;
			}
			return qrBitmap;
		}

		protected void showQrCode(Bitmap b) {
			super.onPostExecute(b);
			// A null bitmap leaves the ImageView as it was.
			if (b != null) {
				imageView.setImageBitmap(b);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: this page's start and resume are recorded here, and onPause records
		// the matching end and pause under the same page name.
		MobclickAgent.onPageStart("MyOrderDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyOrderDetailActivity");
		MobclickAgent.onPause(this);
	}
}
