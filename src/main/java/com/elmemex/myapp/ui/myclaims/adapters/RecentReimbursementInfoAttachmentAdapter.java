/*
 * Lists a claim's attached files using the same row layout as the new-claim attachment list, with
 * its remove button hidden. A tapped row's path and name go to the downloadInfoAttachment
 * listener. The adapter keeps the caller's list by reference and does no downloading itself.
 */
package com.elmemex.myapp.ui.myclaims.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.ui.myclaims.models.reimbursementsummary.CLAIMATTACHMENT;

import java.util.List;

/** The files attached to a reimbursement claim, one row each by name; a tap downloads the file. */
public class RecentReimbursementInfoAttachmentAdapter extends RecyclerView.Adapter<RecentReimbursementInfoAttachmentAdapter.MyHolder> {

    public interface downloadInfoAttachment {
        /**
         * attachmentPath is the row's ATTACHMENTFILE_PATH and attachmentTitle its
         * ATTACHMENTFILE_NAME, both passed unchanged.
         */
        void onDownloadInfoAttachment(String attachmentPath, String attachmentTitle);
    }

    private final List<CLAIMATTACHMENT> attachments;
    private final downloadInfoAttachment listener;

    public RecentReimbursementInfoAttachmentAdapter(List<CLAIMATTACHMENT> attachments, downloadInfoAttachment listener) {
        this.attachments = attachments;
        this.listener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the layout AttachmentAdapter uses, which is why the holder has to hide
        // attachmentRemove.
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_claim_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        CLAIMATTACHMENT attachment = attachments.get(position);
        holder.name.setText(attachment.ATTACHMENTFILE_NAME);
        holder.itemView.setOnClickListener(view ->
                listener.onDownloadInfoAttachment(attachment.ATTACHMENTFILE_PATH, attachment.ATTACHMENTFILE_NAME));
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        private final TextView name;

        private MyHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.attachmentName);
            // Hidden once when the holder is created, not on each bind, since no row of this list
            // shows the button; the view is looked up but not kept.
            itemView.findViewById(R.id.attachmentRemove).setVisibility(View.GONE);
        }
    }
}
