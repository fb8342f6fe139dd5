/*
 * Binds reimbursement-claim rows, each with buttons that hand the row's batch and claim ids back
 * to the host through the clickMoreClarification listener. The clarification button appears only
 * when MORECLARREQ equals 1. It also passes the invoice number and the same amount text the row
 * shows. The claims list is kept by reference. Each bind replaces all three click listeners, so a
 * recycled row never reports another claim's ids.
 */
package com.elmemex.myapp.ui.myclaims.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.ui.myclaims.models.recentreimbursementclaims.RecentReimbursementData;

import java.util.List;
import java.util.Locale;

/**
 * The member's reimbursement claims, one row each: invoice number, treatment date, amount and status, with buttons
 * to view the claim and its comments, and to answer when the insurer asks for more clarification.
 */
public class RecentReimbursementClaimsAdapter extends RecyclerView.Adapter<RecentReimbursementClaimsAdapter.MyHolder> {

    /** What the list's screen opens for a row. */
    public interface clickMoreClarification {
        /**
         * claimAmount is display text, the number and the currency description together, not a
         * value meant for parsing.
         */
        void onClickMoreClarification(String invoiceNumber, String claimAmount, Integer batchId, Integer claimId);

        void onClickViewInfo(Integer batchId, Integer claimId);

        void onClickViewComments(Integer batchId, Integer claimId);
    }

    private final List<RecentReimbursementData> claims;
    private final clickMoreClarification listener;
    private final Context context;

    public RecentReimbursementClaimsAdapter(List<RecentReimbursementData> claims, clickMoreClarification listener, Context context) {
        this.claims = claims;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_reimbursement_claim, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        RecentReimbursementData claim = claims.get(position);
        // Built once and used both for the label and for the clarification callback. Locale.US
        // keeps the dot decimal separator; for example, 250 becomes "250.00" followed by a space
        // and the currency description.
        String amount = String.format(Locale.US, "%.2f %s", claim.NETCLAIMEDCURR, claim.INVOICECURRDESC);
        // The invoice number goes through the same claim_number_value format string the history
        // list uses, with IDPROVIDER passed as is.
        holder.invoice.setText(context.getString(R.string.claim_number_value, claim.IDPROVIDER));
        holder.date.setText(Utils.convertDate(claim.TREATMENTDATE, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));
        holder.amount.setText(amount);
        holder.status.setText(claim.STATUSDESC);
        holder.viewInfo.setOnClickListener(view -> listener.onClickViewInfo(claim.BATCHID, claim.CLAIMID));
        holder.viewComments.setOnClickListener(view -> listener.onClickViewComments(claim.BATCHID, claim.CLAIMID));
        // Any value other than 1, 0 included, hides the button. Visibility is set on every bind
        // because a recycled holder may come from a row that showed the button.
        holder.moreClarification.setVisibility(claim.MORECLARREQ == 1 ? View.VISIBLE : View.GONE);
        // The listener is attached whatever the visibility; while the button is GONE it cannot be
        // tapped.
        holder.moreClarification.setOnClickListener(view ->
                listener.onClickMoreClarification(claim.IDPROVIDER, amount, claim.BATCHID, claim.CLAIMID));
    }

    @Override
    public int getItemCount() {
        return claims.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        private final TextView invoice, date, amount, status, viewInfo, viewComments, moreClarification;

        private MyHolder(View itemView) {
            super(itemView);
            invoice = itemView.findViewById(R.id.riInvoiceNumber);
            date = itemView.findViewById(R.id.riTreatmentDate);
            amount = itemView.findViewById(R.id.riAmount);
            status = itemView.findViewById(R.id.riStatus);
            viewInfo = itemView.findViewById(R.id.riViewInfo);
            viewComments = itemView.findViewById(R.id.riViewComments);
            moreClarification = itemView.findViewById(R.id.riMoreClarification);
        }
    }
}
