/*
 * Shows a list of car beans that callers push in through setBeans, with pull-to-refresh turned
 * off. The beans survive recreation because the adapter's items are saved under "beans" and
 * re-added on restore. The view is built in onCreateView and the adapter in onActivityCreated, so
 * setBeans and getBeans only work after onActivityCreated has run.
 */
package com.fenvarex.carnt.home.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.home.buycar.adapter.BuycarAdapter;
import com.fenvarex.carnt.home.buycar.bean.BuyCarBean;

import java.util.ArrayList;

/**
 * 买车选车 Fragment
 */

public class BuyCarTabFragment extends BaseFragment {
    private BuycarAdapter adapter;
    private PullToRefreshListView listView;
    
    public static BuyCarTabFragment newInstance() {
        BuyCarTabFragment fragment = new BuyCarTabFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_buy_car_tab, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseActivity, since it is cast here; any other host throws
        // ClassCastException.
        adapter = new BuycarAdapter((BaseActivity) getActivity());
        listView.setAdapter(adapter);
        // With mode DISABLED no pull gesture fires, which is why no refresh listener is
        // registered.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        if (savedInstanceState != null) {
            ArrayList<BuyCarBean> beans = savedInstanceState.getParcelableArrayList("beans");
            adapter.addItems(beans);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Items are written only when the adapter returns a list, and onActivityCreated reads them
        // back under the same "beans" key.
        ArrayList<BuyCarBean> beans = adapter.getItems();
        if (beans != null) {
            outState.putParcelableArrayList("beans", beans);
        }
        super.onSaveInstanceState(outState);
    }

    public void setBeans(ArrayList<BuyCarBean> beans) {
        adapter.addItems(beans);
    }

    public ArrayList<BuyCarBean> getBeans() {
        return adapter.getItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
