/*
 * Shows a fuel-consumption summary for one range. bindData receives an EnergyRangeBean, fills
 * seven figure views and four title/content pairs, and shows "--" for any empty value. One click
 * listener serves the day, week and month tabs and the province picker; a tab change or a newly
 * picked province asks the hosting EnergyAnalyzeMainActivity to shiftDate(7). The chosen tab is
 * exposed through getSelectedTab. bindData and the listener need the views wired in onCreateView,
 * and the picker needs the province list loaded in onActivityCreated.
 */
package com.fenvarex.carnt.app.energy.chart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.energy.EnergyAnalyzeMainActivity;
import com.fenvarex.carnt.app.energy.bean.EnergyRangeBean;
import com.fenvarex.carnt.global.BaseDataFragment;

/**
 * 耗油量分析
 */
public class FuelFragment extends BaseDataFragment {
    /**
     * Tab views indexed 0, 1, 2 in the order day, week, month, matching tabBackgrounds and
     * selectedTab.
     */
    private TextView dayTab;
    private TextView weekTab;
    private TextView monthTab;
    /**
     * Shows the current province name. The picker compares its text with the chosen name to skip a
     * reload when nothing changed.
     */
    private TextView cityView;

    /**
     * Figure views that bindData fills from the bean and that get the HERO_LIGHT typeface in
     * onCreateView.
     */
    private TextView speedView;
    private TextView totalOilView;
    private TextView driveTimeView;
    private TextView perOilView;
    private TextView driveKmView;
    private TextView spellView;
    private TextView carbonView;

    /**
     * Four title/content pairs. The titles come from the comma-separated comment string, and the
     * contents come from getContent1 to getContent4.
     */
    private TextView title1View;
    private TextView title2View;
    private TextView title3View;
    private TextView title4View;
    private TextView content1View;
    private TextView content2View;
    private TextView content3View;
    private TextView content4View;


