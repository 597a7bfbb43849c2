/*
 * Shows a paged list of violation records below three counters for points, fine and violation
 * count. The BreakRulesActivity host does the loading. Pulling up calls its loadBreakRules, and
 * each page arrives through bindData, which appends it and allows another pull only after a full
 * page of ten. showSummary fills the counters, and resetAdapter starts again at page one with a
 * new adapter. Tapping a row opens BreakRulesDetailActivity for that record.
 */
package com.fenvarex.carnt.app.breakrules.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.BreakRulesActivity;
import com.fenvarex.carnt.app.breakrules.BreakRulesDetailActivity;
import com.fenvarex.carnt.app.breakrules.adapter.IllegalRecordAdapter;
import com.fenvarex.carnt.app.breakrules.model.ViolationSummary;
import com.fenvarex.carnt.global.BaseDataFragment;

import java.util.List;

/** 违章记录 */
public class BreakRulesRecordFragment extends BaseDataFragment {
	private PullToRefreshListView recordList;
	private TextView violationText;
	private TextView fineText;
	private TextView pointsText;

	private IllegalRecordAdapter recordAdapter = null;

	/**
	 * Page counter that bindData raises by one for each full page and resetAdapter sets back to 1.
	 */
	private int pageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_break_rules_record, null);
		recordList = (PullToRefreshListView) root.findViewById(R.id.pull_refresh_list);
		violationText = (TextView) root.findViewById(R.id.tv_violation);
		fineText = (TextView) root.findViewById(R.id.tv_fine);
		pointsText = (TextView) root.findViewById(R.id.tv_points);
		recordList.setOnRefreshListener(refreshListener);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The font is loaded from assets every time the activity is created and applied to all
		// three counters.
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/founder_lines.TTF");
		violationText.setTypeface(typeface);
		fineText.setTypeface(typeface);
		pointsText.setTypeface(typeface);

		recordAdapter = new IllegalRecordAdapter(getActivity());
		recordList.setAdapter(recordAdapter);

		// Pulling starts disabled, and bindData turns it on after a full page.
		recordList.setMode(PullToRefreshBase.Mode.DISABLED);

		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The pull-to-refresh list puts a header row ahead of the adapter's items. That is
				// why position 0 is skipped and other positions are shifted down by one; for
				// example, position 3 opens record 2.
				if (position != 0) {
					int index = position - 1;
					ViolationSummary.ViolationRecord record = recordAdapter.getRecord(index);
					BreakRulesDetailActivity.start(getActivity(), record, 2);
				}
			}
		});
	}

	public boolean hasRecords() {
		return recordAdapter != null && recordAdapter.getCount() > 0;
	}

	public void resetAdapter() {
		pageIndex = 1;
		// Replaces the adapter instead of clearing it, so every earlier record goes away along
		// with the old adapter.
		recordAdapter = new IllegalRecordAdapter(getActivity());
		recordList.setAdapter(recordAdapter);
	}


	public void showSummary(String points, String fine, String count) {
		pointsText.setText(points);
		violationText.setText(count);
		fineText.setText(fine);

		stopRefreshing();
	}


	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Assumes the host is a BreakRulesActivity; any other host makes this cast throw.
			BreakRulesActivity activity = (BreakRulesActivity) getActivity();
			activity.loadBreakRules();
		}
	};

	/** 停止刷新 */
	private void stopRefreshing() {
		if (recordList != null && recordList.isRefreshing()) {
			recordList.onRefreshComplete();
		}
	}

	@Override
	public void bindData(Object data) {
		if (data != null) {
			// data must be a List of ViolationRecord. A null value only ends the refresh.
			List<ViolationSummary.ViolationRecord> list = (List<ViolationSummary.ViolationRecord>) data;
			recordAdapter.addRecords(list);
			// Exactly ten items counts as a full page. For example, ten items move the counter to
			// page 2 and enable pulling up, while seven disable it. If the last page has exactly
			// ten items, pulling stays on until a shorter page arrives.
			if (list.size() == 10) {
				pageIndex++;
				recordList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				recordList.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}

		stopRefreshing();
	}

	@Override
	public void onDestroy() {
		// Ends any running refresh animation before the fragment goes away.
		stopRefreshing();
		super.onDestroy();
	}
}
