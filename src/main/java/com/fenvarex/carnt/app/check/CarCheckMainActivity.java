/*
 * Hosts the car check screen by stacking a checking fragment and a result fragment in one
 * container, showing the checking one first and starting its scan shortly after creation.
 * switchFragment flips which fragment is visible: moving to results calls
 * ResultFragment.loadResult, and moving back restarts CheckingFragment.startCheck. The title bar's
 * share button starts a screen capture, and the isCapturing flag blocks a second capture until the
 * first reports back. The back key cancels Volley requests tagged with this class's name before
 * finishing, and ResultFragment tags its request with that same name.
 */
package com.fenvarex.carnt.app.check;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.check.fragment.CheckingFragment;
import com.fenvarex.carnt.app.check.fragment.ResultFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.DataListener;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.ToastUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 车况检查
 * 
 */
public class CarCheckMainActivity extends BaseActivity {
	CheckingFragment checkingFragment;
	ResultFragment resultFragment;
	/**
	 * Set before a capture starts and cleared only in the capture callback, so a tap in between
	 * shows a toast instead of starting a second capture.
	 */
	private boolean isCapturing = false;
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_check_main);
		initTitleMenuLeft("车况检查",null,R.drawable.img_share,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isCapturing) {
					isCapturing = true;
					ToastUtil.captureScreen(getActivity(),handler,new DataListener() {
						
						@Override
						public void bindData(Object data) {
							isCapturing = false;
						}
					});
				} else {
					showToastMsg("正在截取图片...");
				}
			}
		});
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// On recreation the fragment manager restores both fragments under their class-name tags,
		// so they are looked up instead of added again; adding them again would stack duplicates
		// in the container.
		if (savedInstanceState != null) {
			checkingFragment = (CheckingFragment) getSupportFragmentManager().findFragmentByTag(CheckingFragment.class.getName());
			resultFragment = (ResultFragment) getSupportFragmentManager().findFragmentByTag(ResultFragment.class.getName());
		} else {
			checkingFragment = new CheckingFragment();
			resultFragment = new ResultFragment();
			
			transaction.add(R.id.layout_contaner, checkingFragment,CheckingFragment.class.getName());
			transaction.add(R.id.layout_contaner, resultFragment,ResultFragment.class.getName());
		}
		// Both branches end with the result hidden and the checking view shown, so a recreated
		// screen always returns to the checking state.
		transaction.hide(resultFragment);
		transaction.show(checkingFragment);
		transaction.commit();
		// commit() is asynchronous and startCheck relies on fields that CheckingFragment sets in
		// onActivityCreated, so the first check is deferred by 100 ms.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				checkingFragment.startCheck();
			}
		}, 100);
	}
	
	public void switchFragment() {
		 FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Visibility decides the direction: a hidden checking fragment means the results are
		// showing, so the check runs again; otherwise the results are shown and fetched.
		if (checkingFragment.isHidden()) {
			transaction.hide(resultFragment).show(checkingFragment);
			checkingFragment.startCheck();
			transaction.commit();
		} else {
			transaction.hide(checkingFragment).show(resultFragment);
			transaction.commit();
			// The request is sent after the result fragment is committed as visible, so its
			// progress dialog and views belong to the shown page.
			resultFragment.loadResult();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CarCheckMainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CarCheckMainActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 返回
	 */
	private void goBack() {
		// This tag matches the one ResultFragment passes to postJson, so leaving the screen drops
		// a pending fault-code request.
		VolleyHelper.cancelRequests(CarCheckMainActivity.class.getName());
		ActivityUtil.finishActivity(getActivity());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goBack, which also cancels this screen's requests.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
