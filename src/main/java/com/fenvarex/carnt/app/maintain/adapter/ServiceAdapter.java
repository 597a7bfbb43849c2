/*
 * Shows service categories in a RecyclerView as an avatar loaded from the category's image URL,
 * with its name beside it. Item ids are the positions, reported as stable. A click listener set
 * through setOnItemClickListener receives the tapped item view and its position.
 */
package com.fenvarex.carnt.app.maintain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.model.ServiceCategory;
import com.fenvarex.carnt.ui.CircleImageView;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

    private List<ServiceCategory> services;
    private LayoutInflater inflater;

    private ServiceItemClickListener itemClickListener;

    public ServiceAdapter(Context context, List<ServiceCategory> items) {
        this.inflater = LayoutInflater.from(context);

        // A null list becomes empty, so services is non-null after construction.
        this.services = items == null ? new ArrayList<>() : items;

        // Stable ids here are position-based through getItemId, so an id follows a slot in the
        // list, not a category.
        setHasStableIds(true);
    }

    public List<ServiceCategory> getItems() {
        return services;
    }

    public interface ServiceItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ServiceViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView name;
        RatingBar ratingBar;

        public ServiceViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public long getItemId(int position) {
        // services is non-null after the constructor, so this returns the position.
        return services == null ? 0 : position;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.customer_serv_recy_item, parent, false);

        ServiceViewHolder holder = new ServiceViewHolder(itemView);
        holder.avatar = (CircleImageView) itemView.findViewById(R.id.id_img_custom_serv);
        holder.name = (TextView) itemView.findViewById(R.id.id_name_custom_serv);
        holder.ratingBar = (RatingBar) itemView.findViewById(R.id.id_rating_bar);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, final int position) {
        ServiceCategory service = services.get(position);
        // The URL goes to ImageHelper along with R.drawable.default_head_icon; with a null URL the
        // avatar view is not touched.
        if (service.getImageUrl() != null) {
            ImageHelper.displayImage(service.getImageUrl(), holder.avatar, R.drawable.default_head_icon);
        }
        holder.name.setText(service.getName());
        // The listener is read at bind time, so it must be set before rows are bound; rows bound
        // earlier get no click handler until they are bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this row was bound.
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public void setOnItemClickListener(ServiceItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
