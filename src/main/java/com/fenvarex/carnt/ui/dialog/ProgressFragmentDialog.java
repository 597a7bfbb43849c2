/*
 * Shows a titleless dialog whose only content is a ProgressBar built in code, with no layout file;
 * it stays until the caller dismisses the fragment.
 */
package com.fenvarex.carnt.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中的进度对话框（一个转动的进度圈）
 */
public class ProgressFragmentDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // A ProgressBar with the default style is an indeterminate spinner.
        return new ProgressBar(getActivity());
    }
}
