/*
 * Binds a list of DoctorsModel rows into item_network_doctor views and passes every tap to one
 * OnClickProfListing. onBindViewHolder fills the texts and the photo, then draws the heart from
 * isFavourite. isFavourite prefers a state tapped in this adapter over the row's own ISFAVOURITE.
 * A heart tap flips that state, stores it in the favourites map, redraws the heart and then tells
 * the listener. setData swaps the list and empties the map, so hearts start again from the new
 * rows' own values.
 */
package com.elmemex.myapp.adapters.networks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.networks.DoctorsModel;

import java.util.HashMap;
import java.util.List;

/**
 * The doctors of a search, or of a facility's profile (isFacilityList: the facility is the one shown, so the row
 * leaves its primary facility out). A row shows the photo, name, specialities, languages, facility, place and rating,
 * with a favourite heart and the book and eligibility buttons; a tap on the row opens the profile.
 */
public class DoctorsAdapter extends RecyclerView.Adapter<DoctorsAdapter.MyHolder> {

    public interface OnClickProfListing {
        void onClickBookAppointment(DoctorsModel doctorData);

        /** isSelected: the heart's new state, true to add the favourite, false to remove it. */
        void onClickFavourite(DoctorsModel doctorData, boolean isSelected);

        void onClickViewEligibility(DoctorsModel doctorData);

        void onClickViewProfile(DoctorsModel doctorData);
    }

    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder is never asked for a row.
     */
    private List<DoctorsModel> doctors;
    private final OnClickProfListing listener;
    /**
     * Fixed at construction: when true, every row hides its facility line.
     */
    private final boolean isFacilityList;
    /** ENTITYID -> favourite, for hearts tapped here; other rows show the ISFAVOURITE they came with. */
    private final HashMap<Integer, Boolean> favourites = new HashMap<>();

    /**
     * context is not kept; the inflater comes from the parent view in onCreateViewHolder.
     */
    public DoctorsAdapter(Context context, List<DoctorsModel> doctors, OnClickProfListing listener, boolean isFacilityList) {
        this.doctors = doctors;
        this.listener = listener;
        this.isFacilityList = isFacilityList;
    }

    /**
     * The map is cleared because an ENTITYID tapped in the old list would otherwise override the
     * ISFAVOURITE of a row with the same id in the new one. No notify call is made here, so the
     * shown rows change only when the caller notifies the adapter.
     */
    public void setData(List<DoctorsModel> doctors) {
        this.doctors = doctors;
        favourites.clear();
    }

    @Override
    public int getItemCount() {
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_network_doctor, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final DoctorsModel doctor = doctors.get(position);
        holder.name.setTypeface(Neuron.getFontsBold());
        // SHORTNAME is used when the selected language is 1 or SHORTNAME2 is null or empty, and
        // SHORTNAME2 otherwise; for example, language 2 with SHORTNAME2 "" falls back to
        // SHORTNAME.
        holder.name.setText(Utils.getSelectedLanguage() == 1 || doctor.getSHORTNAME2() == null || doctor.getSHORTNAME2().isEmpty()
                ? doctor.getSHORTNAME() : doctor.getSHORTNAME2());
        holder.speciality.setText(doctor.getSPECIALTIES_DESC());
        holder.languages.setText(doctor.getSPOKEN_LANG_DESC());
        holder.facility.setText(doctor.getPRIMARYFACNAME());
        holder.facility.setVisibility(isFacilityList ? View.GONE : View.VISIBLE);
        // String concatenation turns a null city or country into the text null, as in "null, X".
        holder.location.setText(doctor.getCITY_DESC() + ", " + doctor.getCOUNTRY_DESC());
        holder.rating.setText(String.valueOf(doctor.getRATING()));
        // PHOTO is appended to READINGPATH unless READINGPATH is null or the text "null", in which
        // case PHOTO is used alone; for example, "base/" and "a.jpg" give "base/a.jpg".
        String photo = doctor.getREADINGPATH() != null && !doctor.getREADINGPATH().equals("null")
                ? doctor.getREADINGPATH() + doctor.getPHOTO() : doctor.getPHOTO();
        if (photo != null && !photo.isEmpty()) {
            Picasso.get().load(photo).into(holder.photo, null);
        } else {
            // The holder may be recycled, so any load still pending for this view is cancelled
            // first; otherwise an earlier row's photo could land over the placeholder.
            Picasso.get().cancelRequest(holder.photo);
            holder.photo.setImageResource(R.drawable.member_placeholder);
        }
        // Set again on every bind because a recycled holder still shows the previous row's heart.
        showFavourite(holder, isFavourite(doctor));
        holder.favourite.setOnClickListener(v -> {
            // The state is read when the tap happens, not captured at bind, so repeated taps
            // alternate: with ISFAVOURITE 1, the first tap stores false and the second stores
            // true.
            boolean now = !isFavourite(doctor);
            favourites.put(doctor.getENTITYID(), now);
            showFavourite(holder, now);
            // The map keeps the new state whatever the listener then does with it.
            listener.onClickFavourite(doctor, now);
        });
        holder.book.setOnClickListener(v -> listener.onClickBookAppointment(doctor));
        holder.eligibility.setOnClickListener(v -> listener.onClickViewEligibility(doctor));
        holder.itemView.setOnClickListener(v -> listener.onClickViewProfile(doctor));
    }

    private boolean isFavourite(DoctorsModel doctor) {
        Boolean tapped = favourites.get(doctor.getENTITYID());
        // A tapped state always wins; otherwise only an ISFAVOURITE of exactly 1 counts as a
        // favourite.
        return tapped != null ? tapped : doctor.getISFAVOURITE() == 1;
    }

    private static void showFavourite(MyHolder holder, boolean favourite) {
        holder.favourite.setImageResource(favourite ? R.drawable.ic_heart_selected : R.drawable.ic_fav_unselected);
        // The drawable and the selected flag are set together so they always agree for a row.
        holder.favourite.setSelected(favourite);
    }

    /**
     * Looks up each child view once per inflated row, so binds can reuse the references.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView photo, favourite;
        public TextView name, speciality, languages, facility, location, rating;
        public Button book, eligibility;

        private MyHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.doctorImage);
            favourite = itemView.findViewById(R.id.favIcon);
            name = itemView.findViewById(R.id.doctorName);
            speciality = itemView.findViewById(R.id.doctorSpeciality);
            languages = itemView.findViewById(R.id.doctorLanguages);
            facility = itemView.findViewById(R.id.doctorFacility);
            location = itemView.findViewById(R.id.doctorLocation);
            rating = itemView.findViewById(R.id.doctorRating);
            book = itemView.findViewById(R.id.bookButton);
            eligibility = itemView.findViewById(R.id.eligibilityButton);
        }
    }
}
