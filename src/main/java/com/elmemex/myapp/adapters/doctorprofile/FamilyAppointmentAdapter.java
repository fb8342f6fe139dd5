package com.elmemex.myapp.adapters.doctorprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.elmemex.myapp.R;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.HealthHubMember;

import java.util.ArrayList;

/**
 * The family members a visit or an eligibility check can be for, in a horizontal row: photo and name, the selected
 * one marked. A tap marks the member and reports it with isFromApi false; setBeneficiaryID marks the member with
 * that MEMBERID and reports it with isFromApi true. A member may be null (the signed-in member not yet known): its
 * tile is blank.
 */
public class FamilyAppointmentAdapter extends RecyclerView.Adapter<FamilyAppointmentAdapter.MyHolder> {

    public interface onClickFamilyAppointment {
        void onClickFamilyAppointment(HealthHubMember member, int position, boolean isFromApi);
    }

    private final ArrayList<HealthHubMember> members;
    private final onClickFamilyAppointment listener;
    /** -1 while no member is selected. */
    private int selectedPosition = -1;

    public FamilyAppointmentAdapter(Context context, ArrayList<HealthHubMember> members, onClickFamilyAppointment listener) {
        this.members = members;
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** Selects the first member whose MEMBERID matches; when none does, nothing changes. */
    public void setBeneficiaryID(Integer memberId) {
        for (int i = 0; i < members.size(); i++) {
            HealthHubMember member = members.get(i);
            if (member != null && member.MEMBERID != null && member.MEMBERID.equals(memberId)) {
                setSelection(i);
                listener.onClickFamilyAppointment(member, i, true);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final HealthHubMember member = members.get(position);
        holder.familyname.setTypeface(Neuron.getFontsBold());
        holder.familyname.setText(member == null ? "" : member.NAME);
        String photo = member == null || member.PHOTO == null ? null
                : (member.READINGPATH == null ? "" : member.READINGPATH) + member.PHOTO;
        if (photo != null && !photo.isEmpty()) {
            Picasso.get().load(photo).into(holder.prof_image, null);
        }
        holder.tabBgLayout.setBackgroundResource(position == selectedPosition
                ? R.drawable.facility_border_selected : R.drawable.facility_border_unselected);
        holder.tabBgLayout.setOnClickListener(v -> listener.onClickFamilyAppointment(member, holder.getAdapterPosition(), false));
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView familyname;
        public ImageView prof_image;
        public LinearLayout tabBgLayout;

        private MyHolder(View itemView) {
            super(itemView);
            familyname = itemView.findViewById(R.id.familyname);
            prof_image = itemView.findViewById(R.id.prof_image);
            tabBgLayout = itemView.findViewById(R.id.tabBgLayout);
        }
    }
}
