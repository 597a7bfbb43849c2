/*
 * Shows one status tab of the order list in a pull-to-refresh ListView and leaves fetching to its
 * host, MyOrderActivity. A pull calls the activity's loadOrders with this tab's status. Results
 * come back through showOrders, which fills MyOrderAdapter, advances the page counter after a full
 * batch and shows a status-specific empty prompt. stopRefresh ends the refresh spinner, and the
 * adapter timer runs only between onResume and onPause.
 */
package com.fenvarex.carnt.app.pay.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.MyOrderActivity;
import com.fenvarex.carnt.app.pay.adapter.MyOrderAdapter;
import com.fenvarex.carnt.app.pay.bean.Order;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.home.HomeMainActivity;

import java.util.List;

public class OrderListFragment extends BaseDataFragment {

    private PullToRefreshListView refreshListView;
    private MyOrderAdapter orderAdapter;

    private LinearLayout emptyLayout;
    private TextView emptyText;
    private Button emptyButton;

    /**
     * Next page number; while it is 1, the next showOrders call replaces the list instead of
     * appending to it.
     */
    private int page = 1;
    /**
     * Tab filter; values 0 to 4 each have their own empty-list prompt in showOrders.
     */
    private int status = 0;

    /**
     * Status is set on the field and also saved in the arguments, so onCreate can restore it when
     * the system recreates the fragment without going through this factory.
     */
    public static OrderListFragment newInstance(int status){
        OrderListFragment fragment = new OrderListFragment();
        fragment.status = status;
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getInt("status", status);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, null);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

        emptyLayout = (LinearLayout)view.findViewById(R.id.layout_nomsg_prompt);
        emptyText = (TextView)view.findViewById(R.id.tv_text);
        emptyButton = (Button)view.findViewById(R.id.btn_prompt);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be MyOrderActivity; any other host throws
        // ClassCastException here.
        orderAdapter = new MyOrderAdapter((MyOrderActivity)getActivity());
        refreshListView.setAdapter(orderAdapter);
        // Starts with pull-down only, and showOrders turns on pull-up once a full page has
        // arrived.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(refreshListener);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeMainActivity.class);
                // Passes extra_tab set to 1 to HomeMainActivity from the empty prompt's button.
                intent.putExtra("extra_tab", 1);
                startActivity(intent);
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // getActivity is null once the fragment is detached, so the check skips loading then.
            // Resetting page to 1 makes the next showOrders clear the list.
            if (getActivity() != null) {
                MyOrderActivity act = (MyOrderActivity) getActivity();
                setPage(1);
                act.loadOrders(status);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Page is left as showOrders last advanced it, so this request continues after the
            // last full batch.
            if (getActivity() != null) {
                ((MyOrderActivity) getActivity()).loadOrders(status);
            }
        }
    };

    public void stopRefresh(){
        // Completes only a refresh that is in progress and does nothing when no refresh is
        // showing.
        if(refreshListView!=null && refreshListView.isRefreshing()){
            refreshListView.onRefreshComplete();
        }
    }

    public boolean hasOrders(){
        // Returns false before onActivityCreated has built the adapter, as well as when the
        // adapter is empty.
        return orderAdapter != null && orderAdapter.getCount() > 0;
    }

    public void showOrders(List<Order> orders, String ourPhone) {
        if(page == 1) {
            orderAdapter.clearOrders();
        }
        // Ten or more rows count as a full page. For example, page 1 with 10 orders becomes page 2
        // in BOTH mode; a following batch of 4 appends to make 14 rows, keeps page at 2 and
        // returns to pull-down only.
        if(orders != null && orders.size()>=10){
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            page++;
        }else{
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        orderAdapter.addOrders(orders);
        orderAdapter.setOurPhone(ourPhone);

        // Checks the adapter's total rather than this batch, so an empty later page keeps the
        // existing rows visible. Only status 0 shows the button, and a status outside 0 to 4
        // leaves the prompt text unchanged.
        if(orderAdapter.getCount()==0){
            emptyLayout.setVisibility(View.VISIBLE);
            if(status == 0){
                emptyText.setText("亲，您还没有订单哦！");
                emptyButton.setVisibility(View.VISIBLE);
            }else if(status == 1){
                emptyText.setText("亲，您还没有待服务订单哦！");
                emptyButton.setVisibility(View.GONE);
            }else if(status == 2){
                emptyText.setText("亲，您还没有待付款订单哦！");
                emptyButton.setVisibility(View.GONE);
            }else if(status == 3){
                emptyText.setText("亲，您还没有待评价订单哦！");
                emptyButton.setVisibility(View.GONE);
            }
            else if(status == 4){
                emptyText.setText("亲，您还没有已完成订单哦！");
                emptyButton.setVisibility(View.GONE);
            }

        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void clearOrders(){
        // Must run after onActivityCreated, because orderAdapter is null until then.
        orderAdapter.clearOrders();
    }

    @Override
    public void bindData(Object result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer runs only while the fragment is resumed; onPause and onDestroy both stop it,
        // and the null checks cover calls made before the adapter exists.
        if (orderAdapter != null)
            orderAdapter.startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (orderAdapter != null)
            orderAdapter.stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderAdapter != null)
            orderAdapter.stopTimer();
    }

}
