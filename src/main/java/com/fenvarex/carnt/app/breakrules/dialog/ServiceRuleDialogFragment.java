/*
 * Builds a title-less dialog with a transparent background that fills the screen width. It loads
 * the page at UrlConfig.illegalPageUrl into a WebView with zoom and wide viewport turned off.
 * onCreateDialog sets the window features, onCreateView builds the content and its listeners, and
 * onResume sizes the window on every resume.
 */
package com.fenvarex.carnt.app.breakrules.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.UrlConfig;

/**
 * Dialog that shows the service rules page from UrlConfig.illegalPageUrl in a WebView, with a
 * button that closes it.
 */
public class ServiceRuleDialogFragment extends DialogFragment {

    @Override
    public void onResume() {
        super.onResume();
        // Full width and content height; this is applied each time the dialog resumes.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature is requested here, before onCreateView's content is attached to the
        // window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_service_rule, null);

        WebView webview = (WebView) view.findViewById(R.id.webview);
        String url = UrlConfig.illegalPageUrl;

        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setUseWideViewPort(false);

        // This is the same settings object configured above, so the last calls win: the wide
        // viewport ends up off, along with zoom and overview mode.
        WebSettings settings = webview.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        // Loaded immediately, so the page starts fetching as soon as the view is built.
        webview.loadUrl(url);

        // Consuming the long click suppresses the WebView's default long-press handling, such as
        // text selection.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        Button button = (Button) view.findViewById(R.id.dialog_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's only action is to close the dialog.
                getDialog().dismiss();
            }
        });
        return view;
    }
}
