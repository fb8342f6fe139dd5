/*
 * Binds each InquiryModel of the given list to an item_inquiry row. A tap on a row is forwarded to
 * the onClickInquiry listener with that row's id, subject, raw creation date and status. The
 * adapter keeps a reference to the list it was given rather than a copy.
 */
package com.elmemex.myapp.ui.inquiry.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.ui.myclaims.models.InquiryModel;

import java.util.List;

/**
 * The member's complaints and inquiries, one row each (number, subject, date, status); a tap hands the row's
 * complaint to the listener.
 */
public class InquiryAdapter extends RecyclerView.Adapter<InquiryAdapter.InquiryHolder> {

    public interface onClickInquiry {
        void onClickInquiryDetail(String complainId, String subject, String creationDate, int complaintStatus);
    }

    private final List<InquiryModel> inquiries;
    private final onClickInquiry listener;

    public InquiryAdapter(List<InquiryModel> inquiries, onClickInquiry listener) {
        this.inquiries = inquiries;
        this.listener = listener;
    }

    @NonNull
    @Override
    public InquiryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InquiryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inquiry, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InquiryHolder holder, int position) {
        final InquiryModel inquiry = inquiries.get(position);
        // The id is shown with a leading "#", so id 42 becomes "#42".
        holder.number.setText("#" + inquiry.COMPLAINID);
        holder.subject.setText(inquiry.SUBJECT);
        // CREATIONDATE arrives in the form yyyy-MM-dd'T'HH:mm:ss and is shown as day/month/year
        // with a 12-hour clock and an AM/PM marker.
        holder.date.setText(Utils.convertDate(inquiry.CREATIONDATE, "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy hh:mm a"));
        holder.status.setText(inquiry.STATUSDESC);
        // The listener is set on every bind, so a recycled row always reports the item it now
        // shows. It receives the unformatted CREATIONDATE, not the displayed text.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickInquiryDetail(inquiry.COMPLAINID, inquiry.SUBJECT, inquiry.CREATIONDATE, inquiry.STATUS);
            }
        });
    }

    @Override
    public int getItemCount() {
        return inquiries.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding does no further lookups.
     */
    static class InquiryHolder extends RecyclerView.ViewHolder {
        final TextView number, subject, date, status;

        InquiryHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.txt_inquiry_number);
            subject = itemView.findViewById(R.id.txt_inquiry_subject);
            date = itemView.findViewById(R.id.txt_inquiry_date);
            status = itemView.findViewById(R.id.txt_inquiry_status);
        }
    }
}
