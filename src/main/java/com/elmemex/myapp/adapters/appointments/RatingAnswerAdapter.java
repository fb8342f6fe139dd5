/*
 * Shows rating questions as rows of a label and a RatingBar, and keeps each row's stars in a float
 * array indexed by adapter position. The array is the only state kept between binds.
 * onBindViewHolder reads a row's stored stars back before attaching the change listener, and that
 * listener writes into the array before calling onClickRating with the isDoctor flag fixed at
 * construction. A recycled row therefore shows the value of the question it now holds, not the one
 * it held before.
 */
package com.elmemex.myapp.adapters.appointments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.doctorprofile.QuestionsRatingList;

import java.util.ArrayList;

/**
 * The rating questions about the doctor or about the facility, each with its stars. Every change
 * of the stars is reported with the question and whether the list is the doctor's.
 */
public class RatingAnswerAdapter extends RecyclerView.Adapter<RatingAnswerAdapter.MyHolder> {

    public interface onClickRating {
        void onClickRatingList(QuestionsRatingList qList, float rating, boolean isDoctor);
    }

    private final ArrayList<QuestionsRatingList> questions;
    private final onClickRating listener;
    private final boolean isDoctor;
    /**
     * The stars given so far, by position, so that a rebound row keeps them.
     */
    private final float[] ratings;

    public RatingAnswerAdapter(ArrayList<QuestionsRatingList> questions, onClickRating listener, boolean isDoctor) {
        this.questions = questions;
        this.listener = listener;
        this.isDoctor = isDoctor;
        // Sized once from the list's length. Every entry starts at 0, so an unanswered question
        // shows no stars.
        this.ratings = new float[questions.size()];
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rating_question, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        QuestionsRatingList question = questions.get(position);
        holder.questionText.setText(question.DESCRIPTION);
        // The listener is cleared before setRating because RatingBar reports programmatic changes
        // as well. Without this, restoring the stored value would fire the old closure and report
        // a previous question with the restored value.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(ratings[position]);
        // fromUser is not checked, so any later change of the bar is stored and reported. question
        // is captured at bind time, while the array index is read when the change happens.
        holder.ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            ratings[holder.getAdapterPosition()] = rating;
            listener.onClickRatingList(question, rating, isDoctor);
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public TextView questionText;
        public RatingBar ratingBar;

        MyHolder(View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.questionText);
            ratingBar = itemView.findViewById(R.id.ratingBar);
        }
    }
}
