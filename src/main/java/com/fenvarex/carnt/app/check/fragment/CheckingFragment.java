/*
 * Plays a timed scan animation over a fixed list of fault entries read from a raw JSON resource.
 * startCheck resets the list and progress, then a main-thread Handler runs tickRunnable every 30
 * ms, and each tick pushes one entry to the top of the list. The progress bar advances in about
 * ten steps. When every entry has been shown, the fragment asks CarCheckMainActivity to switch to
 * the results. startCheck must run after onActivityCreated, because that method creates the
 * adapter, the parsed entries and the animation.
 */
package com.fenvarex.carnt.app.check.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.check.CarCheckMainActivity;
import com.fenvarex.carnt.global.BaseDataFragment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车况检查
 * 
 */
public class CheckingFragment extends BaseDataFragment {
	private ListView listView;
	private ProgressBar progressBar;
	private Animation rotateAnimation;
	private SimpleAdapter adapter = null;
	private List<Map<String, String>> faultItems;
	private List<Map<String, String>> faultCodes;
	private int progress = 0;
	private boolean running = false;
	/**
	 * One tenth of totalCount; the bar is updated only when progress is a multiple of it, so with
	 * 250 entries it moves at 25, 50 and so on up to 250. The resource needs at least ten entries
	 * so that the modulo in tickRunnable has a nonzero divisor.
	 */
	private int groupSize;//分组
	private int totalCount;
	private Handler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler =new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_car_check, null);
		listView = (ListView) view.findViewById(R.id.detectionList);
		progressBar = (ProgressBar) view.findViewById(R.id.rectangleProgressBar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化故障列表
		String[] from = { "faultCode", "faultName" };
		faultItems = new ArrayList<Map<String, String>>();
		adapter = new SimpleAdapter(getActivity(), faultItems, R.layout.adapter_car_checking, from, new int[] { R.id.fault_code, R.id.fault_name });
		listView.setAdapter(adapter);
		
		// 读取故障列表
		String json = readRawFile(getActivity(), R.raw.fault_code);
		Gson gson = new Gson();
		// The resource is parsed as a JSON array of flat string objects; the adapter reads each
		// object's faultCode and faultName keys.
		faultCodes = gson.fromJson(json, new TypeToken<List<Map<String, String>>>() {
		}.getType());

		rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
	}

	/**
	 * 开始检测
	 */
	public void startCheck() {
		// Clearing the shared list lets a rerun started from switchFragment begin from an empty
		// display.
		faultItems.clear();
		rotateAnimation.startNow();
		// 初始化进度
		progressBar.setProgress(0);
		totalCount = faultCodes.size();
		progressBar.setMax(totalCount);
		progress = 0;
		groupSize = totalCount/10;
		running=true;

		// 启动定时器
		handler.postDelayed(tickRunnable, 50);
	}

	private boolean stopped = false;

	private Runnable tickRunnable = new Runnable() {

		@Override
		public void run() {
			if (stopped) {
				handler.removeCallbacks(tickRunnable);
				if (getActivity()!=null) {
					((CarCheckMainActivity)getActivity()).switchFragment();
				}
				return;
			}
			
			if (running) {
				if (progress < totalCount) {
					// Inserting at index 0 keeps the newest entry on top; the post-increment reads
					// entry progress and then advances the counter.
					faultItems.add(0, faultCodes.get(progress++));
					adapter.notifyDataSetChanged();
					if ((progress%groupSize)==0) {
						progressBar.setProgress(progress);
					}
					// Reschedules itself, so a full pass over 250 entries takes at least about 7.5
					// seconds.
					handler.postDelayed(this, 30);
				} else {
					// Forces the bar to full, because the last stepped update can fall short; with
					// 255 entries and a groupSize of 25 it last moved at 250.
					progressBar.setProgress(totalCount);
					handler.removeCallbacks(tickRunnable);
					// After detachment getActivity is null, so the switch is skipped instead of
					// failing on the cast.
					if (getActivity()!=null) {
						((CarCheckMainActivity)getActivity()).switchFragment();
					}
					return;
				}
			}
			
		}
	};

	/**
	 * Reads the whole resource with a single read into a buffer sized by available() and decodes
	 * it as UTF-8; any exception leaves the result as an empty string.
	 */
	private String readRawFile(Context ctx, int resId) {
		String result = "";
		try {
			InputStream in = ctx.getResources().openRawResource(resId);
			int len = in.available();
			byte[] buffer = new byte[len];
			in.read(buffer);
			result = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void bindData(Object response) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears running and removes the pending tick so that no callback touches the views or
		// calls the activity after destruction.
		running=false;
		handler.removeCallbacks(tickRunnable);
	}
}
