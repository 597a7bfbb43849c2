/*
 * Shows the signed-in user's delivery addresses in a swipe-menu list, either for managing them or,
 * when started with needAddress set, for choosing one and returning it to the caller. onCreate
 * reads the launch extras, builds the list and its edit and delete swipe buttons, then calls
 * loadAddresses, which posts the user id and license key and fills the adapter. Edits, deletions
 * and additions go through activities started for result under request codes 100 and 101, and
 * onActivityResult patches the adapter or reloads it. When carGood is "100", a chosen address is
 * only returned after checkDistribution's server check succeeds.
 */
package com.fenvarex.carnt.app.shopaddress;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.shopaddress.adapter.ShopAddressAdapter;
import com.fenvarex.carnt.app.shopaddress.bean.ShopAddress;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理收货地址
 */

public class MyShopAddressMainActivity extends BaseActivity {
    /**
     * Read once in onCreate from the "needAddress" extra, defaulting to false. True puts the
     * screen in picking mode: a row tap returns the address and the back button returns IS_BACK
     * instead of just closing.
     */
    private boolean needAddress;
    private ShopAddressAdapter addressAdapter;
    private SwipeMenuListView listView;
    /**
     * Null when launched through start(), since only startWithCarGood puts the "cargood" extra; a
     * null value never equals "100", so such launches skip the distribution check.
     */
    private String carGood;
    /**
     * Created when the activity object is built, on the main thread, so runnables posted from
     * onActivityResult run there and may touch the adapter and the dialog.
     */
    private Handler handler = new Handler();

    /**
     * Launches for result without a carGood value, so a picked address is returned directly with
     * no distribution check.
     */
    public static void start(Activity context, boolean needAddress, int requestCode) {
        Intent intent = new Intent(context, MyShopAddressMainActivity.class);
        intent.putExtra("needAddress", needAddress);
        ActivityUtil.startActivityForResult(context, intent, requestCode);
    }

    /**
     * Same launch as start but also passes carGood under "cargood"; the caller gets it back as
     * CAR_GOOD if the user leaves with the back button.
     */
    public static void startWithCarGood(Activity context, boolean needAddress, int requestCode,String carGood) {
        Intent intent = new Intent(context, MyShopAddressMainActivity.class);
        intent.putExtra("needAddress", needAddress);
        intent.putExtra("cargood",carGood);
        ActivityUtil.startActivityForResult(context, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_address);
        this.needAddress = getIntent().getBooleanExtra("needAddress", false);
        // backClickListener is already set here because field initializers run in the constructor,
        // before onCreate.
        initTitleMenuLeft("管理收货地址", backClickListener, R.drawable.icon_my_cars_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddNewAddress.class);
                ActivityUtil.startActivityForResult(getActivity(), intent, 101);
            }
        });
        listView = (SwipeMenuListView) findViewById(R.id.listview);
        addressAdapter = new ShopAddressAdapter(getActivity());
        listView.setAdapter(addressAdapter);

        carGood = getIntent().getStringExtra("cargood");
        //设置菜单布局
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem editItem = new SwipeMenuItem(getActivity());
                editItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // Each button is 90 dp, turned into pixels for the screen density so both buttons
                // are the same physical width on every device.
                editItem.setWidth(DensityUtil.dip2px(getActivity(), 90));
                editItem.setTitle("修改");
                editItem.setTitleSize(18);
                editItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(editItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                deleteItem.setWidth(DensityUtil.dip2px(getActivity(), 90));
                deleteItem.setTitleSize(18);
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes the adapter's current list, so it stays valid only while that
                // list is what the rows show.
                ShopAddress address = addressAdapter.getAddresses().get(position);
                switch (index) {
                    case 0:
                        Intent intent = new Intent(getActivity(), ChangeAddressActivity.class);
                        intent.putExtra("SHOP", address);
                        intent.putExtra("position", position);
                        // Request code 100 routes the result to the replace or remove branch of
                        // onActivityResult; the position extra tells that branch which row to
                        // update.
                        ActivityUtil.startActivityForResult(getActivity(), intent, 100);
                        break;
                    case 1:
                        showToastMsg("删除");
                        deleteAddress(address, position);
                        break;
                }
                return false;
            }
        });
