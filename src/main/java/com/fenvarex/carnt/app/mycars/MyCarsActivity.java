/*
 * Lists the signed-in user's cars, fetched from the server with the user id and license key.
 * Long-pressing a car leads to a delete confirmation, and deleting posts to one of two endpoints
 * depending on the car's OBD flag. Whenever the stored user is missing, the screen shows an
 * expired-login message, opens login and closes itself. Region data from the launching intent is
 * kept only to be handed out through getters.
 */
package com.fenvarex.carnt.app.mycars;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.mycars.adapter.CarsAdapter;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.login.bean.CarsBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCarsActivity extends BaseActivity {

    ArrayList<RegionBean> regionBeans;
    int currentRegionSelect;

    private ListView listView;
    CarsAdapter      carAdapter;

    /**
     * Shows a dialog with a single tappable line naming the car's licence, and gives the car and
     * its list position to DeleteCarDialogListener.
     */
    final void showDeleteConfirmDialog(final CarsBean car, final int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        String[] items = new String[] { "确定要删除 " + car.getLicence() + " 车辆吗" };
        dialogBuilder.setItems(items, new DeleteCarDialogListener(this,car,position));
        dialogBuilder.show();
    }

    /**
     * Builds the delete request and sends it; DeleteCarCallback receives the position so the
     * result can be matched to the list row.
     */
    final void deleteCar(final CarsBean car, final int position) {
        final LoginUserBean loginUserBean = getUserInfo();
        if (loginUserBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }

        String deleteCarurl = UrlConfig.deleteCarUrl;

        // cars not flagged "1" are deleted as temporary cars
        String isObd = car.getIsObd();
        // The literal is compared first, so a null isObd counts as not "1" and sends the request
        // to the temp-car URL.
        if (!"1".equals(isObd)) {
            deleteCarurl = UrlConfig.deleteTempCarUrl;
        }
        showProgressDialog();

        Map<String, Object> params = new HashMap<>();
        params.put("USER_ID", loginUserBean.getUSER_ID());
        params.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());
        // The same car id is sent under both keys so either endpoint finds it.
        params.put("CAR_INFO_ID",car.getCarId());
        params.put("CAR_ID",car.getCarId());

        VolleyHelper.postJson(deleteCarurl, params, new DeleteCarCallback(this,position), deleteCarurl);
    }

    private void initListView() {
        carAdapter = new CarsAdapter(this);
        listView.setAdapter(carAdapter);
        listView.setOnItemLongClickListener(new CarItemLongClickListener(this));
        listView.setOnItemClickListener(new CarItemClickListener(this));
    }

    private void loadCars() {
        final LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }

        showProgressDialog();

        // Initial capacity 2 matches the two parameters put into the map.
        Map<String, Object> params = new HashMap<>(2);
        params.put("USER_ID", userInfo.getUSER_ID());
        params.put("LICENSE_KEY",userInfo.getLICENSE_KEY());

        String carInfoUrl = UrlConfig.userCarsUrl;
        VolleyHelper.postJson(carInfoUrl, params, new GetCarsCallback(this), carInfoUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only request code 101 with RESULT_OK reloads the list; other codes, or a
                // cancelled result, leave the list unchanged.
                case 101:
                    // 刷新列表
                    loadCars();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public ArrayList<RegionBean> getRegionBeans() {
        return regionBeans;
    }

    public int getCurrentRegionSelect() {
        return currentRegionSelect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cars);

        initTitleMenuLeft("我的车辆", null, R.drawable.icon_my_cars_add, new AddCarClickListener(this));
        // Either extra may be missing: regionBeans is then null and currentRegionSelect falls back
        // to 0.
        regionBeans = getIntent().getParcelableArrayListExtra("regionbeans");
        currentRegionSelect = getIntent().getIntExtra("currentregionselect",0);

        listView = (ListView) findViewById(R.id.listview);
        // The adapter and listeners are installed before loadCars sends its request, so the list
        // is wired up before any response arrives.
        initListView();
        loadCars();
    }
}
