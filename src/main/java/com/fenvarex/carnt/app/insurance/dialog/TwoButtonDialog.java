/*
 * Shows a two-button dialog whose labels and click callbacks come from newInstance. The labels and
 * the listener live in fields. onCreateView inflates the layout and finds both buttons, and
 * onActivityCreated, which runs after it, sets the labels and click handlers. A click dismisses
 * the dialog and then calls the matching listener method; with no listener a click does nothing.
 * The window is untitled with a transparent background.
 */
package com.fenvarex.carnt.app.insurance.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.fenvarex.carnt.R;

public class TwoButtonDialog extends DialogFragment {

    private String firstText;
    private String secondText;
    private ButtonClickListener listener;
    private Button firstButton;
    private Button secondButton;

    /**
     * Fills the fields directly instead of using fragment arguments, so an instance the system
     * recreates has null labels and no listener.
     */
    public static TwoButtonDialog newInstance(String firstText, String secondText, ButtonClickListener listener){
        TwoButtonDialog dialog = new TwoButtonDialog();
        dialog.firstText = firstText;
        dialog.secondText = secondText;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before any content is set; the transparent background then leaves the inflated
        // layout as the only visible frame.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up the buttons here; their text and handlers are set in onActivityCreated,
        // after this view has been returned.
        View v = inflater.inflate(R.layout.dialog_take_photo, null);
        firstButton = (Button) v.findViewById(R.id.btn_01);
        secondButton = (Button) v.findViewById(R.id.btn_02);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        firstButton.setText(firstText);
        secondButton.setText(secondText);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click is ignored and the dialog stays open; otherwise the
                // dialog closes before the callback runs.
                if (listener != null) {
                    dismiss();
                    listener.onFirstClick(v);
                }
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dismiss();
                    listener.onSecondClick(v);
                }
            }
        });
    }

    /**
     * The first button reports through onFirstClick and the second through onSecondClick, each
     * passing the clicked view.
     */
    public interface ButtonClickListener{
        public void onFirstClick(View view);
        public void onSecondClick(View view);
    }
}
