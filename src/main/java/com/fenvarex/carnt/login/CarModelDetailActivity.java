/*
 * Builds a car-model picker. onCreate parses the JSON model list from the launching Intent, shows
 * each model's name in a plain list, and on a tap returns the matching CarModelBean with RESULT_OK
 * before finishing. The names and models lists share indices, which is what lets the tapped
 * position pick the right bean.
 */
package com.fenvarex.carnt.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.login.bean.CarModelBean;
import com.fenvarex.carnt.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车型：列出车系下的车型（extra "result_data" 为车型列表的 JSON），选中后以 "carmodelbean" 返回
 */
public class CarModelDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model_detail);
        initTitleMenuLeft("选择车型", null);
        // The anonymous TypeToken subclass keeps the generic element type, so each JSON entry
        // becomes a CarModelBean rather than a map.
        final List<CarModelBean> models = new Gson().fromJson(getIntent().getStringExtra("result_data"),
                new TypeToken<List<CarModelBean>>() {
                }.getType());
        // Built in the same order as models, so list row i shows models.get(i).
        List<String> names = new ArrayList<String>();
        for (CarModelBean model : models) {
            names.add(model.getName());
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes models directly, because the adapter rows were filled from
                // names in the same order.
                data.putExtra("carmodelbean", models.get(position));
                // The result is set before finishing, so the launching screen receives it along
                // with RESULT_OK.
                setResult(RESULT_OK, data);
                ActivityUtil.finishActivity(CarModelDetailActivity.this);
            }
        });
    }
}
