/*
 * Fragment base with shortcuts to toasts, the progress dialog, the login screen and the logged-in
 * user. The dialog and network helpers forward to the host activity, so the host must be a
 * BaseActivity. They do nothing when the fragment is detached and getActivity returns null.
 */
package com.fenvarex.carnt.global;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.login.LoginMainActivity;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;

public abstract class BaseFragment extends Fragment {

	protected void showToast(String msg) {
		MyApplication.showToast(msg);
	}

	protected void showProgressDialog2() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).showProgressDialog();
		}
	}

	protected void dismissProgressDialog() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).dissProgressDialog();
		}
	}

	protected void moveToLogin() {
		Intent intent = new Intent(getActivity(), LoginMainActivity.class);
		ActivityUtil.startActivity(getActivity(), intent);
	}

	protected LoginUserBean getUserInfo() {
		return MyApplication.getInstance().getLoginUser();
	}

	public void showNoNetwork2() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).showNoNetwork();
		}
	}
}
