/*
 * Handles the reply listing insurance companies. On "1" the RESULT_DATA array is parsed into maps
 * keyed INS and INS_ID and stored on the form, and then the choice dialog opens. The selection
 * listener later reads the same stored list by index. "16" sends the user to login but leaves the
 * form open. Other codes show RESULT_MSG.
 */
package com.fenvarex.carnt.app.mycars;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Reply with the insurers (INS, INS_ID): kept on the screen, then offered in a list.
 */
final class InsurCopyListCallback implements VolleyHelper.ResponseCallback<JSONObject> {

    private final AddAndModifyCarsActivity activity;

    InsurCopyListCallback(AddAndModifyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dissProgressDialog();
        try {
            String statusCode = response.getString("STATUS_CODE");
            if ("1".equals(statusCode)) {
                // The list must be stored before the dialog opens, since the picking listener
                // looks entries up in it by position.
                activity.insurCopyList = new Gson().fromJson(response.getString("RESULT_DATA"),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                activity.showInsurCopyDialog();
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
