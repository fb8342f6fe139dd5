/*
 * Draws tab labels from a list of strings and styles the tab at selectedItem apart from the rest.
 * The index is the adapter's only state: setSelectedItem writes it and redraws, onBindViewHolder
 * reads it, and a tap never changes it. Taps go through the shared OnItemClickListener with the
 * label and position.
 */
package com.elmemex.myapp.adapters.doctorprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.interfaces.OnItemClickListener;

import java.util.ArrayList;

/**
 * The tab strip of a doctor's or facility's profile. The selected tab (the first at the start) is marked; a tap
 * reports the tab's label and position through onItemClick(String, int), and the host marks it with setSelectedItem.
 */
public class DoctorProfileTabsAdapter extends RecyclerView.Adapter<DoctorProfileTabsAdapter.MyHolder> {

    private final ArrayList<String> tabs;
    private final OnItemClickListener listener;
    private int selectedItem = 0;

    public DoctorProfileTabsAdapter(Context context, ArrayList<String> tabs, OnItemClickListener listener) {
        this.tabs = tabs;
        this.listener = listener;
    }

    public void setSelectedItem(int position) {
        selectedItem = position;
        // Redraws all tabs so the previously bold tab goes back to the medium typeface and the
        // unselected background.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.tabText.setText(tabs.get(position));
        // Typeface and background are both set on every bind, so a recycled tab cannot keep
        // another tab's bold look. Fonts come from Neuron's static getters.
        holder.tabText.setTypeface(position == selectedItem ? Neuron.getFontsBold() : Neuron.getFontsMedium());
        holder.tabText.setBackgroundResource(position == selectedItem
                ? R.drawable.facility_border_selected : R.drawable.facility_border_unselected);
        holder.tabText.setOnClickListener(v -> {
            // Read at tap time. Tapping the third tab sends tabs.get(2) and 2.
            int at = holder.getAdapterPosition();
            listener.onItemClick(tabs.get(at), at);
        });
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tabText;

        private MyHolder(View itemView) {
            super(itemView);
            tabText = itemView.findViewById(R.id.tabText);
        }
    }
}
