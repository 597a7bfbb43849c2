/*
 * Shows up to four service tabs on the reservation screen and passes a tapped tab to the hosting
 * FasterReservationActivity. newInstance stores the item list, and onCreateView hides all four
 * tabs and records them in order. onActivityCreated then calls bindData, which fills and reveals
 * one tab per item and tags it with its ServiceItem. The click listener and updateTabSelection
 * read only that tag, so untagged tabs do nothing. A tap from a user who is not logged in goes to
 * login instead of loading details.
 */
package com.fenvarex.carnt.app.convenientserv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.convenientserv.FasterReservationActivity;
import com.fenvarex.carnt.app.convenientserv.model.ServiceItem;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮您预约-菜单
 * 
 */
public class ReservationMenuFragment extends BaseDataFragment {

	/**
	 * Holds the four tab views in screen order. The index in this list is the page number passed
	 * to setPageStatus and the value compared with sel in updateTabSelection.
	 */
	private List<LinearLayout> tabLayouts;

	private List<ServiceItem> items;
	private ImageView[] tabIcons = new ImageView[4];

	public static ReservationMenuFragment newInstance(List<ServiceItem> items) {
		ReservationMenuFragment fragment = new ReservationMenuFragment();
		// The list is kept in a field and is read only when onActivityCreated binds it, after the
		// view exists.
		fragment.items = items;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabLayouts = new ArrayList<LinearLayout>(4);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_menu_child1, null);
		LinearLayout tab1 = (LinearLayout) rootView
				.findViewById(R.id.view_tab_menu1);
		LinearLayout tab2 = (LinearLayout) rootView
				.findViewById(R.id.view_tab_menu2);
		LinearLayout tab3 = (LinearLayout) rootView
				.findViewById(R.id.view_tab_menu3);
		LinearLayout tab4 = (LinearLayout) rootView
				.findViewById(R.id.view_tab_menu4);
		tab1.setOnClickListener(tabClickListener);
		tab2.setOnClickListener(tabClickListener);
		tab3.setOnClickListener(tabClickListener);
		tab4.setOnClickListener(tabClickListener);
		tab1.setVisibility(View.INVISIBLE);
		tab2.setVisibility(View.INVISIBLE);
		tab3.setVisibility(View.INVISIBLE);
		tab4.setVisibility(View.INVISIBLE);
		// Cleared first so that a recreated view still leaves exactly four entries instead of
		// adding stale views to the list.
		tabLayouts.clear();
		tabLayouts.add(tab1);
		tabLayouts.add(tab2);
		tabLayouts.add(tab3);
		tabLayouts.add(tab4);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindData(items);
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (getUserInfo() == null) {
				showToast("");
				moveToLogin();
			} else {
				if (v.getTag() != null) {
					ServiceItem service = (ServiceItem) v.getTag();
					FasterReservationActivity activity = (FasterReservationActivity) getActivity();
					// Finds which of the four tabs was tapped; for example, the third tab gives
					// index 2 and setPageStatus(2).
					for (int i = 0; i < tabLayouts.size(); i++) {
						if (v.equals(tabLayouts.get(i))) {
							activity.setPageStatus(i);
							break;
						}
					}
					showProgressDialog2();
					activity.loadServiceDetails(service.getServId(),
							service.getServName());
				}
			}
		}
	};

	/**
	 * 更新服务分类
	 * 
	 * @param sel
	 */
	public void updateTabSelection(int sel) {
		if (tabLayouts != null) {
			for (int i = 0; i < tabLayouts.size(); i++) {
				// Only tabs tagged by bindData hold an item. With sel 1, tab 1 shows the
				// getSpecIconNameSpec image and every other tagged tab shows getSpecIconName.
				if (tabLayouts.get(i).getTag() != null) {
					ImageView imgIcon = ((ImageView) tabLayouts
							.get(i).getChildAt(0));
					ServiceItem item = (ServiceItem) tabLayouts.get(i).getTag();
					if (i == sel) {
						ImageHelper.displayImage(item.getSpecIconNameSpec(),
								imgIcon,0);
					} else {
						ImageHelper.displayImage(item.getSpecIconName(),
								imgIcon,0);
					}
				}

			}
		}
	}

	@Override
	public void bindData(Object obj) {
		if (obj != null) {
			List<ServiceItem> serviceItems = (List<ServiceItem>) obj;
			// Item i fills tab i, so the list must hold at most four items or tabLayouts.get
			// throws. With two items, tabs 3 and 4 stay invisible. The layout must have the icon
			// as child 0 and the label as child 1.
			for (int i = 0; i < serviceItems.size(); i++) {
				ServiceItem info = serviceItems.get(i);
				LinearLayout tabView = tabLayouts.get(i);
				ImageView imgIcon = ((ImageView) tabView.getChildAt(0));
				ImageHelper.displayImage(info.getSpecIconName(), imgIcon,0);
				((TextView) tabView.getChildAt(1)).setText(info.getServName());
				tabView.setVisibility(View.VISIBLE);
				tabView.setTag(info);
			}
		}

	}

}
