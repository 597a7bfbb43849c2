/*
 * Shows a car's driving statistics as a grid of labelled tiles, with a tip text below it. The
 * adapter is built empty in onCreate so the grid can be attached in onCreateView, and bindData
 * fills it later. A CarStatusBean becomes nine label maps handed to the adapter and refreshes the
 * tip. The strings "VISIBLE" and "INVISIBLE" only toggle the tip area, and null or any other input
 * is ignored.
 */
package com.fenvarex.carnt.app.evaluating.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.evaluating.adapter.IconLabelAdapter;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.home.dashboard.bean.CarStatusBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 汽车属性fragment--行车分析
 */
public class CarAttributeFragment extends BaseDataFragment {

    private TextView tipText;

    /**
     * Created in onCreate with no items, and refilled on each CarStatusBean passed to bindData.
     */
    private IconLabelAdapter adapter = null;

    private LinearLayout tipLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new IconLabelAdapter(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_attribute, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setAdapter(adapter);

        // Tip layout and text are kept for bindData; they stay null until onCreateView has run, so
        // bindData depends on the view already existing.
        tipLayout = (LinearLayout) view.findViewById(R.id.layout_tip);
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void bindData(Object data) {
        // A CarStatusBean rebuilds the grid and the tip, the strings VISIBLE and INVISIBLE set the
        // tip area's visibility, and anything else leaves the screen unchanged.
        if (data != null && data instanceof CarStatusBean) {
            CarStatusBean statusBean = (CarStatusBean) data;
            // Capacity nine matches the nine tiles added below; every map holds the tile's main
            // text under tv_label_name.
            List<Map<String, String>> labels = new ArrayList<Map<String, String>>(9);
            String label = null;
            Map<String, String> map = new HashMap<String, String>(1);
            label = "平均油耗 " + statusBean.getAvgFuel();
            map.put("tv_label_name", label);
            labels.add(map);

            map = new HashMap<String, String>(1);
            label = "平均转速  " + statusBean.getAvgRpm();
            map.put("tv_label_name", label);
            labels.add(map);

            map = new HashMap<String, String>(1);
            label = "平均车速  " + statusBean.getAvgSpeed();
            map.put("tv_label_name", label);
            labels.add(map);

            map = new HashMap<String, String>(1);
            label = "最高车速  " + statusBean.getMaxSpeed();
            map.put("tv_label_name", label);
            labels.add(map);

            map = new HashMap<String, String>(1);
            label = "车况指数  " + statusBean.getConditionIndex();
            map.put("tv_label_name", label);
            labels.add(map);

            map = new HashMap<String, String>(1);
            label = "碳排放  " + statusBean.getCarbonEmission();
            map.put("tv_label_name", label);
            labels.add(map);

            // The last three tiles, for hard braking, hard turning and hard acceleration, also
            // carry a monthly total under tv_attribute, hence capacity two.
            map = new HashMap<String, String>(2);
            label = "急刹车  " + statusBean.getHardBrakeCount();
            map.put("tv_label_name", label);
            label = "本月累计 " + statusBean.getMonthHardBrakeCount();
            map.put("tv_attribute", label);
            labels.add(map);


            map = new HashMap<String, String>(2);
            label = "急转弯 " + statusBean.getHardTurnCount();
            map.put("tv_label_name", label);
            label = "本月累计" + statusBean.getMonthHardTurnCount();
            map.put("tv_attribute", label);
            labels.add(map);


            map = new HashMap<String, String>(2);
            label = "急加速 " + statusBean.getHardAccelCount();
            map.put("tv_label_name", label);
            label = "本月累计 " + statusBean.getMonthHardAccelCount();
            map.put("tv_attribute", label);
            labels.add(map);

            // Replaces the adapter's items with the new list, so a repeated bind shows only the
            // latest status.
            adapter.setItems(labels);

            StringBuilder tipBuilder = new StringBuilder();
            tipBuilder.append(statusBean.getTips());
            // 去掉第一个换行符之前的内容
            int newlineIndex = tipBuilder.indexOf("\n");
            // Deletes everything before the first newline but keeps the newline itself, so
            // "abc\ndef" becomes "\ndef"; with no newline (-1) or one at index 0 the tips are
            // shown unchanged.
            if (newlineIndex > 0) {
                tipBuilder.delete(0, newlineIndex);
            }
            tipText.setText(tipBuilder.toString());

        } else if (data != null && "VISIBLE".equals(data.toString())) {
            tipLayout.setVisibility(View.VISIBLE);
        } else if (data != null && "INVISIBLE".equals(data.toString())) {
            tipLayout.setVisibility(View.INVISIBLE);
        }
    }

}
