/*
 * Shows the files picked for a claim in a RecyclerView, each row giving a file name and a remove
 * button. The adapter reads the caller's list directly and never changes it. Removal is left to
 * the listener, which has to update that list and notify the adapter before the rows change.
 */
package com.elmemex.myapp.ui.myclaims.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.chnronicdrugs.Attachment;

import java.util.List;

/** The files picked for a claim, one row each by name, with a button that asks to remove it. */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.MyHolder> {

    /**
     * Called with the adapter position of the row whose remove button was tapped.
     */
    public interface AttachmentClickListener {
        void onClose(int position);
    }

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear once the
     * adapter is notified.
     */
    private final List<Attachment> attachments;
    private final AttachmentClickListener listener;

    public AttachmentAdapter(List<Attachment> attachments, AttachmentClickListener listener) {
        this.attachments = attachments;
        this.listener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_claim_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.name.setText(attachments.get(position).getATTACHMENTFILE_NAME());
        // The position is read when the tap happens, through getAdapterPosition, instead of taking
        // the bind argument. A row moved by an earlier removal therefore still reports its current
        // index. The value can be NO_POSITION (-1) if the row is tapped while it is being removed
        // or laid out.
        holder.remove.setOnClickListener(view -> listener.onClose(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView remove;

        private MyHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.attachmentName);
            remove = itemView.findViewById(R.id.attachmentRemove);
        }
    }
}
