/*
 * Binds each UserRatingList review to a row with the name in bold, the stars from RATING, the
 * comment and the date part of CREATION_DATE. Rows are display-only, with no listeners attached.
 */
package com.elmemex.myapp.adapters.doctorprofile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.doctorprofile.UserRatingList;

import java.util.ArrayList;

/**
 * The patients' reviews of a profile: name, stars, comment and date.
 */
public class UserRatingAdapter extends RecyclerView.Adapter<UserRatingAdapter.MyHolder> {

    private final ArrayList<UserRatingList> ratings;

    public UserRatingAdapter(ArrayList<UserRatingList> ratings) {
        this.ratings = ratings;
    }

    @Override
    public int getItemCount() {
        return ratings.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_rating, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        UserRatingList rating = ratings.get(position);
        holder.userName.setTypeface(Neuron.getFontsBold());
        holder.userName.setText(rating.USERNAME);
        // RATING goes straight into the bar. How many stars show depends on the star count and
        // step size set in the layout.
        holder.ratingBar.setRating(rating.RATING);
        holder.comment.setText(rating.COMMENTS);
        // Only the text before the first "T" is kept, so a value of the form date, T, time shows
        // just the date. A value with no T is shown whole, and null becomes empty.
        holder.date.setText(rating.CREATION_DATE == null ? "" : rating.CREATION_DATE.split("T")[0]);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView userName, comment, date;
        public RatingBar ratingBar;

        private MyHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.userName);
            ratingBar = itemView.findViewById(R.id.userRating);
            comment = itemView.findViewById(R.id.userComment);
            date = itemView.findViewById(R.id.ratingDate);
        }
    }
}
