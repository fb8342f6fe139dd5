/*
 * Binds each PromotionsModel of the caller's list to an item_promotion_slider card. It uses the
 * same PromotionClickListerner callback as PromotionsAdapter, so both lists can share one handler.
 * It shows no provider and no "new" marker, and ISCHECKED only travels with the tap.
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
 * The horizontal strip of latest offers: one card per offer with its photo and title. A tap
 * reports the offer's OFFERID and ISCHECKED.
 */
public class PromotionsSliderAdapter extends RecyclerView.Adapter<PromotionsSliderAdapter.MyHolder> {

    /**
     * Held by reference; offers the caller adds show only after it notifies the adapter.
     */
    private ArrayList<PromotionsModel> promotions;
    private PromotionClickListerner listener;

    public PromotionsSliderAdapter(ArrayList<PromotionsModel> promotions, PromotionClickListerner listener) {
        this.promotions = promotions;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final PromotionsModel promotion = promotions.get(position);
        // Set on every bind; it is the same bold font for every card.
        holder.sliderTitle.setTypeface(Neuron.getFontsBold());
        holder.sliderTitle.setText(promotion.SUBJECT);
        // Without a photo the pending request is cancelled and the image cleared, so a recycled
        // card does not show the previous offer's picture.
        if (promotion.PHOTO != null && !promotion.PHOTO.isEmpty()) {
            // The null callback means the result of the load is not observed.
            Picasso.get().load(promotion.PHOTO).into(holder.sliderImage, null);
        } else {
            Picasso.get().cancelRequest(holder.sliderImage);
            holder.sliderImage.setImageDrawable(null);
        }
        // The listener keeps the bound offer and reads OFFERID and ISCHECKED from it when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickItem(promotion.OFFERID, promotion.ISCHECKED);
            }
        });
    }

    /**
     * An inner holder with public fields read directly during binding.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView sliderImage;
        public TextView sliderTitle;

        private MyHolder(View itemView) {
            super(itemView);
            sliderImage = itemView.findViewById(R.id.sliderImage);
            sliderTitle = itemView.findViewById(R.id.sliderTitle);
        }
    }
}
