/*
 * One listener serves every clickable field of the car form and picks the action by view id. Most
 * ids call a dialog or picker method on the activity. Two start activities for a result: the car
 * type picker with request code 101 and the 4S shop picker with 104, and the activity tells their
 * results apart by these codes. The confirm button is handed to a TitleMenuClickListener, so it
 * runs the same action as the title menu. Clicks from any other view id do nothing.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.Intent;
import android.view.View;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.fours.SetMyFourActivity;
import com.fenvarex.carnt.login.CarTypeSelectActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.LocationHelper;

/**
 * Clicks on the car form's fields: each opens its picker.
 */
final class CarFormClickListener implements View.OnClickListener {

    private final AddAndModifyCarsActivity activity;

    CarFormClickListener(AddAndModifyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_car_num:
                activity.showProvinceDialog();
                break;
            case R.id.btn_ok:
                // A new TitleMenuClickListener is created for each click, so no state carries over
                // between clicks.
                new TitleMenuClickListener(activity).onClick(v);
                break;
            case R.id.tv_car_brand:
                ActivityUtil.startActivityForResult(activity, new Intent(activity, CarTypeSelectActivity.class), 101);
                break;
            case R.id.tv_fuel:
                activity.showFuelDialog();
                break;
            case R.id.tv_ins_company:
                activity.loadInsurCopies();
                break;
            case R.id.tv_ins_deadline:
                activity.showInsurDatePicker();
                break;
            case R.id.tv_next_year_exam:
                activity.showExamDatePicker();
                break;
            case R.id.tv_my_4s:
                Intent intent = new Intent(activity, SetMyFourActivity.class);
                // Sends the current longitude and latitude from LocationHelper as the coordinate
                // extra. The regions and region selection are read straight from the activity's
                // fields rather than through getters.
                intent.putExtra("coordinate", LocationHelper.getInstance(activity).getLonLat());
                intent.putExtra("regionbeans", activity.regions);
                intent.putExtra("currentregionselect", activity.regionSelect);
                ActivityUtil.startActivityForResult(activity, intent, 104);
                break;
            case R.id.tv_loding:
                activity.showPasswordInput();
                break;
        }
    }
}
