/*
 * Shows the renewal packages for one car and lets the user pick a package and a quantity. It then
 * starts a confirmation screen with the computed total. After the view is built, the fragment
 * wires the list, quantity and OK listeners, then posts a request for the package list and fills
 * the adapter. The item-click and quantity listeners share quantity and choicePackage with the OK
 * button, and each recomputes the displayed total from the clicked package's price.
 */
package com.fenvarex.carnt.app.mycars.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.mycars.RechargeConfirmActivity;
import com.fenvarex.carnt.app.mycars.adapter.ObdItemAdapter;
import com.fenvarex.carnt.app.mycars.model.RenewPackage;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RenewPackageFragment extends BaseDataFragment {
    /**
     * The car goes into the arguments as well as the field. If the system recreates the fragment,
     * the field is lost and onCreate restores it from the arguments.
     */
    public static RenewPackageFragment newInstance(CarInfoBean carInfo) {
        RenewPackageFragment fragment = new RenewPackageFragment();
        fragment.carInfo = carInfo;
        Bundle args = new Bundle();
        args.putParcelable("CAR_INFO", carInfo);
        fragment.setArguments(args);
        return fragment;
    }

    private ListView packageListView;
    private TextView carNumView, quantityView, totalPriceView;
    private ImageView subButton, addButton;
    private CarInfoBean carInfo;
    /**
     * Count of periods to buy. The minus button keeps it from dropping below 1 as displayed.
     */
    private int quantity = 1;
    /**
     * Index of the selected package. It defaults to 0 to match the first item, which is
     * preselected when the list loads.
     */
    private int choicePackage = 0;
    private ObdItemAdapter packageAdapter;

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only reads the arguments when the field was not set directly, as happens after
        // recreation.
        if (carInfo == null && getArguments() != null) {
            carInfo = getArguments().getParcelable("CAR_INFO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renew_tab1, null);
        packageListView = (ListView) view.findViewById(R.id.id_list_view);
        carNumView = (TextView) view.findViewById(R.id.tv_car_num);
        quantityView = (TextView) view.findViewById(R.id.tv_count);
        totalPriceView = (TextView) view.findViewById(R.id.tv_sum);
        subButton = (ImageView) view.findViewById(R.id.img_sub);
        addButton = (ImageView) view.findViewById(R.id.img_add);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes carInfo is non-null, whether from newInstance or the restored arguments.
        carNumView.setText(carInfo.getLicence());
        subButton.setOnClickListener(quantityClickListener);
        addButton.setOnClickListener(quantityClickListener);
        // The adapter starts empty and is filled later by loadPackages.
        packageAdapter = new ObdItemAdapter(getActivity(), null);
        packageListView.setAdapter(packageAdapter);
        packageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Finds the previously selected package by comparing subjects. Switching to a
                // different package clears the old mark and resets quantity to 1. Clicking the
                // already selected package keeps the current quantity.
                for (RenewPackage packageItem : packageAdapter.getItems()) {
                    if (packageItem.isClicked()
                            && !packageItem.getSubject().equals(packageAdapter.getItems().get(position).getSubject())) {
                        packageItem.setClicked(false);
                        packageAdapter.notifyDataSetChanged();
                        quantity = 1;
                        break;
                    }
                }
                choicePackage = position;
                packageAdapter.getItems().get(position).setClicked(true);

                quantityView.setText("" + quantity);
                // Total is price times quantity as a double string. For a price of 25.0 and
                // quantity 2, the result is "50.0", which is shown as "50".
                String totalPriceInfo = packageAdapter.getItems().get(position).getPrice() * quantity + "";
                // Only a trailing ".0" is stripped, so a total like "12.5" stays as it is.
                if (totalPriceInfo.endsWith(".0")) {
                    totalPriceInfo = totalPriceInfo.replace(".0", "");
                }
                totalPriceView.setText(totalPriceInfo);
            }
        });
        getView().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before the list has loaded or when the index is out of range. This
                // avoids an IndexOutOfBoundsException.
                if (packageAdapter.getItems() == null || choicePackage >= packageAdapter.getItems().size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), RechargeConfirmActivity.class);
                intent.putExtra("CAR_INFO_ID", carInfo.getCarId());
                // Turns the double into a float by going through its string form. The confirmation
                // screen receives floats for both PRICE and TOTAL_FEE.
                intent.putExtra("PRICE", Float.parseFloat(packageAdapter.getItems().get(choicePackage).getPrice() + ""));
                intent.putExtra("PACKAGE_ID", packageAdapter.getItems().get(choicePackage).getPackageId() + "");
                intent.putExtra("SUBJECT", packageAdapter.getItems().get(choicePackage).getSubject());
                intent.putExtra("QUANTITY", quantity);
                intent.putExtra("TOTAL_FEE", Float.parseFloat(packageAdapter.getItems().get(choicePackage).getPrice() * quantity + ""));
                // Request code 102 identifies this launch when a result comes back to the host
                // activity.
                ActivityUtil.startActivityForResult(getActivity(), intent, 102);
            }
        });
        showProgressDialog2();
        loadPackages();
    }

    View.OnClickListener quantityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Decrementing is refused while the label reads "1", so quantity never goes below 1.
            // The label, not the field, is what gets checked.
            if (v.equals(subButton)) {
                if ("1".equals(quantityView.getText().toString())) {
                    return;
                }
                quantity--;
            } else if (v.equals(addButton)) {
                quantity++;
            }
            quantityView.setText("" + quantity);

            // Recomputes the total from the first package marked clicked. If none is marked, the
            // total label is left unchanged.
            for (int i = 0; i < packageAdapter.getItems().size(); i++) {
                if (packageAdapter.getItems().get(i).isClicked()) {
                    String totalPriceInfo = packageAdapter.getItems().get(i).getPrice() * quantity + "";
                    if (totalPriceInfo.endsWith(".0")) {
                        totalPriceInfo = totalPriceInfo.replace(".0", "");
                    }
                    totalPriceView.setText(totalPriceInfo);
                    break;
                }
            }
        }
    };

    /**
     * Posts the user's USER_ID and LICENSE_KEY to the packages URL. When no user is stored, it
     * sends the user to login and closes the activity instead.
     */
    private void loadPackages() {
        LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            showToast("帐号异常,请重新登录");
            moveToLogin();
            getActivity().finish();
            return;
        }

        String url = UrlConfig.paymentPackagesUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("USER_ID", userInfo.getUSER_ID());
        map.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
        VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                boolean found = false;
                SdkLog.logError(jsonObject.toString());
                dismissProgressDialog();
                try {
                    // A STATUS_CODE of "1" means success and "16" means the account must log in
                    // again. Any other code falls through and shows the server's RESULT_MSG.
                    String RESULT_CODE = jsonObject.getString("STATUS_CODE");
                    if ("1".equals(RESULT_CODE)) {
                        String resultData = jsonObject.getString("RESULT_DATA");
                        // RESULT_DATA is a JSON array string that is parsed into a list of
                        // packages.
                        ArrayList<RenewPackage> packageList = new Gson().fromJson(resultData, new TypeToken<ArrayList<RenewPackage>>() {
                        }.getType());
                        if (packageList != null && packageList.size() > 0) {
                            // Preselects the first package and shows its single-unit price, in
                            // line with choicePackage 0 and quantity 1.
                            packageList.get(0).setClicked(true);
                            String totalPriceInfo = packageList.get(0).getPrice() + "";
                            if (totalPriceInfo.endsWith(".0")) {
                                totalPriceInfo = totalPriceInfo.replace(".0", "");
                            }
                            totalPriceView.setText(totalPriceInfo);
                        }
                        // Marks success even for an empty list, so no error toast appears in that
                        // case.
                        packageAdapter.addItems(packageList);
                        found = true;
                    } else if ("16".equals(RESULT_CODE)) {
                        //帐号异常,需要重新登录
                        showToast("帐号异常,请重新登录");
                        moveToLogin();
                        getActivity().finish();
                        return;
                    }
                    if (!found) {
                        String targetToast = jsonObject.getString("RESULT_MSG");
                        showToast(targetToast);
                    }
                } catch (Exception e) {
                    // A missing key or a parse failure only closes the progress dialog. The list
                    // stays empty and no message is shown.
                    dismissProgressDialog();

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A network failure switches to the no-network display.
                showNoNetwork2();
            }
        }, url);
    }
}
