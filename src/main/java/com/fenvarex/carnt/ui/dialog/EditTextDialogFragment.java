/*
 * Dialog fragment with a title, an optional description and one text field. Input type, allowed
 * characters and maximum length come from setters read only in onCreateView, so they must be set
 * before the view is created. Confirm and cancel only call the listener with this fragment, so the
 * listener decides when to dismiss.
 */
package com.fenvarex.carnt.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarex.carnt.R;

/**
 * 输入对话框：标题、说明、一个输入框，确定与取消两个按钮（按钮不自动关闭对话框）
 */
public class EditTextDialogFragment extends DialogFragment {

    public interface OnDialogCallBackListener {
        void onConfirm(DialogFragment dialog, EditText editText);

        void onCancle(DialogFragment dialog);
    }

    private String title;
    private String content;
    /**
     * -1 means keep the layout's input type. maxLeng at 0 or below means no length limit.
     */
    private int inputType = -1;
    private String digits;
    private int maxLeng;
    private OnDialogCallBackListener listener;

    public static EditTextDialogFragment newInstance(String title, OnDialogCallBackListener listener) {
        EditTextDialogFragment fragment = new EditTextDialogFragment();
        fragment.title = title;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Removes the platform title bar, which is done before the inflated view becomes the
            // dialog's content. The layout supplies its own title instead.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_edit_text, container, false);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        TextView contentView = (TextView) view.findViewById(R.id.tv_dialog_content);
        contentView.setText(content);
        // A null or empty description removes the line entirely.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        final EditText editText = (EditText) view.findViewById(R.id.edt_dialog_input);
        if (inputType != -1) {
            editText.setInputType(inputType);
        }
        if (digits != null) {
            // Applied after the input type. The digits listener's own input type then replaces the
            // one set above, and typing is limited to the given characters.
            editText.setKeyListener(DigitsKeyListener.getInstance(digits));
        }
        if (maxLeng > 0) {
            // Replaces any filters the layout gave the field, so this cap is the only filter left.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLeng)});
        }
        Button okButton = (Button) view.findViewById(R.id.btn_dialog_ok);
        Button cancleButton = (Button) view.findViewById(R.id.btn_dialog_cancle);
        // The field itself is handed over, so the listener reads and validates its text and must
        // dismiss the dialog itself.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(EditTextDialogFragment.this, editText);
                }
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancle(EditTextDialogFragment.this);
                }
            }
        });
        return view;
    }

    /**
     * These setters only store values, so calls made after the view exists do not change what is
     * shown.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setcontent(String content) {
        this.content = content;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setDigits(String digits) {
        this.digits = digits;
    }

    public void setMaxLeng(int maxLeng) {
        this.maxLeng = maxLeng;
    }
}
