package com.elmemex.myapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.interfaces.OnItemClickListener;
import com.elmemex.myapp.models.beans.HomeItem;

import java.util.List;

/**
 * The home screen's horizontal tiles: icon and title of each HomeItem. isInsurance is true for the
 * insurance services row and false for the HealthHub row, which gets the HealthHub tile colour. A
 * tap hands the tile's HomeItem to the listener.
 */
public class MenuItemsAdapter extends RecyclerView.Adapter<MenuItemsAdapter.TileHolder> {

    private final Context context;
    private final List<HomeItem> items;
    private final OnItemClickListener listener;
    private final boolean isInsurance;

    public MenuItemsAdapter(Context context, List<HomeItem> items, OnItemClickListener listener, boolean isInsurance) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.isInsurance = isInsurance;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.home_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        final HomeItem item = items.get(position);
        holder.tileTitle.setText(item.getTitle());
        holder.tileTitle.setTypeface(Neuron.getFontsRegular());
        holder.tileIcon.setImageResource(item.getIcon());
        holder.itemView.setBackgroundResource(isInsurance ? R.drawable.home_tile_insurance : R.drawable.home_tile_health_hub);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TileHolder extends RecyclerView.ViewHolder {
        public ImageView tileIcon;
        public TextView tileTitle;

        public TileHolder(View itemView) {
            super(itemView);
            tileIcon = itemView.findViewById(R.id.tileIcon);
            tileTitle = itemView.findViewById(R.id.tileTitle);
        }
    }
}
