/*
 * Bottom sheet built in code: an optional title, any number of option rows, then a cancel row.
 * builder() creates the views and the Dialog, so it must run before any other method, or their
 * fields are still null. Option rows are inserted just above the cancel row. Each reports its
 * 1-based position and then dismisses the dialog.
 */
package com.fenvarex.carnt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项菜单：标题、若干选项和一个取消按钮
 */
public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public interface OnCancleClickListener {
        void onCancleClickListener(Dialog dialog);
    }

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView titleView;
    private TextView cancleView;
    private OnCancleClickListener cancleClickListener;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Children start as title (hidden) then cancel, which is what addSheetItem's index arithmetic
     * relies on.
     */
    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        titleView = newText(Color.GRAY);
        titleView.setVisibility(View.GONE);
        content.addView(titleView);
        cancleView = newText(Color.BLACK);
        cancleView.setText("取消");
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a cancel listener set, the dialog is not dismissed here. The listener
                // receives the dialog and must close it itself.
                if (cancleClickListener != null) {
                    cancleClickListener.onCancleClickListener(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        content.addView(cancleView);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // Anchors the window to the bottom edge at full width and content height.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return this;
    }

    private TextView newText(int color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(20, 30, 20, 30);
        view.setTextColor(color);
        view.setTextSize(16);
        return view;
    }

    /**
     * Hidden until a title is set, so a sheet without a title shows only options and cancel.
     */
    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancleText(String text) {
        cancleView.setText(text);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnCancleClickListener(OnCancleClickListener listener) {
        this.cancleClickListener = listener;
    }

    /** 选项加在取消按钮之上，which 从 1 起 */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        // The child count includes title and cancel. The first item sees 2 children, so which is
        // 1. The second sees 3, so which is 2.
        final int which = content.getChildCount() - 1;
        TextView item = newText(Color.parseColor((color == null ? SheetItemColor.Blue : color).getColor()));
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(which);
                }
                // Dismisses after the callback whether or not a listener was given.
                dialog.dismiss();
            }
        });
        // Inserting at count - 1 places the item just before the cancel row, which always stays
        // last.
        content.addView(item, content.getChildCount() - 1);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
