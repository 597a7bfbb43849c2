/*
 * Shows a dialog for typing an accident description and hands the text box to a listener when the
 * user confirms. A caller creates it with newInstance, which stores the listener in a field. The
 * window is untitled and transparent, so the inflated layout draws the whole dialog. On confirm
 * the dialog dismisses first and then passes the EditText itself, leaving the listener to read its
 * text.
 */
package com.fenvarex.carnt.app.insurance.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.fenvarex.carnt.R;

public class AccidentDescribeDialog extends DialogFragment {

    private EditText describeInput;
    private Button confirmButton;
    /**
     * Held only in this field, not in fragment arguments, so an instance the system recreates has
     * no listener, and confirm then just closes the dialog.
     */
    private OnDescribeListener listener;

    public static AccidentDescribeDialog newInstance(OnDescribeListener listener) {
        AccidentDescribeDialog dialog = new AccidentDescribeDialog();
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(OnDescribeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog's content is set, which is why
        // this happens here and not in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves the layout's own background as the only one
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_ins_accident, null);
        describeInput = (EditText) v.findViewById(R.id.edt_describe);
        // Text class with the multi-line flag. With the next three calls, text wraps and starts at
        // the top.
        describeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        describeInput.setGravity(Gravity.TOP);
        describeInput.setSingleLine(false);
        describeInput.setHorizontallyScrolling(false);
        confirmButton = (Button) v.findViewById(R.id.btn_describe);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back. The EditText object still holds the typed text,
                // so the listener can read it afterwards.
                dismiss();
                if (listener != null)
                    listener.onDescribed(describeInput);
            }
        });
        return v;
    }

    /**
     * Receives the text box rather than a string, so the listener decides how to read or check its
     * content.
     */
    public interface OnDescribeListener {
        void onDescribed(EditText describeInput);
    }
}
