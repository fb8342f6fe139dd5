/*
 * Binds ProvidersModel facilities into item_network_provider views and passes every tap to one
 * onClickProvider. The heart works from the same pair of sources as in the doctor list: a state
 * tapped here is kept in the favourites map by ENTITYID and takes precedence over the row's
 * ISFAVOURITE. setData swaps the list and drops those tapped states, and each bind redraws the
 * name, place, phone, photo and heart of a possibly recycled holder.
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
import com.elmemex.myapp.models.networks.ProvidersModel;

import java.util.HashMap;
import java.util.List;

/**
 * The facilities of a search, or of a doctor's profile: photo, name, group, place and phone, with a favourite heart
 * and the eligibility button; a tap on the row opens the facility's profile.
 */
public class ProvidersAdapter extends RecyclerView.Adapter<ProvidersAdapter.MyHolder> {

    public interface onClickProvider {
        /** isSelected: the heart's new state, true to add the favourite, false to remove it. */
        void onClickFavoriteProvider(ProvidersModel model, boolean isSelected);

        void onClickProviderEligibility(ProvidersModel model);

        void onClickProviderList(ProvidersModel model);
    }

    /**
     * May be null; getItemCount then reports 0.
     */
    private List<ProvidersModel> providers;
    /**
     * Not checked for null; every tap calls it directly.
     */
    private final onClickProvider listener;
    /** ENTITYID -> favourite, for hearts tapped here; other rows show the ISFAVOURITE they came with. */
    private final HashMap<Integer, Boolean> favourites = new HashMap<>();

    /**
     * context is not kept; the inflater comes from the parent in onCreateViewHolder.
     */
    public ProvidersAdapter(Context context, List<ProvidersModel> providers, onClickProvider listener) {
        this.providers = providers;
        this.listener = listener;
    }

    /**
     * Tapped states are cleared so an ENTITYID from the old list cannot override a new row's
     * ISFAVOURITE. No notify call is made here.
     */
    public void setData(List<ProvidersModel> providers) {
        this.providers = providers;
        favourites.clear();
    }

    @Override
    public int getItemCount() {
        return providers == null ? 0 : providers.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_network_provider, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final ProvidersModel provider = providers.get(position);
        holder.name.setTypeface(Neuron.getFontsBold());
        // SHORTNAME is used when the selected language is 1 or SHORTNAME2 is null or empty, and
        // SHORTNAME2 otherwise.
        holder.name.setText(Utils.getSelectedLanguage() == 1 || provider.getSHORTNAME2() == null || provider.getSHORTNAME2().isEmpty()
                ? provider.getSHORTNAME() : provider.getSHORTNAME2());
        holder.group.setText(provider.getGROUPNAME());
        // A null city or country is printed as the text null.
        holder.location.setText(provider.getCITY_DESC() + ", " + provider.getCOUNTRY_DESC());
        holder.phone.setText(provider.getPHONE());
        // PHOTO is appended to READINGPATH unless READINGPATH is null or the text "null"; then
        // PHOTO alone is used. The doctor list applies the same rule.
        String photo = provider.getREADINGPATH() != null && !provider.getREADINGPATH().equals("null")
                ? provider.getREADINGPATH() + provider.getPHOTO() : provider.getPHOTO();
        if (photo != null && !photo.isEmpty()) {
            Picasso.get().load(photo).into(holder.photo, null);
        } else {
            // Cancelling the pending load first keeps a recycled row's earlier photo from
            // replacing offer_placeholder.
            Picasso.get().cancelRequest(holder.photo);
            holder.photo.setImageResource(R.drawable.offer_placeholder);
        }
        showFavourite(holder, isFavourite(provider));
        holder.favourite.setOnClickListener(v -> {
            // The state is read at tap time, so taps alternate: starting from ISFAVOURITE 0, the
            // first tap stores true and the second stores false.
            boolean now = !isFavourite(provider);
            favourites.put(provider.getENTITYID(), now);
            showFavourite(holder, now);
            listener.onClickFavoriteProvider(provider, now);
        });
        holder.eligibility.setOnClickListener(v -> listener.onClickProviderEligibility(provider));
        holder.itemView.setOnClickListener(v -> listener.onClickProviderList(provider));
    }

    private boolean isFavourite(ProvidersModel provider) {
        Boolean tapped = favourites.get(provider.getENTITYID());
        // A tapped state always wins; otherwise only ISFAVOURITE 1 counts as a favourite.
        return tapped != null ? tapped : provider.getISFAVOURITE() == 1;
    }

    private static void showFavourite(MyHolder holder, boolean favourite) {
        holder.favourite.setImageResource(favourite ? R.drawable.ic_heart_selected : R.drawable.ic_fav_unselected);
        // The drawable and the selected flag are updated together so they stay in step.
        holder.favourite.setSelected(favourite);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView photo, favourite;
        public TextView name, group, location, phone;
        public Button eligibility;

        private MyHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.providerImage);
            favourite = itemView.findViewById(R.id.favIcon);
            name = itemView.findViewById(R.id.providerName);
            group = itemView.findViewById(R.id.providerGroup);
            location = itemView.findViewById(R.id.providerLocation);
            phone = itemView.findViewById(R.id.providerPhone);
            eligibility = itemView.findViewById(R.id.eligibilityButton);
        }
    }
}
