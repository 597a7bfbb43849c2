/*
 * Base activity that gives each screen one shared progress dialog, toast helpers, a route to the
 * login screen and setup for a common title bar. The dialog methods check the shared instance's
 * fragment manager, so repeated show or dismiss calls stay balanced. The title bar helpers look up
 * fixed view ids, so the content view must be set before they are called and must contain those
 * views.
 */
package com.fenvarex.carnt.global;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.login.LoginMainActivity;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.ProgressFragmentDialog;
import com.fenvarex.carnt.util.ActivityUtil;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * One dialog instance is shared by every show and dismiss call. show() sets its fragment
	 * manager at once, before the transaction runs (isAdded only after), so the checks below
	 * keep it from being shown twice and let an early dismiss through.
	 */
	private ProgressFragmentDialog progressDialog = new ProgressFragmentDialog();

	/**
	 * Shown when the login is no longer accepted; the text asks the user to log in again.
	 */
	public void showLoginKeyRunOutMsg() {
		showToastMsg("帐号异常,请重新登录");
	}

	public void showToastMsg(String msg) {
		MyApplication.showToast(msg);
	}

	public void showProgressDialog() {
		if (progressDialog.getFragmentManager() == null) {
			progressDialog.show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * Same as showProgressDialog, but the dialog cannot be cancelled. The flag is set on the
	 * shared instance and never set back, so later showProgressDialog calls also show a dialog the
	 * user cannot cancel.
	 */
	public void showProgressAllDialog() {
		if (progressDialog.getFragmentManager() == null) {
			progressDialog.setCancelable(false);
			progressDialog.show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * Does nothing unless the dialog is shown (added, or its add still pending).
	 */
	public void dissProgressDialog() {
		if (progressDialog.getFragmentManager() != null) {
			progressDialog.dismissAllowingStateLoss();
		}
	}

	/**
	 * Returns this, which lets the anonymous click listeners below pass the activity to
	 * ActivityUtil.
	 */
	protected BaseActivity getActivity() {
		return this;
	}

	public void move2Login() {
		move2Login(false);
	}

	/**
	 * With clearAllActivity true, FLAG_ACTIVITY_CLEAR_TOP means that if a login screen is already
	 * in the task, the activities above it are closed and it is brought forward instead of a new
	 * one being stacked.
	 */
	protected void move2Login(boolean clearAllActivity) {
		Intent intent = new Intent(getActivity(), LoginMainActivity.class);
		if (clearAllActivity) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		ActivityUtil.startActivity(getActivity(), intent);
	}

	/**
	 * Reads the logged-in user held by the application, the same source that
	 * BaseFragment.getUserInfo uses.
	 */
	public LoginUserBean getUserInfo() {
		return MyApplication.getInstance().getLoginUser();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets only the back text; the right side is hidden, as the four-argument form does for a null
	 * rightText.
	 */
	protected void initTitleMenuLeft(String backText, OnClickListener leftClickListener) {
		initTitleMenuLeft(backText, leftClickListener, null, null);
	}

	/**
	 * The layout must contain tv_title_back, tv_title_right and img_title_right. A null
	 * leftClickListener makes the back text call ActivityUtil.finishActivity. An empty or null rightText
	 * hides the right text but keeps its space, and the right icon is always hidden.
	 */
	protected void initTitleMenuLeft(String backText, OnClickListener leftClickListener, String rightText,
			OnClickListener rightIconListener) {
		TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setText(backText);
		if (leftClickListener != null) {
			tv_title_back.setOnClickListener(leftClickListener);
		} else {
			tv_title_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.finishActivity(getActivity());
				}
			});
		}

		TextView rightTextView = (TextView) findViewById(R.id.tv_title_right);
		ImageView tv_title_right = (ImageView) findViewById(R.id.img_title_right);
		tv_title_right.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(rightText)) {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(rightText);
			rightTextView.setOnClickListener(rightIconListener);
		} else {
			rightTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Icon variant: the right text is removed from layout (GONE). The right icon shows rightIcon
	 * only when a listener is given; with a null listener the icon stays hidden and rightIcon is
	 * not used.
	 */
	protected void initTitleMenuLeft(String backText, OnClickListener leftClickListener, int rightIcon,
			OnClickListener rightIconListener) {
		TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setText(backText);
		if (leftClickListener != null) {
			tv_title_back.setOnClickListener(leftClickListener);
		} else {
			tv_title_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.finishActivity(getActivity());
				}
			});
		}
		TextView rightText = (TextView) findViewById(R.id.tv_title_right);
		rightText.setVisibility(View.GONE);
		ImageView tv_title_right = (ImageView) findViewById(R.id.img_title_right);
		ImageView tv_title_right1=(ImageView)findViewById(R.id.img_title_right1);
		if (rightIconListener != null) {
			tv_title_right.setImageResource(rightIcon);
			tv_title_right.setVisibility(View.VISIBLE);
			tv_title_right.setOnClickListener(rightIconListener);
		}else {
			tv_title_right.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * Works like the icon variant but handles two right icons independently. Each icon is shown
	 * with its image and listener only if its own listener is non-null, so either one, both or
	 * neither may appear.
	 */
	protected void initTitleMenuLeftForTwoRightIcon(String backText, OnClickListener leftClickListener, int rightIcon,
			OnClickListener rightIconListener,int rightIcon1,
			OnClickListener rightIconListener1) {
		TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setText(backText);
		if (leftClickListener != null) {
			tv_title_back.setOnClickListener(leftClickListener);
		} else {
			tv_title_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.finishActivity(getActivity());
				}
			});
		}
		TextView rightText = (TextView) findViewById(R.id.tv_title_right);
		rightText.setVisibility(View.GONE);
		ImageView tv_title_right = (ImageView) findViewById(R.id.img_title_right);
		ImageView tv_title_right1=(ImageView)findViewById(R.id.img_title_right1);
		if (rightIconListener != null) {
			tv_title_right.setImageResource(rightIcon);
			tv_title_right.setVisibility(View.VISIBLE);
			tv_title_right.setOnClickListener(rightIconListener);
		}else {
			tv_title_right.setVisibility(View.GONE);
		}
		
		if (rightIconListener1 != null) {
			tv_title_right1.setImageResource(rightIcon1);
			tv_title_right1.setVisibility(View.VISIBLE);
			tv_title_right1.setOnClickListener(rightIconListener1);
		}else {
			tv_title_right1.setVisibility(View.GONE);
		}
		
	}	

	/**
	 * Dismisses any progress dialog first, so a request that failed for lack of network does not
	 * leave the spinner up behind the toast.
	 */
	public void showNoNetwork() {
		dissProgressDialog();
		showToastMsg(getString(R.string.network_exception));
	}

}
