package com.elmemex.myapp.adapters.latestNewsAdopter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.responses.PromotionsModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The home screen's news carousel: one card per published offer with its first photo, subject and
 * date. Taps are handled by the RecyclerView's item-touch listener, not here.
 */
public class LatestNewsAdapter extends RecyclerView.Adapter<LatestNewsAdapter.NewsHolder> {

    private final Context context;
    private final List<PromotionsModel> news;

    /**
     * isFeatured and type come from the home query (not featured, type 0); every card is drawn the
     * same way.
     */
    public LatestNewsAdapter(Context context, List<PromotionsModel> news, boolean isFeatured, int type) {
        this.context = context;
        this.news = news;
    }

    @NonNull
    @Override
    public NewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NewsHolder(LayoutInflater.from(context).inflate(R.layout.item_latest_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NewsHolder holder, int position) {
        PromotionsModel item = news.get(position);
        holder.newsTitle.setText(item.SUBJECT);
        holder.newsTitle.setTypeface(Neuron.getFontsBold());
        holder.newsDate.setText(item.EFFDATE_DESC);
        String photo = firstPhoto(item.PHOTO);
        if (photo != null) {
            Picasso.get().load(photo).into(holder.newsImage, null);
        } else {
            Picasso.get().cancelRequest(holder.newsImage);
            holder.newsImage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    /** PHOTO is a comma-separated list of image URLs; the card shows the first, or none when it is empty. */
    static String firstPhoto(String photos) {
        if (photos == null) {
            return null;
        }
        String first = photos.split(",")[0].trim();
        return first.isEmpty() ? null : first;
    }

    static class NewsHolder extends RecyclerView.ViewHolder {
        final ImageView newsImage;
        final TextView newsTitle;
        final TextView newsDate;

        NewsHolder(View view) {
            super(view);
            newsImage = view.findViewById(R.id.newsImage);
            newsTitle = view.findViewById(R.id.newsTitle);
            newsDate = view.findViewById(R.id.newsDate);
        }
    }
}
