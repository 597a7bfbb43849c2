/*
 * Receives the add-to-cart reply for ServiceDetailActivity and always closes its progress dialog
 * first. Status "1" toasts success, then stores the new cart count and shows it in the activity's
 * count view via CartCountUtil; "16" sends the user to login and closes the screen; any other
 * status toasts RESULT_MSG.
 */
package com.fenvarex.carnt.app.washcar;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.util.CartCountUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;

import org.json.JSONObject;

/**
 * The add-to-cart reply of ServiceDetailActivity: SHOPPING_CART is the new cart count.
 */
class AddToCartCallback implements VolleyHelper.ResponseCallback<JSONObject> {
    private final ServiceDetailActivity activity;

    AddToCartCallback(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dissProgressDialog();
        try {
            String statusCode = response.getString("STATUS_CODE");
            if ("1".equals(statusCode)) {
                activity.showToastMsg("添加成功");
                // SHOPPING_CART arrives as a string, e.g. "3" becomes 3; a non-number throws and
                // is caught below, after the success toast has already shown.
                int cartNum = Integer.parseInt(response.getString("SHOPPING_CART"));
                CartCountUtil.saveCartCountAndShow(activity, cartNum, activity.shoppingCarNumText);
            } else if ("16".equals(statusCode)) {
                activity.showLoginKeyRunOutMsg();
                activity.move2Login();
                activity.finish();
            } else {
                activity.showToastMsg(response.getString("RESULT_MSG"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        // A network failure only hides the dialog and shows the offline notice; the shown cart
        // count stays as it was.
        activity.dissProgressDialog();
        activity.showNoNetwork();
    }
}
