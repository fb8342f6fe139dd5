/*
 * Displays ProvidersModel entries as facility tabs with short name and city, and marks the one at
 * selectedPosition. The index changes only through setSelection, which set1stSelection and
 * setFacilityID both go through. In both of those, the selection is stored before the listener
 * runs, so the host can read getSelectedPosition inside the callback. A user tap only calls the
 * listener, and the mark stays put until the host calls setSelection.
 */
package com.elmemex.myapp.adapters.doctorprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.networks.ProvidersModel;

import java.util.ArrayList;

/**
 * Horizontal list of the facilities where the professional receives patients. A tap reports false
 * as the last callback argument; set1stSelection and setFacilityID report true.
 */
public class ProvidersAppointmentAdapter extends RecyclerView.Adapter<ProvidersAppointmentAdapter.MyHolder> {

    public interface onClickProviderAppointment {
        void onClickFacilityItem(ProvidersModel item, int position, boolean isApiCall);
    }

    private final Context context;
    private final ArrayList<ProvidersModel> facilities;
    private final onClickProviderAppointment listener;
    /**
     * -1 while no facility is selected.
     */
    private int selectedPosition = -1;

    public ProvidersAppointmentAdapter(Context context, ArrayList<ProvidersModel> facilities, onClickProviderAppointment listener) {
        this.context = context;
        this.facilities = facilities;
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelection(int position) {
        selectedPosition = position;
        // Rebinds all tabs so the old and new selections both change background.
        notifyDataSetChanged();
    }

    /**
     * The first selection, made by the screen rather than the user.
     */
    public void set1stSelection(int position) {
        setSelection(position);
        // position must be a valid index into facilities because the item is fetched without a
        // range check. On an empty list this call throws.
        listener.onClickFacilityItem(facilities.get(position), position, true);
    }

    /**
     * Selects the facility with that ENTITYID, as set1stSelection does. Without a match nothing
     * changes.
     */
    public void setFacilityID(int facilityId) {
        for (int i = 0; i < facilities.size(); i++) {
            // The first facility whose ENTITYID equals facilityId is chosen and the loop stops, so
            // later duplicates are never selected.
            if (facilities.get(i).getENTITYID() == facilityId) {
                // Going through set1stSelection makes a match both mark the tab and notify the
                // listener with isApiCall true.
                set1stSelection(i);
                break;
            }
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_facility_appointment, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ProvidersModel facility = facilities.get(position);
        holder.facilityName.setText(facility.getSHORTNAME());
        holder.facilityCity.setText(facility.getCITY_DESC());
        // Both backgrounds are set explicitly, so recycled tabs do not keep an old mark.
        holder.tabBgLayout.setBackgroundResource(selectedPosition == position
                ? R.drawable.facility_border_selected : R.drawable.facility_border_unselected);
        // facility is captured at bind time, while the position is read when the tap happens.
        holder.tabBgLayout.setOnClickListener(view ->
                listener.onClickFacilityItem(facility, holder.getAdapterPosition(), false));
    }

    @Override
    public int getItemCount() {
        return facilities.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public TextView facilityName, facilityCity;
        public LinearLayout tabBgLayout;

        MyHolder(View itemView) {
            super(itemView);
            facilityName = itemView.findViewById(R.id.facilityName);
            facilityCity = itemView.findViewById(R.id.facilityCity);
            tabBgLayout = itemView.findViewById(R.id.tabBgLayout);
        }
    }
}
