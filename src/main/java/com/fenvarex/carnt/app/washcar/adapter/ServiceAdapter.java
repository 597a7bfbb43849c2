/*
 * Lists the services a shop offers, each row with price, title, car range and an action button.
 * The button's text, background and click action depend on the service category. Category "0"
 * orders directly through a payment screen, "1" opens an inquiry payment screen, and "2" shows a
 * phone prompt through a dialog the caller supplies. Both order paths first require a logged-in
 * user and a passing CarCheckUtils.checkCarAdded. The shop id and name go into orders and detail
 * screens, and tapping the row body opens the goods detail screen.
 */
package com.fenvarex.carnt.app.washcar.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.UncertainPayActivity;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.app.washcar.bean.ServiceGoods;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarCheckUtils;
import com.fenvarex.carnt.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {
	private List<ServiceGoods> items;
    /**
     * Index 0 is used for the fixed-price order button, index 1 for every inquiry button.
     */
    private final int[] buttonBackgrounds={R.drawable.selector_btn_wash_car_green,R.drawable.selector_btn_wash_car_red};
	private BaseActivity host;
	/**
	 * Supplied by the host and reused for each phone inquiry; only its content text changes before
	 * it is shown.
	 */
	private NoticetDialogFragment dialog=null;
	private String compId="";
	private String compName="";

	public ServiceAdapter(BaseActivity host, List<ServiceGoods> items, NoticetDialogFragment dialog,String compId,String compName) {
        this.host=host;
        this.items=items;
		this.dialog=dialog;
		this.compId=compId;
		this.compName=compName;
    }

	/**
	 * The click handlers read compId and compName from these fields when clicked, so after this
	 * call even rows not yet rebound submit the new shop.
	 */
	public void refresh(List<ServiceGoods> items,String compId,String compName){
		this.items=items;
		this.compId=compId;
		this.compName=compName;
		this.notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        return items!=null?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return getService(position);
    }

    public ServiceGoods getService(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceViewHolder childViewHolder;
		if (convertView == null) {
			childViewHolder = new ServiceViewHolder();
			convertView = LayoutInflater.from(host).inflate(R.layout.expandable_adapter_child_view, null);
			childViewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			childViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_ser_title);
			childViewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			childViewHolder.originalPriceView = (TextView) convertView.findViewById(R.id.original_price);
			childViewHolder.orderButton = (Button) convertView.findViewById(R.id.btn_orders);
			childViewHolder.clickLayout = convertView.findViewById(R.id.layout_onclick);
			childViewHolder.specialImage = (ImageView) convertView.findViewById(R.id.special_price);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ServiceViewHolder) convertView.getTag();
		}

        final ServiceGoods service = getService(position);
        childViewHolder.titleView.setText(service.getServSubject());
		// Applied on every bind because a recycled view may come from any row; each category
		// branch below then shows or hides the view.
		ViewUtil.strikeThrough(childViewHolder.originalPriceView);
		// Only the string "1" shows the special-price mark; INVISIBLE keeps the mark's space so
		// the row layout does not shift.
		if ("1".equals(service.getSuppCashVol())) {
			childViewHolder.specialImage.setVisibility(View.VISIBLE);
		} else {
			childViewHolder.specialImage.setVisibility(View.INVISIBLE);
		}
		if("0".equals(service.getServCategory())){
			childViewHolder.originalPriceView.setVisibility(View.VISIBLE);
			childViewHolder.priceView.setText("¥"+service.getPrice());
			childViewHolder.orderButton.setText("下单");
			childViewHolder.orderButton.setBackgroundResource(buttonBackgrounds[0]);
			childViewHolder.originalPriceView.setText("¥"+service.getOriginalPrice());
			// The prices are compared as strings: "30" and "30" hide the struck-through original,
			// while "30" and "30.0" do not match and leave it visible.
			if (TextUtils.equals(service.getPrice(), service.getOriginalPrice())) {
				childViewHolder.originalPriceView.setVisibility(View.INVISIBLE);
			} else {
				childViewHolder.originalPriceView.setVisibility(View.VISIBLE);
			}

			childViewHolder.orderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A user who is not logged in gets a toast and is sent to login; the car check
					// runs only for logged-in users, and the order starts only when the check
					// returns true.
					if(host.getUserInfo()==null){
						host.showToastMsg("请先登录");
						host.move2Login();
					}else if(CarCheckUtils.checkCarAdded(host,null)){
						String price=service.getPrice();
						// The payment screen takes a list of summaries; here it holds one summary
						// whose single item is built from this service and the shop id and name.
						ArrayList<OrderSummary> orderSummaries = new ArrayList<>();
						OrderSummary orderSummary = new OrderSummary();
						orderSummaries.add(orderSummary);
						ArrayList orderItems=new ArrayList<>();
						orderItems.add(service.toPayOrder(compId,compName));
						orderSummary.setItems(orderItems);
						CoffeeOrderPayActivity.startCoffeePay(host,orderSummaries,price,0, false);
					}
				}
			});
		}else {
			childViewHolder.originalPriceView.setVisibility(View.INVISIBLE);
			// Inquiry services show a range from minimum to maximum, so price "50" and max "80"
			// give "¥50~80".
			childViewHolder.priceView.setText("¥" + service.getPrice()+"~"+service.getPriceMax());
			childViewHolder.orderButton.setText("询价");
			childViewHolder.orderButton.setBackgroundResource(buttonBackgrounds[1]);
			if("1".equals(service.getServCategory())){
				childViewHolder.orderButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(host.getUserInfo()==null){
							host.showToastMsg("请先登录");
							host.move2Login();
						}else if(CarCheckUtils.checkCarAdded(host,null)){
							// Sized for one, since only this service goes to the inquiry screen;
							// the extras carry it under "arrayList" along with the shop id and
							// type 2.
							ArrayList orderItems=new ArrayList<>(1);
							orderItems.add(service.toCarGoodsOrder());
							Intent intent=new Intent(host, UncertainPayActivity.class);
							intent.putParcelableArrayListExtra("arrayList",orderItems);
							intent.putExtra("comp_id",compId);
							intent.putExtra("type",2);
							ActivityUtil.startActivity(host,intent);
						}
					}
				});
			}else if("2".equals(service.getServCategory())){
				// Replaces the "询价" text set just above, only for the phone category.
				childViewHolder.orderButton.setText("电话询价");
				childViewHolder.orderButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The dialog text includes the service's phone number; the dialog is shown
						// with this class's name as its fragment tag.
						dialog.setContent("是否拨打电话 "+service.getServPhone());
						dialog.show(host.getSupportFragmentManager(), ServiceAdapter.class.getName());
					}
				});
			}
		}
		// An empty range still shows the label prefix, so the row keeps its text line.
		if(TextUtils.isEmpty(service.getUseCarRange())) {
			childViewHolder.contentView.setText("适用车型: ");
		}else {
			childViewHolder.contentView.setText("适用车型: " + service.getUseCarRange());
		}

		childViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first class code 10007 opens the detail screen without the shop id; any
				// other class also passes compId as COMPID.
				if("10007".equals(service.getServFirstClass())){
					Intent intent = new Intent(host,CarGoodsDetailActivity.class);
					intent.putExtra("SERV_ID", service.getServId());
					intent.putExtra("isFromShop", true);
					ActivityUtil.startActivity(host, intent);
				}else {
					Intent intent = new Intent(host,CarGoodsDetailActivity.class);
					intent.putExtra("SERV_ID",service.getServId());
					intent.putExtra("COMPID",compId);
					intent.putExtra("isFromShop",true);
					ActivityUtil.startActivity(host,intent);
				}
			}
		});
		return convertView;
	}

    private class ServiceViewHolder {
        TextView priceView;
        TextView titleView;
        TextView contentView;
        TextView originalPriceView;
        Button orderButton;
        View clickLayout;
		ImageView specialImage;
    }
}
