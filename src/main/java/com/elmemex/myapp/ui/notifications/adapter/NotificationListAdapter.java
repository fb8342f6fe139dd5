/*
 * Binds a list of notification models to recycler rows, styles each row by its flags and reports
 * taps to a listener. onBindViewHolder reads the model at the bound position, then switches the
 * logo and photo row on ISHEALTHHUB, picks the title font and color on ISREAD, reformats
 * CREATION_DATE and wires the card's click to the listener. The list field is shared by
 * getItemCount and onBindViewHolder, and setData swaps it for a new reference. Each position gets
 * its own view type, so a holder is reused only for the same position.
 */
package com.elmemex.myapp.ui.notifications.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.elmemex.myapp.R;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.interfaces.OnRecyclerItemClickListener;
import com.elmemex.myapp.models.beans.NotificationModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolderNotification> {
    /**
     * Used only to resolve colors while binding.
     */
    private final Context context;
    private ArrayList<NotificationModel> notificationModels;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    /**
     * The list is kept by reference, so later changes the caller makes to it show up in
     * getItemCount and binding.
     */
    public NotificationListAdapter(Context context, ArrayList<NotificationModel> notificationModels, OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.context = context;
        this.notificationModels = notificationModels;
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolderNotification onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolderNotification(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appointment_notif_list, parent, false));
    }

    @SuppressLint({"ResourceType", "UseCompatLoadingForColors"})
    @Override
    public void onBindViewHolder(@NonNull final ViewHolderNotification holder, @SuppressLint("RecyclerView") final int position) {
        try {

            final NotificationModel notificationModel = notificationModels.get(position);

            // Only ISHEALTHHUB == 1 shows the photo row. A null or empty URL clears prof_image.
            if (notificationModel.ISHEALTHHUB == 1) {
                holder.logoImage.setImageResource(R.drawable.healthhub_logo);
                holder.photoLayout.setVisibility(View.VISIBLE);
                if (notificationModel.NOTIFIMAGE_URL != null && !notificationModel.NOTIFIMAGE_URL.equals("")) {
                    Picasso.get().load(notificationModel.NOTIFIMAGE_URL).into(holder.prof_image, null);
                } else {
                    Picasso.get().cancelRequest(holder.prof_image);
                    holder.prof_image.setImageDrawable(null);
                }
            } else {
                holder.photoLayout.setVisibility(View.GONE);
                holder.logoImage.setImageResource(R.mipmap.header_logo);
            }


            // Rows with ISREAD equal to 1 get medium weight in menuItemColor, and any other value,
            // including 0, gets bold black.
            if (notificationModel.ISREAD == 1) {
                holder.titleTextView.setTextColor(context.getResources().getColor(R.color.menuItemColor));
                holder.titleTextView.setTypeface(Neuron.getFontsMedium());
            } else {
                holder.titleTextView.setTypeface(Neuron.getFontsBold());
                holder.titleTextView.setTextColor(context.getResources().getColor(R.color.black));
            }
            // The subject is bold whatever the read state.
            holder.tv_subject.setTypeface(Neuron.getFontsBold());
            holder.tv_subject.setText(notificationModel.SUBJECT);
            holder.titleTextView.setText(notificationModel.DESCRIPTION);

            // The pattern has no zone or fraction, so the device's default time zone is used, and
            // parse(String) reads from the start and ignores any trailing text.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Starts as the current time, so a string that fails to parse is shown as the moment
            // of binding.
            Date inputDate = new Date();
            try {
                inputDate = formatter.parse(notificationModel.CREATION_DATE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // hh with aa gives a 12-hour clock with an AM/PM marker, with the day first, e.g. a
            // time of 14:05 prints as 02:05 PM.
            SimpleDateFormat targetFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            String targetDate = targetFormatter.format(inputDate);

            holder.dateText.setText(targetDate);

            // The listener captures the model and position from this bind, and because each
            // position is its own view type the captured position stays matched to its row.
            holder.mainCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRecyclerItemClickListener.onItemClick(notificationModel, position);
                    }
                });

            } catch(Resources.NotFoundException e){
                // Only a missing resource is caught here, which stops binding at the failing step
                // and leaves the row with whatever was already set.
                e.printStackTrace();
            }


    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView creates a
        // holder per position instead of recycling across rows.
        return position;
    }

    @Override
    public int getItemCount() {
        return notificationModels.size();
    }

    /**
     * Only swaps the reference, and the adapter does not signal the change itself.
     */
    public void setData(ArrayList<NotificationModel> notificationModels) {
        this.notificationModels = notificationModels;
    }

    /**
     * Looks up each row view once per inflated row so binding does not repeat findViewById.
     */
    public static class ViewHolderNotification extends RecyclerView.ViewHolder {
        public TextView tv_subject;
        public TextView titleTextView;
        public TextView dateText;
        public ImageView prof_image;
        public RelativeLayout photoLayout;
        public ImageView logoImage;
        public CardView mainCard;

        private ViewHolderNotification(@NonNull View itemView) {
            super(itemView);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            // Bound to tv_description and receives DESCRIPTION, not a title.
            titleTextView = itemView.findViewById(R.id.tv_description);
            dateText = itemView.findViewById(R.id.tv_date);
            prof_image = itemView.findViewById(R.id.prof_image);
            photoLayout = itemView.findViewById(R.id.photoLayout);
            logoImage = itemView.findViewById(R.id.logoImage);
            mainCard = itemView.findViewById(R.id.mainCard);
        }
    }
}
