/*
 * Handles the reply to either kind of car update. "1" shows a success toast and closes the form
 * with RESULT_OK. "16" sends the user to login. Other codes show RESULT_MSG and leave the form
 * open for another try.
 */
package com.fenvarex.carnt.app.mycars;

import android.app.Activity;
import com.android.volley.VolleyError;
import com.fenvarex.carnt.util.net.VolleyHelper;
import org.json.JSONObject;

/**
 * Reply to updating a car, with a CNT box or without: closes the screen with RESULT_OK.
 */
final class UpdateCarCallback implements VolleyHelper.ResponseCallback<JSONObject> {

    private final AddAndModifyCarsActivity activity;

    UpdateCarCallback(AddAndModifyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dissProgressDialog();
        try {
            String statusCode = response.getString("STATUS_CODE");
            if ("1".equals(statusCode)) {
                activity.showToastMsg("修改成功");
                // RESULT_OK tells the screen that started this form that the car was changed.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if ("16".equals(statusCode)) {
                activity.showLoginKeyRunOutMsg();
                activity.move2Login();
            } else {
                activity.showToastMsg(response.optString("RESULT_MSG"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        activity.showNoNetwork();
    }
}
