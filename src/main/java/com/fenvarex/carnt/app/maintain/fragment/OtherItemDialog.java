/*
 * Shows a titled single-choice list of a MaintainGroup's service items and reports a changed
 * choice to the host activity. The two-argument constructor stores the row position and group in
 * the arguments bundle, and onCreate unpacks them into fields. onCreateView builds the list and
 * checks the group's selectedIndex, and the sure button compares the final checked row with that
 * starting row. A differing row is passed to the OtherItemDialogListener captured in onAttach, but
 * only while the host is a MainTainActivity; the dialog closes either way.
 */
package com.fenvarex.carnt.app.maintain.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.MainTainActivity;
import com.fenvarex.carnt.app.maintain.model.MaintainGroup;
import com.fenvarex.carnt.app.maintain.model.ServiceItem;
import com.fenvarex.carnt.ui.CustomerListView;

import java.util.List;

public class OtherItemDialog extends DialogFragment {
    private String title;
    private OtherItemDialogListener listener;
    private int itemPosition, checkedPosition;
    private List<ServiceItem> serviceItems;
    private MaintainGroup group;

    /**
     * The framework uses this constructor to recreate the dialog and restores the arguments it
     * had. A dialog built only with this constructor has no arguments, and onCreate would fail
     * reading them.
     */
    public OtherItemDialog() {
    }

    /**
     * Title and items are read from group once, in onCreate. itemPosition is passed back unchanged
     * to the listener.
     */
    public OtherItemDialog(int itemPosition, MaintainGroup group) {
        Bundle args = new Bundle();
        args.putInt("itemPosition", itemPosition);
        args.putParcelable("group", group);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.group = getArguments().getParcelable("group");
        this.title = group.getName();
        this.serviceItems = group.getServiceItems();
        this.itemPosition = getArguments().getInt("itemPosition");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OtherItemDialogListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSureClickListener");
        }
    }

    public void onResume() {
        super.onResume();
        // By onResume the dialog is shown and has a window. Setting the layout here makes it span
        // the full width and wrap its content height.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.main_tain_single_choice_layout, null);
        final CustomerListView listView = (CustomerListView) dialogView.findViewById(R.id.detail_list);
        // Single-choice mode makes the ListView keep one checked row, which the sure button reads
        // through getCheckedItemPosition. With items unfocusable, row taps reach the list and move
        // the check.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemsCanFocus(false);
        ((TextView) dialogView.findViewById(R.id.tv_title_top)).setText(title);
        listView.setAdapter(new OtherItemAdapter(serviceItems));
        // The starting check is the group's selectedIndex, which is 0 when it was never set.
        checkedPosition = group.getSelectedIndex();
        final int initialPosition = checkedPosition;
        listView.setItemChecked(checkedPosition, true);
        Button sureButton = (Button) dialogView.findViewById(R.id.sure_btn);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is INVALID_POSITION (-1) when nothing is checked, which differs from
                // initialPosition and is reported as a change.
                int checkedPos = listView.getCheckedItemPosition();
                // The callback fires only for a MainTainActivity host and a changed row. listener
                // is that same host, cast in onAttach.
                if (getActivity() instanceof MainTainActivity) {
                    if (checkedPos != initialPosition) {
                        listener.onItemOptionChanged(itemPosition, initialPosition, checkedPos);
                    }
                }
                OtherItemDialog.this.getDialog().dismiss();
            }
        });
        return dialogView;
    }

    public interface OtherItemDialogListener {
        void onItemOptionChanged(int itemPosition, int oldCheckedPosition, int checkedPositon);
    }

    class OtherItemAdapter extends BaseAdapter {

        private List<ServiceItem> items;

        private OtherItemAdapter(List<ServiceItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Name and price are rebound on every call, so a recycled row shows its new item; the
            // price gets a ¥ prefix.
            final ServiceItem serviceItem = items.get(i);
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(OtherItemDialog.this.getActivity()).inflate(R.layout.main_tain_single_choice_item, null);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                viewHolder.nameText = (TextView) view.findViewById(R.id.other_name_tv);
                viewHolder.priceText = (TextView) view.findViewById(R.id.other_price_now_tv);
                // Runs only for newly inflated rows and overwrites checkedPosition; the sure button
                // compares against the position captured in onCreateView instead.
                if (serviceItem.getDefaultFlag() == 1) {
                    checkedPosition = i;
                }
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameText.setText(serviceItem.getName());
            viewHolder.priceText.setText("¥" + serviceItem.getPrice());

            return view;
        }
    }

    /**
     * Holds a row's child views as its tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        CheckBox checkBox;
        TextView nameText;
        TextView priceText;
    }
}
