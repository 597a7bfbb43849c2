/*
 * Shows the overall-evaluation screen with a titled back menu, and reports page start and end to
 * Umeng analytics.
 */
package com.fenvarex.carnt.app.evaluating;

import android.os.Bundle;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class DriveEvalPathActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_eval_path);
		
		initTitleMenuLeft("综合评价", null);

	}
	/**
	 * Each page start here is paired with the page end in onPause under the same page name.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DriveEvalPathActivity");
		MobclickAgent.onResume(this);
		
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DriveEvalPathActivity");
		MobclickAgent.onPause(this);
		
	}

}