    /**
     * Set true the first time the fragment is shown to the user and never reset.
     */
    boolean loaded = false;
    /**
     * Selected-tab backgrounds by tab index: the left-, null- and right-rounded drawables for day,
     * week and month.
     */
    private int[] tabBackgrounds = new int[]{R.drawable.view_green_round_left, R.drawable.view_green_round_null, R.drawable.view_green_round_right};
    /**
     * Filled from the province_name string array in onActivityCreated. The picker dialog uses it
     * as its items, so it is null until then.
     */
    private String[] provinces = null;
    /**
     * Position in provinces of the last picked entry, used as the dialog's checked item. It starts
     * at 0 whatever province is shown.
     */
    private int selectedCityIndex = 0;
    /**
     * 0 is day, 1 is week and 2 is month. onActivityCreated resets it to 0.
     */
    private int selectedTab = 0;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays -1 for the province row, so only a tab click can change selectedTab.
            int index = -1;
            switch (v.getId()) {
                case R.id.tv_day:
                    // Highlight the clicked tab with its drawable and white text. The other two
                    // get a transparent background and the unselected text colour.
                    dayTab.setBackgroundResource(tabBackgrounds[0]);
                    dayTab.setTextColor(0xFFFFFFFF);
                    weekTab.setBackgroundColor(0x00000000);
                    monthTab.setBackgroundColor(0x00000000);
                    weekTab.setTextColor(Color.parseColor("#eb3037"));
                    monthTab.setTextColor(Color.parseColor("#eb3037"));
                    index = 0;
                    break;
                case R.id.tv_week:
                    weekTab.setBackgroundResource(tabBackgrounds[1]);
                    weekTab.setTextColor(0xFFFFFFFF);
                    dayTab.setBackgroundColor(0x00000000);
                    monthTab.setBackgroundColor(0x00000000);
                    dayTab.setTextColor(Color.parseColor("#eb3037"));
                    monthTab.setTextColor(Color.parseColor("#eb3037"));
                    index = 1;
                    break;
                case R.id.tv_month:
                    monthTab.setBackgroundResource(tabBackgrounds[2]);
                    monthTab.setTextColor(0xFFFFFFFF);
                    weekTab.setBackgroundColor(0x00000000);
                    dayTab.setBackgroundColor(0x00000000);
                    weekTab.setTextColor(Color.parseColor("#eb3037"));
                    dayTab.setTextColor(Color.parseColor("#eb3037"));
                    index = 2;
                    break;
                // The province row opens a single-choice dialog over provinces, with the last pick
                // checked.
                case R.id.layout_city_select:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setSingleChoiceItems(provinces, selectedCityIndex, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The pick is stored even when it matches the province already
                                    // shown.
                                    selectedCityIndex = which;
                                    String provinceName = provinces[selectedCityIndex];
                                    // Only a different province updates the activity and the label
                                    // and reloads through shiftDate(7). The cast requires the host
                                    // to be EnergyAnalyzeMainActivity.
                                    if (!provinceName.equals(cityView.getText())) {
                                        EnergyAnalyzeMainActivity handler = (EnergyAnalyzeMainActivity) getActivity();
                                        handler.setProvince(provinceName);
                                        cityView.setText(provinceName);
                                        handler.shiftDate(7);
                                    }

                                }
                            }
                    );
                    builder.show();
                    break;
            }
            // Clicking the tab already selected skips the reload, and so does the province row.
            // For example, tapping week while selectedTab is 1 changes only the colours.
            if (index != -1 && index != selectedTab) {
                FuelFragment.this.selectedTab = index;
                ((EnergyAnalyzeMainActivity) getActivity()).shiftDate(7);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * selectedTab is updated before shiftDate(7) runs, so a caller reading it during that reload
     * already gets the new index.
     */
    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view references and listeners are wired here, and bindData depends on them.
        View mFuelView = inflater.inflate(R.layout.fragment_fuel, null);
        dayTab = (TextView) mFuelView.findViewById(R.id.tv_day);
        weekTab = (TextView) mFuelView.findViewById(R.id.tv_week);
        monthTab = (TextView) mFuelView.findViewById(R.id.tv_month);
        dayTab.setOnClickListener(tabClickListener);
        weekTab.setOnClickListener(tabClickListener);
        monthTab.setOnClickListener(tabClickListener);
        mFuelView.findViewById(R.id.layout_city_select).setOnClickListener(tabClickListener);
        cityView = (TextView) mFuelView.findViewById(R.id.tv_city_select);
        // The font is loaded from assets and applied only to the seven figure views, not to the
        // titles or contents.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HERO_LIGHT.OTF");
        speedView = (TextView) mFuelView.findViewById(R.id.tv_speed);
        totalOilView = (TextView) mFuelView.findViewById(R.id.tv_total_mass_oil);
        driveTimeView = (TextView) mFuelView.findViewById(R.id.tv_drive_time);
        perOilView = (TextView) mFuelView.findViewById(R.id.tv_per_mass_oil);
        driveKmView = (TextView) mFuelView.findViewById(R.id.tv_drive_km);
        spellView = (TextView) mFuelView.findViewById(R.id.tv_spell);
        carbonView = (TextView) mFuelView.findViewById(R.id.tv_carbon_emission);
        title1View = (TextView) mFuelView.findViewById(R.id.tv_title1);
        title2View = (TextView) mFuelView.findViewById(R.id.tv_title2);
        title3View = (TextView) mFuelView.findViewById(R.id.tv_title3);
        title4View = (TextView) mFuelView.findViewById(R.id.tv_title4);
        content1View = (TextView) mFuelView.findViewById(R.id.tv_content1);
        content2View = (TextView) mFuelView.findViewById(R.id.tv_content2);
        content3View = (TextView) mFuelView.findViewById(R.id.tv_content3);
        content4View = (TextView) mFuelView.findViewById(R.id.tv_content4);

        speedView.setTypeface(tf);
        totalOilView.setTypeface(tf);
        driveTimeView.setTypeface(tf);
        perOilView.setTypeface(tf);
        driveKmView.setTypeface(tf);
        spellView.setTypeface(tf);
        carbonView.setTypeface(tf);
        return mFuelView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Province names for the picker. They must be loaded before the province row is clicked,
        // or the dialog has no items.
        provinces = getActivity().getResources().getStringArray(R.array.province_name);
        // Starts the label at the user's own province from getUserInfo().
        cityView.setText(getUserInfo().getPROV());
        selectedTab = 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the first visible call flips loaded. The super call runs in every case.
        if (isVisibleToUser) {
            if (!loaded) {

                loaded = true;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void bindData(Object data) {
        // Null data leaves every view as it was.
        if (data != null) {
            // The data must be an EnergyRangeBean; any other type makes the cast throw
            // ClassCastException.
            EnergyRangeBean bean = (EnergyRangeBean) data;

            // Clears the figures before refilling. Each is then set to the bean value, or to "--"
            // when that value is null or empty.
            speedView.setText("");
            totalOilView.setText("");
            driveTimeView.setText("");
            perOilView.setText("");
            driveKmView.setText("");
            spellView.setText("");
            carbonView.setText("");

            if (TextUtils.isEmpty(bean.getSpeed())) {
                speedView.setText("--");
            } else {
                speedView.setText(bean.getSpeed());
            }

            if (TextUtils.isEmpty(bean.getTotalOil())) {
                totalOilView.setText("--");
            } else {
                totalOilView.setText(bean.getTotalOil());
            }

            if (TextUtils.isEmpty(bean.getDriveTime())) {
                driveTimeView.setText("--");
            } else {
                // drive time is given in milliseconds, shown as hours:minutes
                long millis = Long.parseLong(bean.getDriveTime());
                // Whole minutes are split into hours and minutes without zero padding. For
                // example, 5,400,000 ms is 90 minutes and shows as 1:30, while 3,900,000 ms shows
                // as 1:5. A non-numeric string makes Long.parseLong throw.
                String time = (millis / (1000 * 60)) / 60 + ":" + (millis / (1000 * 60)) % 60;
                driveTimeView.setText(time);
            }

            if (TextUtils.isEmpty(bean.getPerOil())) {
                perOilView.setText("--");
            } else {
                perOilView.setText(bean.getPerOil());
            }

            if (TextUtils.isEmpty(bean.getDriveKm())) {
                driveKmView.setText("--");
            } else {
                driveKmView.setText(bean.getDriveKm());
            }

            if (TextUtils.isEmpty(bean.getSpell())) {
                spellView.setText("--");
            } else {
                spellView.setText(bean.getSpell());
            }

            if (TextUtils.isEmpty(bean.getCarbonEmission())) {
                carbonView.setText("--");
            } else {
                carbonView.setText(bean.getCarbonEmission());
            }

            if (TextUtils.isEmpty(bean.getCarbonEmission())) {
                carbonView.setText("--");
            } else {
                carbonView.setText(bean.getCarbonEmission());
            }

            // The comment string carries the four titles, separated by commas.
            String comment = bean.getComment();

            if (!TextUtils.isEmpty(comment)) {
                // Parts 0 to 3 become the four titles, so "a,b,c,d" gives a, b, c and d; the
                // string must hold at least four parts.
                String[] comments = comment.split(",");
                title1View.setText(comments[0]);
                title2View.setText(comments[1]);
                title3View.setText(comments[2]);
                title4View.setText(comments[3]);

                // Each content falls back to "--" on its own.
                if (TextUtils.isEmpty(bean.getContent4())) {
                    content4View.setText("--");
                } else {
                    content4View.setText(bean.getContent4());
                }

                if (TextUtils.isEmpty(bean.getContent1())) {
                    content1View.setText("--");
                } else {
                    content1View.setText(bean.getContent1());
                }

                if (TextUtils.isEmpty(bean.getContent2())) {
                    content2View.setText("--");
                } else {
                    content2View.setText(bean.getContent2());
                }

                if (TextUtils.isEmpty(bean.getContent3())) {
                    content3View.setText("--");
                } else {
                    content3View.setText(bean.getContent3());
                }
            } else {
                // With no comment, all four titles and contents show "--", even if the bean
                // carries content values.
                title1View.setText("--");
                title2View.setText("--");
                title3View.setText("--");
                title4View.setText("--");
                content1View.setText("--");
                content2View.setText("--");
                content3View.setText("--");
                content4View.setText("--");
            }

        }

    }


}
