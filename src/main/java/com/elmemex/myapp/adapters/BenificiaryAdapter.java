/*
 * Binds each MemberDataModel of the caller's list to an item_family_app_list row and forwards taps
 * by position, so the caller looks the member up in its own list. The list is held by reference,
 * and changes to it show only after the caller notifies the adapter. Photos load asynchronously
 * through Picasso.
 */
package com.elmemex.myapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.MemberDataModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The family as a vertical list of members to claim for (photo and first name); a tap reports the row's position.
 */
public class BenificiaryAdapter extends RecyclerView.Adapter<BenificiaryAdapter.Holder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final ArrayList<MemberDataModel> members;
    private final Context context;
    private final ItemClickListener listener;

    public BenificiaryAdapter(ArrayList<MemberDataModel> members, Context context, ItemClickListener listener) {
        this.members = members;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_family_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MemberDataModel member = members.get(position);
        holder.name.setText(member.getFIRSTNAME());
        // A recycled holder may still have a request in flight for the previous member. Cancelling
        // it and clearing the image keeps that photo from appearing on a member who has none.
        if (member.PROFILEIMAGE != null && !member.PROFILEIMAGE.isEmpty()) {
            Picasso.get().load(member.PROFILEIMAGE).into(holder.photo);
        } else {
            Picasso.get().cancelRequest(holder.photo);
            holder.photo.setImageDrawable(null);
        }
        // The position is read at click time, not captured at bind, so it stays correct after
        // items move without a rebind.
        holder.row.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Caches the three views of a row so binding does not search the layout each time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView photo;
        final LinearLayout row;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.familyname);
            photo = itemView.findViewById(R.id.prof_image);
            row = itemView.findViewById(R.id.tabBgLayout);
        }
    }
}