// set creator
        listView.setMenuCreator(creator);
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopAddress address = addressAdapter.getAddresses().get(position);
                // In picking mode a tap returns the address, unless carGood is "100", in which
                // case the server must first confirm delivery. Otherwise a tap opens the editor,
                // just like the edit button.
                if (needAddress) {
                    if (!"100".equals(carGood)) {
                        Intent intent = new Intent();
                        intent.putExtra("SHOP", address);
                        setResult(RESULT_OK, intent);
                        ActivityUtil.finishActivity(getActivity());
                    }else{
                        checkDistribution(address);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), ChangeAddressActivity.class);
                    intent.putExtra("SHOP", address);
                    intent.putExtra("position", position);
                    ActivityUtil.startActivityForResult(getActivity(), intent, 100);
                }
            }
        });
        // The dialog opened here is closed by loadAddresses when the user is missing or a response
        // arrives.
        showProgressDialog();
        loadAddresses();
    }

    //是否支持外卖配送
    private void checkDistribution(final ShopAddress address) {
        // Posts only the address id. The activity finishes with RESULT_OK only when STATUS_CODE is
        // "1" and DISTRIBUTION is "1". In that case SHOP_NAME and COMP_ID from the response go
        // back with the address, and every other outcome leaves the screen open so the user can
        // pick again.
        String url = UrlConfig.receivingDistanceUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("ADDRESS_ID",address.getAdrId());

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError("是否支持外卖配送------------>>>>" + response.toString());
                try{

                    String statusCode = response.getString("STATUS_CODE");
                    if("1".equals(statusCode)){
                        String distrubution = response.getString("DISTRIBUTION");
                        if("1".equals(distrubution)){
                            SdkLog.logError("----------当前地址可以配送..........");
                            Intent intent = new Intent();
                            intent.putExtra("SHOP", address);
                            intent.putExtra("SHOP_NAME", response.getString("SHOP_NAME"));
                            intent.putExtra("COMP_ID", response.getString("COMP_ID"));
                            setResult(RESULT_OK, intent);
                            ActivityUtil.finishActivity(getActivity());
                        }else{
                            Toast.makeText(getApplicationContext(),"当前选择地址不在配送范围,请重新选择地址!",Toast.LENGTH_SHORT).show();
                        }
                    }else if("15".equals(statusCode)){
                        Toast.makeText(getApplicationContext(),"亲,当前地址不在配送范围,请重新选择",Toast.LENGTH_SHORT).show();
                    }else if("0".equals(statusCode)){
                        Toast.makeText(getApplicationContext(),"亲,服务器被玩坏了,程序猿哥哥正在抢救!",Toast.LENGTH_SHORT).show();
                    }
                    // Reached for every status, including after a successful finish, so RESULT_MSG
                    // is shown as a toast on each reply. If the key is missing, getString throws
                    // and the catch below only prints the stack trace.
                    String resultMsg = response.getString("RESULT_MSG");
                    showToastMsg(resultMsg);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, url);

    }

    /**
     * Public and re-entrant: it is called from onCreate and again after an address is added, and
     * each successful reply replaces the whole adapter contents.
     */
    public void loadAddresses() {
        LoginUserBean userInfo = getUserInfo();

        // With no logged-in user the request is never sent; the dialog is closed first, then the
        // user is sent to login and this screen finishes.
        if (userInfo == null) {
            dissProgressDialog();
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        String url = UrlConfig.userAddressListUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("USER_ID", userInfo.getUSER_ID());
        params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError("收货地址--》" + response.toString());
                dissProgressDialog();
                boolean requestSucc = false;
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        requestSucc = true;
                        String resultData = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        // Gson builds a mutable list from the RESULT_DATA string, which is what
                        // lets the loop below remove and re-insert an element.
                        List<ShopAddress> shopAddresses = gson.fromJson(resultData, new TypeToken<List<ShopAddress>>() {
                        }.getType());
                        // 默认地址排在第一位
                        for(int i = 0 ; i < shopAddresses.size() ; i++){
                            ShopAddress address = shopAddresses.get(i);
                            if(address.getIsDefault() == 1){
                                shopAddresses.remove(address);
                                shopAddresses.add(0,address);
                                break;
                            }
                        }
                        // Clearing before adding keeps a reload from duplicating rows already
                        // shown.
                        addressAdapter.clearAddresses();
                        addressAdapter.addAddresses(shopAddresses);
                    }
                    // Any status other than "1" shows the server's RESULT_MSG instead of changing
                    // the list.
                    if (!requestSucc) {
                        String resultMsg = response.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, url);
    }

    /**
     * position is captured when the swipe button is pressed and is used to remove the row once the
     * server confirms the deletion. No local change is made before that reply.
     */
    private void deleteAddress(ShopAddress address, final int position) {
        LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }

        showProgressDialog();
        String url = UrlConfig.deleteAddressUrl;
        // The same url is passed as the last argument of postJson below, so this call is given the
        // key under which earlier delete requests were sent before a new one is queued.
        VolleyHelper.cancelRequests(url);
        Map<String, Object> params = new HashMap<>();
        params.put("USER_ID", userInfo.getUSER_ID());
        params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
        params.put("ADR_ID", address.getAdrId());

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dissProgressDialog();
                boolean requestSucc = false;
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        requestSucc = true;
                        showToastMsg("删除成功");
                        addressAdapter.removeAddress(position);


                    }
                    if (!requestSucc) {
                        String resultMsg = response.getString("RESULT_MSG");
                        MyApplication.showToast(resultMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dissProgressDialog();
                showToastMsg(getActivity().getString(R.string.network_exception));
            }
        }, url);
    }


    /**
     * In picking mode, leaving through back still reports RESULT_OK, but with IS_BACK true and the
     * carGood value, so the caller can tell it apart from a chosen address, which carries SHOP
     * instead.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (needAddress) {
                Intent intent = new Intent();
                intent.putExtra("IS_BACK", true);
                intent.putExtra("CAR_GOOD", carGood);
                setResult(RESULT_OK, intent);
                ActivityUtil.finishActivity(getActivity());
            } else {
                ActivityUtil.finishActivity(getActivity());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled editor or add screen leaves the list as
        // it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // The editor answers in two ways. A non-null DATA replaces the row at position. A
                // null DATA with position >= 0 removes that row, so a reply of DATA null and
                // position 2 deletes the third row, while position -1 (extra missing) does
                // nothing.
                ShopAddress address = data.getParcelableExtra("DATA");
                int pos = data.getIntExtra("position", -1);
                if (address != null) {
                    addressAdapter.replaceAddress(pos, address);
                } else {
// 删除
                    if (pos >= 0) {
                        addressAdapter.removeAddress(pos);
                    }
                }
            } else if (requestCode == 101) {
                // A new address is not returned in the result, so the full list is fetched again
                // after a 200 ms delay on the main-thread handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                        loadAddresses();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: the page name passed here must match the one passed to onPageEnd in
        // onPause, so that each visit is recorded as a start and end pair.
        MobclickAgent.onPageStart("MyShopAddressMainActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page session opened in onResume, using the same page name.
        MobclickAgent.onPageEnd("MyShopAddressMainActivity");
        MobclickAgent.onPause(this);
    }
}
