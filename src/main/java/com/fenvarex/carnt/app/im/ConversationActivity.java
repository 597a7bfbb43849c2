/*
 * Conversation screen shell: sets the conversation layout, makes the title back view finish the
 * activity, and shows a title taken from the launching Intent's data URI.
 */
package com.fenvarex.carnt.app.im;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;

public class ConversationActivity extends BaseActivity{

    private TextView nameText;
    private TextView onlineStatusText;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        nameText = (TextView) findViewById(R.id.id_sa_name);
		View backView = findViewById(R.id.tv_title_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        onlineStatusText = (TextView) findViewById(R.id.id_sa_online_status);
        // The activity must be started with a data URI, because getData returns null otherwise.
        // The URI's title query parameter fills the name view.
        Uri uri = getIntent().getData();
        String title = uri.getQueryParameter("title");
        nameText.setText(title);
    }
}
