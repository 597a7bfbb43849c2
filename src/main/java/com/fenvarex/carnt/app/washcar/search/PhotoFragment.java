/*
 * Shows one image in a pager or tab. newInstance stores the URL, a position and a coffee flag in
 * the arguments Bundle, and onCreateView only inflates and finds the ImageView. The image loads in
 * onActivityCreated, which needs onCreateView to have run first. The position argument is stored
 * but never read back.
 */
package com.fenvarex.carnt.app.washcar.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.util.image.ImageHelper;

public class PhotoFragment extends BaseFragment {
	private ImageView imageView;
	/**
	 * Arguments go in a Bundle instead of constructor fields, so they are restored when the system
	 * recreates the fragment.
	 */
	public static PhotoFragment newInstance(String url, int location, boolean isCoffeeService) {
		PhotoFragment f = new PhotoFragment();
		
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putBoolean("isCoffee", isCoffeeService);
		args.putInt("position", location);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout params are not applied.
		View view =  inflater.inflate(R.layout.fragment_car_goods_photo_tab, null);
		imageView = (ImageView) view.findViewById(R.id.img_photo_list);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		boolean isCoffee = args.getBoolean("isCoffee");
		String url = args.getString("url");
		// With the coffee flag the image is stretched to fill both dimensions, ignoring its aspect
		// ratio; otherwise the layout's scale type stays.
		if (isCoffee) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		ImageHelper.displayImage(url, imageView, 0);

		//为图片添加点击事件
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					if (getActivity() instanceof CarGoodsDetailActivity) {
						CarGoodsDetailActivity activity = (CarGoodsDetailActivity)getActivity();
					}
				}
			}
		});
	}
}
