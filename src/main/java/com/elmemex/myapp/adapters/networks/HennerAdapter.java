/*
 * Binds HennerModel partners into item_henner_partner views, building the speciality and address
 * lines from the partner's nested parts. setData swaps the list reference and every bind reads
 * from it. The listener may be null, in which case row taps do nothing.
 */
package com.elmemex.myapp.adapters.networks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.networks.HennerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The partners of a Henner (partner network) search: name, specialities, address with city and country, and
 * phone. A tap reports the partner when a listener was given.
 */
public class HennerAdapter extends RecyclerView.Adapter<HennerAdapter.MyHolder> {

    public interface OnClickHennerListing {
        void onClickViewProfileHenner(HennerModel hennerModel);
    }

    /**
     * May be null; getItemCount then reports 0.
     */
    private List<HennerModel> partners;
    private final OnClickHennerListing listener;

    /**
     * context is not kept. The list is accepted as an ArrayList but stored as a List, so setData
     * can take any List.
     */
    public HennerAdapter(Context context, ArrayList<HennerModel> partners, OnClickHennerListing listener) {
        this.partners = partners;
        this.listener = listener;
    }

    /**
     * Only replaces the reference; the caller must notify the adapter for the rows to change.
     */
    public void setData(List<HennerModel> partners) {
        this.partners = partners;
    }

    @Override
    public int getItemCount() {
        return partners == null ? 0 : partners.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_henner_partner, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final HennerModel partner = partners.get(position);
        holder.name.setTypeface(Neuron.getFontsBold());
        holder.name.setText(partner.nom);
        // Each Libelle is joined with ", " only between entries; for example, A and B give "A, B".
        // A null Specialites list leaves the line empty, and a null Libelle is written as the text
        // null.
        StringBuilder specialities = new StringBuilder();
        if (partner.Specialites != null) {
            for (HennerModel.Specialites speciality : partner.Specialites) {
                specialities.append(specialities.length() > 0 ? ", " : "").append(speciality.Libelle);
            }
        }
        holder.speciality.setText(specialities);
        // The line starts from adresse, or empty when it is null. City and then country follow,
        // each preceded by ", " only when something is already there; for example, no adresse,
        // city C and country P give "C, P".
        StringBuilder address = new StringBuilder(partner.adresse == null ? "" : partner.adresse);
        if (partner.Ville != null && partner.Ville.Libelle != null) {
            address.append(address.length() > 0 ? ", " : "").append(partner.Ville.Libelle);
        }
        if (partner.Pays != null && partner.Pays.Libelle != null) {
            address.append(address.length() > 0 ? ", " : "").append(partner.Pays.Libelle);
        }
        holder.address.setText(address);
        holder.phone.setText(partner.telephone);
        holder.itemView.setOnClickListener(v -> {
            // The listener is checked at tap time, so a null listener makes the row inert instead
            // of throwing.
            if (listener != null) {
                listener.onClickViewProfileHenner(partner);
            }
        });
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView name, speciality, address, phone;

        private MyHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.partnerName);
            speciality = itemView.findViewById(R.id.partnerSpeciality);
            address = itemView.findViewById(R.id.partnerAddress);
            phone = itemView.findViewById(R.id.partnerPhone);
        }
    }
}
