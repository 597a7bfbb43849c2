/*
 * Shows a car's renewal history in a pull-to-refresh list. The host activity does the loading and
 * pushes each page in through showRecords. Pulling down resets the page counter and clears the
 * list. Pulling up asks the activity for the next page. showRecords advances the counter and
 * decides whether further pull-up is allowed, based on whether a full page of 10 arrived.
 */
package com.fenvarex.carnt.app.mycars.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.mycars.RenewActivity;
import com.fenvarex.carnt.app.mycars.adapter.RenewTabAdapter;
import com.fenvarex.carnt.app.mycars.model.RenewItem;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.login.bean.CarInfoBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RenewRecordFragment extends BaseDataFragment {

    /**
     * Exposes the current page number, starting at 1, to code outside this fragment.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The car is also stored in the arguments so onCreate can restore it after the system
     * recreates the fragment.
     */
    public static RenewRecordFragment newInstance(CarInfoBean carInfo) {
        RenewRecordFragment fragment = new RenewRecordFragment();
        fragment.carInfo = carInfo;
        Bundle args = new Bundle();
        args.putParcelable("CAR_INFO", carInfo);
        fragment.setArguments(args);
        return fragment;
    }

    private RenewTabAdapter recordAdapter;
    private TextView carNumView, renewCountView, obdNumView, serviceDateView;
    private PullToRefreshListView pullListView;
    private CarInfoBean carInfo;
    /**
     * The next page to request. It is reset to 1 on pull-down and incremented only after a full
     * page arrives.
     */
    private int pageIndex = 1;

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (carInfo == null && getArguments() != null) {
            carInfo = getArguments().getParcelable("CAR_INFO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renew_tab2, null);
        carNumView = (TextView) view.findViewById(R.id.tv_car_num_1);
        renewCountView = (TextView) view.findViewById(R.id.tv_renew_count);

        obdNumView = (TextView) view.findViewById(R.id.tv_obd_num);
        serviceDateView = (TextView) view.findViewById(R.id.tv_ser_count);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        carNumView.setText("车牌号码:" + carInfo.getLicence());
        obdNumView.setText("CNT    ID:" + carInfo.getObd());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // ServDate holds epoch milliseconds as a string and is formatted as year-month-day. A
        // non-numeric value would throw NumberFormatException.
        if (!TextUtils.isEmpty(carInfo.getServDate()))
            serviceDateView.setText("服务到期: " + simpleDateFormat.format(new Date(Long.parseLong(carInfo.getServDate()))));

        recordAdapter = new RenewTabAdapter(getActivity());
        pullListView.setAdapter(recordAdapter);
        // Both directions are enabled at first. showRecords narrows this to pull-down only once a
        // short or empty page shows there is no more data.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(refreshListener);
    }

    public void setRenewCount(String count) {
        renewCountView.setText("续费次数: " + count + "次");
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Starts over from page 1 and empties the list before reloading. This requires the
            // host to be RenewActivity, or the cast fails.
            pageIndex = 1;
            recordAdapter.clearItems();
            ((RenewActivity) getActivity()).loadRecords();
        }

        // Keeps the current pageIndex, which showRecords already advanced after the last full
        // page.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            ((RenewActivity) getActivity()).loadRecords();
        }
    };

    /**
     * 展示订单记录
     */
    public void showRecords(List<RenewItem> list) {
        // The refresh spinner is ended first, whatever the result.
        stopRefreshing();
        if (list != null && list.size() > 0) {
            // Exactly 10 items is treated as a full page, so more may follow. For example, 10
            // items advance page 1 to 2, while 7 items end paging.
            if (list.size() == 10) {//如果是10条,则继续往下滑动
                pageIndex++;
                pullListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            recordAdapter.addItems(list);
            return;
        }
        // An empty or null result adds nothing and leaves only pull-down refresh available.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public boolean hasRecords() {
        return recordAdapter.getCount() > 0;
    }

    public void stopRefreshing() {
        // The null check covers calls made before onCreateView has assigned the list view.
        if (pullListView != null && pullListView.isRefreshing()) {
            pullListView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends any running refresh animation as the fragment is destroyed.
        stopRefreshing();
    }
}
