/*
 * Binds each PromotionsModel of the caller's list to item_promotion and passes taps to a
 * PromotionClickListerner, which decides what opening an offer means. The list is held by
 * reference. The "new" marker follows ISCHECKED only at bind time, so after the caller updates an
 * offer the row changes once it is rebound. Images load asynchronously through Picasso.
 */
package com.elmemex.myapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.elmemex.myapp.R;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.interfaces.PromotionClickListerner;
import com.elmemex.myapp.models.responses.PromotionsModel;

import java.util.ArrayList;

/**
 * The offer list: photo, title and provider of each offer, marked "new" until the member has
 * opened it. A tap reports the offer's OFFERID and ISCHECKED.
 */
public class PromotionsAdapter extends RecyclerView.Adapter<PromotionsAdapter.MyHolder> {

    private ArrayList<PromotionsModel> promotions;
    private PromotionClickListerner listener;

    public PromotionsAdapter(ArrayList<PromotionsModel> promotions, PromotionClickListerner listener) {
        this.promotions = promotions;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final PromotionsModel promotion = promotions.get(position);
        // Set on every bind; it is the same bold font for every row.
        holder.offerTitle.setTypeface(Neuron.getFontsBold());
        holder.offerTitle.setText(promotion.SUBJECT);
        holder.offerProvider.setText(promotion.ENTITY_NAME);
        // ISCHECKED 0 shows the "new" label, and any other value, 1 for example, hides it.
        holder.newText.setVisibility(promotion.ISCHECKED == 0 ? View.VISIBLE : View.GONE);
        // Without a photo the pending request is cancelled and the image cleared, so a recycled
        // row neither keeps nor later receives the previous offer's picture.
        if (promotion.PHOTO != null && !promotion.PHOTO.isEmpty()) {
            // The null callback means the result of the load is not observed.
            Picasso.get().load(promotion.PHOTO).into(holder.offerImage, null);
        } else {
            Picasso.get().cancelRequest(holder.offerImage);
            holder.offerImage.setImageDrawable(null);
        }
        // The listener keeps the bound offer object and reads OFFERID and ISCHECKED from it when
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickItem(promotion.OFFERID, promotion.ISCHECKED);
            }
        });
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter; its fields are public and
     * read directly during binding.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView offerImage;
        public TextView offerTitle, offerProvider, newText;

        private MyHolder(View itemView) {
            super(itemView);
            offerImage = itemView.findViewById(R.id.offerImage);
            offerTitle = itemView.findViewById(R.id.offerTitle);
            offerProvider = itemView.findViewById(R.id.offerProvider);
            newText = itemView.findViewById(R.id.newText);
        }
    }
}
