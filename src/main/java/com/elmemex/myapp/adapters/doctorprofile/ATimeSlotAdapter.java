/*
 * Lists ATimeSlots as start times and marks the one at selectedPosition with the selected
 * background. A tap selects nothing by itself: it reports the slot, its current position and the
 * isMorning flag. The mark moves only when setSelection stores a new index and redraws every row.
 * Each half keeps its own selectedPosition, so passing -1 to setSelection leaves that half with no
 * marked slot.
 */
package com.elmemex.myapp.adapters.doctorprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.appointments.ATimeSlots;

import java.util.List;
import java.util.Locale;

/**
 * The free slots of one day, either the morning or the afternoon half, shown as HH:mm. The half
 * given to the constructor comes back with each tap.
 */
public class ATimeSlotAdapter extends RecyclerView.Adapter<ATimeSlotAdapter.MyHolder> {

    public interface OnClickATimeSlot {
        void onClickATimeSlot(ATimeSlots item, int position, boolean isMorning);
    }

    private final Context context;
    private final List<ATimeSlots> slots;
    private final OnClickATimeSlot listener;
    private final boolean isMorning;
    /**
     * -1 while no slot of this half is selected.
     */
    private int selectedPosition = -1;

    public ATimeSlotAdapter(Context context, List<ATimeSlots> slots, OnClickATimeSlot listener, boolean isMorning) {
        this.context = context;
        this.slots = slots;
        this.listener = listener;
        this.isMorning = isMorning;
    }

    public void setSelection(int position) {
        selectedPosition = position;
        // Every row is rebound because both the old and the new selected row need a new
        // background.
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_slot, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ATimeSlots slot = slots.get(position);
        // Hour and minute are zero-padded to two digits with Locale.US, so the digits stay ASCII.
        // For example, 9 and 5 give "09:05".
        holder.timeText.setText(String.format(Locale.US, "%02d:%02d", slot.STARHOUR, slot.STARTMIN));
        // Both backgrounds are assigned explicitly on each bind, so a recycled row never keeps an
        // earlier selection mark.
        holder.timeText.setBackgroundResource(selectedPosition == position
                ? R.drawable.facility_border_selected : R.drawable.facility_border_unselected);
        holder.timeText.setOnClickListener(view ->
                listener.onClickATimeSlot(slot, holder.getAdapterPosition(), isMorning));
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public TextView timeText;

        MyHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeText);
        }
    }
}
