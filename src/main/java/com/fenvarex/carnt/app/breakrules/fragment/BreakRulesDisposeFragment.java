/*
 * Shows a list of traffic police stations that grows page by page as the user pulls up, while the
 * host activity does the loading. A pull from the end asks a TrafficPoliceActivity host to load
 * more records. The host then calls showItems, which ends the refresh, decides whether another
 * pull is allowed and appends the items. refreshAdapter empties the adapter, and hasItems lets the
 * host check whether anything is loaded. The public methods assume onCreateView has created the
 * list view and onActivityCreated has created the adapter.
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
import com.fenvarex.carnt.app.breakrules.TrafficPoliceActivity;
import com.fenvarex.carnt.app.breakrules.adapter.DisposeAdapter;
import com.fenvarex.carnt.app.breakrules.model.TrafficPoliceStation;
import com.fenvarex.carnt.global.BaseDataFragment;

import java.util.List;

/**
 * 违章处理列表
 */
public class BreakRulesDisposeFragment extends BaseDataFragment {
    private PullToRefreshListView listView;
    private DisposeAdapter disposeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_break_rules_dispose, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built here rather than in onCreateView because it needs the attached
        // activity.
        disposeAdapter = new DisposeAdapter(getActivity(), getChildFragmentManager());
        listView.setAdapter(disposeAdapter);
        // Only pulling from the end is enabled at first, so the list starts ready to load its
        // first page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void bindData(Object object) {

    }

    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Any other host ignores the pull, and the refresh indicator keeps running until
            // stopRefreshing is called.
            if (getActivity() instanceof TrafficPoliceActivity) {
                ((TrafficPoliceActivity) getActivity()).loadRecords(null);
            }
        }
    };

    public void stopRefreshing() {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    public boolean hasItems() {
        return disposeAdapter != null && disposeAdapter.getCount() > 0;
    }

    public void showItems(List<TrafficPoliceStation> items, boolean hasMore) {
        // Runs before the items are added, so the indicator ends even when the page is empty.
        stopRefreshing();
        // When hasMore is false, pulling is disabled and nothing can start another load until the
        // mode is set again.
        if (hasMore) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        disposeAdapter.addRecords(items);
    }

    public void refreshAdapter() {
        disposeAdapter.clearRecords();
    }
}
