/*
 * Turns text with one {…} marker into styled text: the braces are removed, and the enclosed part
 * gets a colour, plus an optional size in dp and optional bold.
 */
package com.fenvarex.carnt.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class HighlightTextUtil {
	
	public static SpannableStringBuilder buildHighlightedText(Context context, String content, int color, int textSize, boolean setBold) {
		// Only the first pair is used. For "Pay {30} now", '{' is at 4 and '}' at 7, the stripped
		// text is "Pay 30 now", and the span [4,6) covers "30". The -1 accounts for the removed
		// '{'. Text without braces gives negative indices, and setSpan throws.
		int startInd = content.indexOf("{");
		int endInd = content.indexOf("}") - 1;
		String descContent = content.replace("{", "").replace("}", "");
		
		SpannableStringBuilder descBuilder = new SpannableStringBuilder(descContent);
		if (textSize > 0) {
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize, true);
			descBuilder.setSpan(sizeSpan, startInd, endInd,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (setBold) {
			StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD);
			descBuilder.setSpan(span, startInd, endInd,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		// color is a resource id, looked up through the context's resources.
		descBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)),
				startInd, endInd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return descBuilder;
	}
}
