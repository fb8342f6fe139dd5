/*
 * Binds each ListValueResponse to item_promotion_category and keeps one selected position in the
 * adapter itself. In category mode a tap stores the position and redraws all rows, so the old and
 * new selection swap their backgrounds. In suggestion mode the selection is ignored and every row
 * keeps the unselected border. The listener is called after the redraw is requested.
 */
package com.elmemex.myapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.interfaces.PromotionClickListerner;
import com.elmemex.myapp.models.doctorprofile.ListValueResponse;

import java.util.ArrayList;

/**
 * A row of list values (DESCRIPTION). As the offer categories (isSuggestion false) the tapped one
 * stays marked, the first one at the start; as search suggestions (isSuggestion true) none is
 * marked. A tap reports the position and the value's REFID (0 when it has none).
 */
public class PromotionsCategoryAdapter extends RecyclerView.Adapter<PromotionsCategoryAdapter.MyHolder> {

    private ArrayList<ListValueResponse> values;
    private PromotionClickListerner listener;
    private boolean isSuggestion;
    /**
     * Starts at 0, so the first category is marked before any tap. It is not reset when the list
     * changes, so if it is beyond a shorter list no row is marked.
     */
    private int selectedPosition = 0;

    public PromotionsCategoryAdapter(ArrayList<ListValueResponse> values, PromotionClickListerner listener, boolean isSuggestion) {
        this.values = values;
        this.listener = listener;
        this.isSuggestion = isSuggestion;
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_category, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final ListValueResponse value = values.get(position);
        holder.categoryText.setTypeface(Neuron.getFontsMedium());
        holder.categoryText.setText(value.DESCRIPTION);
        // The background is set in both cases, so a recycled view does not carry an old selected
        // border.
        holder.categoryText.setBackgroundResource(!isSuggestion && position == selectedPosition
                ? R.drawable.facility_border_selected : R.drawable.facility_border_unselected);
        holder.categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSuggestion) {
                    selectedPosition = position;
                    // Rebinds every row, since only the adapter knows which row was marked before.
                    notifyDataSetChanged();
                }
                // REFID is a nullable number, and unboxing null would throw. A value with REFID
                // null at position 2 reports (2, 0).
                listener.onClickCategory(position, value.REFID == null ? 0 : value.REFID);
            }
        });
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView categoryText;

        private MyHolder(View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.categoryText);
        }
    }
}
