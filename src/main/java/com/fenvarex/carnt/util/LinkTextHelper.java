/*
 * Turns an HTML string into TextView text whose links use one purple color without underline and
 * go to a callback instead of opening. setLinkText parses the HTML, then swaps each URLSpan for a
 * LinkSpan over the same range. Each LinkSpan reads the helper's current listener at click time,
 * so one instance serves one callback at a time.
 */
package com.fenvarex.carnt.util;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/** 富文本处理
 */
public class LinkTextHelper {
    /**
     * Shared by every LinkSpan of this instance; a later setLinkText call replaces it for text set
     * earlier too.
     */
    private OnLinkClickListener listener;

    public interface OnLinkClickListener {
        public void onLinkClick(String url);
    }

    public static String buildLink(String url,String title){
       // url must not contain a single quote, since that ends the href attribute; title goes in
       // verbatim and is parsed as HTML.
       StringBuilder linkBuilder =  new StringBuilder("<a  href='");
        linkBuilder.append(url);linkBuilder.append("'>");
        linkBuilder.append(title).append("</a>");
        return linkBuilder.toString();
    }


    private class LinkSpan extends ClickableSpan {
        private String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#9b009d"));
            // Every link gets this color whatever the HTML says, and the default underline is
            // removed.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // With no listener a click does nothing; the URL is never opened here.
            if (listener != null) {
                listener.onLinkClick(url);
            }
        }
    };

    public void setLinkText(TextView textView, String responseStr,
                            OnLinkClickListener linkClickListener) {
        this.listener = linkClickListener;

        textView.setText((Spannable) Html.fromHtml(responseStr.toString()));
        // LinkMovementMethod is what lets ClickableSpans receive taps; without it onClick never
        // fires.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Clearing removes every span, including bold or color from the HTML, so afterwards
            // only the link ranges carry a span.
            style.clearSpans();

            for (URLSpan url : urls) {
                LinkSpan linkSpan = new LinkSpan(url.getURL());
                // Ranges come from the original Spannable, which has the same characters as the
                // copy, so they line up.
                style.setSpan(linkSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }
}
