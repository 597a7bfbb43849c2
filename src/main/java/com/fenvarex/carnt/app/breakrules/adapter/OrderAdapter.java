/*
 * Order list adapter for BreakRulesActivity. Each row shows the shop, order number, date and
 * plate, a nested BreakRulePayAdapter list of detail lines, and a status, source, action label and
 * total. The status and source texts come from indexing string arrays with the order's integer
 * codes. The action label and its background are chosen from status and payStatus pairs, with a
 * separate branch for orders paid in store. Orders build up through addOrders and are dropped by
 * clearOrders.
 */
package com.fenvarex.carnt.app.breakrules.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.BreakRulesActivity;
import com.fenvarex.carnt.app.pay.bean.Order;
import com.fenvarex.carnt.ui.CustomerListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderAdapter extends BaseAdapter {
    /**
     * One formatter and one Date are reused for every row instead of being created per bind;
     * getView runs on the UI thread, so they are never used concurrently.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private Date date = new Date();

    private List<Order> orders;
    private BreakRulesActivity activity;
    private String currentKey;

    /**
     * Indexed by getOrderSource(): 0 shows an empty string and 1 to 4 name the sources, so any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    private String[] sourceNames = {"", "订购下单", "便捷服务", "投保/续保", "违章代缴"};


    /**
     * The fallback branch indexes this by payStatus, so payStatus must be 0 to 3; entries 2 and 3
     * are otherwise reached only through the status and payStatus pairs below.
     */
    private String[] statusNames = {"未付款", "已付款", "待服务", "待评价"};


    /**
     * Index 0 is the green selector for actionable labels and index 1 is the dark-gray background
     * for labels that need no action.
     */
    private int[] actionBackgrounds = {R.drawable.selector_btn_wash_car_green, R.drawable.view_round_dark_gray};
    private String[] actionLabels = {"提醒商家确认", "支付", "已支付", "评价", "已完成"};

    public OrderAdapter(BreakRulesActivity activity) {
        this.activity = activity;
    }

    public void setKey(String currentKey) {
        this.currentKey = currentKey;
    }

    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    /**
     * 添加订单
     *
     * @param orders
     */
    public void addOrders(List<Order> orders) {
        // The first list is kept by reference and later pages are added into it; clearOrders
        // empties that list and drops it.
        if (this.orders == null) {
            this.orders = orders;
        } else {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }

    public void clearOrders() {
        if (orders != null) {
            orders.clear();
        }
        orders = null;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return getOrder(position);
    }

    public Order getOrder(int position) {
        return orders.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_breakrules3_item, null);
            holder.shadowView = convertView.findViewById(R.id.view_shadow);
            holder.bigLineView = convertView.findViewById(R.id.view_big_line);

            holder.orderListView = (CustomerListView) convertView.findViewById(R.id.my_listview);
            holder.shopNameView = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.orderNoView = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.carNumView = (TextView) convertView.findViewById(R.id.tv_car_num);

            holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
            holder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);
            holder.payView = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.totalView = (TextView) convertView.findViewById(R.id.tv_total);
            holder.totalLabelView = (TextView) convertView.findViewById(R.id.tv_total_lable);

            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        Order order = getOrder(position);
        // Only the first row shows the top shadow; every later row shows the thick divider
        // instead.
        if (position == 0) {
            holder.shadowView.setVisibility(View.VISIBLE);
            holder.bigLineView.setVisibility(View.GONE);
        } else {
            holder.shadowView.setVisibility(View.INVISIBLE);
            holder.bigLineView.setVisibility(View.VISIBLE);
        }

        // A recycled row keeps its nested adapter and only gets new items, so the inner list is
        // not rebuilt on each bind.
        if (holder.orderListView.getAdapter() != null) {
            BreakRulePayAdapter payAdapter = (BreakRulePayAdapter) holder.orderListView.getAdapter();
            payAdapter.setItems(order.getDetailList());
        } else {
            BreakRulePayAdapter payAdapter = new BreakRulePayAdapter(activity);
            payAdapter.setItems(order.getDetailList());
            holder.orderListView.setAdapter(payAdapter);
        }
        holder.shopNameView.setText("店名: " + order.getShopName());
        holder.orderNoView.setText("订单号: " + order.getOrderNo());

        // getCreateTime is treated as epoch milliseconds and loaded into the shared Date before it
        // is formatted as yyyy-MM-dd.
        date.setTime(order.getCreateTime());
        holder.dateView.setText("日期: " + dateFormat.format(date));
        if (TextUtils.isEmpty(order.getCarNumber())) {
            holder.carNumView.setText("车牌号码: ");
        } else {
            holder.carNumView.setText("车牌号码: " + order.getCarNumber());
        }
        // Example: status 2 with payStatus 1 shows "待服务" and status 3 with payStatus 1 shows
        // "待评价"; otherwise payStatus 0 gives "未付款" and 1 gives "已付款".
        if (order.getStatus() == 2 && order.getPayStatus() == 1) {
            holder.stateView.setText("状态: " + statusNames[2]);
        } else if (order.getStatus() == 3 && order.getPayStatus() == 1) {
            holder.stateView.setText("状态: " + statusNames[3]);
        } else {
            holder.stateView.setText("状态: " +  statusNames[order.getPayStatus()]);
        }

        holder.sourceView.setText("来源: " + sourceNames[order.getOrderSource()]);

        // An unpaid order marked to pay in cash ("1") skips the action-label table and shows the
        // gray "到店支付" label with an empty total.
        if ("1".equals(order.getPayInCash()) && order.getPayStatus() == 0) {
            //未付款且是到店支付
            holder.payView.setVisibility(View.VISIBLE);
            holder.payView.setText("到店支付");
            holder.payView.setBackgroundResource(actionBackgrounds[1]);
            holder.totalView.setText("");
        } else {
            // Pairs (status, payStatus): (1,0) asks the shop to confirm, (2,0) shows "支付", (2,1)
            // shows "已支付", (3,1) shows "评价", and any other pair shows "已完成" in gray.
            if (order.getStatus() == 1 && order.getPayStatus() == 0) {
                //未付款
                holder.payView.setVisibility(View.VISIBLE);
                holder.payView.setText(actionLabels[0]);
                holder.payView.setBackgroundResource(actionBackgrounds[0]);
            } else if (order.getStatus() == 2 && order.getPayStatus() == 0) {
                //已确认，但未付款
                holder.payView.setVisibility(View.VISIBLE);
                holder.payView.setText(actionLabels[1]);
                holder.payView.setBackgroundResource(actionBackgrounds[0]);
            } else if (order.getStatus() == 2 && order.getPayStatus() == 1) {
                //已付款
                holder.payView.setVisibility(View.VISIBLE);
                holder.payView.setText(actionLabels[2]);
                holder.payView.setBackgroundResource(actionBackgrounds[1]);
            } else if (order.getStatus() == 3 && order.getPayStatus() == 1) {
                //已支付，但未评价
                holder.payView.setVisibility(View.VISIBLE);
                holder.payView.setText(actionLabels[3]);
                holder.payView.setBackgroundResource(actionBackgrounds[0]);
            } else {
                //已完成
                holder.payView.setText(actionLabels[4]);
                holder.payView.setBackgroundResource(actionBackgrounds[1]);
            }

            if (TextUtils.isEmpty(order.getTotalPrice())) {
                holder.totalView.setVisibility(View.INVISIBLE);
                holder.totalLabelView.setVisibility(View.INVISIBLE);
                holder.totalView.setText("");
            } else {
                holder.totalView.setVisibility(View.VISIBLE);
                holder.totalLabelView.setVisibility(View.VISIBLE);
                holder.totalView.setText("\u00a5" + order.getTotalPrice());
            }
        }
        return convertView;
    }


    class OrderViewHolder {
        View shadowView;        //阴影
        View bigLineView;       //大分割线

        CustomerListView orderListView;//订单列表
        TextView shopNameView;//店名
        TextView orderNoView;//订单号码
        TextView dateView;//日期
        TextView carNumView;//车牌号码

        TextView stateView;//状态
        TextView sourceView;//来源
        TextView payView;//按钮
        TextView totalView;//总价
        TextView totalLabelView;//总价标签
    }

}
