/*
 * Binds each PromotionsModel to a news row with the SUBJECT in bold, EFFDATE_DESC, CAPTION and one
 * image. The image URL comes from LatestNewsAdapter.firstPhoto, so both news adapters pick the
 * same entry of the comma-separated PHOTO field. The adapter keeps only the context and the list
 * and never changes the list.
 */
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
 * The "see all" news list: one row per published offer with its first photo, subject, date and
 * caption. Taps are handled by the RecyclerView's item-touch listener, not here.
 */
public class LatestNewsListAdapter extends RecyclerView.Adapter<LatestNewsListAdapter.NewsRowHolder> {

    private final Context context;
    private final List<PromotionsModel> news;

    /** type comes from the list query (type 1); every row is drawn the same way. */
    public LatestNewsListAdapter(Context context, List<PromotionsModel> news, int type) {
        this.context = context;
        this.news = news;
    }

    @NonNull
    @Override
    public NewsRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context. parent only supplies layout params, and
        // attachToRoot is false because RecyclerView attaches the row.
        return new NewsRowHolder(LayoutInflater.from(context).inflate(R.layout.item_latest_news_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NewsRowHolder holder, int position) {
        PromotionsModel item = news.get(position);
        holder.newsTitle.setText(item.SUBJECT);
        // The typeface is applied on each bind rather than once per holder.
        holder.newsTitle.setTypeface(Neuron.getFontsBold());
        holder.newsDate.setText(item.EFFDATE_DESC);
        holder.newsCaption.setText(item.CAPTION);
        // firstPhoto returns null for a null PHOTO or an empty first entry. For "a.jpg, b.jpg" it
        // returns "a.jpg". For ", b.jpg" it returns null, so the row shows no image even though a
        // second URL exists.
        String photo = LatestNewsAdapter.firstPhoto(item.PHOTO);
        if (photo != null) {
            Picasso.get().load(photo).into(holder.newsImage, null);
        } else {
            // Cancelling first keeps a slow load for the row's earlier item from filling it after
            // recycling. Clearing the drawable then leaves the image empty instead of showing the
            // old picture.
            Picasso.get().cancelRequest(holder.newsImage);
            holder.newsImage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    static class NewsRowHolder extends RecyclerView.ViewHolder {
        final ImageView newsImage;
        final TextView newsTitle;
        final TextView newsDate;
        final TextView newsCaption;

        NewsRowHolder(View view) {
            super(view);
            newsImage = view.findViewById(R.id.newsImage);
            newsTitle = view.findViewById(R.id.newsTitle);
            newsDate = view.findViewById(R.id.newsDate);
            newsCaption = view.findViewById(R.id.newsCaption);
        }
    }
}
