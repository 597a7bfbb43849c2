/*
 * Runs one form screen for adding a car or editing an existing one, chosen by whether a CarsBean
 * arrives in the "carsbean" extra. onCreate picks one of three layouts: add mode (no car, with a
 * watcher on the CNT number field), edit mode for a car whose getIsObd() is "0" (CNT section
 * hidden), or edit mode for any other car (CNT number locked, password links wired). Existing data
 * fills the form through fillCarInfo or fillCarDetail. Pickers, dialogs and onActivityResult put a
 * readable label in each view's text and a machine value in its tag. saveTempCar, updateTempCar,
 * addCar and updateCar each read those text/tag pairs, build a JSON body and post it with
 * VolleyHelper to a callback object.
 */
package com.fenvarex.carnt.app.mycars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.mycars.bean.CarDetail;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.login.bean.CarBrandBean;
import com.fenvarex.carnt.login.bean.CarModelBean;
import com.fenvarex.carnt.login.bean.CarSetBean;
import com.fenvarex.carnt.login.bean.CarsBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.EditTextDialogFragment;
import com.fenvarex.carnt.ui.dialog.TimeSelectDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.UpperCaseTransform;
import com.fenvarex.carnt.util.ToastUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddAndModifyCarsActivity extends BaseActivity {
    /**
     * Null in add mode. Non-null when opened for editing, and then updateTempCar, updateCar and
     * onActivityResult also read and change it.
     */
    CarsBean car = null;
    /**
     * Cached insurance company entries, each a map read by its "INS" key. It stays null until a
     * response fills it, so loadInsurCopies asks the server at most until the first successful
     * load.
     */
    List<Map<String, String>> insurCopyList = null;
    ArrayList<RegionBean> regions;
    int regionSelect;
    int selectedIndex;

    TextView provinceText;
    private TextView carBrandText;
    private EditText carNumberEdit;
    EditText obdNumberEdit;
    private EditText vinEdit;
    private EditText engineEdit;
    private EditText insNumEdit;
    TextView fuelText;
    TextView insCompanyText;
    TextView insurDeadlineText;
    TextView nextYearExamText;
    private CheckBox fortifyCheckBox;
    private TextView simDateText;
    private TextView obdFreeText;
    private TextView my4sText;
    TextView loadingText;
    ImageView loadingImage;
    private View privacyLayout;
    Button okButton;
    /**
     * Used for every date shown on the form. Tagged views keep the real Date, so what is saved
     * never depends on parsing this text back.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * A single listener shared by all clickable views registered in onCreate. It tells them apart
     * itself, so a new clickable view must be registered there too.
     */
    private View.OnClickListener clickListener = new CarFormClickListener(this);


    /**
     * 填充车辆信息
     */
    private void fillCarInfo() {
        if (car != null) {
            obdNumberEdit.setText(car.getObd());
            String[] provinces = getResources().getStringArray(R.array.province_abbreviation);
            boolean contain = false;
            for (String p : provinces) {
                // The first abbreviation in array order found anywhere in the licence wins.
                // replace then removes every occurrence of it, so if the array holds "X", a
                // licence "XB123" shows province "X" and number "B123".
                if (car.getLicence().contains(p)) {
                    provinceText.setText(p);
                    carNumberEdit.setText(car.getLicence().replace(p, ""));
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                // When no abbreviation matches, the province falls back to "京" and the whole
                // licence stays in the number field.
                provinceText.setText("京");
                carNumberEdit.setText(car.getLicence());
            }
            carBrandText.setText(car.getBrand() + " " + car.getSet() + " " + car.getModel());
            // 标签格式：品牌ID;车系ID;车型ID;品牌_车系_车型
            StringBuilder builder = new StringBuilder();
            builder.append(car.getBrandId()).append(";");
            builder.append(car.getSetId()).append(";");
            builder.append(car.getModelId()).append(";");
            builder.append(car.getBrand()).append("_");
            builder.append(car.getSet()).append("_");
            builder.append(car.getModel());
            // saveTempCar, updateTempCar, addCar and updateCar split this tag, not the visible
            // text. The tag must be set whenever the brand text is non-empty.
            carBrandText.setTag(builder.toString());

            vinEdit.setText(car.getVin());
            engineEdit.setText(car.getEngineNum());
            String[] fuels = getResources().getStringArray(R.array.str_fuel);
            // Cleared first, so a gas value that is not in the array leaves the fuel field blank
            // and it is not sent on save.
            fuelText.setText("");
            for (int i = 0; i < fuels.length; i++) {
                if (fuels[i].equals(car.getGas())) {
                    fuelText.setText(car.getGas());
                    // The tag is the 1-based position in the fuel array, and that position is what
                    // gets sent as OIL_TYPE. A match at fuels[2] gives the tag "3".
                    fuelText.setTag("" + (i + 1));
                    break;
                }
            }
            insCompanyText.setText(car.getIns());
            insCompanyText.setTag(car.getInsId());
            insNumEdit.setText(car.getInsNum());
            // Empty or "0" means no date. Any other value must be a decimal millisecond count, or
            // Long.parseLong throws NumberFormatException.
            if (TextUtils.isEmpty(car.getInsuranceDate())||"0".equals(car.getInsuranceDate())) {
                insurDeadlineText.setText("");
            } else {
                insurDeadlineText.setText(dateFormat.format(new Date(Long.parseLong(car.getInsuranceDate()))));
                // The Date tag is what the save methods read through getTime(), so the shown text
                // and the sent value come from the same millisecond count.
                insurDeadlineText.setTag(new Date(Long.parseLong(car.getInsuranceDate())));
            }
            if (TextUtils.isEmpty(car.getCarLicenceDate())||"0".equals(car.getCarLicenceDate())) {
                nextYearExamText.setText("");
            } else {
                nextYearExamText.setText(dateFormat.format(new Date(Long.parseLong(car.getCarLicenceDate()))));
                nextYearExamText.setTag(new Date(Long.parseLong(car.getCarLicenceDate())));
            }
            if (TextUtils.isEmpty(car.getServDate())||"0".equals(car.getServDate())) {
                obdFreeText.setText("");
            } else {
                // The service and SIM dates are display only: they get no tag and none of the save
                // methods reads them.
                obdFreeText.setText(dateFormat.format(new Date(Long.parseLong(car.getServDate()))));
            }
            if (TextUtils.isEmpty(car.getSimDate())||"0".equals(car.getSimDate())) {
                simDateText.setText("");
            } else {
                simDateText.setText(dateFormat.format(new Date(Long.parseLong(car.getSimDate()))));
            }
            // The privacy section shows only when the logged-in user owns the car, and in that
            // case it starts checked. updateCar sends PRIVACY under the same owner test.
            if (getUserInfo().getUSER_ID().equals(car.getOwnerId())) {
                privacyLayout.setVisibility(View.VISIBLE);
                fortifyCheckBox.setChecked(true);
            } else {
                privacyLayout.setVisibility(View.GONE);
            }
            // The 4S shop is filled last, so returning early here only skips the shop fields.
            if (TextUtils.isEmpty(car.get4S())) {
                return;
            }
            my4sText.setText(car.get4S());
            my4sText.setTag(car.get4sId());

        }

    }

    /**
     * A requestCode of 0 starts the screen without waiting for a result. Any other value starts it
     * for a result with that code.
     */
    public static void launch(Activity activity, CarsBean car, int requestCode) {
        Intent intent = new Intent(activity, AddAndModifyCarsActivity.class);
        intent.putExtra("carsbean", car);

        if (requestCode == 0) {
            ActivityUtil.startActivity(activity, intent);
        } else {
            ActivityUtil.startActivityForResult(activity, intent, requestCode);
        }

    }

    /**
     * Fills the same views from a CarDetail, whose dates are numeric with 0 meaning unset. Unlike
     * fillCarInfo, fields it skips keep their old text and tags, and a plate without a known
     * abbreviation leaves the plate views unchanged.
     */
    final void fillCarDetail(CarDetail detail) {
        if (detail != null) {
            if (!TextUtils.isEmpty(detail.getCarNumber())) {
                String[] provinces = getResources().getStringArray(R.array.province_abbreviation);
                for (String p : provinces) {
                    if (detail.getCarNumber().contains(p)) {
                        provinceText.setText(p);
                        carNumberEdit.setText(detail.getCarNumber().replace(p, ""));
                        break;
                    }
                }
            }
            carBrandText.setText(detail.getBrandName() + " " + detail.getSetName() + " " + detail.getModelName());
            StringBuilder builder = new StringBuilder();
            builder.append(detail.getBrandId()).append(";");
            builder.append(detail.getSetId()).append(";");
            builder.append(detail.getModelId()).append(";");
            builder.append(detail.getBrandName()).append("_");
            builder.append(detail.getSetName()).append("_");
            builder.append(detail.getModelName());
            carBrandText.setTag(builder.toString());
            vinEdit.setText(detail.getVin());
            engineEdit.setText(detail.getEngineNum());
            insCompanyText.setText(detail.getInsCompanyName());
            insCompanyText.setTag(detail.getInsCompanyId());
            insNumEdit.setText(detail.getInsNum());
            if (0 != detail.getInsuranceDate()) {
                insurDeadlineText.setText(dateFormat.format(new Date(detail.getInsuranceDate())));
                insurDeadlineText.setTag(new Date(detail.getInsuranceDate()));
            }
            String[] fuels = getResources().getStringArray(R.array.str_fuel);
            fuelText.setText("");
            for (int i = 0; i < fuels.length; i++) {
                if (fuels[i].equals(detail.getGas())) {
                    fuelText.setText(detail.getGas());
                    fuelText.setTag("" + (i + 1));
                    break;
                }
            }
            // The check box follows the "1" flag exactly, so it is cleared for any other value,
            // including null.
            if ("1".equals(detail.getPrivacy())) {
                fortifyCheckBox.setChecked(true);
            } else {
                fortifyCheckBox.setChecked(false);
            }
            if (0 != detail.getCarLicenseDate()) {
                nextYearExamText.setText(dateFormat.format(new Date(detail.getCarLicenseDate())));
                nextYearExamText.setTag(new Date(detail.getCarLicenseDate()));
            }
            if(0!=detail.getServDate()){
                obdFreeText.setText(dateFormat.format(new Date(detail.getServDate())));
            }
            if(0!=detail.getSimDate()){
                simDateText.setText(dateFormat.format(new Date(detail.getSimDate())));
            }
        }
    }

    /**
     * Sends the CNT number and password to the server. PasswordValidateCallback gets this activity
     * and handles the reply. With no logged-in user the screen is closed after the login redirect.
     */
    final void validatePassword(String obdId, String password) {
        LoginUserBean user = getUserInfo();
        if (user == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        showProgressDialog();
        Map<String, Object> body = new HashMap<>();
        body.put("USER_ID", user.getUSER_ID());
        body.put("LICENSE_KEY", user.getLICENSE_KEY());
        body.put("OBD_ID", obdId);
        body.put("PASSWORD", password);
        VolleyHelper.postJson(UrlConfig.validateCntPwdUrl, body, new PasswordValidateCallback(this),
                UrlConfig.validateCntPwdUrl);
    }

    final void showPasswordInput() {
        // Hides the keyboard first, using the CNT field's window token, so it does not cover the
        // password dialog.
        ToastUtil.hideSoftInput(getActivity(), obdNumberEdit.getWindowToken());
        EditTextDialogFragment.newInstance("请输入CNT密码", new PasswordInputListener(this)).show(getSupportFragmentManager(), EditTextDialogFragment.class.getName());
    }


    final void showFuelDialog() {
        final String[] fuels = getResources().getStringArray(R.array.str_fuel);
        AlertDialog.Builder fuelBuilder = new AlertDialog.Builder(getActivity());
        // FuelSelectListener gets the same array shown in the dialog, so the index it receives
        // from a tap points into that array.
        fuelBuilder.setItems(fuels, new FuelSelectListener(this, fuels));
        fuelBuilder.show();
    }


    final void showProvinceDialog() {
        final String[] provinces = getResources().getStringArray(R.array.province_abbreviation);
        AlertDialog.Builder provinceBuilder = new AlertDialog.Builder(getActivity());
        provinceBuilder.setItems(provinces, new ProvinceSelectListener(this, provinces));
        provinceBuilder.show();
    }


    /**
     * Shows the cached list at once when it exists. Otherwise it requests it, and
     * InsurCopyListCallback takes over from there. With no user this redirects to login but does
     * not call finish(), unlike the save methods.
     */
    final void loadInsurCopies() {
        if (insurCopyList != null) {
            showInsurCopyDialog();
        } else {
            LoginUserBean user = getUserInfo();
            if (user == null) {
                showLoginKeyRunOutMsg();
                move2Login();
                return;
            }
            showProgressDialog();
            Map<String, Object> body = new HashMap<>();
            body.put("USER_ID", user.getUSER_ID());
            body.put("LICENSE_KEY", user.getLICENSE_KEY());
            VolleyHelper.postJson(UrlConfig.insurCopyListUrl, body, new InsurCopyListCallback(this),
                UrlConfig.insurCopyListUrl);
        }
    }


    /**
     * Needs insurCopyList to be non-null. The dialog rows keep the list order, so
     * InsurCopySelectListener can match a tapped position back to its map. An entry with no "INS"
     * key shows as an empty row.
     */
    final void showInsurCopyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] names = new String[insurCopyList.size()];
        for (int i = 0; i < insurCopyList.size(); i++) {
            names[i] = insurCopyList.get(i).get("INS");
        }
        builder.setItems(names, new InsurCopySelectListener(this));
        builder.show();
    }


    final void showInsurDatePicker() {
        // The current time goes in as maxDate. Both date pickers pass the same arguments and
        // differ only in the listener that receives the chosen date.
        Date maxDate = new Date(System.currentTimeMillis());
        TimeSelectDialog.showTimeDialog(getSupportFragmentManager(), maxDate, false, null, null, false,
                new InsurDateSelectListener(this));
    }


    final void showExamDatePicker() {
        Date maxDate = new Date(System.currentTimeMillis());
        TimeSelectDialog.showTimeDialog(getSupportFragmentManager(), maxDate, false, null, null, false,
                new ExamDateSelectListener(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 101 returns the chosen brand, series and model. The visible text joins them
            // with "_", while fillCarInfo and fillCarDetail join them with spaces. In edit mode
            // the CarsBean is updated too, so it matches the form.
            if (requestCode == 101) {
                CarBrandBean brand = data.getExtras().getParcelable("carbrandbean");
                CarSetBean set = data.getExtras().getParcelable("carsetbean");
                CarModelBean model = data.getExtras().getParcelable("carmodelbean");
                carBrandText.setText(brand.getName() + "_" + set.getName() + "_" + model.getName());
                StringBuilder builder = new StringBuilder();
                builder.append(brand.getId()).append(";");
                builder.append(set.getId()).append(";");
                builder.append(model.getId()).append(";");
                builder.append(brand.getName()).append("_");
                builder.append(set.getName()).append("_");
                builder.append(model.getName());
                carBrandText.setTag(builder.toString());
                if(car!=null){
                    car.setBrand(brand.getName());
                    car.setBrandId(brand.getId());
                    car.setSet(set.getName());
                    car.setSetId(set.getId());
                    car.setModel(model.getName());
                    car.setModelId(model.getId());
                }
            } else if (requestCode == 102) {
                // Code 102 passes success back to the screen that opened this one and closes the
                // form.
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 104) {
                // Code 104 returns a shop. Its name becomes the shown text and its company id
                // becomes the tag, which is sent as COMP_ID.
                Shop serv = data.getParcelableExtra("servlistbean");
                my4sText.setText(serv.getShopName());
                my4sText.setTag(serv.getCompId());
            }
        }

    }

    /**
     * Adds a car without a CNT device (isObd "0"). The server body and a local CarsBean are built
     * side by side, and AddCarCallback receives that bean.
     */
    final void saveTempCar() {
        LoginUserBean user = getUserInfo();
        if (user == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        if (TextUtils.isEmpty(carNumberEdit.getText())) {
            showToastMsg("请输入车牌号码");
            return;
        }
        if (TextUtils.isEmpty(carBrandText.getText())) {
            showToastMsg("请选择车型");
            return;
        }
        showProgressDialog();
        CarsBean carsBean=new CarsBean();
        Map<String, Object> body = new HashMap<>();
        body.put("USER_ID", user.getUSER_ID());
        body.put("LICENSE_KEY", user.getLICENSE_KEY());
        // The tag has four ";" parts: three ids, then the names joined by "_". "1;2;3;A_B_C" gives
        // ids 1, 2, 3 and names A, B, C. A name holding ";" or "_" would shift the indexes.
        String[] brandsInfo = carBrandText.getTag().toString().split(";");
        body.put("CAR_NUMBER", provinceText.getText().toString() + carNumberEdit.getText().toString());
        // UpperCaseTransform only changes how the text is displayed, so getText() returns what was
        // typed. The bean stores the plate in upper case, but the server body gets it as typed.
        carsBean.setLicence(provinceText.getText().toString() + carNumberEdit.getText().toString().toUpperCase());
        body.put("CARBRAND_ID", brandsInfo[0]);
        body.put("CARSET_ID", brandsInfo[1]);
        body.put("CARMODEL_ID", brandsInfo[2]);
        body.put("CARBRAND_NAME", brandsInfo[3]);
        String[] names=brandsInfo[3].split("_");
        carsBean.setBrandId(brandsInfo[0]);
        carsBean.setSetId(brandsInfo[1]);
        carsBean.setModelId(brandsInfo[2]);
        carsBean.setBrand(names[0]);
        carsBean.setSet(names[1]);
        carsBean.setModel(names[2]);
        carsBean.setIsObd("0");
        if (!TextUtils.isEmpty(fuelText.getText())) {
            // Each optional field is sent only when its text is non-empty. Its tag is then
            // expected to have been set together with the text.
            body.put("OIL_TYPE", fuelText.getTag() + "");
            carsBean.setGas(fuelText.getTag().toString());
        }
        if (!TextUtils.isEmpty(vinEdit.getText())) {
            body.put("CAR_VIN", vinEdit.getText().toString());
            carsBean.setVin(vinEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(engineEdit.getText())) {
            body.put("ENGINE_NUM", engineEdit.getText().toString());
            carsBean.setEngineNum(engineEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(insCompanyText.getText())) {
            body.put("INS_ID", insCompanyText.getTag().toString());
            carsBean.setInsId(insCompanyText.getTag().toString());
            carsBean.setIns(insCompanyText.getText().toString());
        }
        if (!TextUtils.isEmpty(insNumEdit.getText())) {
            body.put("INS_NUM", insNumEdit.getText().toString());
            carsBean.setInsNum(insNumEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(insurDeadlineText.getText())) {
            Date date = (Date) insurDeadlineText.getTag();
            // The Date tag becomes epoch milliseconds. The body keeps it as a long, and the bean
            // gets it as a decimal string, the format fillCarInfo parses back.
            body.put("INSUR_DATE", date.getTime());
            carsBean.setInsuranceDate(""+date.getTime());
        }
        if (!TextUtils.isEmpty(nextYearExamText.getText())) {
            Date date = (Date) nextYearExamText.getTag();
            body.put("CAR_LICENSE_DATE", date.getTime());
            carsBean.setCarLicenceDate(""+date.getTime());
        }
        if (!TextUtils.isEmpty(my4sText.getText())) {
            body.put("COMP_ID", my4sText.getTag().toString());
            carsBean.set4sId(my4sText.getTag().toString());
            carsBean.set4S(my4sText.getText().toString());
        }
        VolleyHelper.postJson(UrlConfig.saveTempCarUrl, body, new AddCarCallback(this, carsBean),
                UrlConfig.saveTempCarUrl);
    }

    /**
     * Edits a car without a CNT device and needs car to be non-null. The brand is checked before
     * the plate here, so the toast order differs from the add methods.
     */
    final void updateTempCar() {
        LoginUserBean user = getUserInfo();
        if (user == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        if (TextUtils.isEmpty(carBrandText.getText())) {
            showToastMsg("请选择车型");
            return;
        }
        if (TextUtils.isEmpty(carNumberEdit.getText())) {
            showToastMsg("请输入车牌号码");
            return;
        } else if (carNumberEdit.getText().toString().contains("未设置")) {
            showToastMsg("请设置车牌号码");
            return;
        } else if (carBrandText.getText().toString().contains("未设置")) {
            showToastMsg("请设置车辆类型");
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("USER_ID", user.getUSER_ID());
        body.put("LICENSE_KEY", user.getLICENSE_KEY());
        // TYPE "1" and CAR_ID go with the edit request. updateCar instead keys the car by
        // CAR_INFO_ID.
        body.put("TYPE", "1");
        body.put("CAR_ID", car.getCarId());
        body.put("CAR_NUMBER", provinceText.getText().toString() + carNumberEdit.getText().toString());
        String[] brandsInfo = carBrandText.getTag().toString().split(";");
        body.put("CARBRAND_ID", brandsInfo[0]);
        body.put("CARSET_ID", brandsInfo[1]);
        body.put("CARMODEL_ID", brandsInfo[2]);
        body.put("CARBRAND_NAME", brandsInfo[3]);
        // The in-memory bean gets the plate as typed, not upper-cased, before the request is sent.
        // It changes even if the request later fails.
        car.setLicence(provinceText.getText().toString() + carNumberEdit.getText().toString());
        if (!TextUtils.isEmpty(fuelText.getText())) {
            body.put("OIL_TYPE", fuelText.getTag() + "");
        }
        if (!TextUtils.isEmpty(vinEdit.getText())) {
            body.put("CAR_VIN", vinEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(engineEdit.getText())) {
            body.put("ENGINE_NUM", engineEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(insCompanyText.getText())) {
            body.put("INS_ID", insCompanyText.getTag().toString());
        }
        if (!TextUtils.isEmpty(insNumEdit.getText())) {
            body.put("INS_NUM", insNumEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(insurDeadlineText.getText())) {
            Date date = (Date) insurDeadlineText.getTag();
            body.put("INSUR_DATE", date.getTime());
        }
        if (!TextUtils.isEmpty(nextYearExamText.getText())) {
            Date date = (Date) nextYearExamText.getTag();
            body.put("CAR_LICENSE_DATE", date.getTime());
        }
        if (!TextUtils.isEmpty(my4sText.getText())) {
            body.put("COMP_ID", my4sText.getTag().toString());
        }
        // The progress dialog is shown only after every check has passed and the body is built, so
        // an early return never leaves it open.
        showProgressDialog();
        VolleyHelper.postJson(UrlConfig.updateTempCarUrl, body, new UpdateCarCallback(this),
                UrlConfig.updateTempCarUrl);
    }

    /**
     * Adds a car with a CNT device (isObd "1"). It runs the same field collection as saveTempCar
     * and also sends the required CNT number and the privacy flag.
     */
    final void addCar() {
        LoginUserBean user = getUserInfo();
        if (user == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        // EditText.length() counts the characters typed, so the CNT number must be exactly 10
        // characters. 9 or 11 are rejected before any request.
        if (obdNumberEdit.length() != 10) {
            showToastMsg("CNT号码长度为10");
            return;
        }
        if (TextUtils.isEmpty(carNumberEdit.getText())) {
            showToastMsg("请输入车牌号码");
            return;
        }
        if (TextUtils.isEmpty(carBrandText.getText())) {
            showToastMsg("请选择车型");
            return;
        }
        Map<String, Object> body = new HashMap<>();
        CarsBean carsBean=new CarsBean();
        body.put("USER_ID", user.getUSER_ID());
        body.put("LICENSE_KEY", user.getLICENSE_KEY());
        String[] brandsInfo = carBrandText.getTag().toString().split(";");
        body.put("CAR_NUMBER", provinceText.getText().toString() + carNumberEdit.getText().toString());
        carsBean.setLicence(provinceText.getText().toString() + carNumberEdit.getText().toString().toUpperCase());
        body.put("CARBRAND_ID", brandsInfo[0]);
        body.put("CARSET_ID", brandsInfo[1]);
        body.put("CARMODEL_ID", brandsInfo[2]);
        body.put("CARBRAND_NAME", brandsInfo[3]);
        String[] names=brandsInfo[3].split("_");
        carsBean.setBrandId(brandsInfo[0]);
        carsBean.setSetId(brandsInfo[1]);
        carsBean.setModelId(brandsInfo[2]);
        carsBean.setBrand(names[0]);
        carsBean.setSet(names[1]);
        carsBean.setModel(names[2]);
        carsBean.setIsObd("1");
        if (!TextUtils.isEmpty(fuelText.getText())) {
            body.put("OIL_TYPE", fuelText.getTag() + "");
            carsBean.setGas(fuelText.getTag().toString());
        }
        if (!TextUtils.isEmpty(vinEdit.getText())) {
            body.put("CAR_VIN", vinEdit.getText().toString());
            carsBean.setVin(vinEdit.getText().toString());
        }
        body.put("OBD_NUMBER", obdNumberEdit.getText().toString());
        carsBean.setObd(obdNumberEdit.getText().toString());
        if (!TextUtils.isEmpty(engineEdit.getText())) {
            body.put("ENGINE_NUM", engineEdit.getText().toString());
            carsBean.setEngineNum(engineEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(insCompanyText.getText())) {
            body.put("INS_ID", insCompanyText.getTag().toString());
            carsBean.setInsId(insCompanyText.getTag().toString());
            carsBean.setIns(insCompanyText.getText().toString());
        }
        if (!TextUtils.isEmpty(insNumEdit.getText())) {
            body.put("INS_NUM", insNumEdit.getText().toString());
            carsBean.setInsNum(insNumEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(insurDeadlineText.getText())) {
            Date date = (Date) insurDeadlineText.getTag();
            body.put("INSUR_DATE", date.getTime());
            carsBean.setInsuranceDate(""+date.getTime());
        }
        if (!TextUtils.isEmpty(nextYearExamText.getText())) {
            Date date = (Date) nextYearExamText.getTag();
            body.put("CAR_LICENSE_DATE", date.getTime());
            carsBean.setCarLicenceDate(""+date.getTime());
        }

        if (!TextUtils.isEmpty(my4sText.getText())) {
            body.put("COMP_ID", my4sText.getTag().toString());
            carsBean.set4sId(my4sText.getTag().toString());
            carsBean.set4S(my4sText.getText().toString());
        }
        // The flag is sent as an integer, 1 when checked and 0 otherwise, and adding always
        // includes it.
        body.put("PRIVACY", fortifyCheckBox.isChecked() ? 1 : 0);
        VolleyHelper.postJson(UrlConfig.addCarUrl, body, new AddCarCallback(this,carsBean),
                UrlConfig.addCarUrl);
    }

    /**
     * Edits a CNT-linked car and needs car to be non-null. It checks the same fields as addCar,
     * but changes nothing on the local CarsBean, and the screen only learns the result through
     * UpdateCarCallback.
     */
    final void updateCar() {
        LoginUserBean user = getUserInfo();
        if (user == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        if (obdNumberEdit.length() != 10) {
            showToastMsg("CNT号码长度为10");
            return;
        }
        if (TextUtils.isEmpty(carNumberEdit.getText())) {
            showToastMsg("请输入车牌号码");
            return;
        }
        if (TextUtils.isEmpty(carBrandText.getText())) {
            showToastMsg("请选择车型");
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("USER_ID", user.getUSER_ID());
        body.put("LICENSE_KEY", user.getLICENSE_KEY());
        body.put("CAR_INFO_ID", car.getCarId());
        String[] brandsInfo = carBrandText.getTag().toString().split(";");
        body.put("CAR_NUMBER", provinceText.getText().toString() + carNumberEdit.getText().toString());
        body.put("CARBRAND_ID", brandsInfo[0]);
        body.put("CARSET_ID", brandsInfo[1]);
        body.put("CARMODEL_ID", brandsInfo[2]);
        body.put("CARBRAND_NAME", brandsInfo[3]);
        if (!TextUtils.isEmpty(fuelText.getText())) {
            body.put("OIL_TYPE", fuelText.getTag() + "");
        }
        if (!TextUtils.isEmpty(vinEdit.getText())) {
            body.put("CAR_VIN", vinEdit.getText().toString());
        }
        body.put("OBD_NUMBER", obdNumberEdit.getText().toString());
        if (!TextUtils.isEmpty(engineEdit.getText())) {
            body.put("ENGINE_NUM", engineEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(insCompanyText.getText())) {
            body.put("INS_ID", insCompanyText.getTag().toString());
        }
        if (!TextUtils.isEmpty(insNumEdit.getText())) {
            body.put("INS_NUM", insNumEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(insurDeadlineText.getText())) {
            Date date = (Date) insurDeadlineText.getTag();
            body.put("INSUR_DATE", date.getTime());
        }
        if (!TextUtils.isEmpty(nextYearExamText.getText())) {
            Date date = (Date) nextYearExamText.getTag();
            body.put("CAR_LICENSE_DATE", date.getTime());
        }
        if (!TextUtils.isEmpty(my4sText.getText())) {
            body.put("COMP_ID", my4sText.getTag().toString());
        }
        // Only the owner can change privacy. For anyone else the key is left out, and the
        // visibility of privacyLayout matches this rule.
        if (user.getUSER_ID().equals(car.getOwnerId())) {
            body.put("PRIVACY", fortifyCheckBox.isChecked() ? 1 : 0);
        }
        showProgressDialog();
        VolleyHelper.postJson(UrlConfig.updateCarUrl, body, new UpdateCarCallback(this),
                UrlConfig.updateCarUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cars);


        car = getIntent().getParcelableExtra("carsbean");
        String title = "";
        if (car != null) {
            title = "修改车辆";
            initTitleMenuLeft("修改车辆", null);
        } else {
            findViewById(R.id.layout_modify).setVisibility(View.GONE);
            title = "添加车辆";
        }
        // Sets the title for both modes, with a "完成" action handled by TitleMenuClickListener.
        initTitleMenuLeft(title, null, "完成", new TitleMenuClickListener(this));
        // The region index and list come from the intent without being checked. regions is null
        // when the extra is missing.
        regionSelect = getIntent().getIntExtra("currentregionselect", 0);

        regions = getIntent().getParcelableArrayListExtra("regionbeans");
        provinceText = (TextView) findViewById(R.id.tv_province);

        carBrandText = (TextView) findViewById(R.id.tv_car_brand);
        carNumberEdit = (EditText) findViewById(R.id.edt_car_num);
        obdNumberEdit = (EditText) findViewById(R.id.edt_obd_num);
        vinEdit = (EditText) findViewById(R.id.edt_vin);
        engineEdit = (EditText) findViewById(R.id.edt_engine);
        insNumEdit = (EditText) findViewById(R.id.edt_ins_num);

        fuelText = (TextView) findViewById(R.id.tv_fuel);
        insCompanyText = (TextView) findViewById(R.id.tv_ins_company);
        insurDeadlineText = (TextView) findViewById(R.id.tv_ins_deadline);
        nextYearExamText = (TextView) findViewById(R.id.tv_next_year_exam);
        fortifyCheckBox = (CheckBox) findViewById(R.id.img_fortify_tb);
        simDateText = (TextView) findViewById(R.id.tv_sim_date);
        obdFreeText = (TextView) findViewById(R.id.tv_obd_free);
        my4sText = (TextView) findViewById(R.id.tv_my_4s);
        privacyLayout = findViewById(R.id.layout_privacy);

        findViewById(R.id.layout_car_num).setOnClickListener(clickListener);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(clickListener);
        carBrandText.setOnClickListener(clickListener);
        fuelText.setOnClickListener(clickListener);
        insCompanyText.setOnClickListener(clickListener);
        insurDeadlineText.setOnClickListener(clickListener);
        nextYearExamText.setOnClickListener(clickListener);
        my4sText.setOnClickListener(clickListener);
        loadingText = (TextView) findViewById(R.id.tv_loding);
        loadingImage = (ImageView) findViewById(R.id.img_loding);
        loadingText.setOnClickListener(clickListener);
        // A car without a CNT device hides every CNT section. The number field is set to
        // INVISIBLE, so it keeps its layout space.
        if (car != null && "0".equals(car.getIsObd())) {
            TextView explain = (TextView) findViewById(R.id.tv_explain);
            findViewById(R.id.layout_obd_num).setVisibility(View.GONE);
            findViewById(R.id.layout_obd_label_1).setVisibility(View.GONE);
            findViewById(R.id.layout_modify).setVisibility(View.GONE);
            findViewById(R.id.layout_obd_label_2).setVisibility(View.GONE);
            obdNumberEdit.setVisibility(View.INVISIBLE);
            explain.setText("说明：\n1.有*号的项必须输入。");
        } else if (car != null) {
            // In edit mode for a CNT car, the number cannot be changed, and only this mode
            // connects the forgot-password and change-password links.
            obdNumberEdit.setEnabled(false);
            obdNumberEdit.setFocusable(false);
            findViewById(R.id.tv_forget_password).setOnClickListener(new ForgetPasswordClickListener(this));
            findViewById(R.id.tv_modify_password).setOnClickListener(new ModifyPasswordClickListener(this));
        } else {
            // Only add mode watches the CNT number as it is typed.
            obdNumberEdit.addTextChangedListener(new ObdNumberWatcher(this));
        }
        // Runs after every view is bound, because fillCarInfo writes into them. In add mode car is
        // null, so it does nothing.
        fillCarInfo();
        carNumberEdit.setTransformationMethod(UpperCaseTransform.getInstance());
    }
}
