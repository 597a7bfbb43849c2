/*
 * Handles the server reply after a car is added. On success the progress dialog is dismissed
 * first, and then STATUS_CODE picks the path. "1" stores CAR_ID in the bean passed in, shows a
 * toast, sets RESULT_OK and finishes the activity. "16" tells the user the login has run out and
 * moves to login. Any other code shows RESULT_MSG. A network error only shows the no-network
 * message.
 */
package com.fenvarex.carnt.app.mycars;

import android.app.Activity;
import com.android.volley.VolleyError;
import com.fenvarex.carnt.login.bean.CarsBean;
import com.fenvarex.carnt.util.net.VolleyHelper;
import org.json.JSONObject;

/**
 * Reply to adding a car, with a CNT box or without (saved as a temporary car): the new car's id is kept in its bean and the screen closes with RESULT_OK.
 */
final class AddCarCallback implements VolleyHelper.ResponseCallback<JSONObject> {

    private final AddAndModifyCarsActivity activity;
    private final CarsBean car;

    AddCarCallback(AddAndModifyCarsActivity activity, CarsBean car) {
        this.activity = activity;
        this.car = car;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dissProgressDialog();
        try {
            // getString throws when STATUS_CODE is missing. The catch below only prints the stack
            // trace, so the screen stays open with no message.
            String statusCode = response.getString("STATUS_CODE");
            if ("1".equals(statusCode)) {
                // Updates the caller's bean in place, so any holder of the same object sees the
                // new id.
                car.setCarId(response.optString("CAR_ID"));
                activity.showToastMsg("添加成功");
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
