/*
 * Lets the user pick one region from a list the caller supplies, and reports the chosen bean with
 * its index. The list and callback are stored in plain fields rather than fragment arguments, so
 * they must be set before the dialog is created. onCreateDialog copies the names only once; a
 * later setRegionBeans does not change a dialog that is already built.
 */
package com.fenvarex.carnt.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fenvarex.carnt.home.service.region.RegionBean;

import java.util.List;

/**
 * 城市选择对话框：城市列表由服务器下发（RegionBean）
 */
public class ServerCitySortDialog extends DialogFragment {

    public interface OnServerCitySelectCallBack {
        void onSuccess(RegionBean region, int position);
    }

    private List<RegionBean> regionBeans;
    private OnServerCitySelectCallBack callBack;

    public static ServerCitySortDialog newInstance(List<RegionBean> regionBeans,
                                                   OnServerCitySelectCallBack callBack) {
        ServerCitySortDialog dialog = new ServerCitySortDialog();
        dialog.regionBeans = regionBeans;
        dialog.callBack = callBack;
        return dialog;
    }

    public void setRegionBeans(List<RegionBean> regionBeans) {
        this.regionBeans = regionBeans;
    }

    /**
     * True only for a non-null, non-empty list, so callers can check it before showing an empty
     * picker.
     */
    public boolean hasData() {
        return regionBeans != null && regionBeans.size() > 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null list gives an empty item array, so the dialog shows only its title.
        int size = regionBeans == null ? 0 : regionBeans.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = regionBeans.get(i).getName();
        }
        return new AlertDialog.Builder(getActivity()).setTitle("选择城市")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            // which indexes names, and names was filled in regionBeans order, so
                            // the same index selects the matching bean. The AlertDialog closes
                            // itself after an item click.
                            callBack.onSuccess(regionBeans.get(which), which);
                        }
                    }
                }).create();
    }
}
