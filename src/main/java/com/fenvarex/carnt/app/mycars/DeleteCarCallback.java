/*
 * Handles the server's reply to a car deletion. Status "1" removes the row at the stored position
 * from the list adapter. "16" means the login key ran out, so the user is sent to login and the
 * list screen closes. Any other code shows the reply's CUSTMSG.
 */
package com.fenvarex.carnt.app.mycars;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.util.net.VolleyHelper;
import org.json.JSONObject;

/**
 * Reply to deleting a car: its row goes.
 */
final class DeleteCarCallback implements VolleyHelper.ResponseCallback<JSONObject> {

    private final MyCarsActivity activity;
    /**
     * Row index taken when the dialog was built; it still names the right row only if the list has
     * not changed before the reply arrives.
     */
    private final int position;

    DeleteCarCallback(MyCarsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Closed before parsing, so the progress dialog goes away on every reply that reaches
        // here, an unparseable one included.
        activity.dissProgressDialog();
        try {
            String statusCode = response.getString("STATUS_CODE");
            if ("1".equals(statusCode)) {
                activity.showToastMsg("删除成功");
                activity.carAdapter.removeCar(position);
            } else if ("16".equals(statusCode)) {
                activity.showLoginKeyRunOutMsg();
                activity.move2Login();
                activity.finish();
            } else {
                activity.showToastMsg(response.optString("CUSTMSG"));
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
