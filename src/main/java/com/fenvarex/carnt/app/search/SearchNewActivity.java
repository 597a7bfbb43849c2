/*
 * Drives a search screen where the user types a term, taps a hot-keyword tag or picks a history
 * entry, and each of these routes launches SearchShopItemActivity with the term under "CONTENT"
 * and request code 100. Past terms are kept as one comma-joined string in a private preferences
 * file, newest first. loadHistory parses that string into arrayListData, which is then copied into
 * arrayData, the list the history adapter shows. The preferences, both lists, the adapter, the
 * keyboard and the hot-keyword request are all set up in a callback posted 500 ms after onCreate,
 * so the history methods rely on that callback having run.
 */
package com.fenvarex.carnt.app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.search.adapter.SearchHistoryAdapter;
import com.fenvarex.carnt.app.search.model.SearchHistoryItem;
import com.fenvarex.carnt.app.search.model.SearchKeyword;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.ui.CustomerListView;
import com.fenvarex.carnt.ui.label.FlowLayout;
import com.fenvarex.carnt.ui.label.TagAdapter;
import com.fenvarex.carnt.ui.label.TagFlowLayout;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchNewActivity extends BaseActivity {

    private TextView backView;
    private EditText searchEditText;
    private TextView cleanView;
    /**
     * Hot keywords parsed from the server reply; the tag adapter is built on this list.
     */
    private List<SearchKeyword> mVals;
    private TagFlowLayout mFlowLayout;
    private CustomerListView listView;
    /**
     * Backing list of the history adapter. It is refreshed by clearing it, copying arrayListData
     * in and notifying the adapter, so the adapter keeps the same list object.
     */
    private List<SearchHistoryItem> arrayData;
    private SearchHistoryAdapter adapter;
    /**
     * Scratch list that loadHistory refills from preferences; it stays null until the delayed
     * setup runs.
     */
    private List<SearchHistoryItem> arrayListData;
    /**
     * Opened in the delayed setup; saveHistory, loadHistory and clearHistory all read or write
     * through it.
     */
    private SharedPreferences sp;
    /**
     * Created on the main thread, so the posted setup runs there and can touch views.
     */
    private Handler mHandler = new Handler();

    private String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        cityName = LocationHelper.getInstance(getActivity()).getLonLat();
        getIntent().getStringExtra("CITY");
        searchEditText = (EditText) findViewById(R.id.edt_search);
        backView = (TextView) findViewById(R.id.tv_back);
        cleanView = (TextView) findViewById(R.id.tv_clean);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        listView = (CustomerListView) findViewById(R.id.listview);
        mFlowLayout.setMaxSelectCount(1);
        // Records the tapped keyword in history before starting the search, so it sits first when
        // the history next reloads.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TextView textView = (TextView) view;
                saveHistory(textView.getText().toString());
                Intent intent = new Intent(getActivity() , SearchShopItemActivity.class);
                intent.putExtra("CONTENT", textView.getText().toString());
                startActivityForResult(intent,100);
                return true;
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers both the keyboard's search action and a hardware Enter key; event can be
                // null for soft-keyboard actions, hence the null check. Returning true consumes
                // the action, while other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String content = searchEditText.getText().toString().trim();
                    // Because the text is trimmed first, whitespace-only input counts as empty and
                    // only shows the prompt toast.
                    if (TextUtils.isEmpty(content)) {
                        showToastMsg("请输入搜索内容");
                    } else {
                        cleanView.setVisibility(View.VISIBLE);
                        // Saving and then reloading puts the term at the head of the visible list
                        // before the search screen opens.
                        saveHistory(content);
                        loadHistory();
                        if (arrayData.size() > 0) {
                            arrayData.clear();
                        }
                        arrayData.addAll(arrayListData);
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(getActivity(), SearchShopItemActivity.class);
                        intent.putExtra("CONTENT", content);
                        startActivityForResult(intent, 100);
                    }
                    return true;
                }
                return false;
            }
        });

        // Puts the chosen term into the box with the cursor at its end, then searches it without
        // re-saving; onActivityResult reloads the history after a successful return.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchHistoryItem item = (SearchHistoryItem) adapter.getItem(position);
                searchEditText.setText(item.getText());
                Editable etext = searchEditText.getText();
                Selection.setSelection(etext, etext.length());
                Intent intent = new Intent(getActivity() , SearchShopItemActivity.class);
                intent.putExtra("CONTENT", item.getText());
                startActivityForResult(intent,100);
            }
        });

        // After clearing, loadHistory finds no stored string and leaves arrayListData empty, so
        // the list is emptied before both views are hidden.
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
                loadHistory();
                if (arrayData.size() > 0) {
                    arrayData.clear();
                }
                arrayData.addAll(arrayListData);
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.GONE);
                cleanView.setVisibility(View.GONE);
            }
        });

        // Runs 500 ms after onCreate; until then sp, both lists and the adapter are null. The
        // history list and clear button are shown only if at least one entry was loaded. Focus is
        // requested before showSoftInput so the keyboard opens for the search box.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
                arrayListData = new ArrayList<SearchHistoryItem>();
                arrayData = new ArrayList<SearchHistoryItem>();
                loadHistory();
                arrayData.addAll(arrayListData);
                adapter = new SearchHistoryAdapter(getActivity(), arrayData);
                listView.setAdapter(adapter);
                SdkLog.logError("长度---" + arrayData.size());
                if (arrayData.size() >= 1) {
                    listView.setVisibility(View.VISIBLE);
                    cleanView.setVisibility(View.VISIBLE);
                }
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEditText, 0);
                loadHotKeywords();
            }
        }, 500);
    }

    /**
     * Moves str to the front of the stored history and drops its first earlier copy, so the term
     * appears once. Example: stored "b,a," with str "a" splits to [b, a], removes a, inserts at 0
     * to give [a, b] and writes "a,b,". split discards trailing empty strings, so the final comma
     * adds no entry when read back.
     */
    private void saveHistory(String str) {
        String longhistory = sp.getString("search_history", "");
        String[] tmpHistory = longhistory.split(",");
        List<String> oldList = new ArrayList<String>(Arrays.asList(tmpHistory));
        if (oldList.size() > 0 ) {
            for (int i = 0; i < oldList.size(); i++) {
                if (str.equals(oldList.get(i))) {
                    oldList.remove(i);
                    break;
                }
            }
            oldList.add(0, str);
        }
        // The else branch writes str alone when the stored string split into no parts.
        if (oldList.size() > 0 ) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < oldList.size(); i++) {
                    stringBuilder.append(oldList.get(i) + ",");
            }
            sp.edit().putString("search_history", stringBuilder.toString()).commit();
        } else {
            sp.edit().putString("search_history", str + ",").commit();
        }
    }

    /**
     * Rebuilds arrayListData from the stored string in stored order, newest first; an absent or
     * empty value leaves it empty. It does not touch the adapter, so callers copy the result into
     * arrayData and notify it.
     */
    public void loadHistory() {
        if (arrayListData.size() > 0) {
            arrayListData.clear();
        }
        String longhistory = sp.getString("search_history", "");
        if (!TextUtils.isEmpty(longhistory)) {
            String[] tmpHistory = longhistory.split(",");
            for (int i = 0; i < tmpHistory.length; i++) {
                arrayListData.add(new SearchHistoryItem().setText(tmpHistory[i]));
            }
        }
    }

    /**
     * Clears every key in the preferences file, not just the history entry.
     */
    public void clearHistory() {
        sp.edit().clear().commit();
    }

    /**
     * Tags the request with the endpoint URL and cancels earlier requests under that tag first, so
     * repeated calls leave only one pending. It sends an empty KEY_WORDS and adds the user's ID
     * only when user info exists.
     */
    private void loadHotKeywords() {
        String REQUEST_TAG = UrlConfig.servSearchUrl;
        VolleyHelper.cancelRequests(REQUEST_TAG);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("KEY_WORDS" , "");
        if (getUserInfo() != null) {
            params.put("USER_ID", getUserInfo().getUSER_ID());
        }
        VolleyHelper.postJson(REQUEST_TAG, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onError(VolleyError error) {
                // Any network or server failure shows the no-network view.
                showNoNetwork();
            }

            @Override
            public void onSuccess(JSONObject json) {
                SdkLog.logError("搜索结果---->>>>>" + json.toString());
                try {
                    // A STATUS_CODE of "1" is treated as success; any other code shows the
                    // server's RESULT_MSG. KEYWORDS is read as JSON text and parsed by Gson into
                    // SearchKeyword objects.
                    if ("1".equals(json.getString("STATUS_CODE"))) {
                        String keywords = json.getString("KEYWORDS");
                        Gson gson = new Gson();
                        mVals = gson.fromJson(keywords , new TypeToken<List<SearchKeyword>>(){}.getType());
                        // Each keyword becomes a view inflated from search_tv without attaching it
                        // to the layout, labelled with that keyword.
                        mFlowLayout.setAdapter(new TagAdapter<SearchKeyword>(mVals) {
                            @Override
                            public View getView(FlowLayout parent, int position, SearchKeyword searchKeyword) {
                                return createTagView(parent, position, searchKeyword);
                            }

                            public View createTagView(FlowLayout parent, int position, SearchKeyword searchKeyword) {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_tv,mFlowLayout, false);
                                TextView textView = (TextView) view;
                                textView.setText(searchKeyword.getKeyword());
                                return textView;
                            }
                        });
                    } else {
                        showToastMsg(json.getString("RESULT_MSG"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, REQUEST_TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Reacts only to a successful return from the search screen launched with code 100;
            // other results go straight to the superclass.
            if (resultCode == Activity.RESULT_OK && requestCode == 100) {
                // Before the delayed setup in onCreate has run, that setup loads the history itself.
                if (adapter != null) {
                    loadHistory();
                    if (arrayData.size() > 0) {
                        arrayData.clear();
                    }
                    arrayData.addAll(arrayListData);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    cleanView.setVisibility(View.VISIBLE);
                }
                // Empties the input after a completed search.
                searchEditText.setText("");
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and session resume to the analytics agent; onPause reports the
        // matching end, which keeps the calls paired.
        MobclickAgent.onPageStart("SearchNewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchNewActivity");
        MobclickAgent.onPause(this);
    }
}
