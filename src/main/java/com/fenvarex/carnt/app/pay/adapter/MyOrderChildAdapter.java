/*
 * Lists the items of one Order inside a row of MyOrderAdapter: image, name, unit price including
 * attribute surcharges, and quantity with attribute text. If the first item's firstClass is 10001
 * or 10003, the list collapses to a single summary row that counts all items. The parent must call
 * setMode before setOrder, because setOrder triggers the redraw that reads the mode. Tapping any
 * item opens the order's detail screen.
 */
package com.fenvarex.carnt.app.pay.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.MyOrderDetailActivity;
import com.fenvarex.carnt.app.pay.bean.GoodsAttr;
import com.fenvarex.carnt.app.pay.bean.Order;
import com.fenvarex.carnt.app.pay.bean.OrderItem;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.image.ImageHelper;

public class MyOrderChildAdapter extends BaseAdapter {
	private Order order;
	private Context context;
	private int childMode;
	private String ourPhone;

	public MyOrderChildAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Object getItem(int position) {
		return getChildItem(position);
	}

	@Override
	public int getCount() {
		if (order != null) {
			// Collapsed orders report one row; the real item count appears in that row's attribute
			// text instead. Requires a non-empty detail list.
			if ("10003".equals(order.getDetailList().get(0).getFirstClass())
					|| "10001".equals(order.getDetailList().get(0).getFirstClass())) {
				return 1;
			}
			return order.getDetailList().size();
		}
		return 0;
	}

	public void setOrder(Order order, String phone) {
		this.order = order;
		this.ourPhone = phone;
		notifyDataSetChanged();
	}

	public void setMode(int mode) {
		childMode = mode;
	}

	public OrderItem getChildItem(int position) {
		return order.getDetailList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; nothing here depends on item ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_order_chil_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.attrView = (TextView) convertView.findViewById(R.id.tv_attr);
			holder.insuranceNotView = convertView.findViewById(R.id.layout_insurance_not);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_goods);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		OrderItem orderItem = getChildItem(position);
		ImageHelper.displayImage(orderItem.getCoverImage(), holder.imageView, 0);
		// A package name, when present, replaces the item subject as the title.
		if (TextUtils.isEmpty(orderItem.getPackageName())) {
			holder.nameView.setText(orderItem.getSubject());
		} else {
			holder.nameView.setText(orderItem.getPackageName());
		}

		// Adds every attribute surcharge to the unit price, as CoffeePayClickListener does, so
		// "10" plus "2.5" shows as 12.5 after roundTwoDecimals.
		Double temp_price = Double.parseDouble(orderItem.getSinglePrice());
		if (orderItem.getAttributes() != null) {
			for (GoodsAttr att : orderItem.getAttributes()) {
				temp_price += Double.parseDouble(att.getPrice());
			}
		}
		// For firstClass 10008, discountStatus 0 adds the 'to be made' suffix and any other value
		// the 'made' suffix.
		if ("10008".equals(orderItem.getFirstClass())) {
			if (orderItem.getDiscountStatus() == 0) {
				holder.priceView.setText("¥" + NumberUtil.roundTwoDecimals(temp_price) + " 待制作");
			} else {
				holder.priceView.setText("¥" + NumberUtil.roundTwoDecimals(temp_price) + " 已制作");
			}
		} else {
			holder.priceView.setText("¥" + NumberUtil.roundTwoDecimals(temp_price));
		}

		// The parent passes the order's actType here; mode 1 hides the price but keeps its space.
		if (childMode == 1) {
			holder.priceView.setVisibility(View.INVISIBLE);
		} else {
			holder.priceView.setVisibility(View.VISIBLE);
		}

		// Collapsed summary rows override the mode choice and remove the price entirely.
		if ("10001".equals(orderItem.getFirstClass())) {
			holder.attrView.setText("共计" + order.getDetailList().size() + "个项目");
			holder.priceView.setVisibility(View.GONE);
		} else if ("10003".equals(orderItem.getFirstClass())) {
			holder.attrView.setText("共计" + order.getDetailList().size() + "个部位");
			holder.priceView.setVisibility(View.GONE);
			// carBrandName must contain at least one '_'; for "A_B_C" the title becomes "AB"
			// followed by the paint-service suffix.
			holder.nameView.setText(order.getCarBrandName().split("_")[0] + order.getCarBrandName().split("_")[1]
					+ "喷漆服务");
		} else {

			String attr = "";
			if (orderItem.getAttributes() != null && orderItem.getAttributes().size() > 0) {
				for (GoodsAttr att : orderItem.getAttributes()) {
					// Each attribute is put in front of the text built so far, so attributes x
					// then y read "y ... x ...".
					attr = att.getType() + ": " + att.getServiceName() + " " + attr;
				}
			}
			holder.attrView.setText("数量:" + orderItem.getQuantity() + " " + attr);
		}

		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, MyOrderDetailActivity.class);
				intent.putExtra("myorderid", order.getOrderId());
				intent.putExtra("ourPhone", ourPhone);
				// The cast requires the Context given to the constructor to be an Activity;
				// MyOrderAdapter passes its MyOrderActivity.
				ActivityUtil.startActivityForResult((Activity) context, intent, 0x69);
			}
		});
		return convertView;
	}

	class ChildViewHolder {
		TextView nameView;
		TextView priceView;
		TextView attrView;
		View insuranceNotView;
		ImageView imageView;
	}
}
