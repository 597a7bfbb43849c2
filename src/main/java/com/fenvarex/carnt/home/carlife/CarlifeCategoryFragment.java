/*
 * Shows a two-pane catalogue: a left list of categories fetched from the server, and a right
 * container that holds one goods fragment per category. loadCategories fills the adapter and shows
 * the fragment for position 0. A row click then hides the current fragment and shows or adds the
 * chosen one. Fragments are tagged with their position as a string, so selectedPosition and the
 * tag lookups must stay in step. The search box opens a separate search screen.
 */
package com.fenvarex.carnt.home.carlife;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.search.SearchNewActivity;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.carlife.model.CarlifeCategory;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CarlifeCategoryFragment extends BaseFragment {
    private TextView searchView;
    private ListView listView;
    private CategoryAdapter adapter;
    private FrameLayout contentContainer;
    /**
     * Last list parsed from the server. The same object is handed to the adapter on the first
     * load, so the two share it.
     */
    private List<CarlifeCategory> categories;
    /**
     * Position of the highlighted row, and so also the tag of the fragment now shown in the
     * content container.
     */
    private int selectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View convertView = inflater.inflate(
                R.layout.fragment_home_carlife, container, false);
        listView = (ListView) convertView.findViewById(R.id.listview);
        contentContainer = (FrameLayout) convertView.findViewById(R.id.content);
        searchView = (TextView) convertView.findViewById(R.id.tv_search);
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts with no items, so getCount returns 0 and the list is empty until loadCategories
        // calls addItems.
        adapter = new CategoryAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing, so the shown fragment is
                // never hidden and then re-shown.
                if (selectedPosition != position) {
                    // The fragment is looked up by its position tag first, so one added earlier,
                    // or restored by the FragmentManager, is reused before a new one is made.
                    Fragment fromFragment = getFragmentManager()
                            .findFragmentByTag(String.valueOf(selectedPosition));
                    if (fromFragment == null) {
                        fromFragment = createFragment(selectedPosition);
                    }

                    Fragment toFragment = getFragmentManager().findFragmentByTag(
                            String.valueOf(position));
                    if (toFragment == null) {
                        toFragment = createFragment(position);
                    }

                    switchFragment(fromFragment, selectedPosition, toFragment,
                            position);
                    // Updated only after the switch, because switchFragment needs the old position
                    // to find the fragment to hide.
                    selectedPosition = position;
                    adapter.setSelectedIndex(position);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(getActivity(), "main_tab1_item_002");

                Intent searchIntent = new Intent(getActivity(), SearchNewActivity.class);
                // Passes a fixed city name under the CITY extra, whatever the user's location.
                searchIntent.putExtra("CITY", "深圳");
                ActivityUtil.startActivity(getActivity(), searchIntent);
            }
        });
        loadCategories();
    }

    /**
     * Needs categories already loaded and position in range, because getCategory reads the
     * adapter's list directly. FragmentFactory returns its cached fragment only when the category
     * object is the same one, so categories parsed anew give new fragments.
     */
    public Fragment createFragment(int position) {
        return FragmentFactory.getFragment(adapter.getCategory(position),
                position);
    }

    // Hides the current fragment and shows the target one, adding it to the container first if needed.
    public void switchFragment(Fragment from, int fromIndex,
                               Fragment to, int index) {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        // A fragment not yet in the container is added with its position as tag, so later
        // findFragmentByTag calls on that position find it.
        if (!to.isAdded()) {

            transaction.hide(from).add(R.id.content, to,
                    String.valueOf(index));
            transaction.show(to);
            transaction.commit();
        } else {
            transaction.hide(from).show(to).commit();
        }
    }

    class CategoryAdapter extends BaseAdapter {
        private Context context;
        private List<CarlifeCategory> items;
        /**
         * Kept equal to the fragment's selectedPosition by the click handler, and used only to
         * style the highlighted row.
         */
        private int selectedIndex = 0;

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        public CategoryAdapter(Context context,
                               List<CarlifeCategory> items) {
            super();
            this.context = context;
            this.items = items;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Throws if no items have been added yet, so call it only after addItems.
         */
        public CarlifeCategory getCategory(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView. Unselected rows
            // therefore always start from the layout's default look, and the highlight below never
            // lingers on a recycled row.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.adapter_second_list_item, null);

            TextView tabName = (TextView) view.findViewById(R.id.tabName);
            View lineView = view.findViewById(R.id.view_line);
            tabName.setText(getCategory(position).getName());
            if (selectedIndex == position) {
                tabName.setBackgroundResource(R.color.white);
                tabName.setTextColor(Color.parseColor("#eb3037"));
                lineView.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * The first call adopts the given list as the adapter's own. Later calls append to it, so
         * a second successful load would list each category twice.
         */
        public void addItems(List<CarlifeCategory> newItems) {
            if (items == null) {
                items = newItems;
            } else {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

    }


    private void loadCategories() {
        String url = UrlConfig.secondClassListUrl;
        Map<String, Object> params = new HashMap<>();

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Stays false unless STATUS_CODE is "1", in which case RESULT_MSG is shown as a
                // toast.
                boolean canReady = false;
                SdkLog.logError("商品二级分类json---------------------------->>>"+response.toString());
                try {
                    if ("1".equals(response.getString("STATUS_CODE"))) {
                        canReady = true;
                        String data = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        // Gson needs the TypeToken to build a list of CarlifeCategory rather than
                        // generic maps.
                        categories = gson.fromJson(data, new TypeToken<ArrayList<CarlifeCategory>>() {
                        }.getType());
                        adapter.addItems(categories);

                        // Looked up before the null check because a fragment for tag "0" may
                        // survive a restore even when the new list is empty.
                        Fragment fragment = getFragmentManager().findFragmentByTag(String.valueOf(0));
                        if (categories != null && categories.size() > 0) {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            if (fragment == null) {
                                fragment = createFragment(0);
                            }
                            // Starts at 1 so every restored fragment except position 0 is hidden.
                            // For example, with 4 categories, fragments tagged "1", "2" and "3"
                            // are hidden if present, and only "0" stays visible.
                            for (int i = 1; i < categories.size(); i++) {
                                Fragment restored = getFragmentManager().findFragmentByTag(String.valueOf(i));
                                if (restored != null) {
                                    transaction.hide(restored);
                                }
                            }

                            if (!fragment.isAdded()) {
                                transaction.add(R.id.content, fragment, String.valueOf(0));
                                transaction.show(fragment);
                                transaction.commit();
                            } else {
                                // The fragment is already in the container, so it is only hidden
                                // and shown again in the same transaction, which leaves it
                                // visible.
                                transaction.hide(fragment).show(fragment).commit();
                            }
                        }
                    }

                    if (!canReady) {
                        String errorMsg = response.getString("RESULT_MSG");
                        showToast(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Only network-level failures reach here. Server-side failures arrive through
                // onSuccess with a non-"1" STATUS_CODE.
                showNoNetwork2();
            }
        }, url);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
