/*
 * Handles the service detail reply, closing the dialog first. On STATUS_CODE "1" the whole reply
 * JSON is parsed by Gson into a ServiceItem, stored on the activity and bound to its views. Other
 * statuses toast RESULT_MSG, and network errors toast the network_exception string.
 */
package com.fenvarex.carnt.app.washcar;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The service detail reply of ServiceDetailActivity: the reply itself is the service.
 */
class ServDetailCallback implements VolleyHelper.ResponseCallback<JSONObject> {
    private final ServiceDetailActivity activity;

    ServDetailCallback(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dissProgressDialog();
        try {
            if ("1".equals(response.getString("STATUS_CODE"))) {
                // servItem is assigned before bindServItem, so the pay and inquiry listeners see
                // it as soon as the views show it.
                activity.servItem = new Gson().fromJson(response.toString(), ServiceItem.class);
                activity.bindServItem(activity.servItem);
            } else {
                activity.showToastMsg(response.getString("RESULT_MSG"));
            }
        } catch (Exception e) {
            // A parse or binding failure is only printed; when parsing fails, servItem keeps its
            // earlier value.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        activity.dissProgressDialog();
        activity.showToastMsg(activity.getResources().getString(R.string.network_exception));
    }
}
