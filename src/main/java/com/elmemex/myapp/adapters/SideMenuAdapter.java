/*
 * Turns a list of HomeItem into rows whose layout and view ids are chosen at construction, so a
 * subclass can reuse the binding with its own item layout. Binding sets the title, the regular app
 * font and the icon resource, and hooks the whole row to the listener.
 */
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
    /**
     * The layout inflated for each row and the ids MenuHolder looks up in it; both ids have to
     * exist in that layout or binding fails.
     */
    private final int layout, iconId, titleId;

    public SideMenuAdapter(Context context, List<HomeItem> items, OnItemClickListener listener) {
        // Default rows: the side menu's own layout and view ids.
        this(context, items, listener, R.layout.side_menu_item, R.id.menuIcon, R.id.menuTitle);
    }

    /** The same rows in another item layout (the home screen's tiles, MenuItemsAdapter). */
    protected SideMenuAdapter(Context context, List<HomeItem> items, OnItemClickListener listener, int layout, int iconId, int titleId) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.layout = layout;
        this.iconId = iconId;
        this.titleId = titleId;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the ids to the holder, so one holder class serves every layout.
        return new MenuHolder(LayoutInflater.from(context).inflate(layout, parent, false), iconId, titleId);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        // Final so the click listener hands over the item bound here.
        final HomeItem item = items.get(position);
        holder.menuTitle.setText(item.getTitle());
        holder.menuTitle.setTypeface(Neuron.getFontsRegular());
        // getIcon is used as a drawable resource id.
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

    /**
     * Static and public so subclasses such as MenuItemsAdapter can bind it; the view ids come from
     * the adapter rather than being fixed.
     */
    public static class MenuHolder extends RecyclerView.ViewHolder {
        public ImageView menuIcon;
        public TextView menuTitle;

        public MenuHolder(View itemView, int iconId, int titleId) {
            super(itemView);
            menuIcon = itemView.findViewById(iconId);
            menuTitle = itemView.findViewById(titleId);
        }
    }
}
