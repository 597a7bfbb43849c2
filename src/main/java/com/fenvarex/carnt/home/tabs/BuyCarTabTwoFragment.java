/*
 * Lists buying-knowledge articles whose loading is driven by the parent BuycarFragment. Pull
 * gestures only reset the page counter and call the parent's loadKnowledgeTab, and results come
 * back through appendBeans. appendBeans clears the list when pageNum is 1, advances pageNum only
 * after a full page of 10, and turns pull-up on or off to match. Tapping an article opens
 * ArticleDetailActivity with its id. The article list, pageNum and type are saved in
 * onSaveInstanceState and read back in onActivityCreated.
 */
package com.fenvarex.carnt.home.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.usercarknowledge.bean.ArticleBean;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.home.buycar.BuycarFragment;
import com.fenvarex.carnt.home.buycar.adapter.KnowledgeAdapter;
import com.fenvarex.carnt.util.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 了解买车知识的 fragment
 */

public class BuyCarTabTwoFragment extends BaseFragment {
    private KnowledgeAdapter adapter;
    private PullToRefreshListView listView;

    /**
     * Page to request next: it starts at 1, is reset to 1 on pull-down, and is raised by
     * appendBeans after each full page. For example, 10 items on page 1 make it 2, then 4 items on
     * page 2 leave it at 2.
     */
    private int pageNum = 1;
    private int type;

    public static BuyCarTabTwoFragment newInstance(int type) {
        BuyCarTabTwoFragment fragment = new BuyCarTabTwoFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_car_tab_two, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new KnowledgeAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        if (savedInstanceState != null) {
            // A missing key yields -1 for either value.
            pageNum = savedInstanceState.getInt("pageNum", -1);
            type = savedInstanceState.getInt("type", -1);
            ArrayList<ArticleBean> beans = savedInstanceState.getParcelableArrayList("beans");
            adapter.addItems(beans);
            if (beans != null) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        listView.setOnRefreshListener(refreshListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getActivity(), "main_tab3_item_001");
                // The pull-to-refresh list counts its header as row 0, so the adapter index is one
                // less than the clicked position.
                ArticleBean bean = adapter.getItemAt(position - 1);
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("art_id", bean.getArticleId());
                ActivityUtil.startActivity(getActivity(), intent);
            }
        });
    }

    /**
     * The fragment must sit inside a BuycarFragment, since both callbacks cast the parent to it.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting to page 1 makes the next appendBeans clear the old articles instead of
            // appending to them.
            pageNum = 1;
            ((BuycarFragment) getParentFragment()).loadKnowledgeTab();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            ((BuycarFragment) getParentFragment()).loadKnowledgeTab();
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ArrayList<ArticleBean> beans = adapter.getItems();
        if (beans != null) {
            outState.putParcelableArrayList("beans", beans);
        }
        outState.putInt("pageNum", pageNum);
        outState.putInt("type", type);
        super.onSaveInstanceState(outState);
    }

    public void appendBeans(ArrayList<ArticleBean> beans) {
        // Page 1 marks a fresh load, so earlier articles are dropped before the new ones are
        // added.
        if (pageNum == 1) {
            adapter.clearItems();
        }
        // 满一页(10 条)时才允许上拉加载下一页
        if (beans != null && beans.size() == 10) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            pageNum ++;
        } else {
            // A short or null result leaves pageNum unchanged and limits the list to pull-down.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        adapter.addItems(beans);
    }

    public int getPageNum() {
        return pageNum;
    }

    public ArrayList<ArticleBean> getBeans() {
        return adapter.getItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRefreshing();
    }

    /**
     * Null-checked because it can be called before onCreateView has created the list; it only
     * closes an indicator that is currently showing.
     */
    public void stopRefreshing() {
        if (listView != null && listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }
}
