/*
 * Full-screen dialog for picking a city from a list the caller supplies through setCities before
 * the dialog is shown. It offers a letter side bar for jumping and a search box that filters by
 * name. onCreateView inflates and wires the static views. onActivityCreated then builds the
 * CityAdapter over the given list and attaches the side bar, search and click listeners, so the
 * list must be set by then. A tap hides the keyboard, reports the city to the optional listener
 * and dismisses the dialog.
 */
package com.fenvarex.carnt.app.breakrules.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.SimpleTextWatcher;
import com.fenvarex.carnt.app.breakrules.adapter.CityAdapter;
import com.fenvarex.carnt.app.breakrules.model.CityInfo;
import com.fenvarex.carnt.ui.SideBar;
import com.fenvarex.carnt.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CityPickerDialogFragment extends DialogFragment {

    private ListView listView;
    private SideBar sideBar;
    private EditText searchEditText;

    private List<CityInfo> cities;
    /**
     * Reused across searches: it is cleared and refilled on each change and handed to the adapter
     * by reference.
     */
    private List<CityInfo> filteredCities = new ArrayList<>();
    private CityAdapter adapter;

    /**
     * Optional; when null, a tap only hides the keyboard and dismisses.
     */
    private OnCitySelectedListener listener;

    public static CityPickerDialogFragment newInstance() {
        return new CityPickerDialogFragment();
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    public void setCities(List<CityInfo> cities) {
        this.cities = cities;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a full-screen theme with no title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Transparent window background, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.dialogfragment_city, null);
        listView = (ListView) view.findViewById(R.id.listview);
        TextView floatingHeader = (TextView) view.findViewById(R.id.floating_header);
        searchEditText = (EditText) view.findViewById(R.id.city_search);
        sideBar = (SideBar) view.findViewById(R.id.sidebar);
        // The side bar writes the letter being touched into the floating header view.
        sideBar.setTextView(floatingHeader);

        TextView backView = (TextView) view.findViewById(R.id.tv_title_back);
        backView.setText("城市选择");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before dismissing, so it does not stay open over the
                // activity.
                ToastUtil.hideSoftInput(getActivity(), v.getApplicationWindowToken());
                CityPickerDialogFragment.this.dismiss();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView, using the cities set before showing; the search
        // loop below also iterates that same list.
        adapter = new CityAdapter(getActivity(), cities);
        listView.setAdapter(adapter);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is looked up. A result of -1
                // means no section matches, and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty box hands the full list back to the adapter.
                if (TextUtils.isEmpty(s)) {
                    filteredCities.clear();
                    adapter.setCities(cities);
                } else {
                    filteredCities.clear();
                    String key = s.toString();
                    for (CityInfo cityInfo: cities) {
                        // A plain case-sensitive substring test: the key "an" matches "Xian" but
                        // not "ANshan".
                        if (cityInfo.getCityName().contains(key)) {
                            filteredCities.add(cityInfo);
                        }
                    }
                    adapter.setCities(filteredCities);
                }
            }
        });
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.hideSoftInput(getActivity(), view.getApplicationWindowToken());
                // The position is an index into whatever list the adapter currently holds. While a
                // search is active, that is filteredCities, not cities.
                if (listener != null) listener.onCitySelected(adapter.getCity(position), position);
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Panning keeps the focused search box visible when the keyboard opens, without resizing
        // the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }

    /**
     * Receives the chosen city and its index in the list shown at tap time.
     */
    public interface OnCitySelectedListener {
        public void onCitySelected(CityInfo city, int position);
    }
}
