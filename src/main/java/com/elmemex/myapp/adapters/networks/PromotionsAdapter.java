/*
 * Fills item_network_promotion rows of a list with each Promotion's title and picture. A
 * convertView handed back by the list is reused instead of inflating a new row. Promotions without
 * an image get offer_placeholder.
 */
package com.elmemex.myapp.adapters.networks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.responses.Promotion;

import java.util.ArrayList;

/**
 * The service provider's promotions (the older offers list): picture and title of each.
 */
public class PromotionsAdapter extends ArrayAdapter<Promotion> {

    public PromotionsAdapter(Context context, ArrayList<Promotion> promotions) {
        super(context, R.layout.item_network_promotion, promotions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept, so both children are looked up with findViewById on every call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_network_promotion, parent, false);
        Promotion promotion = getItem(position);
        ((TextView) row.findViewById(R.id.promotionTitle)).setText(promotion.title);
        if (promotion.image != null && !promotion.image.isEmpty()) {
            Picasso.get().load(promotion.image).into((ImageView) row.findViewById(R.id.promotionImage), null);
        } else {
            ImageView image = (ImageView) row.findViewById(R.id.promotionImage);
            // A reused row may still have a pending Picasso load, which is cancelled so it cannot
            // overwrite the placeholder.
            Picasso.get().cancelRequest(image);
            image.setImageResource(R.drawable.offer_placeholder);
        }
        return row;
    }
}
