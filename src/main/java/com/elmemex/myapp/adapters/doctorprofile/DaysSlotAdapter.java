/*
 * Renders a list of Calendar days as tabs showing the short weekday name and the day of the month,
 * with one tab marked. The selection starts at position 0, so the first day looks chosen before
 * any tap. A tap only reports the day and its position to onClickDaysSlot. The mark moves when the
 * host calls setSelection, which redraws every tab.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The days a slot can be looked for on, each shown as its weekday and day of the month.
 */
public class DaysSlotAdapter extends RecyclerView.Adapter<DaysSlotAdapter.MyHolder> {

    public interface onClickDaysSlot {
        void onClickDaysSlot(Calendar item, int position);
    }

    private final Context context;
    private final ArrayList<Calendar> days;
    private final onClickDaysSlot listener;
    private int selectedPosition = 0;

    public DaysSlotAdapter(Context context, ArrayList<Calendar> days, onClickDaysSlot listener) {
        this.context = context;
        this.days = days;
        this.listener = listener;
    }

    public void setSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_slot, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        Calendar day = days.get(position);
        // Pattern "EEE" gives the abbreviated weekday in the device locale, for example "Mon" for
        // a Monday in English. The same day reads differently in other languages.
        holder.dayName.setText(new SimpleDateFormat("EEE", Locale.getDefault()).format(day.getTime()));
        // DAY_OF_MONTH runs from 1 to 31, so the seventh of a month shows "7". Month and year are
        // not shown.
        holder.dayNumber.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        holder.tabBgLayout.setBackgroundResource(selectedPosition == position
                ? R.drawable.facility_border_selected : R.drawable.facility_border_unselected);
        holder.tabBgLayout.setOnClickListener(view -> {
            // The position is read at tap time, so the Calendar sent is the one now at this row,
            // not necessarily the one bound.
            int at = holder.getAdapterPosition();
            listener.onClickDaysSlot(days.get(at), at);
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public TextView dayName, dayNumber;
        public LinearLayout tabBgLayout;

        MyHolder(View itemView) {
            super(itemView);
            dayName = itemView.findViewById(R.id.dayName);
            dayNumber = itemView.findViewById(R.id.dayNumber);
            tabBgLayout = itemView.findViewById(R.id.tabBgLayout);
        }
    }
}
