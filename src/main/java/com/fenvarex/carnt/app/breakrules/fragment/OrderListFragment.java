/*
 * Shows the user's orders in a pull-to-refresh list that the BreakRulesActivity host fills page by
 * page. Pulling down first sets pageIndex back to 1, and pulling up leaves it as it is; both then
 * call the host's loadServiceInfo. pageIndex is open to the host through its getter and setter.
 * The host passes results to showOrders, which clears the adapter on page one, appends the orders,
 * stores the key on the adapter and moves to the next page only after a full page. showOrders does
 * not end the refresh; stopRefreshing does.
 */
package com.fenvarex.carnt.app.breakrules.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.BreakRulesActivity;
import com.fenvarex.carnt.app.breakrules.adapter.OrderAdapter;
import com.fenvarex.carnt.app.pay.bean.Order;
import com.fenvarex.carnt.global.BaseDataFragment;

import java.util.List;

/**
 * 订单列表
 */

public class OrderListFragment extends BaseDataFragment{

    private PullToRefreshListView orderListView;
    private OrderAdapter orderAdapter;

    /**
     * Reset to 1 on each pull-down and raised by showOrders after each full page of ten.
     */
    private int pageIndex = 1;
    private int totalCount = 0;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, null);
        orderListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host is cast to BreakRulesActivity for the adapter, so this fragment only works
        // inside that activity.
        orderAdapter = new OrderAdapter((BreakRulesActivity) getActivity());
        orderListView.setAdapter(orderAdapter);
        // Starts with pull-down only. Pull-up is added once a full page has arrived.
        orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        orderListView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void bindData(Object object) {

    }

    /** 下拉刷新监听 */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase
            .OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (getActivity() != null) {
                BreakRulesActivity activity = (BreakRulesActivity) getActivity();
                setPageIndex(1);
                activity.loadServiceInfo();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (getActivity() != null) {
                BreakRulesActivity activity = (BreakRulesActivity) getActivity();
                activity.loadServiceInfo();
            }
        }
    };

    /** 停止刷新 */
    public void stopRefreshing() {
        if (orderListView != null && orderListView.isRefreshing()) {
            orderListView.onRefreshComplete();
        }
    }

    public void showOrders(List<Order> orders, String key) {
        // Page 1 replaces the list, and later pages are appended to it.
        if (pageIndex == 1) {
            orderAdapter.clearOrders();
        }

        // Null or fewer than ten orders is treated as the last page, and only pull-down remains.
        // Ten or more turns on both directions and moves to the next page; for example, ten orders
        // on page 1 set pageIndex to 2.
        if (orders == null || orders.size() < 10) {
            orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            orderListView.setMode(PullToRefreshBase.Mode.BOTH);
            pageIndex++;
        }

        orderAdapter.addOrders(orders);
        orderAdapter.setKey(key);
    }
}
