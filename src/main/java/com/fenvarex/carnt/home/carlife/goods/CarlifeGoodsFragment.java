/*
 * Shows the goods of one category: a header banner with the category image and a list of goods
 * fetched by the category's id. The header click opens a goods detail screen by service id. Each
 * row click opens a shop search filtered by that item's content. The category arrives through
 * fragment arguments set by newInstance and must be present before onActivityCreated uses it.
 */
package com.fenvarex.carnt.home.carlife.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.search.SearchShopItemActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.carlife.model.CarlifeCategory;
import com.fenvarex.carnt.home.carlife.model.CarlifeGoods;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CarlifeGoodsFragment extends BaseFragment {
    private ListView listView;
    private ImageView headImage;
    private GoodsAdapter adapter;
    private int goodsType;
    private CarlifeCategory category;

    /**
     * Stores the category as a Parcelable under GOODS_SECOND_BEANLIST, so it comes back when the
     * system recreates the fragment from its arguments.
     */
    public static CarlifeGoodsFragment newInstance(int goodsType, CarlifeCategory category) {
        CarlifeGoodsFragment fragment = new CarlifeGoodsFragment();
        Bundle args = new Bundle();
        args.putParcelable("GOODS_SECOND_BEANLIST", category);
        args.putInt("goods_type", goodsType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();

        if (data != null) {
            category = data.getParcelable("GOODS_SECOND_BEANLIST");
            // The request id comes from the category's id, not from the goods_type argument. The
            // arguments must therefore hold a non-null category.
            goodsType = category.getId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View convertView = inflater.inflate(
                R.layout.fragment_goodsmall_threeclass, container, false);
        // Inflated with no parent and added here, before onActivityCreated sets the adapter, which
        // older ListView versions require.
        View headerView = inflater.inflate(R.layout.headview_banner_for_new_campagin, null);
        listView = (ListView) convertView.findViewById(R.id.listview_three);
        listView.addHeaderView(headerView);

        headImage = (ImageView) headerView.findViewById(R.id.img_head);
        return convertView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header image shows the category's own image. Its click passes servId as a string
        // under SERV_ID.
        ImageHelper.displayImage(category.getImageUrl(), headImage, 0);
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent carGoodsDetailIntent = new Intent(getActivity(), CarGoodsDetailActivity.class);
                carGoodsDetailIntent.putExtra("SERV_ID",""+category.getServId());
                startActivity(carGoodsDetailIntent);
            }
        });
        // Starts empty; loadGoods fills it when the response arrives.
        adapter = new GoodsAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        // The id is sent as a string because the server reads PARENT_ID from the posted
        // parameters.
        loadGoods("" + goodsType);
    }

    class GoodsAdapter extends BaseAdapter {
        private Context context;
        private List<CarlifeGoods> items;

        @Override
        public Object getItem(int position) {
            return getGoods(position);
        }

        public GoodsAdapter(Context context,
                            List<CarlifeGoods> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public CarlifeGoods getGoods(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so the holder avoids repeated findViewById calls, and every
            // field is set again on each bind.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.adapter_goodsmall_secondclass, null);

                holder.name = (TextView) convertView.findViewById(R.id.tabName);
                holder.goodsImage = (ImageView) convertView.findViewById(R.id.img_goods_item);
                holder.actLabel = (ImageView) convertView.findViewById(R.id.img_act_lable);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            final CarlifeGoods goods = getGoods(position);
            holder.name.setText(goods.getName());
            ImageHelper.displayImage(goods.getImageUrl(), holder.goodsImage, 0);
            ImageHelper.displayImage(goods.getLabelImageUrl(),holder.actLabel,0);

            // A new listener is set on each bind and captures this position's goods. A recycled
            // row therefore opens the item it now shows, and the list header never shifts the
            // index.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentSearch = new Intent(getActivity(), SearchShopItemActivity.class);
                    // The empty-string prefix turns a null content into the text "null" instead of
                    // a null extra.
                    intentSearch.putExtra("CONTENT", "" + goods.getContent());
                    intentSearch.putExtra("IS_CAR_GOODS_MALL", true);
                    startActivity(intentSearch);
                }
            });
            return convertView;
        }

        /**
         * The first call adopts the list as is; later calls append to it, then the list redraws.
         */
        public void addItems(List<CarlifeGoods> newItems) {
            if (items == null) {
                items = newItems;
            } else {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView name;
            ImageView goodsImage;
            ImageView actLabel;
        }

    }


    private void loadGoods(String goodsType) {
        String url = UrlConfig.thirdClassListUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("PARENT_ID", goodsType);

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError("商品三级分类json---------------------------->>>"+response.toString());
                try {
                    boolean canReady = false;
                    // Only STATUS_CODE "1" counts as success. Any other code shows RESULT_MSG, and
                    // an exception while reading the response is only printed.
                    if ("1".equals(response.getString("STATUS_CODE"))) {
                        canReady = true;
                        String data = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        List<CarlifeGoods> goodses = gson.fromJson(data, new TypeToken<ArrayList<CarlifeGoods>>() {
                        }.getType());

                        adapter.addItems(goodses);
                    }

                    if (!canReady) {
                        String errorMsg = response.getString("RESULT_MSG");
                        showToast(errorMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure leaves the list empty and shows nothing to the user.
            @Override
            public void onError(VolleyError error) {
            }
        }, url);


    }
}
