/*
 * Single-step city picker over the string array city_sort_list, whose rows are "province,city".
 * The list shows the city names in array order. A tap hands back a CityBean holding both parts.
 */
package com.fenvarex.carnt.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.ui.bean.CityBean;

/**
 * 城市选择对话框：按拼音排好的城市列表（res/values 的 city_sort_list，每项"省份,城市"）
 */
public class CitySortDialogFragment extends DialogFragment {

    public interface OnCitySelectCallBack {
        void onSuccess(CityBean city);
    }

    private OnCitySelectCallBack callBack;

    public static CitySortDialogFragment newInstance() {
        return new CitySortDialogFragment();
    }

    public void setCitySelectCallBack(OnCitySelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] items = getResources().getStringArray(R.array.city_sort_list);
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // Only the city part is shown. Each row needs at least two parts or this throws.
            names[i] = items[i].split(",")[1];
        }
        return new AlertDialog.Builder(getActivity()).setTitle("选择城市")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] parts = items[which].split(",");
                        if (callBack != null) {
                            callBack.onSuccess(new CityBean(parts[0], parts[1]));
                        }
                    }
                }).create();
    }
}
