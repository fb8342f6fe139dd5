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
 * The rows of the side menu, in the order of the list: icon and title. A tap hands the row's
 * HomeItem to the listener, which opens the screen of its menu function id.
 */
public class SideMenuAdapter extends RecyclerView.Adapter<SideMenuAdapter.MenuHolder> {

    private final Context context;
    private final List<HomeItem> items;
    private final OnItemClickListener listener;

    public SideMenuAdapter(Context context, List<HomeItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.side_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        final HomeItem item = items.get(position);
        holder.menuTitle.setText(item.getTitle());
        holder.menuTitle.setTypeface(Neuron.getFontsRegular());
        holder.menuIcon.setImageResource(item.getIcon());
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

    public static class MenuHolder extends RecyclerView.ViewHolder {
        public ImageView menuIcon;
        public TextView menuTitle;

        public MenuHolder(View itemView) {
            super(itemView);
            menuIcon = itemView.findViewById(R.id.menuIcon);
            menuTitle = itemView.findViewById(R.id.menuTitle);
        }
    }
}
