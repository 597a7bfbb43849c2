/*
 * Lets the user choose the server base address and the H5 address, either from two fixed lists or
 * by typing an IP and port, and saves the choice in the CARNT_COMMON preferences. onCreate fills
 * both lists. onCreateView preselects the entries that match UrlConfig's current addresses, wires
 * the mode buttons and sets up the sure button, which writes the preferences and then calls the
 * host's onSure. selectMode, switched by the two mode buttons, decides which inputs the sure
 * button reads. The host activity must implement OnSureClickListener, which onAttach enforces.
 */
package com.fenvarex.carnt.app.personal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * dialog样式
 *
 */
@SuppressLint("ValidFragment")
public class ServerAddressDialog extends DialogFragment {
    private List<String> serverList;
    private List<String> h5ServerList;
    private OnSureClickListener listener;
    /**
     * Fixed text shown in the dialog's title bar by onCreateView.
     */
    private String dialogTitle = "车网通(release)";

    /**
     * 列表模式
     */
    private final int modeList = 1;
    /**
     * 输入模式
     */
    private final int modeInput = 2;

    /**
     * 当前选择模式
     */
    private int selectMode = modeList;

    @Override
    public void onResume() {
        super.onResume();
        // 设置宽度为屏宽
        Window window = getDialog().getWindow();
        // Applied in onResume, once the dialog's window exists, so the dialog spans the screen
        // width instead of keeping the default dialog width.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each entry is a base URL followed by a bracketed label; the URL is recovered later by
        // cutting after the last "/", so each URL must end with "/" and no label may contain one.
        serverList = new ArrayList<>();
        serverList.add(UrlConfig.prodBaseUrl + "(正式)");
        serverList.add(UrlConfig.devBaseUrl + "(小明)");
        serverList.add(UrlConfig.stagingBaseUrl + "(小红)");

        h5ServerList = new ArrayList<>();
        h5ServerList.add(UrlConfig.primaryServerUrl + "(正式)");
        h5ServerList.add(UrlConfig.secondaryServerUrl + "(小明)");
        h5ServerList.add(UrlConfig.devRootUrl + "(小红)");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 使宿主Activity访问回调函数
        try {
            // Casting here means a host that lacks OnSureClickListener fails at attach time, with
            // its name in the message, rather than when sure is pressed.
            listener = (OnSureClickListener) activity;
        } catch (ClassCastException ex) {
            // 宿主Activity未实现回调接口
            throw new ClassCastException(activity.toString() + " must implement OnSureClickListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 去除dialog的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rooView = inflater.inflate(R.layout.test_choice_address_layout, null);
        final View inputLayout = rooView.findViewById(R.id.id_input_layout);
        final View listLayout = rooView.findViewById(R.id.id_list_layout);
        //设置Title
        TextView tvTitle = (TextView) rooView.findViewById(R.id.tv_title_top);
        tvTitle.setText(dialogTitle);

        final ListView ipList = (ListView) rooView.findViewById(R.id.id_ip_list);
        ipList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ipList.setItemsCanFocus(false);
        AddressAdapter ipAdapter = new AddressAdapter(serverList);
        ipList.setAdapter(ipAdapter);

        //根据不同环境选择不同选中项
        int checkedItemPosition = 0;
        for (int i = 0; i < serverList.size(); i++) {
            String separatorStr = serverList.get(i);
            // Keeps everything up to and including the last "/", which drops the label, so
            // "<url>/(正式)" becomes "<url>/" and can be compared with UrlConfig.getBaseUrl().
            int separator = separatorStr.lastIndexOf("/");
            String str = separatorStr.substring(0, separator + 1);
            if (UrlConfig.getBaseUrl().equals(str)) {
                checkedItemPosition = i;
                break;
            }
        }
        ipList.setItemChecked(checkedItemPosition, true);

        final ListView h5List = (ListView) rooView.findViewById(R.id.id_h5_list);
        h5List.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        h5List.setItemsCanFocus(false);
        AddressAdapter adapter = new AddressAdapter(h5ServerList);
        h5List.setAdapter(adapter);

        // Same matching as for the server list, this time against UrlConfig.getServerUrl().
        int h5CheckedItemPosition = 0;
        for (int i = 0; i < h5ServerList.size(); i++) {
            String separatorStr = h5ServerList.get(i);
            int separator = separatorStr.lastIndexOf("/");
            String str = separatorStr.substring(0, separator + 1);
            if (UrlConfig.getServerUrl().equals(str)) {
                h5CheckedItemPosition = i;
                break;
            }
        }
        h5List.setItemChecked(h5CheckedItemPosition, true);


        final EditText et_ip = (EditText) rooView.findViewById(R.id.id_et_ip);
        final EditText et_port = (EditText) rooView.findViewById(R.id.id_et_port);

        Button listButton = (Button) rooView.findViewById(R.id.tv_show_list);
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps the hidden section's space reserved while
                // switching between list and input.
                selectMode = modeList;
                listLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.INVISIBLE);
            }
        });
        Button inputButton = (Button) rooView.findViewById(R.id.tv_show_input);
        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode = modeInput;
                listLayout.setVisibility(View.INVISIBLE);
                inputLayout.setVisibility(View.VISIBLE);
            }
        });

        Button sureBtn = (Button) rooView.findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String baseUrl = null;
                String h5baseUrl = null;
                if (selectMode == modeList) {
                    // Read when sure is pressed, so the rows the user tapped are used; the same
                    // label-stripping as in preselection turns each row back into a URL.
                    int checkedItemPosition = ipList.getCheckedItemPosition();
                    String separatorStr = serverList.get(checkedItemPosition);
                    int separator = separatorStr.lastIndexOf("/");
                    baseUrl = separatorStr.substring(0, separator + 1);

                    checkedItemPosition = h5List.getCheckedItemPosition();
                    String h5SeparatorStr = h5ServerList.get(checkedItemPosition);
                    int h5separator = h5SeparatorStr.lastIndexOf("/");
                    h5baseUrl = h5SeparatorStr.substring(0, h5separator + 1);
                } else if (selectMode == modeInput) {
                    // Both fields are required; if either is empty a toast shows and the method
                    // returns with nothing saved and the dialog still open.
                    if (TextUtils.isEmpty(et_ip.getText()) || TextUtils.isEmpty(et_port.getText())) {
                        Toast.makeText(getActivity(), "请输入IP地址和端口号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    baseUrl = "http://" + et_ip.getText() + ":" + et_port.getText() + "/CARNT/";
                } else {
                    return;
                }

                // commit writes synchronously, so both addresses are stored before onSure lets the
                // host restart with them.
                SharedPreferences pref = PreferenceHelper.getInstance().getSharedPreferences(getActivity(), "CARNT_COMMON");
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("CARNET_ADDRESS", baseUrl);
                editor.putString("CARNET_ADDRESS_H5", h5baseUrl);
                editor.commit();

                // The host callback runs before dismiss; in SystemSettingActivity it starts
                // WelcomelActivity and finishes the activity.
                listener.onSure();
                getDialog().dismiss();
            }
        });


        return rooView;
    }

    public interface OnSureClickListener {
        void onSure();
    }

    /**
     * Shared by both lists; each row only shows its string, while which row is checked is held by
     * the ListView's single-choice mode.
     */
    class AddressAdapter extends BaseAdapter {
        private List<String> items;

        private AddressAdapter(List<String> mapArrayList) {
            items = mapArrayList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position works as a stable id because both lists are fixed once onCreate has
            // filled them.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String str = items.get(position);
            ViewHolder holder;
            // A row is inflated only when there is none to reuse; the holder kept in the tag saves
            // repeating findViewById on recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.test_choice_list_item, null);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                holder.nameText = (TextView) convertView.findViewById(R.id.other_name_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(str);
            return convertView;
        }
    }

    class ViewHolder {
        CheckBox checkBox;
        TextView nameText;
    }
}
