/*
 * Picks its list once in the constructor and never changes it, so getItemCount and
 * onBindViewHolder always read the same list. Rows are filled by position from each drug's fields.
 */
package com.elmemex.myapp.ui.EPriscription.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.ui.EPriscription.model.EPrescriptionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The drugs of one e-prescription, one row each: name, dosage, quantity, duration and instructions.
 * The drugs are the given list, or the prescription's own when the list is null.
 */
public class PriscriptionDetailAdapter extends RecyclerView.Adapter<PriscriptionDetailAdapter.MyHolder> {

    private final List<EPrescriptionModel.ErxDrug> drugs;
    /**
     * Used only to format the quantity through a string resource.
     */
    private final Context context;

    public PriscriptionDetailAdapter(EPrescriptionModel model, List<EPrescriptionModel.ErxDrug> drugs, Context context) {
        // When both lists are null the result is an empty list, so the adapter shows zero rows. A
        // non-null argument wins even when it is empty.
        List<EPrescriptionModel.ErxDrug> own = model.ERXDRUGS != null ? model.ERXDRUGS : new ArrayList<>();
        this.drugs = drugs != null ? drugs : own;
        this.context = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prescription_drug, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        EPrescriptionModel.ErxDrug drug = drugs.get(position);
        holder.drugName.setText(drug.DRUGNAME);
        holder.dosage.setText(drug.DOSAGE);
        // QUANTITY is an int, so it goes through the quantity_value format string. Passed straight
        // to setText, an int would be taken as a resource id.
        holder.quantity.setText(context.getString(R.string.quantity_value, drug.QUANTITY));
        holder.duration.setText(drug.DURATION);
        holder.instructions.setText(drug.INSTRUCTIONS);
    }

    @Override
    public int getItemCount() {
        return drugs.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        private final TextView drugName, dosage, quantity, duration, instructions;

        private MyHolder(View itemView) {
            super(itemView);
            drugName = itemView.findViewById(R.id.drugName);
            dosage = itemView.findViewById(R.id.drugDosage);
            quantity = itemView.findViewById(R.id.drugQuantity);
            duration = itemView.findViewById(R.id.drugDuration);
            instructions = itemView.findViewById(R.id.drugInstructions);
        }
    }
}
