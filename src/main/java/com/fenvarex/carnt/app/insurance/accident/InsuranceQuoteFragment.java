/*
 * Shows a car insurance quote form: the user picks a registration date, a seat class and coverage
 * limits, enters a car price, taps calculate to fill sixteen premium rows plus compulsory and
 * commercial totals, and may submit the quote to a server. onCreateView binds the views,
 * onActivityCreated fills the spinners and ticks every row, and calculate reads the inputs, asks
 * PremiumCalculator for each row and sums the ticked rows. Three parallel sequences tie the rows
 * together by index: the checkboxes, the value text views and the insurance ids from
 * getInsuranceIds. After the first calculation the calculated flag makes every checkbox, spinner,
 * text field and date change recompute by clicking the calculate button again. submit packs the
 * displayed values into a JSON request and reacts to the returned status code.
 */
package com.fenvarex.carnt.app.insurance.accident;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.SimpleTextWatcher;
import com.fenvarex.carnt.app.insurance.PremiumCalculator;
import com.fenvarex.carnt.app.insurance.adapter.TextSpinnerAdapter;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.TimeSelectDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsuranceQuoteFragment extends BaseDataFragment {

    /**
     * Shared by onActivityCreated and the date dialog callback to write the registration date
     * label; the pattern ends with a space, so the label text carries a trailing blank.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA);
    private TextView timeText;
    private Spinner spinnerSeat, spinnerThirdParty, spinnerDriverSeat, spinnerPassengerSeat;
    private Spinner spinnerImport, spinnerTheft;
    private CheckBox basicCheck1, basicCheck2, basicCheck3, basicCheck4, basicCheck5;
    private TextView baseValue1, baseValue2, baseValue3, baseValue4, baseValue5;
    private TextView businessTotalText, forceTotalText, totalText;
    private CheckBox subCheck1, subCheck2, subCheck3, subCheck4, subCheck5, subCheck6, contribCheck1, contribCheck2, contribCheck3, contribCheck4, contribCheck5;

    private TextView subValue1, subValue2, subValue3, subValue4, subValue5, subValue6;
    private TextView contribValue1, contribValue2, contribValue3, contribValue4, contribValue5;
    private EditText carValueEdit, sub5Edit, discountRate1Edit, discountRate2Edit;

    /**
     * Parallel to valueViews and to getInsuranceIds(): index i in all three describes the same
     * coverage row, sixteen rows in all, so inserting or reordering an entry in one list needs the
     * same change in the others.
     */
    private List<CheckBox> checkBoxes = null;
    private List<TextView> valueViews = null;
    private List<ArrayAdapter> adapters = null;
    private String[] carSeatItems, thirdPartyItems, driverSeatItems, passengerSeatItems, glassBrokenItems, scratchItems;
    /**
     * submitVisible decides in onCreateView whether the submit button shows. calculated turns true
     * on the first calculate click and stays true; while it is true every input listener re-runs
     * the calculation, and submit refuses to send before it.
     */
    private boolean submitVisible = true, calculated = false;
    /**
     * Registration date; set to the current time in onActivityCreated and replaced by the date
     * dialog. calculate measures the car's age from it and submit sends its epoch milliseconds.
     */
    private Date initDate = null;
    /**
     * When non-empty, sent as COMP_ID in place of the current car's bound shop id, and it lets
     * submit proceed even if the car has no shop id.
     */
    private String companyId;

    /**
     * Sets the fields directly on the new instance; submitVisible is read when the view is created
     * and companyId when submitting.
     */
    public static InsuranceQuoteFragment newInstance(boolean submitVisible, String companyId) {
        final InsuranceQuoteFragment fragment = new InsuranceQuoteFragment();
        fragment.submitVisible = submitVisible;
        fragment.companyId = companyId;
        return fragment;
    }

    @Override
    public void bindData(Object object) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only views are looked up and listeners attached here; spinner adapters and the checkbox
        // lists come later in onActivityCreated, which calculate and submit rely on.
        View root = inflater.inflate(R.layout.fragment_ins_center2, null);
        root.findViewById(R.id.btn_calculate).setOnClickListener(clickListener);
        spinnerSeat = (Spinner) root.findViewById(R.id.sp_1);
        spinnerThirdParty = (Spinner) root.findViewById(R.id.sp_2);
        spinnerDriverSeat = (Spinner) root.findViewById(R.id.sp_3);
        spinnerPassengerSeat = (Spinner) root.findViewById(R.id.sp_4);
        spinnerImport = (Spinner) root.findViewById(R.id.sp_5);
        spinnerTheft = (Spinner) root.findViewById(R.id.sp_6);
        timeText = (TextView) root.findViewById(R.id.tv_time);
        basicCheck1 = (CheckBox) root.findViewById(R.id.cb_basic1);
        basicCheck2 = (CheckBox) root.findViewById(R.id.cb_basic2);
        basicCheck3 = (CheckBox) root.findViewById(R.id.cb_basic3);
        basicCheck4 = (CheckBox) root.findViewById(R.id.cb_basic4);
        basicCheck5 = (CheckBox) root.findViewById(R.id.cb_basic5);
        baseValue1 = (TextView) root.findViewById(R.id.tv_base1);
        baseValue2 = (TextView) root.findViewById(R.id.tv_base2);
        baseValue3 = (TextView) root.findViewById(R.id.tv_base3);
        baseValue4 = (TextView) root.findViewById(R.id.tv_base4);
        baseValue5 = (TextView) root.findViewById(R.id.tv_base5);
        subCheck1 = (CheckBox) root.findViewById(R.id.cb_sub1);
        subCheck2 = (CheckBox) root.findViewById(R.id.cb_sub2);
        subCheck3 = (CheckBox) root.findViewById(R.id.cb_sub3);
        subCheck4 = (CheckBox) root.findViewById(R.id.cb_sub4);
        subCheck5 = (CheckBox) root.findViewById(R.id.cb_sub5);
        subCheck6 = (CheckBox) root.findViewById(R.id.cb_sub6);
        subValue1 = (TextView) root.findViewById(R.id.tv_sub1);
        subValue2 = (TextView) root.findViewById(R.id.tv_sub2);
        subValue3 = (TextView) root.findViewById(R.id.tv_sub3);
        subValue4 = (TextView) root.findViewById(R.id.tv_sub4);
        subValue5 = (TextView) root.findViewById(R.id.tv_sub5);
        subValue6 = (TextView) root.findViewById(R.id.tv_sub6);
        contribCheck1 = (CheckBox) root.findViewById(R.id.cb_contributing1);
        contribCheck2 = (CheckBox) root.findViewById(R.id.cb_contributing2);
        contribCheck3 = (CheckBox) root.findViewById(R.id.cb_contributing3);
        contribCheck4 = (CheckBox) root.findViewById(R.id.cb_contributing4);
        contribCheck5 = (CheckBox) root.findViewById(R.id.cb_contributing5);
        contribValue1 = (TextView) root.findViewById(R.id.tv_contributing1);
        contribValue2 = (TextView) root.findViewById(R.id.tv_contributing2);
        contribValue3 = (TextView) root.findViewById(R.id.tv_contributing3);
        contribValue4 = (TextView) root.findViewById(R.id.tv_contributing4);
        contribValue5 = (TextView) root.findViewById(R.id.tv_contributing5);
        carValueEdit = (EditText) root.findViewById(R.id.edt_car_value);
        sub5Edit = (EditText) root.findViewById(R.id.edt_sub5);
        discountRate2Edit = (EditText) root.findViewById(R.id.edt_discount_rate_2);
        discountRate1Edit = (EditText) root.findViewById(R.id.edt_discount_rate_1);
        totalText = (TextView) root.findViewById(R.id.tv_total);
        businessTotalText = (TextView) root.findViewById(R.id.tv_business_total);
        forceTotalText = (TextView) root.findViewById(R.id.tv_force_total);
        timeText.setOnClickListener(clickListener);
        sub5Edit.addTextChangedListener(textWatcher);
        carValueEdit.addTextChangedListener(textWatcher);
        // Clamps the commercial discount percentage to 100: entering 120 becomes 100 and is
        // selected so the next keystroke overwrites it. setText re-enters this watcher; the nested
        // pass sees 100 and does not clamp again, so when calculated is true one over-range edit
        // recalculates twice.
        discountRate2Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // The text is parsed as a double, so it needs to be a valid number; an empty
                    // field skips the clamp and means no discount in calculate.
                    if (Double.parseDouble(discountRate2Edit.getText().toString()) > 100) {
                        discountRate2Edit.setText("100");
                        discountRate2Edit.setSelection(0, discountRate2Edit.length());
                    }
                }
                // Recalculates by clicking the calculate button, which also sets calculated and
                // hides the keyboard.
                if (calculated) {
                    getView().findViewById(R.id.btn_calculate).performClick();
                }
            }
        });
        // Same clamp and recalculation for the compulsory discount percentage, which scales
        // forcePrice in calculate.
        discountRate1Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    if (Double.parseDouble(discountRate1Edit.getText().toString()) > 100) {
                        discountRate1Edit.setText("100");
                        discountRate1Edit.setSelection(0, discountRate1Edit.length());
                    }
                }
                if (calculated) {
                    getView().findViewById(R.id.btn_calculate).performClick();
                }
            }
        });
        // With submit hidden the button gets no click listener, so submit is reachable only when
        // submitVisible is true.
        if (submitVisible) {
            root.findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
            root.findViewById(R.id.btn_submit).setOnClickListener(clickListener);
        } else {
            root.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        }
        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Default registration date is now, which makes the car's age zero until the user picks
        // another date.
        initDate = new Date(System.currentTimeMillis());
        timeText.setText("初次登记时间: " + dateFormat.format(initDate));
        // These arrays only supply spinner labels; the positions chosen from them index the lookup
        // tables used by calculate and submit.
        carSeatItems = getResources().getStringArray(R.array.insurance_car_seat);
        thirdPartyItems = getResources().getStringArray(R.array.insurance_third_party_item);
        driverSeatItems = getResources().getStringArray(R.array.insurance_driver_seat_item);
        passengerSeatItems = getResources().getStringArray(R.array.insurance_passager_seat_item);
        glassBrokenItems = getResources().getStringArray(R.array.insurance_glass_broken_item);
        scratchItems = getResources().getStringArray(R.array.insurance_car_scratch_item);
        adapters = new ArrayList<ArrayAdapter>();
        TextSpinnerAdapter adapter1 = new TextSpinnerAdapter(getActivity(), carSeatItems, "#cd1112", 14.0F);
        TextSpinnerAdapter adapter2 = new TextSpinnerAdapter(getActivity(), thirdPartyItems, "#cd1112", 14.0F);
        TextSpinnerAdapter adapter3 = new TextSpinnerAdapter(getActivity(), driverSeatItems, "#cd1112", 14.0F);
        TextSpinnerAdapter adapter4 = new TextSpinnerAdapter(getActivity(), passengerSeatItems, "#cd1112", 14.0F);
        TextSpinnerAdapter adapter6 = new TextSpinnerAdapter(getActivity(), glassBrokenItems, "#cd1112", 14.0F);
        TextSpinnerAdapter adapter7 = new TextSpinnerAdapter(getActivity(), scratchItems, "#cd1112", 14.0F);
        adapters.add(adapter1);
        adapters.add(adapter2);
        adapters.add(adapter3);
        adapters.add(adapter4);
        adapters.add(adapter6);
        adapters.add(adapter7);
        spinnerSeat.setAdapter(adapter1);
        spinnerThirdParty.setAdapter(adapter2);
        spinnerDriverSeat.setAdapter(adapter3);
        spinnerPassengerSeat.setAdapter(adapter4);
        spinnerImport.setAdapter(adapter6);
        spinnerTheft.setAdapter(adapter7);
        // All six spinners share one listener; any selection callback that arrives before the
        // first calculation is ignored because calculated starts false.
        spinnerSeat.setOnItemSelectedListener(itemSelectedListener);
        spinnerThirdParty.setOnItemSelectedListener(itemSelectedListener);
        spinnerDriverSeat.setOnItemSelectedListener(itemSelectedListener);
        spinnerPassengerSeat.setOnItemSelectedListener(itemSelectedListener);
        spinnerImport.setOnItemSelectedListener(itemSelectedListener);
        spinnerTheft.setOnItemSelectedListener(itemSelectedListener);
        // Runs after the views are bound: it ticks every row and builds the index lists that
        // calculate and submit walk.
        initCheckBoxes();
    }

    /**
     * Any tick or untick recomputes once a quote exists; calculate blanks unticked rows and leaves
     * them out of the commercial total.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (calculated) {
                getView().findViewById(R.id.btn_calculate).performClick();
            }
        }
    };

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (calculated) {
                getView().findViewById(R.id.btn_calculate).performClick();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Shared by the car price field and sub5Edit; their edits recompute only once calculated is
     * true.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (calculated) {
                getView().findViewById(R.id.btn_calculate).performClick();
            }
        }
    };


    /**
     * Builds two lists in matching order: five basic rows, six sub rows and five contributing
     * rows, sixteen in all, matching the id order in getInsuranceIds.
     */
    private void initCheckBoxes() {
        this.checkBoxes = new ArrayList<CheckBox>();
        this.valueViews = new ArrayList<TextView>();
        checkBoxes.add(basicCheck1);
        checkBoxes.add(basicCheck2);
        checkBoxes.add(basicCheck3);
        checkBoxes.add(basicCheck4);
        checkBoxes.add(basicCheck5);
        checkBoxes.add(subCheck1);
        checkBoxes.add(subCheck2);
        checkBoxes.add(subCheck3);
        checkBoxes.add(subCheck4);
        checkBoxes.add(subCheck5);
        checkBoxes.add(subCheck6);
        checkBoxes.add(contribCheck1);
        checkBoxes.add(contribCheck2);
        checkBoxes.add(contribCheck3);
        checkBoxes.add(contribCheck4);
        checkBoxes.add(contribCheck5);
        // Every box is ticked before the listener is attached, so setup does not fire
        // checkedListener; later changes do.
        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBoxes.get(i).setChecked(true);
            checkBoxes.get(i).setOnCheckedChangeListener(checkedListener);
        }
        valueViews.add(baseValue1);
        valueViews.add(baseValue2);
        valueViews.add(baseValue3);
        valueViews.add(baseValue4);
        valueViews.add(baseValue5);
        valueViews.add(subValue1);
        valueViews.add(subValue2);
        valueViews.add(subValue3);
        valueViews.add(subValue4);
        valueViews.add(subValue5);
        valueViews.add(subValue6);
        valueViews.add(contribValue1);
        valueViews.add(contribValue2);
        valueViews.add(contribValue3);
        valueViews.add(contribValue4);
        valueViews.add(contribValue5);
    }

    /**
     * Lookup tables indexed by a spinner's selected position, so each needs at least as many
     * entries as that spinner's labels. Values from seatLimitValues and thirdPartyLimitValues are
     * multiplied by 10000 before use: position 2 of thirdPartyLimitValues gives 5 × 10000 = 50000.
     */
    private int[] seatLimitValues = new int[]{5, 10, 15, 20, 30, 50, 100};
    private int[] thirdPartyLimitValues = new int[]{1, 2, 5, 10};
    private int[] seatCountValues = new int[]{2, 5, 7, 9, 10, 12};
    /**
     * Sent as text for the import spinner's choice in submit.
     */
    private String[] importTypeValues = new String[]{"国产", "进口"};
    private int[] theftLimitValues = new int[]{2000, 5000, 10000, 20000};

    /**
     * Recomputes every row from the current inputs. Rows are written to their text views as
     * two-decimal strings, and later rows read those strings back, so derived rows use rounded
     * values: a base row shown as 1234.57 feeds 1234.57, not the unrounded figure, into its fee.
     */
    private void calculate(View root) {
        // An empty or zero car price stops before any row changes, leaving the previous figures on
        // screen; calculated stays true, so later edits keep re-running this check.
        if (TextUtils.isEmpty(carValueEdit.getText())) {
            showToast("金额不能为空");
            return;
        }

        // Parsed with Integer.parseInt, so the price must be a whole number in int range.
        int carPrice = Integer.parseInt(carValueEdit.getText().toString());

        if (carPrice == 0) {
            showToast("金额必须大于0");
            return;
        }

        //1. 座位
        int codeId;
        // Seat position picks codeId: positions 0 and 1 give 1, positions 2 to 4 give 3, and 5 or
        // higher give 4; for example position 3 gives 3. codeId is passed to many of the
        // calculator calls below.
        int selectedPos = spinnerSeat.getSelectedItemPosition();
        if (selectedPos < 2) {
            codeId = 1;
        } else if (selectedPos < 5) {
            codeId = 3;
        } else {
            codeId = 4;
        }
        // The third-party spinner position indexes PremiumCalculator.ageCodes, which needs an
        // entry for each of that spinner's positions.
        double basePremium = PremiumCalculator.getBasePremium(PremiumCalculator.ageCodes[spinnerThirdParty.getSelectedItemPosition()], codeId);
        baseValue1.setText(String.format("%.2f", basePremium));

        // Both dates are split into year, month and day for getMonthsBetween; Calendar counts
        // months from 0, but both sides use that same base.
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar initCal = Calendar.getInstance();
        initCal.setTime(initDate);
        int d1 = initCal.get(Calendar.YEAR);
        int d2 = initCal.get(Calendar.MONTH);
        int d3 = initCal.get(Calendar.DAY_OF_MONTH);
        int m1 = (int) PremiumCalculator.getMonthsBetween(y, m, d, d1, d2, d3);
        // discountFactor feeds only the weighted amount used for sub row 3.
        double discountFactor = PremiumCalculator.getDiscountFactor(m1);
        // Epoch milliseconds are turned into doubles through their decimal text. With the
        // registration date 730 days back, the difference is 730 × 86400000 = 6.3072E10 ms and r
        // comes out as 2.0; r goes to the third-party, theft, sub row 3 and sub row 5
        // calculations.
        double randomNum = Double.parseDouble(calendar.getTimeInMillis() + "");
        double randomValue = Double.parseDouble(initCal.getTimeInMillis() + "");
        // age of the car in years (milliseconds per 365 days)
        double r = (randomNum - randomValue) / (3.1536E10);
        //2. LOSS
        double thirdPartyPremium = PremiumCalculator.getThirdPartyPremium(r, codeId, carPrice);
        baseValue2.setText(String.format("%.2f", thirdPartyPremium));
        //3. 司机
        double basePremium1 = PremiumCalculator.getSurcharge(codeId, (double) (thirdPartyLimitValues[spinnerDriverSeat.getSelectedItemPosition()] * 10000));
        // The driver value comes from thirdPartyLimitValues at the driver spinner position ×
        // 10000, e.g. position 2 gives 50000, passed with codeId to getSurcharge.
        baseValue3.setText(String.format("%.2f", basePremium1));
        //4. 乘客
        double basePremium2 = PremiumCalculator.getYearlyLoading(codeId, seatCountValues[selectedPos], (double) (thirdPartyLimitValues[spinnerPassengerSeat.getSelectedItemPosition()] * 10000));
        // The passenger row uses seatCountValues at the seat position itself (position 1 gives 5
        // seats) together with the passenger limit, e.g. passenger position 0 gives 1 × 10000 =
        // 10000.
        baseValue4.setText(String.format("%.2f", basePremium2));
        //5. ROBBERY
        double medicalPremium = PremiumCalculator.getMedicalPremium(codeId, carPrice);
        baseValue5.setText(String.format("%.2f", medicalPremium));

        //6. 附加险 1
        int alterRateCodeId = new int[]{5, 6}[spinnerImport.getSelectedItemPosition()];
        // alterRateCodeId comes from the import spinner: position 0 gives 5, position 1 gives 6;
        // the price is widened to double for getSeatPremium.
        double premium = PremiumCalculator.getSeatPremium(codeId, (double) carPrice, alterRateCodeId);
        subValue1.setText(String.format("%.2f", premium));
        //7. 附加险 2
        int surchargeCodeId = new int[]{14, 15, 16, 17}[spinnerTheft.getSelectedItemPosition()];
        double theftPremium = PremiumCalculator.getCoveragePremium(r, surchargeCodeId, carPrice);
        // The theft row code maps spinner positions 0 to 3 onto 14, 15, 16 and 17.
        subValue2.setText(String.format("%.2f", theftPremium));
        //8.附加险 3
        if (!TextUtils.isEmpty(baseValue5.getText())) {
            double medicalRate = Double.parseDouble(baseValue5.getText().toString());
            // Sub row 3 depends on the car's age and on the car price weighted by the month-based
            // discount factor.
            double reductionRate = PremiumCalculator.getPassengerRate(r, PremiumCalculator.getWeightedAmount(discountFactor, carPrice));
            subValue3.setText(String.format("%.2f", reductionRate));
        } else {
            subValue3.setText("");
        }
        //9. 附加险 4
        if (!TextUtils.isEmpty(baseValue2.getText())) {
            double mirrorPremium = Double.parseDouble(baseValue2.getText().toString());
            // Sub row 4 is a fee on the displayed second base row, so it follows that row's
            // two-decimal rounding.
            double regulatoryFee = PremiumCalculator.getFivePercentFee(mirrorPremium);
            subValue4.setText(String.format("%.2f", regulatoryFee));
        } else {
            subValue4.setText("");
        }
        //10. 附加险 5
        if (!TextUtils.isEmpty(sub5Edit.getText())) {
            // Reached only with text in sub5Edit; an empty field leaves sub row 5 blank, so it
            // adds nothing to the commercial total and is left out of the submitted list.
            double sub5 = Double.parseDouble(sub5Edit.getText().toString());
            double yearlyPremium = PremiumCalculator.getLiabilityRate(r, codeId, sub5);
            subValue5.setText(String.format("%.2f", yearlyPremium));
        } else {
            subValue5.setText("");
        }
        //11. 附加险 6
        if (!TextUtils.isEmpty(subValue1.getText())) {
            double account6 = Double.parseDouble(subValue1.getText().toString());
            // Sub row 6 is a fee on sub row 1's displayed value.
            double alterFee = PremiumCalculator.getTenPercentFee(account6);
            subValue6.setText(String.format("%.2f", alterFee));
        } else {
            subValue6.setText("");
        }
        //12. THIRD_FREE

        if (!TextUtils.isEmpty(baseValue1.getText())) {
            // Contributing rows are fees on rows computed above: row 1 on base row 1, row 2 on
            // base row 2, row 3 on base rows 4 and 3 together, row 4 on base row 5, row 5 on sub
            // rows 2 and 3.
            double premiumValue = Double.parseDouble(baseValue1.getText().toString());
            double twoPercentTax = PremiumCalculator.getFifteenPercentFee(premiumValue);
            contribValue1.setText(String.format("%.2f", twoPercentTax));
        } else {
            contribValue1.setText("");
        }
        //13. LOSS_FREE
        if (!TextUtils.isEmpty(baseValue2.getText())) {
            double tax2Value = Double.parseDouble(baseValue2.getText().toString());
            double contribValue = PremiumCalculator.getFifteenPercentTax(tax2Value);
            contribValue2.setText(String.format("%.2f", contribValue));
        } else {
            contribValue2.setText("");
        }
        //14. PERSON_FREE
        if (!TextUtils.isEmpty(baseValue4.getText()) && !TextUtils.isEmpty(baseValue3.getText())) {
            double account44 = Double.parseDouble(baseValue4.getText().toString());
            double account3 = Double.parseDouble(baseValue3.getText().toString());
            double regulatoryCost = PremiumCalculator.getCombinedFee(account44, account3);
            contribValue3.setText(String.format("%.2f", regulatoryCost));
        } else {
            contribValue3.setText("");
        }
        //15. ROBBERY_FREE
        if (!TextUtils.isEmpty(baseValue5.getText())) {
            double baseNum = Double.parseDouble(baseValue5.getText().toString());
            double tax4Value = PremiumCalculator.getTwentyPercentFee(baseNum);
            contribValue4.setText(String.format("%.2f", tax4Value));
        } else {
            contribValue4.setText("");
        }

        //16. ADDITIONAL_FREE
        if (!TextUtils.isEmpty(subValue2.getText()) && !TextUtils.isEmpty(subValue3.getText())) {
            // If sub row 2 or sub row 3 is blank, contributing row 5 is cleared instead.
            double subValue2Val = Double.parseDouble(subValue2.getText().toString());
            double subValue3Val = Double.parseDouble(subValue3.getText().toString());
            double contribValue = PremiumCalculator.getSumFifteenPercent(subValue2Val, subValue3Val);
            contribValue5.setText(String.format("%.2f", contribValue));
        } else {
            contribValue5.setText("");
        }
        //17.交强险
        double forcePrice = PremiumCalculator.getInspectionFee(codeId);
        if (TextUtils.isEmpty(discountRate1Edit.getText())) {
            forceTotalText.setText(String.format("%.2f", forcePrice));
        } else {
            forcePrice = forcePrice * Double.parseDouble(discountRate1Edit.getText().toString()) / 100;
            forceTotalText.setText(String.format("%.2f", forcePrice));
        }

        //18.商业
        double businessPrice = 0;
        // Walks the sixteen index-matched rows: an unticked row's text is blanked first, then
        // every non-empty row adds its displayed two-decimal value. Blanking is undone by the next
        // run, which rewrites all rows before this loop.
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (!checkBoxes.get(i).isChecked()) {
                valueViews.get(i).setText("");
            }
            if (!TextUtils.isEmpty(valueViews.get(i).getText())) {
                businessPrice += Double.parseDouble(valueViews.get(i).getText().toString());
            }
        }
        // The commercial discount works like the compulsory one: 2000.00 with 90 entered becomes
        // 1800.00.
        if (TextUtils.isEmpty(discountRate2Edit.getText().toString())) {
            businessTotalText.setText(String.format("%.2f", businessPrice));
        } else {
            businessPrice = businessPrice * Double.parseDouble(discountRate2Edit.getText().toString()) / 100;
            businessTotalText.setText(String.format("%.2f", businessPrice));
        }
        // The grand total adds the discounted commercial and compulsory prices.
        totalText.setText(String.format("%.2f", businessPrice + forcePrice));
    }

    /**
     * One listener serves the date label and the submit and calculate buttons; the clicked view's
     * id picks the branch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_time:
                    // Opens the date picker at the current registration date; on a new date the
                    // label is rewritten and, if a quote exists, onClick re-enters this listener
                    // with the calculate button.
                    TimeSelectDialog.showTimeDialog(getChildFragmentManager(), initDate,
                            true, null, null, false, new SlideDateTimeListener() {
                                @Override
                                public void onDateTimeSet(Date date) {
                                    initDate = date;
                                    timeText.setText("初次登记时间: " + dateFormat.format(initDate));
                                    View root = getView().findViewById(R.id.btn_calculate);
                                    if (calculated) {
                                        onClick(root);
                                    }
                                }
                            });
                    break;
                case R.id.btn_submit:
                    submit();
                    break;
                case R.id.btn_calculate:
                    // Set before calculate, so even a calculation that stops on an empty or zero
                    // price turns automatic recalculation on.
                    calculated = true;
                    calculate(v);
                    // Hides the soft keyboard through the price field's window token after each
                    // calculation, including ones triggered by input listeners.
                    InputMethodManager imm = ((InputMethodManager) getActivity().getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(carValueEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Validates in a fixed order and stops at the first failure with a toast: a shop id from
     * companyId or the first car, a prior calculation, a car price, then a logged-in user.
     */
    private void submit() {
        // Uses the first car in the application's list, so that list must hold at least one car.
        CarInfoBean carInfoBean = MyApplication.getInstance().getCarsBean().get(0);
        if (TextUtils.isEmpty(carInfoBean.getId4s()) && TextUtils.isEmpty(companyId)) {
            showToast("当前车辆没有绑定4S店,请重新选车或者绑定4S店");
            return;
        }
        if (!calculated) {
            showToast("请先测算");
            return;
        }
        if (TextUtils.isEmpty(carValueEdit.getText())) {
            showToast("请输入车价");
            return;
        }
        String requestURL = UrlConfig.createInsurCalcUrl;
        // Requests tagged with this URL are cancelled first; the new request below is tagged with
        // the same URL.
        VolleyHelper.cancelRequests(requestURL);
        final LoginUserBean userBean = getUserInfo();
        if (userBean == null) {
            showToast("请先登录");
            moveToLogin();
        } else {
            // Prices are the displayed totals from the last calculation, kept current by the
            // recalculating listeners; discounts go as fractions, so 85 entered becomes 0.85 and
            // an empty field becomes 1.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("USER_ID", userBean.getUSER_ID());
            params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
            params.put("IS_OBD", carInfoBean.getIsObd());
            params.put("CAR_ID", carInfoBean.getCarId());
            if (!TextUtils.isEmpty(companyId)) {
                params.put("COMP_ID", companyId);
            } else {
                params.put("COMP_ID", carInfoBean.getId4s());
            }
            // The registration date goes as epoch milliseconds, and CAR_SEAT as the seat count at
            // the seat spinner position, e.g. position 1 gives 5.
            params.put("INIT_LOG_DATE", initDate.getTime());
            params.put("CAR_SEAT", seatCountValues[spinnerSeat.getSelectedItemPosition()]);
            params.put("CAR_PRICE", carValueEdit.getText().toString());
            params.put("PAY_HIGH_PRICE", forceTotalText.getText().toString());
            params.put("PAY_HIGH_DISCOUNT", TextUtils.isEmpty(discountRate1Edit.getText()) ? 1 : (Double.parseDouble(discountRate1Edit.getText().toString())) / 100);
            params.put("BUSINESS_PRICE", businessTotalText.getText().toString());
            params.put("BUSINESS_DISCOUNT", TextUtils.isEmpty(discountRate2Edit.getText()) ? 1 : (Double.parseDouble(discountRate2Edit.getText().toString())) / 100);
            params.put("MOBILE_PHONE", "");

            try {
                JSONArray array = new JSONArray();
                // Rows are matched to ids by index; a row is skipped when unticked or blank, and n
                // counts only the rows kept, so the array has no gaps.
                ArrayList<String> insurances = getInsuranceIds();
                int n = 0;
                for (int i = 0; i < insurances.size(); i++) {
                    if (!checkBoxes.get(i).isChecked()) {
                        continue;
                    }
                    TextView textView = valueViews.get(i);
                    if (TextUtils.isEmpty(textView.getText())) {
                        continue;
                    }
                    // COVERAGE depends on the row: row 0 uses seatLimitValues at the third-party
                    // position × 10000 (position 1 gives 100000), rows 2 and 3 the driver and
                    // passenger limits × 10000, row 5 the import text, row 6 the raw theft limit;
                    // all other rows send an empty string.
                    String limit = "";
                    if (i == 0) {
                        limit = String.valueOf(seatLimitValues[spinnerThirdParty.getSelectedItemPosition()] * 10000);
                    } else if (i == 2) {
                        limit = String.valueOf(thirdPartyLimitValues[spinnerDriverSeat.getSelectedItemPosition()] * 10000);
                    } else if (i == 3) {
                        limit = String.valueOf(thirdPartyLimitValues[spinnerPassengerSeat.getSelectedItemPosition()] * 10000);
                    } else if (i == 5) {
                        limit = String.valueOf(importTypeValues[spinnerImport.getSelectedItemPosition()]);
                    } else if (i == 6) {
                        limit = String.valueOf(theftLimitValues[spinnerTheft.getSelectedItemPosition()]);
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("COVERAGE", limit);
                    obj.put("PRICE", textView.getText());
                    obj.put("INSUR_ID", insurances.get(i));
                    array.put(n++, obj);
                }
                params.put("INSUR_LIST", array);
            } catch (Exception e) {

            }
            // The progress dialog is dismissed in both callbacks.
            showProgressDialog2();
            VolleyHelper.postJson(requestURL, params,
                    new VolleyHelper.ResponseCallback<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject data) {
                            dismissProgressDialog();
                            try {
                                // STATUS_CODE "1" shows a toast and finishes the activity; "16"
                                // sends the user to login without reading RESULT_MSG; any other
                                // code shows RESULT_MSG.
                                String code = data.getString("STATUS_CODE");
                                boolean success = false;
                                if ("1".equals(code)) {
                                    success = true;
                                    showToast("提交成功");
                                    ActivityUtil.finishActivity(getActivity());
                                } else if ("16".equals(code)) {
                                    showToast("帐号异常,请重新登录");
                                    moveToLogin();
                                    return;
                                }
                                if (!success) {
                                    String message = data.getString("RESULT_MSG");
                                    showToast(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A network failure only shows the generic error text; the form keeps
                            // its values for another try.
                            dismissProgressDialog();
                            showToast(getString(R.string.network_exception));
                        }
                    }, requestURL);
        }
    }

    /**
     * Returns a new list on each call; its order defines which insurance id each checkbox and
     * value row is sent under in submit.
     */
    private ArrayList<String> getInsuranceIds() {
        ArrayList<String> insurances = new ArrayList<String>();
        insurances.add("THIRD");
        insurances.add("LOSS");
        insurances.add("DRIVER");
        insurances.add("PASSENGER");
        insurances.add("ROBBERY");
        insurances.add("GLASS");
        insurances.add("SCRATCH");
        insurances.add("SELFFIRE");
        insurances.add("WADE");
        insurances.add("EQUIPMENT");
        insurances.add("MIRROR");
        insurances.add("THIRD_FREE");
        insurances.add("LOSS_FREE");
        insurances.add("PERSON_FREE");
        insurances.add("ROBBERY_FREE");
        insurances.add("ADDITIONAL_FREE");
        return insurances;
    }
}
