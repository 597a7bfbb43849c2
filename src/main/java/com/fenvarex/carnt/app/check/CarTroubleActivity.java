/*
 * Lists trouble codes handed over in the intent extra "list", with the title taken from the extra
 * "title". Each TroubleCode is flattened into a map keyed code, description and detail, and a
 * SimpleAdapter binds those keys to three text views in order. ResultFragment starts this screen
 * only when the chosen list is non-empty.
 */
package com.fenvarex.carnt.app.check;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.check.bean.TroubleCode;
import com.fenvarex.carnt.global.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarTroubleActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_trouble);
		initTitle();
		// Callers must put a non-null list under "list", because the loop below calls size() on it
		// directly.
		ArrayList<TroubleCode> list = getIntent().getParcelableArrayListExtra("list");
		listView = (ListView) findViewById(R.id.listview);
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			TroubleCode code = list.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("code", code.getCode());
			map.put("description", code.getDescription());
			map.put("detail", code.getDetail());
			listData.add(map);
		}
		// The keys pair with the view ids by position: code goes to tv_error_code, description to
		// tv_description and detail to tv_detail.
		String[] from = { "code", "description", "detail"};
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), listData, R.layout.adapter_car_trouble_item, from, new int[] {
				R.id.tv_error_code, R.id.tv_description, R.id.tv_detail });
		listView.setAdapter(adapter);
	}

	private void initTitle() {
		initTitleMenuLeft(getIntent().getExtras().getString("title"), null);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CarTroubleActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CarTroubleActivity");
		MobclickAgent.onPause(this);
	}
}
