/*
 * Binds each InquiryDetailModel of the given list to an item_inquiry_detail row, in the list's own
 * order, since the adapter does no sorting. Dates are converted from the ISO pattern to
 * day/month/year with a 12-hour clock. A tap on an attachment calls the downloadAttachment
 * listener with the message's ATTACHMENTURL as the first argument and the attachment name as the
 * title.
 */
package com.elmemex.myapp.ui.inquiry.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.ui.myclaims.models.inquirylist.InquiryDetailModel;

import java.util.List;

/**
 * The messages of a complaint's thread, oldest first: sender, date, text and, when there is one, the attached
 * file's name, whose tap asks the listener to download it.
 */
public class InquiryDetailAdapter extends RecyclerView.Adapter<InquiryDetailAdapter.MessageHolder> {

    public interface downloadAttachment {
        void downloadImageString(String pdfString, String title);
    }

    private final List<InquiryDetailModel> messages;
    private final downloadAttachment listener;

    public InquiryDetailAdapter(List<InquiryDetailModel> messages, downloadAttachment listener) {
        this.messages = messages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inquiry_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        final InquiryDetailModel message = messages.get(position);
        holder.sender.setText(message.getCREATED_BY());
        holder.date.setText(Utils.convertDate(message.getCREATIONDATE(), "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy hh:mm a"));
        holder.comment.setText(message.getDESCRIPTION());
        // isEmpty covers both null and zero-length names; such a message gets no attachment line.
        if (TextUtils.isEmpty(message.getATTACHMENT())) {
            // A recycled row may still hold the listener of an earlier message, but a GONE view
            // takes no taps.
            holder.attachment.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because an earlier bind may have hidden this
            // recycled row.
            holder.attachment.setVisibility(View.VISIBLE);
            holder.attachment.setText(message.getATTACHMENT());
            holder.attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the message captured at bind time, so the tap acts on the message the
                    // row currently shows.
                    listener.downloadImageString(message.getATTACHMENTURL(), message.getATTACHMENT());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView sender, date, comment, attachment;

        MessageHolder(View itemView) {
            super(itemView);
            sender = itemView.findViewById(R.id.txt_sender);
            date = itemView.findViewById(R.id.txt_comment_date);
            comment = itemView.findViewById(R.id.txt_comment);
            attachment = itemView.findViewById(R.id.txt_attachment);
        }
    }
}
