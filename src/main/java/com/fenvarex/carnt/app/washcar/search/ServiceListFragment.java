/*
 * Lists service reviews in a ListView and pages through them on scroll. The host activity loads
 * the comments and pushes each batch back through setItems, and the loading flag stops a second
 * request while one is pending. The first load starts in onActivityCreated with a progress dialog
 * shown. Each later load starts when scrolling stops with the last row visible.
 */
package com.fenvarex.carnt.app.washcar.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.CarGoodsBrowseDetailActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.app.washcar.adapter.ReviewAdapter;
import com.fenvarex.carnt.app.washcar.bean.Comment;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.util.SdkLog;

import java.text.SimpleDateFormat;
import java.util.List;

public class ServiceListFragment extends BaseFragment {
    private ListView listView;
    private ReviewAdapter adapter;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * True while a page request is pending or after the last page; it blocks further load requests
     * from scrolling.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_car_goods_detail_tab2,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) getView().findViewById(R.id.tab2_lv);
        adapter = new ReviewAdapter(getActivity());
        listView.setAdapter(adapter);
        showProgressDialog2();
        // Only the browse-detail host is asked for comments; any host that is neither activity
        // type makes the cast throw ClassCastException.
        if (getActivity() instanceof CarGoodsDetailActivity) {
            CarGoodsDetailActivity app = (CarGoodsDetailActivity) getActivity();
        } else {
            CarGoodsBrowseDetailActivity app = (CarGoodsBrowseDetailActivity) getActivity();
            app.loadComments();
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {//滑动状态改变
                SdkLog.logError("滑动状态---->>" + scrollState);
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 滑动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (!loading) {
                                // Set before the request so later idle events do nothing until
                                // setItems resets it.
                                loading = true;
                                if (getActivity() instanceof CarGoodsDetailActivity) {
                                    CarGoodsDetailActivity app = (CarGoodsDetailActivity) getActivity();
                                } else {
                                    CarGoodsBrowseDetailActivity app = (CarGoodsBrowseDetailActivity) getActivity();
                                    app.loadComments();
                                }
                            }
                        }
                        // 滑动到顶部
                        if (view.getFirstVisiblePosition() == 0) {

                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * isLoadFinish false leaves loading true, so scrolling to the bottom makes no more requests;
     * true lets the next bottom scroll load again. Items are always appended, never replaced.
     */
    public void setItems(List<Comment> items, String pid, boolean isLoadFinish) {
        if (isLoadFinish) {
            loading = false;
        } else {
            loading = true;
        }
        adapter.addItems(items);
    }

}
