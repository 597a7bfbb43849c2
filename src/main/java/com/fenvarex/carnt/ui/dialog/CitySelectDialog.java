/*
 * Three-step province, city and district picker over the string array city_district_list, whose
 * rows are comma-separated "province,city,district". One dialog's list is refilled at each step
 * with the names that match the choices so far. The third pick dismisses the dialog and passes all
 * three names to the callback.
 */
package com.fenvarex.carnt.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.fenvarex.carnt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三级选择对话框（res/values 的 city_district_list，每项"省份,城市,区县"）
 */
public class CitySelectDialog extends DialogFragment {

    public interface CitySelectCallBack {
        void onSuccess(String province, String city, String range);
    }

    private CitySelectCallBack callBack;
    private String[] rows;
    /**
     * Choices so far, indexed by level. A value is meaningful only for levels already picked.
     */
    private final String[] picked = new String[3];

    public static CitySelectDialog newInstance(CitySelectCallBack callBack) {
        CitySelectDialog dialog = new CitySelectDialog();
        dialog.callBack = callBack;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rows = getResources().getStringArray(R.array.city_district_list);
        // Passing items to the builder makes the AlertDialog create its ListView. bindLevel then
        // replaces the adapter and the null click listener.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("选择省份")
                .setItems(options(0), null).create();
        bindLevel(dialog, 0);
        return dialog;
    }

    /** 列出第 level 级中与已选上级相符的各项（不重复） */
    private String[] options(int level) {
        // Keeps distinct names in first-seen order. For rows "A,X,1", "A,X,2", "A,Y,3" and
        // "B,Z,4", level 0 gives A and B. After picking A, level 1 gives X and Y.
        List<String> list = new ArrayList<>();
        for (String row : rows) {
            // Every row needs at least level + 1 parts, or the indexing below throws.
            String[] parts = row.split(",");
            boolean match = true;
            for (int i = 0; i < level; i++) {
                // A row qualifies only if all its earlier parts equal the earlier picks.
                match &= parts[i].equals(picked[i]);
            }
            if (match && !list.contains(parts[level])) {
                list.add(parts[level]);
            }
        }
        return list.toArray(new String[0]);
    }

    private void bindLevel(final AlertDialog dialog, final int level) {
        final String[] items = options(level);
        dialog.getListView().setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, items));
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded before rebinding, because options(level + 1) filters on it.
                picked[level] = items[position];
                if (level < 2) {
                    dialog.setTitle(level == 0 ? "选择城市" : "选择区县");
                    bindLevel(dialog, level + 1);
                } else {
                    // Dismissed before the callback runs, and allowing state loss, so closing
                    // works even after the host has saved its state.
                    dismissAllowingStateLoss();
                    if (callBack != null) {
                        callBack.onSuccess(picked[0], picked[1], picked[2]);
                    }
                }
            }
        });
    }
}
