/*
 * Binds comment rows and decides for each message whether it is the member's own, by a
 * case-insensitive match of CREATED_BY against the e-mail given at construction. That one flag
 * drives three settings together: the author label, the bubble's gravity and the bubble's
 * background. As a result, a row never mixes the styles of own and other messages.
 */
package com.elmemex.myapp.ui.myclaims.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.ui.myclaims.models.RecentReimbursementViewComments;

import java.util.List;

/**
 * A claim's comment thread, oldest first. A message whose author is the signed-in member's e-mail is the member's
 * own: it is labelled "You" and set at the end of the row; the insurer's messages carry their author's name.
 */
public class RecentReimbursementViewCommentsAdapter extends RecyclerView.Adapter<RecentReimbursementViewCommentsAdapter.MyHolder> {

    private final List<RecentReimbursementViewComments> comments;
    /**
     * Compared without regard to letter case. A null email matches nothing, because
     * equalsIgnoreCase returns false for a null argument.
     */
    private final String email;
    private final Context context;

    public RecentReimbursementViewCommentsAdapter(List<RecentReimbursementViewComments> comments, String email, Context context) {
        this.comments = comments;
        this.email = email;
        this.context = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_claim_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        RecentReimbursementViewComments comment = comments.get(position);
        // The null check comes first because CREATED_BY is the object equalsIgnoreCase is called
        // on; a message with no author would otherwise throw.
        boolean isOwn = comment.CREATED_BY != null && comment.CREATED_BY.equalsIgnoreCase(email);
        holder.author.setText(isOwn ? context.getString(R.string.you) : comment.CREATED_BY);
        holder.message.setText(comment.MESSAGE);
        // Keeps the time to the minute, while the claim lists show the date only.
        holder.date.setText(Utils.convertDate(comment.CREATIONDATE, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm"));
        // Gravity and background are both set on every bind because a recycled holder may last
        // have shown the other kind of message. Setting only one of them would leave part of the
        // previous row's style.
        holder.bubble.setGravity(isOwn ? Gravity.END : Gravity.START);
        holder.bubble.setBackgroundResource(isOwn ? R.drawable.facility_border_selected : R.drawable.facility_border_unselected);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        private final LinearLayout bubble;
        private final TextView author, message, date;

        private MyHolder(View itemView) {
            super(itemView);
            bubble = itemView.findViewById(R.id.commentBubble);
            author = itemView.findViewById(R.id.commentAuthor);
            message = itemView.findViewById(R.id.commentMessage);
            date = itemView.findViewById(R.id.commentDate);
        }
    }
}
