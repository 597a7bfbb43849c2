/*
 * Handles the reply to the CNT password check. On "1" it hides the loading text and image that the
 * number watcher showed, parses RESULT_DATA into a CarDetail and has the form fill itself from it.
 * "16" sends the user to login. Other codes show RESULT_MSG, and the loading views stay visible.
 */
package com.fenvarex.carnt.app.mycars;

import android.view.View;
import com.android.volley.VolleyError;
import com.fenvarex.carnt.app.mycars.bean.CarDetail;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.google.gson.Gson;
import org.json.JSONObject;

/**
 * Reply to the CNT password check: the box's car details fill the form.
 */
final class PasswordValidateCallback implements VolleyHelper.ResponseCallback<JSONObject> {

    private final AddAndModifyCarsActivity activity;

    PasswordValidateCallback(AddAndModifyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dissProgressDialog();
        try {
            String statusCode = response.getString("STATUS_CODE");
            if ("1".equals(statusCode)) {
                activity.loadingText.setVisibility(View.GONE);
                activity.loadingImage.setVisibility(View.GONE);
                // RESULT_DATA is parsed as one object; keys it lacks leave null strings and zero
                // dates in the CarDetail.
                activity.fillCarDetail(new Gson().fromJson(response.getString("RESULT_DATA"), CarDetail.class));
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
