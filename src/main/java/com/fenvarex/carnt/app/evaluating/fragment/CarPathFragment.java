/*
 * Lists trip segments and opens the track of a tapped one. The adapter is created only in
 * onActivityCreated, so updateList must not be called before then; it either appends a loaded page
 * or replaces the whole list. Tapping an item asks the host, which must be a
 * DriveEvaluatingActivity, to show the track for that segment's id.
 */
package com.fenvarex.carnt.app.evaluating.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.carpath.bean.CarPathBean;
import com.fenvarex.carnt.app.evaluating.DriveEvaluatingActivity;
import com.fenvarex.carnt.app.evaluating.adapter.PathSegmentAdapter;
import com.fenvarex.carnt.global.BaseDataFragment;

import java.util.List;

/**
 * 汽车行程fragment--行车分析
 */
public class CarPathFragment extends BaseDataFragment {
    private PathSegmentAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_path, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listview = (ListView) getView().findViewById(R.id.listview);
        adapter = new PathSegmentAdapter(getActivity());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(itemClickListener);
    }

    /**
     * Looks up the segment by list position and hands its track id to the host activity; the cast
     * fails if this fragment is placed in any other activity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CarPathBean pathBean = adapter.getSegment(position);
            DriveEvaluatingActivity activity = (DriveEvaluatingActivity) getActivity();
            activity.showTrackFragment(pathBean.getTrackId());
        }
    };

    /**
     * True appends the page after the existing segments; false discards the current segments and
     * shows only the new list.
     */
    public void updateList(boolean isLoadMore, List<CarPathBean> updateList) {
        if (isLoadMore) {
            adapter.appendSegments(updateList);
        } else {
            adapter.setSegments(updateList);
        }
    }

    @Override
    public void bindData(Object data) {
        if (data != null) {
            List<CarPathBean> paths = (List<CarPathBean>) data;
        }
    }

}
