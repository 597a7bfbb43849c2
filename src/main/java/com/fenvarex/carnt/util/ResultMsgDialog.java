/*
 * Shows a one-off message dialog with no title, a transparent window background and a close button
 * that dismisses it.
 */
package com.fenvarex.carnt.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvarex.carnt.R;

public class ResultMsgDialog {
	public static void showResultMessage(Context mContext, String msg) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.show_result_msg_dialog, null);
		final Dialog dialog = new Dialog(mContext);
		// The no-title feature must be requested before setContentView, or Dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window lets the layout's own background and shape show instead of the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(view);
		dialog.show();
		TextView tv = (TextView) view.findViewById(R.id.tv_msg);
		tv.setText(msg);
		view.findViewById(R.id.layout_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}
}
