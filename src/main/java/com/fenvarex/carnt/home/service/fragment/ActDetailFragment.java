/*
 * Shows the cover image of one OnSaleItem with rounded corners and routes a tap on it to the
 * matching screen. newInstance stores the item under "bean" and, optionally, a phone number under
 * "TEL" in the arguments. onCreateView binds coverView before onActivityCreated reads the
 * arguments and loads the image. A tap logs an analytics event and then either opens the sale web
 * page for act type 1 or dispatches on the item's link type. For the types "maintain" and "spray",
 * the host activity is finished with a result instead.
 */
package com.fenvarex.carnt.home.service.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.BreakRulesActivity;
import com.fenvarex.carnt.app.coffeenew.CoffeeChooseShopActivity;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.onsale.bean.OnSaleItem;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: ActDetailFragment
 * @Description: 活动详情
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class ActDetailFragment extends Fragment {

	/**
	 * Bound in onCreateView and filled in onActivityCreated, which runs after it.
	 */
	private ImageView coverView;

	public static ActDetailFragment newInstance(OnSaleItem item) {
		ActDetailFragment fragment = new ActDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable("bean", item);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The number is forwarded as "TELPHONE" only for act type 1 and only when it is non-empty.
	 */
	public static ActDetailFragment newInstance(OnSaleItem item, String tel) {
		ActDetailFragment fragment = new ActDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable("bean", item);
		args.putString("TEL", tel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A colour value of 0 has zero alpha, so the window background becomes fully transparent.
		ColorDrawable dw = new ColorDrawable(0x0000);
		getActivity().getWindow().setBackgroundDrawable(dw);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_act_list, null);
		coverView = (ImageView) view.findViewById(R.id.img_home_cover);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		final OnSaleItem item = bundle.getParcelable("bean");
		final String tel = bundle.getString("TEL");
		// RoundedBitmapDisplayer(5) draws the loaded cover with a corner radius of 5 pixels.
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(5)).build();
		ImageHelper.getImageLoader().displayImage(item.getCoverImage(), coverView, options);
		coverView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event is logged on every tap, before any routing decision.
				MobclickAgent.onEvent(getActivity(), "activity_zone");
				 if(item.getActType() == 1) {
					 Intent intent = new Intent(getActivity(), SaleWebActivity.class);
					 intent.putExtra("act_id", "" + item.getActId());
					 intent.putExtra("act_status", item.getActStatus());
					 if (!TextUtils.isEmpty(tel)) {
							intent.putExtra("TELPHONE", tel);
						}
					 startActivity(intent);
				 } else {
					 // A null or empty link type, or any type not matched below, leaves the tap
					 // with no navigation.
					 if (!TextUtils.isEmpty(item.getLinkType())) {
							if ("seckill".equals(item.getLinkType())) {
								Intent secondkill_intent = new Intent(getActivity(), SecondKillMainActivity.class);
								getActivity().startActivity(secondkill_intent);
							} else if ("shop4s".equals(item.getLinkType())) {
								Intent i4s = new Intent(getActivity(), MyFoursNewMainActivity.class);
								i4s.putExtra("comp_id", item.getCompId());
								i4s.putExtra("CITY", "深圳");
								i4s.putExtra("isServiceFrag", true);
								// firstClass arrives as a string and is parsed to an int here; the
								// city is a fixed value.
								i4s.putExtra("firstClass", Integer.parseInt(item.getFirstClass()));
								getActivity().startActivity(i4s);
							} else if ("servDetail".equals(item.getLinkType())) {
								// The first character of the link id chooses the branch, and the
								// first two characters are cut off to form the id: "P-57" gives
								// SERV_ID "57". Ids starting with neither P nor S open nothing.
								if (item.getLinkId().substring(0, 1).equals("P")) {
									Intent intentP = new Intent(getActivity(),CarGoodsDetailActivity.class);
									intentP.putExtra("SERV_ID", item.getLinkId().substring(2, item.getLinkId().length()));
									getActivity().startActivity(intentP);
								} else if (item.getLinkId().substring(0, 1).equals("S")) {
									Intent intentS = new Intent(getActivity(),CarGoodsDetailActivity.class);
									intentS.putExtra("SERV_ID", item.getLinkId().substring(2, item.getLinkId().length()));
									getActivity().startActivity(intentS);
								}
							} else if ("info".equals(item.getLinkType())) {
								Intent news_intent = new Intent(getActivity(),ArticleDetailActivity.class);
								// The same two-character prefix is dropped to obtain the article
								// id.
								news_intent.putExtra("art_id", item.getLinkId().substring(2, item.getLinkId().length()));
								getActivity().startActivity(news_intent);
							}else if("act".equals(item.getLinkType())){
								Intent act_intent = new Intent(getActivity(), SaleWebActivity.class);
								act_intent.putExtra("act_id",item.getLinkId().substring(2, item.getLinkId().length()));
								getActivity().startActivity(act_intent);
							}else if("maintain".equals(item.getLinkType())){
								 // No screen opens here: the host receives RESULT_OK with ACTION
								 // "maintain" and finishes, leaving the follow-up to whichever
								 // activity started it.
								 Intent maintianIntent = new Intent();
								 maintianIntent.putExtra("ACTION", "maintain");
								 getActivity().setResult(Activity.RESULT_OK, maintianIntent);
								 getActivity().finish();
							}else if("spray".equals(item.getLinkType())){
								 Intent resetIntent = new Intent();
								 resetIntent.putExtra("ACTION", "spray");
								 getActivity().setResult(Activity.RESULT_OK, resetIntent);
								 getActivity().finish();
							}else if("illegal".equals(item.getLinkType())){
								Intent illIntent = new Intent(getActivity(),BreakRulesActivity.class);
								ActivityUtil.startActivity(getActivity(), illIntent);
							}else if("4scafe".equals(item.getLinkType())){
								Intent cafIntent = new Intent(getActivity(),CoffeeChooseShopActivity.class);
								ActivityUtil.startActivity(getActivity(), cafIntent);
							}else if("carShop".equals(item.getLinkType())){
								Intent cafIntent = new Intent(getActivity(),HomeMainActivity.class);
								// HomeMainActivity receives extra_tab with the value 2.
								cafIntent.putExtra("extra_tab", 2);
								startActivity(cafIntent);
							}
						}			 
				 }

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
