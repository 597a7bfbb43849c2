/*
 * Backs the order list screen: each row shows one Order with its shop, a state label, an action
 * button chosen from its status and payStatus, a nested MyOrderChildAdapter listing its items, and
 * a payment countdown while the order is payable. getView registers rows bound to payable orders
 * in countdownViews, keyed by numeric order id. A Timer started in the constructor posts
 * refreshRunnable to the main-thread Handler every 10 ms; it redraws those countdowns and drops
 * rows whose orders are no longer payable. The host calls stopTimer to end the ticking and
 * startTimer to resume it.
 */
package com.fenvarex.carnt.app.pay.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.pay.CarGoodsAppraiseActivity;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.MyOrderActivity;
import com.fenvarex.carnt.app.pay.MyOrderDetailActivity;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.CartItem.CartAttribute;
import com.fenvarex.carnt.app.pay.bean.CartItem.CartAttribute.AttributeValue;
import com.fenvarex.carnt.app.pay.bean.GoodsAttr;
import com.fenvarex.carnt.app.pay.bean.Order;
import com.fenvarex.carnt.app.pay.bean.OrderItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.ui.CustomerListView;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.NumberUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MyOrderAdapter extends BaseAdapter {
	/**
	 * Starts empty, but clearOrders sets it to null; getCount treats null as zero rows, and
	 * addOrders then keeps the caller's list itself.
	 */
	private List<Order> orders = new ArrayList<Order>();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * One Date object is reused for every row; getView overwrites its time with each order's
	 * creation time.
	 */
	private Date date = new Date();
	private MyOrderActivity activity;
	private String[] typeNames = { "", "订购下单", "便捷服务", "投保/续保", "违章代缴" };
	/**
	 * Plain states are indexed by payStatus; indices 2 to 4 are taken directly for specific
	 * status/payStatus pairs in getView.
	 */
	private String[] stateNames = { "待付款", "已付款", "待服务", "待评价", "已过期" };
	/**
	 * Index 0 is the green selector used for tappable actions, index 1 the gray background used
	 * for passive labels.
	 */
	private int[] buttonBackgrounds = { R.drawable.selector_btn_wash_car_green, R.drawable.view_round_dark_gray, };
	/**
	 * getView picks labels by position: 0 remind merchant, 1 pay, 2 paid, 3 appraise, 4 finished,
	 * 5 expired.
	 */
	private String[] buttonTexts = { "提醒商家确认", "支付", "已支付", "评价", "已完成", "已过期" };
	/**
	 * Keys are Integer.parseInt(orderId), so each order id must be numeric, and a later row with
	 * the same id replaces the earlier holder; getView and refreshRunnable both lock on this
	 * array.
	 */
	private SparseArray<OrderViewHolder> countdownViews;// 用来保存需要刷新的viewHolder
	private Handler handler = new Handler();
	private Timer timer;
	/**
	 * Starts true so that the constructor's startTimer call actually creates and schedules a
	 * Timer.
	 */
	private boolean timerStopped = true;
	/**
	 * Runs on the Handler's thread once per timer tick; an empty map returns at once, so idle
	 * ticks cost almost nothing.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// 更新倒计时
			if (countdownViews.size() == 0)
				return;
			synchronized (countdownViews) {
				long currentMillis = System.currentTimeMillis();
				for (int i = 0; i < countdownViews.size(); i++) {
					int key = countdownViews.keyAt(i);
					OrderViewHolder holder = countdownViews.get(key);
					// An expired order gets avlPayTime reset to 0 and leaves the map;
					// notifyDataSetChanged rebinds its row, and bind then takes the non-payable
					// branch, which shows payView again.
					if (!holder.getOrder().isPayable()) {// 已不可支付：重置时间，移除并刷新列表
						holder.getOrder().setAvlPayTime(0L);
						countdownViews.remove(key);
						MyOrderAdapter.this.notifyDataSetChanged();
						continue;
					} else {
						holder.updateCountdown(currentMillis);
					}
				}
			}
		}
	};
	private String ourPhone;

	/**
	 * Ticking starts as soon as the adapter exists, so the owner must call stopTimer when the
	 * screen goes away.
	 */
	public MyOrderAdapter(MyOrderActivity activity) {
		this.activity = activity;
		countdownViews = new SparseArray<OrderViewHolder>();
		startTimer();
	}

	public void setOurPhone(String phone) {
		this.ourPhone = phone;
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	/**
	 * The timerStopped guard stops repeated calls from stacking timers; the old Timer is cancelled
	 * and replaced because a cancelled Timer cannot be scheduled again.
	 */
	public void startTimer() {
		if (timerStopped) {
			if (timer != null) {
				timer.cancel();
			}
			timerStopped = false;
			timer = new Timer();
			// TimerTask runs on the Timer's own thread, so it only posts refreshRunnable to the
			// Handler, which touches views on the thread that built the adapter; the delay is 0
			// and the period is 10 ms.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(refreshRunnable);
				}
			}, 0, 10);
		}
	}

	/**
	 * removeCallbacks also discards refresh posts that are already queued, so no countdown update
	 * runs after this returns.
	 */
	public void stopTimer() {
		timerStopped = true;
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacks(refreshRunnable);
	}

	@Override
	public int getCount() {
		return orders != null ? orders.size() : 0;
	}

	public void addOrders(List<Order> orderList) {
		if (orders == null) {
			orders = orderList;
		} else {
			orders.addAll(orderList);
		}
		notifyDataSetChanged();
	}

	/**
	 * After clearing, the field is nulled, so the next addOrders stores the passed list by
	 * reference rather than copying into a fresh one.
	 */
	public void clearOrders() {
		if (orders != null) {
			orders.clear();
		}
		orders = null;
		notifyDataSetChanged();
	}

	/**
	 * Throws if orders is null or the position is out of range; the list view only asks for
	 * positions below getCount.
	 */
	public Order getOrder(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_my_order, null);
			holder.shadowView = convertView.findViewById(R.id.view_shadow);
			holder.bigLineView = convertView.findViewById(R.id.view_big_line);
			holder.listView = (CustomerListView) convertView.findViewById(R.id.my_listview);
			holder.shopNameView = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
			holder.payView = (TextView) convertView.findViewById(R.id.tv_pay);
			holder.totalView = (TextView) convertView.findViewById(R.id.tv_total);
			holder.totalLabelView = (TextView) convertView.findViewById(R.id.tv_total_lable);

			holder.countdownView = (CountdownView) convertView.findViewById(R.id.cv_countdownView);
			holder.payTimeLayout = (LinearLayout) convertView.findViewById(R.id.layout_pay_time);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		final Order order = getOrder(position);
		// Only the first row shows the top shadow; every later row shows the thick separator line
		// instead.
		if (position == 0) {
			holder.shadowView.setVisibility(View.VISIBLE);
			holder.bigLineView.setVisibility(View.GONE);
		} else {
			holder.shadowView.setVisibility(View.INVISIBLE);
			holder.bigLineView.setVisibility(View.VISIBLE);
		}
		holder.listView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		// Recycled rows keep their nested adapter and only re-point it; setMode comes before
		// setOrder because setOrder triggers the redraw that reads the mode.
		if (holder.listView.getAdapter() != null) {
			MyOrderChildAdapter adapter = (MyOrderChildAdapter) holder.listView.getAdapter();
			adapter.setMode(order.getActType());
			adapter.setOrder(order, ourPhone);
		} else {
			MyOrderChildAdapter adapter = new MyOrderChildAdapter(activity);
			adapter.setMode(order.getActType());
			adapter.setOrder(order, ourPhone);
			holder.listView.setAdapter(adapter);
		}
		holder.shopNameView.setText(order.getShopName());
		date.setTime(order.getCreateTime());

		// Paid orders with status 2, 3 or 6 get fixed labels; any other case indexes stateNames by
		// payStatus, so payStatus must lie in 0..4 or this throws ArrayIndexOutOfBoundsException.
		// Example: status 2, payStatus 1 gives stateNames[2].
		if (order.getStatus() == 2 && order.getPayStatus() == 1) {
			holder.stateView.setText(stateNames[2]);
		} else if (order.getStatus() == 3 && order.getPayStatus() == 1) {
			holder.stateView.setText(stateNames[3]);
		} else if (order.getStatus() == 6 && order.getPayStatus() == 1) {
			holder.stateView.setText(stateNames[4]);
		} else {
			holder.stateView.setText(stateNames[order.getPayStatus()]);
		}

		// An unpaid pay-in-cash order gets a passive label, no button or row click, and an empty
		// total text; visibility of the total views is left as the recycled row had it.
		if ("1".equals(order.getPayInCash()) && order.getPayStatus() == 0) {
			holder.payView.setVisibility(View.VISIBLE);
			holder.payView.setText("到店支付");
			holder.payView.setBackgroundResource(buttonBackgrounds[1]);
			holder.payView.setOnClickListener(null);
			convertView.setOnClickListener(null);
			holder.totalView.setText("");

		} else {
			// By default, tapping the row opens the detail screen; some branches below remove this
			// listener. The appraise and pay screens reuse request code 0x69, so the activity
			// handles all their results in one place.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity, MyOrderDetailActivity.class);
					intent.putExtra("myorderid", order.getOrderId());
					intent.putExtra("ourPhone", ourPhone);
					ActivityUtil.startActivityForResult(activity, intent, 0x69);
				}
			});
			// Unpaid status 1: the button asks the activity to remind the merchant, and the row
			// click set just above is removed.
			if (order.getStatus() == 1 && order.getPayStatus() == 0) {
				holder.payView.setVisibility(View.VISIBLE);
				holder.payView.setText(buttonTexts[0]);
				holder.payView.setBackgroundResource(buttonBackgrounds[0]);
				holder.payView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						activity.remindOrder(order.getOrderId());
					}
				});
				convertView.setOnClickListener(null);
			} else if (order.getStatus() == 2 && order.getPayStatus() == 0) {
				holder.payView.setVisibility(View.VISIBLE);
				holder.payView.setText(buttonTexts[1]);
				holder.payView.setBackgroundResource(buttonBackgrounds[0]);
				// The order's vouchersNo, vouchersAmount, tbNum and tbRate fill the contactPhone,
				// contactName, address and payType slots in that order; onClick later copies those
				// slots to plateNumber, memo, title and count.
				holder.payView.setOnClickListener(new CoffeePayClickListener(order.getCompId(), order.getDetailList(),
						order.getOrderId(), order.getShopName(), order.getVouchersNo(), order.getVouchersAmount(),
						order.getTbNum(), order.getTbRate()));
			} else if (order.getStatus() == 2 && order.getPayStatus() == 1) {
				holder.payView.setVisibility(View.VISIBLE);
				holder.payView.setText(buttonTexts[2]);
				holder.payView.setBackgroundResource(buttonBackgrounds[1]);
				holder.payView.setOnClickListener(null);
			} else if (order.getStatus() == 3 && order.getPayStatus() == 1) {
				holder.payView.setVisibility(View.VISIBLE);
				holder.payView.setText(buttonTexts[3]);
				holder.payView.setBackgroundResource(buttonBackgrounds[0]);
				holder.payView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity, CarGoodsAppraiseActivity.class);
						intent.putExtra("myorderlistbean", order);
						ActivityUtil.startActivityForResult(activity, intent, 0x69);
					}
				});
			} else if (order.getStatus() == 6 && order.getPayStatus() == 1) {
				holder.payView.setVisibility(View.VISIBLE);
				holder.payView.setText(buttonTexts[5]);
				holder.payView.setBackgroundResource(buttonBackgrounds[1]);
				holder.payView.setOnClickListener(null);
			} else {
				holder.payView.setOnClickListener(null);
				holder.payView.setText(buttonTexts[4]);
				holder.payView.setBackgroundResource(buttonBackgrounds[1]);
			}

			// A missing total hides both the amount and its label but keeps their space, so the
			// row height stays the same.
			if (TextUtils.isEmpty(order.getTotalPrice())) {
				holder.totalView.setVisibility(View.INVISIBLE);
				holder.totalLabelView.setVisibility(View.INVISIBLE);
				holder.totalView.setText("");
			} else {
				holder.totalView.setVisibility(View.VISIBLE);
				holder.totalLabelView.setVisibility(View.VISIBLE);
				holder.totalView.setText("¥" + order.getTotalPrice());
			}
		}

		// Reads the first detail item, so every order needs at least one. For firstClass 10001 or
		// 10003, the child list collapses to one summary row, so the label leaves out the item
		// count; otherwise it reads, for example, 3 items for a three-entry list.
		if ("10003".equals(order.getDetailList().get(0).getFirstClass())
				|| "10001".equals(order.getDetailList().get(0).getFirstClass())) {
			holder.totalLabelView.setText("实付款:");
		} else {
			holder.totalLabelView.setText("共计" + order.getDetailList().size() + "件商品" + ",实付款:");
		}
		// bind must come after the button setup because, for payable orders, it hides payView in
		// favour of the countdown.
		holder.bind(order);
		// Rows of non-payable orders are not registered, so refreshRunnable never touches them.
		if (order.isPayable()) {
			synchronized (countdownViews) {
				countdownViews.put(Integer.parseInt(order.getOrderId()), holder);
			}
		}
		// Opens the shop page only when a location string is already known; otherwise the tap does
		// nothing.
		holder.shopNameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String lonLat = LocationHelper.getInstance(activity).getLonLat();
				if (!TextUtils.isEmpty(lonLat)) {
					Intent intent = new Intent(activity, MyFoursNewMainActivity.class);
					intent.putExtra("comp_id", order.getCompId());
					intent.putExtra("coordinate", lonLat);
					ActivityUtil.startActivity(activity, intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's views and the Order last bound to it, so refreshRunnable can redraw the
	 * countdown without going through getView.
	 */
	class OrderViewHolder {
		CustomerListView listView;
		TextView shopNameView;
		TextView stateView;
		TextView payView;
		TextView totalView;
		TextView totalLabelView;
		View shadowView;
		View bigLineView;
		CountdownView countdownView;
		LinearLayout payTimeLayout;
		private Order order;

		public OrderViewHolder() {

		}

		/**
		 * A payable order swaps the action button for the countdown block and draws it at once;
		 * otherwise the countdown is zeroed and hidden and the button comes back.
		 */
		public void bind(Order order) {
			this.order = order;
			if (order.isPayable()) {
				payView.setVisibility(View.GONE);
				payTimeLayout.setVisibility(View.VISIBLE);
				countdownView.setVisibility(View.VISIBLE);
				updateCountdown(System.currentTimeMillis());
			} else {
				countdownView.allShowZero();
				payView.setVisibility(View.VISIBLE);
				countdownView.setVisibility(View.GONE);
				payTimeLayout.setVisibility(View.GONE);
			}
		}

		/**
		 * The remaining time is avlPayTime minus now. Example: avlPayTime = now + 90000 shows 90
		 * seconds. Orders that stopped being payable are skipped, so refreshRunnable can remove
		 * them first.
		 */
		public void updateCountdown(long now) {
			if (order != null && order.isPayable()) {
				countdownView.updateShow(order.getAvlPayTime() - now);
			}
		}

		public Order getOrder() {
			return order;
		}
	}

	/**
	 * Holds a snapshot of one order's fields, taken when the row was bound, and rebuilds a cart
	 * from it when the pay button is tapped.
	 */
	private class CoffeePayClickListener implements View.OnClickListener {
		private String orderId;
		private String compId;
		private ArrayList<OrderItem> items;
		private String shopName;
		private String contactPhone;
		private String contactName;
		private String address;
		private int payType;

		public CoffeePayClickListener(String compId, ArrayList<OrderItem> items, String orderId, String shopName,
				String contactPhone, String contactName, String address, int payType) {
			this.compId = compId;
			this.items = items;
			this.orderId = orderId;
			this.shopName = shopName;
			this.contactPhone = contactPhone;
			this.contactName = contactName;
			this.address = address;
			this.payType = payType;
		}

		@Override
		public void onClick(View view) {
			// The pay screen takes a list of summaries; this order always fills exactly one.
			ArrayList<OrderSummary> orders = new ArrayList<OrderSummary>();
			OrderSummary order = new OrderSummary();
			orders.add(order);

			ArrayList<CartItem> cartItems = new ArrayList<CartItem>();
			String totalPrice = "0";
			boolean isCoffe = false;
			for (int j = 0; j < items.size(); j++) {
				OrderItem bean = items.get(j);
				CartItem item = new CartItem();
				item.setCompanyId(compId);
				item.setImage("");
				// The unit price is the single price plus every attribute surcharge. Example: "10"
				// with attributes "2" and "3" gives 15.0; singlePrice and each attribute price
				// must parse as doubles.
				Double price = Double.parseDouble(bean.getSinglePrice());
				if (bean.getAttributes() != null && bean.getAttributes().size() > 0) {
					for (GoodsAttr att : bean.getAttributes()) {
						price += Double.parseDouble(att.getPrice());
					}
				}
				item.setPrice(price + "");

				if (bean.getAttributes() != null && bean.getAttributes().size() > 0) {
					// Each selected attribute becomes a CartAttribute wrapping a single
					// AttributeValue that carries its service id, price and name.
					List<CartAttribute> cartAttributes = new ArrayList<CartAttribute>();
					for (int i = 0; i < bean.getAttributes().size(); i++) {

						CartAttribute ca1 = new CartAttribute();
						ca1.setType(bean.getAttributes().get(i).getType());
						CartItem.CartAttribute.AttributeValue av1 = new AttributeValue();
						av1.setServiceId(bean.getAttributes().get(i).getServiceId());
						av1.setPrice(bean.getAttributes().get(i).getPrice());
						av1.setServiceName(bean.getAttributes().get(i).getServiceName());
						ca1.setSelectedBean(av1);
						cartAttributes.add(ca1);
					}
					item.setAttributes(cartAttributes);
				}
				item.setQuantity(bean.getQuantity() + "");
				item.setFirstClass(bean.getFirstClass());
				item.setServiceId(bean.getServiceId());
				item.setServiceName(bean.getSubject());
				item.setShopName(shopName);
				item.setSinglePrice(bean.getSinglePrice());
				item.setCartId("");
				item.setSecondClass(bean.getSecondClass());
				item.setSuppCashVolume(bean.getCashVolume());
				// The line total is the combined unit price times the quantity, so 15.0 × 2 =
				// 30.0; totals are added as strings, starting from "0".
				double total = Double.parseDouble(item.getPrice()) * bean.getQuantity();
				totalPrice = NumberUtil.addAmounts(totalPrice, total + "");
				cartItems.add(item);
				// If any item has firstClass 10008, the whole payment is flagged as coffee.
				if (bean.getFirstClass().equals("10008")) {// 咖啡
					isCoffe = true;
				}
			}
			order.setItems(cartItems);
			order.setPlateNumber(contactPhone);
			order.setMemo(contactName);
			order.setTitle(address);
			order.setCount(payType);
			// Sends the built summary, the summed total, request code 0x69 and the existing order
			// id, so the pay screen pays this order rather than creating a new one.
			CoffeeOrderPayActivity.startCoffeePayWithOrder(activity, orders, totalPrice, 0x69, true, orderId, isCoffe);
		}
	}
}
