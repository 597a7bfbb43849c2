/*
 * Serves any BaseActivity that posts a comment, and closes the progress dialog both before reading
 * a reply and on a network error.
 */
package com.fenvarex.carnt.app.pay;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.net.VolleyHelper;

import org.json.JSONObject;

/**
 * The answer to a published comment: "1" thanks the user and closes the form with RESULT_OK,
 * "16" sends the user to login, anything else shows the server's RESULT_MSG.
 */
class PublishCallback implements VolleyHelper.ResponseCallback<JSONObject> {
    private final BaseActivity activity;

    PublishCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dissProgressDialog();
        try {
            String code = response.getString("STATUS_CODE");
            if ("1".equals(code)) {
                activity.showToastMsg("评论成功");
                activity.setResult(BaseActivity.RESULT_OK);
                activity.finish();
            } else if ("16".equals(code)) {
                activity.showLoginKeyRunOutMsg();
                activity.move2Login();
                activity.finish();
            } else {
                // getString throws when RESULT_MSG is missing; the catch then prints the trace and
                // no message is shown.
                activity.showToastMsg(response.getString("RESULT_MSG"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        // The dialog is closed here too, since a failed request never reaches onSuccess.
        activity.dissProgressDialog();
        activity.showNoNetwork();
    }
}
