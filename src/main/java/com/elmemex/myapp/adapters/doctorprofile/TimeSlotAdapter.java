/*
 * Lists ListValueResponse entries by NAME as selectable time chips, with selectedPosition as the
 * only state. setSelection stores the index and redraws. setTimeID finds an entry by REFID and
 * marks it without calling any listener, so restoring a stored time does not run the tap path. A
 * tap reports the entry and its position and leaves the marking to the host.
 */
package com.elmemex.myapp.adapters.doctorprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.doctorprofile.ListValueResponse;

import java.util.ArrayList;

/**
 * The preferred times of day (list 29) to pick from when no dated slots are offered.
 */
public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.MyHolder> {

    public interface onClickTimeSlot {
        void onClickTimeSlot(ListValueResponse response, int position);
    }

    private final Context context;
    private final ArrayList<ListValueResponse> times;
    private final onClickTimeSlot listener;
    /**
     * -1 leaves every chip unmarked until setSelection or setTimeID sets an index.
     */
    private int selectedPosition = -1;

    public TimeSlotAdapter(Context context, ArrayList<ListValueResponse> times, onClickTimeSlot listener) {
        this.context = context;
        this.times = times;
        this.listener = listener;
    }

    public void setSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Marks the time whose REFID matches, as a stored appointment has it.
     */
    public void setTimeID(int timeId) {
        for (int i = 0; i < times.size(); i++) {
            // REFID is checked for null first because comparing a null Integer with an int unboxes
            // it and throws. With timeId 3, the first entry whose REFID is 3 is marked and the
            // search stops.
            if (times.get(i).REFID != null && times.get(i).REFID == timeId) {
                // Only the mark changes. No onClickTimeSlot callback follows, and without a match
                // the selection is left as it was.
                setSelection(i);
                break;
            }
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_slot, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.timeText.setText(times.get(position).NAME);
        holder.timeText.setBackgroundResource(selectedPosition == position
                ? R.drawable.facility_border_selected : R.drawable.facility_border_unselected);
        holder.timeText.setOnClickListener(view -> {
            // Read at tap time, so the entry sent is the one now at this row.
            int at = holder.getAdapterPosition();
            listener.onClickTimeSlot(times.get(at), at);
        });
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public TextView timeText;

        MyHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeText);
        }
    }
}
