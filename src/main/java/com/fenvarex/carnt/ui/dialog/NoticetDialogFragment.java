/*
 * Shows a titleless dialog with a message and confirm and cancel buttons. It is configured only
 * through setters, which must be called before the fragment creates its view, because onCreateView
 * reads the fields just once. Each button first notifies the listener and then dismisses the
 * dialog, unless dismiss was set to false.
 */
package com.fenvarex.carnt.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvarex.carnt.R;

/**
 * 提示对话框：一段文字，确定与取消两个按钮
 */
public class NoticetDialogFragment extends DialogFragment {

    /**
     * Receives the two button clicks. Each method runs on its click, before any dismissal.
     */
    public interface OnDialogCallBackListener {
        void onConfirm();

        void onCancle();
    }

    private String content;
    private String buttonOkText;
    private String buttonCancleText;
    /**
     * Starts as true, so both buttons close the dialog unless setDismiss(false) is called.
     */
    private boolean dismiss = true;
    private OnDialogCallBackListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // getDialog is non-null only when the fragment is shown as a dialog. The title feature
            // has to be requested before the content view is installed.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_noticet, container, false);
        ((TextView) view.findViewById(R.id.tv_dialog_content)).setText(content);
        Button okButton = (Button) view.findViewById(R.id.btn_dialog_ok);
        Button cancleButton = (Button) view.findViewById(R.id.btn_dialog_cancle);
        // A null or empty text keeps the label defined in the layout; the same holds for the
        // cancel button below.
        if (!TextUtils.isEmpty(buttonOkText)) {
            okButton.setText(buttonOkText);
        }
        if (!TextUtils.isEmpty(buttonCancleText)) {
            cancleButton.setText(buttonCancleText);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                if (dismiss) {
                    // Allowing state loss lets a click that arrives after the activity saved its
                    // state still close the dialog, instead of throwing.
                    dismissAllowingStateLoss();
                }
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancle();
                }
                if (dismiss) {
                    dismissAllowingStateLoss();
                }
            }
        });
        return view;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setButtonOkText(String buttonOkText) {
        this.buttonOkText = buttonOkText;
    }

    public void setButtonCancleText(String buttonCancleText) {
        this.buttonCancleText = buttonCancleText;
    }

    /** 点按钮后是否关闭对话框，默认关闭 */
    public void setDismiss(boolean dismiss) {
        this.dismiss = dismiss;
    }

    public void setListener(OnDialogCallBackListener listener) {
        this.listener = listener;
    }
}
