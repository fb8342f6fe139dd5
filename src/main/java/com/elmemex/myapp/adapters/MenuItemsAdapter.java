package com.elmemex.myapp.adapters;

import android.content.Context;

import com.elmemex.myapp.R;
import com.elmemex.myapp.interfaces.OnItemClickListener;
import com.elmemex.myapp.models.beans.HomeItem;

import java.util.List;

/**
 * The home screen's horizontal tiles: icon and title of each HomeItem, as the side menu's rows. isInsurance is
 * true for the insurance services row and false for the HealthHub row, which gets the HealthHub tile colour. A
 * tap hands the tile's HomeItem to the listener.
 */
public class MenuItemsAdapter extends SideMenuAdapter {

    private final boolean isInsurance;

    public MenuItemsAdapter(Context context, List<HomeItem> items, OnItemClickListener listener, boolean isInsurance) {
        super(context, items, listener, R.layout.home_menu_item, R.id.tileIcon, R.id.tileTitle);
        this.isInsurance = isInsurance;
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setBackgroundResource(isInsurance ? R.drawable.home_tile_insurance : R.drawable.home_tile_health_hub);
    }
}
