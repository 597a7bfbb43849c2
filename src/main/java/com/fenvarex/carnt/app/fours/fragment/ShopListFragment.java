/*
 * Hosts the shop list page: it wraps a SetMyFourAdapter, saves and restores the shop list across
 * recreation, and lets the user pick one shop. Tapping an unchecked row moves the checked flag to
 * it and then calls clickConfirmButton on SetMyFourActivity. The switch button hands the adapter's
 * list to the activity's showShopList, and the activity pushes new data in through updateShops.
 */
package com.fenvarex.carnt.app.fours.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.fours.SetMyFourActivity;
import com.fenvarex.carnt.app.fours.adapter.SetMyFourAdapter;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.global.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopListFragment extends BaseFragment {
	private SetMyFourAdapter adapter = null;
	private ListView listView;

	public static ShopListFragment newInstance() {
		return new ShopListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is built in onCreate with a null list, so it outlives view recreation and
		// reports zero rows until data arrives.
		adapter = new SetMyFourAdapter((SetMyFourActivity) getActivity(), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_set_my_four_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.listview);
		listView.setAdapter(adapter);

		// Restores the list that onSaveInstanceState stored under "list". That key is absent when
		// the list was empty, so shops may be null and the adapter then shows nothing.
		if (savedInstanceState != null) {
			ArrayList<Shop> shops = savedInstanceState.getParcelableArrayList("list");
			// The adapter's current list is emptied in place before the restored one replaces it.
			adapter.clear();
			adapter.setShops(shops);
		}

		listView.setOnItemClickListener(itemClickListener);
		// 切换按钮
		getView().findViewById(R.id.img_swich_map).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((SetMyFourActivity)getActivity()).showShopList(adapter.getShops());
			}
		});
	}
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
			// This is the adapter's own list, so flipping flags here changes the same Shop objects
			// that the adapter and the activity hold.
			List<Shop> shops = adapter.getShops();
			Shop model = shops.get(position);
			// Tapping the shop that is already selected does nothing, so the confirm call fires
			// only when the selection changes.
			if (model.isChecked())
				return;
			
			// Only the first checked shop is unchecked. For example, if shop 2 is checked and row
			// 5 is tapped, shop 2 is cleared and shop 5 is checked.
			for (int i = 0; i < shops.size(); i++) {
				Shop s = shops.get(i);
				if (s.isChecked()) {
					s.setChecked(false);
					break;
				}
			}
			adapter.getShop(position).setChecked(true);
			
			((SetMyFourActivity) getActivity()).clickConfirmButton();
		}
	};
	
	/**
	 * Replaces the data, then scrolls to the first checked shop. smoothScrollToPosition is used
	 * from API level 8; older devices jump there with setSelection.
	 */
	public void updateShops(ArrayList<Shop> shops) {
		if (adapter != null) {
			adapter.setShops(shops);

			if (shops != null) {
				for (int i = 0; i < shops.size(); i++) {
					Shop s = shops.get(i);
					if (s.isChecked()) {
						if (Build.VERSION.SDK_INT >= 8) {
							listView.smoothScrollToPosition(i);
						} else {
							listView.setSelection(i);
						}
						break;
					}

				}
			}

		}
	}

	public ArrayList<Shop> getShops() {
		return adapter.getShops();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (adapter != null) {
			ArrayList<Shop> list = adapter.getShops();
			// A null or empty list is not saved, which is why restoration may find no entry.
			if (list != null && list.size() > 0) {
				outState.putParcelableArrayList("list", list);
			}
		}
	}
}
