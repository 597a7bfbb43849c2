/*
 * Handles the reply to the request for the user's cars. On status "1" the CARS value is parsed by
 * Gson into CarsBean objects and handed to the adapter, which replaces its list and redraws. "16"
 * means the login key ran out, so the user is sent to login and the screen closes. Other codes
 * show RESULT_MSG.
 */
package com.fenvarex.carnt.app.mycars;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.login.bean.CarsBean;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;
import org.json.JSONObject;

/**
 * Reply with the user's cars (CARS): they fill the list.
 */
final class GetCarsCallback implements VolleyHelper.ResponseCallback<JSONObject> {

    private final MyCarsActivity activity;

    GetCarsCallback(MyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dissProgressDialog();
        try {
            String statusCode = response.getString("STATUS_CODE");
            if ("1".equals(statusCode)) {
                // getString throws when CARS is missing; the catch below only prints the trace and
                // the list stays as it was.
                List<CarsBean> cars = new Gson().fromJson(response.getString("CARS"),
                        new TypeToken<List<CarsBean>>() {
                        }.getType());
                // The adapter keeps this parsed list itself and redraws from it.
                activity.carAdapter.setCars(cars);
            } else if ("16".equals(statusCode)) {
                activity.showLoginKeyRunOutMsg();
                activity.move2Login();
                activity.finish();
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
