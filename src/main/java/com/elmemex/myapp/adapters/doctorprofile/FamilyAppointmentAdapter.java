/*
 * Shows HealthHubMember entries as photo-and-name tabs, one of which can be marked.
 * selectedPosition is the only selection state: setSelection and setBeneficiaryID write it,
 * getSelectedPosition reads it back, and each bind reads it to pick the tab's background. Photos
 * load through Picasso. Each holder keeps the image its layout started with, as the fallback for
 * members without a photo.
 */
package com.elmemex.myapp.adapters.doctorprofile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.HealthHubMember;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Horizontal patient selector of the booking and eligibility screens: the account holder and the
 * family members. A tap reports false as the last callback argument; setBeneficiaryID reports true.
 */
public class FamilyAppointmentAdapter extends RecyclerView.Adapter<FamilyAppointmentAdapter.MyHolder> {

    public interface onClickFamilyAppointment {
        void onClickFamilyAppointment(HealthHubMember item, int position, boolean apiCall);
    }

    private final Context context;
    private final ArrayList<HealthHubMember> members;
    private final onClickFamilyAppointment listener;
    /**
     * -1 while no patient is selected.
     */
    private int selectedPosition = -1;

    public FamilyAppointmentAdapter(Context context, ArrayList<HealthHubMember> members, onClickFamilyAppointment listener) {
        this.context = context;
        this.members = members;
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelection(int position) {
        selectedPosition = position;
        // Rebinds every tab so the old and new selections both change background.
        notifyDataSetChanged();
    }

    /**
     * Selects the first member with that MEMBERID and reports it as an API selection. Without a
     * match nothing changes.
     */
    public void setBeneficiaryID(Integer beneficiaryId) {
        for (int i = 0; i < members.size(); i++) {
            // The null check skips members without an ID. equals compares Integer values, so a
            // lookup for 12 matches a MEMBERID of 12 even when they are different objects. A null
            // beneficiaryId matches no one.
            if (members.get(i).MEMBERID != null && members.get(i).MEMBERID.equals(beneficiaryId)) {
                // Selection is stored and redrawn before the listener runs, so getSelectedPosition
                // already returns i inside the callback.
                setSelection(i);
                listener.onClickFamilyAppointment(members.get(i), i, true);
                break;
            }
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        HealthHubMember member = members.get(position);
        holder.familyname.setText(member.NAME);
        // Only a non-null, non-empty PHOTO is loaded. The null callback means load results are not
        // observed.
        if (member.PHOTO != null && !member.PHOTO.isEmpty()) {
            Picasso.get().load(member.PHOTO).into(holder.prof_image, null);
        } else {
            // The pending request is cancelled first so that a load started for this view's
            // earlier member cannot finish later and overwrite the default picture on a recycled
            // row.
            Picasso.get().cancelRequest(holder.prof_image);
            holder.prof_image.setImageDrawable(holder.defaultPhoto);
        }
        holder.tabBgLayout.setBackgroundResource(selectedPosition == position
                ? R.drawable.facility_border_selected : R.drawable.facility_border_unselected);
        // member is captured at bind time, while the position is read when the tap happens.
        holder.tabBgLayout.setOnClickListener(view ->
                listener.onClickFamilyAppointment(member, holder.getAdapterPosition(), false));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public TextView familyname;
        public ImageView prof_image;
        public LinearLayout tabBgLayout;
        final Drawable defaultPhoto;

        MyHolder(View itemView) {
            super(itemView);
            familyname = itemView.findViewById(R.id.familyname);
            prof_image = itemView.findViewById(R.id.prof_image);
            // Taken before any Picasso load replaces it, so this is the layout's own drawable,
            // reused for members without a photo.
            defaultPhoto = prof_image.getDrawable();
            tabBgLayout = itemView.findViewById(R.id.tabBgLayout);
        }
    }
}
