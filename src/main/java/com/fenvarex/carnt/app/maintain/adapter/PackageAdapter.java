/*
 * Feeds a RecyclerView with MaintainPackage rows, each showing an image, name, distance, price, a
 * grey background when selected and a voucher badge. Callers append data with addPackages and push
 * the current selection through updateSelection, and both redraw every row. onBindViewHolder then
 * reads each pack's selected and recommended flags together with the adapter-wide forceVisible
 * flag. Clicks go to the listener registered with setOnItemClickListener, along with the row's
 * position.
 */
package com.fenvarex.carnt.app.maintain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.model.CashVolume;
import com.fenvarex.carnt.app.maintain.model.MaintainPackage;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {

	private List<MaintainPackage> packages;
	private LayoutInflater inflater;

	private OnPackageClickListener listener;

	public PackageAdapter(Context context, List<MaintainPackage> items) {
		this.inflater = LayoutInflater.from(context);

		// A null list is replaced by an empty one, so getItemCount and the bind code never see
		// null. A non-null list is kept as is, so the caller and the adapter share it and its
		// entries.
		this.packages = items == null ? new ArrayList<MaintainPackage>() : items;

		setHasStableIds(true);
	}

	public void addPackages(List<MaintainPackage> maintainPackages) {
		packages.addAll(maintainPackages);

		notifyDataSetChanged();
	}

	public List<MaintainPackage> getPackages() {
		return packages;
	}

	/**
	 * updateSelection sets this when any entry has type "0", and nothing here sets it back to
	 * false. Once true, every row shows the voucher badge, and later updateSelection calls leave
	 * the selected flags as they are.
	 */
	private boolean forceVisible = false;

	/**
	 * 刷新打勾标志
	 */
	public void updateSelection(ArrayList<CashVolume> selectedItems) {
		for (CashVolume item : selectedItems) {
			String value = item.getType();
			if ("0".equals(value)) {
				forceVisible = true;
				break;
			}
		}

		// With an empty selectedItems the inner loop never runs, so each pack keeps its previous
		// selected flag.
		if (!forceVisible) {
			if (packages != null) {
				for (MaintainPackage pack : packages) {
					for (CashVolume item : selectedItems) {
						// Ids are compared by equals against each entry's value. The first
						// matching entry selects the pack and ends the scan; otherwise the pack
						// stays unselected.
						if (pack.getPackageId().equals(item.getType())) {
							pack.setSelected(true);
							break;
						} else {
							pack.setSelected(false);
						}
					}
				}
			}
		}

		notifyDataSetChanged();
	}

	public interface OnPackageClickListener {
		void onItemClick(View view, int position);
	}

	public static class PackageViewHolder extends RecyclerView.ViewHolder {

		ImageView shopImage;
		ImageView voucherImage;
		TextView name;
		TextView distance;
		TextView price;

		public PackageViewHolder(View itemView) {
			super(itemView);
		}
	}


	@Override
	public long getItemId(int position) {
		return packages == null ? 0 : position;
	}

	@Override
	public int getItemCount() {
		return packages.size();
	}

	@Override
	public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.main_tain_recy_item, parent, false);

		PackageViewHolder holder = new PackageViewHolder(itemView);

		holder.shopImage = (ImageView) itemView.findViewById(R.id.shop_icon_imgv);
		holder.voucherImage = (ImageView) itemView.findViewById(R.id.shop_icon_vouncher);
		holder.name = (TextView) itemView.findViewById(R.id.shop_name_tv);
		holder.distance = (TextView) itemView.findViewById(R.id.shop_mile);
		holder.price = (TextView) itemView.findViewById(R.id.shop_price);

		return holder;
	}

	@Override
	public void onBindViewHolder(final PackageViewHolder holder, final int position) {

		MaintainPackage pack = packages.get(position);
		if (pack.getImages() != null && pack.getImages().size() > 0) {
			ImageHelper.displayImage(pack.getImagePrefix() + pack.getImages().get(0).getPath(),
					holder.shopImage, 0);
		}

		if (listener != null) {
			// The click listener is attached at bind time only if one is set, so rows bound before
			// setOnItemClickListener stay without a click handler until they are rebound. The
			// position passed back is the one captured at this bind.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(holder.itemView, position);
				}
			});
		}

		if (pack.isSelected()) {
			holder.itemView.setBackgroundColor(Color.parseColor("#ebeded"));
		} else {
			holder.itemView.setBackgroundResource(android.R.color.transparent);
		}

		holder.name.setText(pack.getName());
		holder.distance.setText(pack.getDistance() / 1000 + "km");
		holder.price.setText("¥" + pack.getPrice());

		if (forceVisible) {
			holder.voucherImage.setVisibility(View.VISIBLE);
		} else {
			// Without forceVisible the badge follows isRecommended. INVISIBLE keeps the badge's
			// space, so the row layout does not shift.
			if (pack.isRecommended()) {
				holder.voucherImage.setVisibility(View.VISIBLE);
			} else {
				holder.voucherImage.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setOnItemClickListener(OnPackageClickListener listener) {
		this.listener = listener;
	}

}
