/*
 * Shows suggested search keywords in a grid inside the search screen. The adapter only exists
 * after onActivityCreated, so setItems quietly drops items that arrive before then. A tap copies
 * the chosen keyword into the host SearchActivity and starts a fresh search there.
 */
package com.fenvarex.carnt.app.washcar.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.SearchActivity;
import com.fenvarex.carnt.app.washcar.adapter.SearchGridAdapter;
import com.fenvarex.carnt.app.washcar.bean.SearchKeyword;
import com.fenvarex.carnt.global.BaseDataFragment;

import java.util.List;

public class SearchServiceFragment extends BaseDataFragment {
	private GridView gridView;
	private SearchGridAdapter adapter;
	
	public static SearchServiceFragment newInstance() {
		SearchServiceFragment f = new SearchServiceFragment();
		return f;
	}
	
	@Override
	public void bindData(Object data) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_search_index, null);
		gridView = (GridView) view.findViewById(R.id.gridview);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		adapter = new SearchGridAdapter(getActivity());
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast needs the host to be SearchActivity, otherwise it throws
				// ClassCastException; true asks for a new search instead of the next page.
				SearchKeyword item = adapter.getKeyword(position);
				SearchActivity activity = (SearchActivity)getActivity();
				activity.setSearchText(item.getKeyword());
				activity.refreshSearch(true);
			}
		});
	}
	
	/**
	 * A null adapter means the view is not set up yet, and the items are discarded, not queued.
	 */
	public void setItems(List<SearchKeyword> items) {
		if (adapter != null) {
			adapter.setItems(items);
		}
	}

	/**
	 * Unlike setItems there is no null check here, so this must only be called after
	 * onActivityCreated.
	 */
	public void clearItems() {
		adapter.clear();
	}
}
