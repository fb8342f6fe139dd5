/*
 * Binds the member's claim-history rows and sends each tap to one of four listener callbacks,
 * chosen by the claimType string given at construction. Each bind compares claimType, as text,
 * against the authorization and network constants. An authorization row shows a slip button and
 * opens the authorization detail, a network claim opens the network detail, and any other type
 * falls through to the settlement detail. Every callback receives the row's beneficiary, batch and
 * claim ids, with IDPAYER as the flag.
 */
package com.elmemex.myapp.ui.myclaims.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Constants;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.ClaimHistoryModel;

import java.util.List;
import java.util.Locale;

/**
 * The member's authorizations, network claims or reimbursement claims (MemberMedicalFile), one row each: provider,
 * invoice number, treatment date, amount and status. A tap opens what the claim type has: an authorization's items,
 * a network claim's settlement, or a reimbursement claim's settlement; an authorization row also offers its slip.
 */
public class ClaimHistoryAdapter extends RecyclerView.Adapter<ClaimHistoryAdapter.MyHolder> {

    /** What the list's screen opens for a row. */
    public interface claimSettlementDetail {
        /**
         * Reached for any claim type that is neither authorization nor network; coName receives
         * the row's STATUSID.
         */
        void onClaimSettlementDetail(Integer beneficiaryID, Integer batchID, Integer claimID, String flag, int coName);

        void onClickAuthorizationDetail(Integer beneficiaryID, Integer batchID, Integer claimID, String flag, int coName);

        /**
         * Unlike the other three callbacks, this one gets no status value.
         */
        void onClickNetworkClaimDetail(Integer beneficiaryID, Integer batchID, Integer claimID, String flag);

        void onClickSlipDetail(Integer beneficiaryID, Integer batchID, Integer claimID, String flag, int coName);
    }

    private final List<ClaimHistoryModel> claims;
    /**
     * Compared with the constants as strings, so it must hold the constant's decimal text, as "" +
     * Constants.NETWORK_CLAIM produces. A value that matches neither constant takes the settlement
     * branch.
     */
    private final String claimType;
    private final Context context;
    private final claimSettlementDetail listener;

    public ClaimHistoryAdapter(List<ClaimHistoryModel> claims, String claimType, Context context, claimSettlementDetail listener) {
        this.claims = claims;
        this.claimType = claimType;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_claim_history, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ClaimHistoryModel claim = claims.get(position);
        // Computed once per bind and captured by both click lambdas below.
        boolean isAuthorization = claimType.equals("" + Constants.AUTHORIZATION_CLAIM);
        holder.provider.setText(claim.PROVIDERNAME);
        // Shows IDPROVIDER when it is present, otherwise CLAIMID turned into text by the "" +
        // concatenation. If CLAIMID were also null, that concatenation would show the text "null".
        holder.number.setText(context.getString(R.string.claim_number_value, claim.IDPROVIDER == null ? "" + claim.CLAIMID : claim.IDPROVIDER));
        // Converts from the server's yyyy-MM-dd'T'HH:mm:ss form to day, short month name and year.
        // What an unparsable value shows is up to Utils.convertDate.
        holder.date.setText(Utils.convertDate(claim.TREATMENTDATE, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));
        // Locale.US keeps a dot as the decimal separator whatever the device locale. For example,
        // a claimed amount of 1234.5 shows as 1234.50 followed by a space and the currency
        // description.
        holder.amount.setText(String.format(Locale.US, "%.2f %s", claim.NETCLAIMED, claim.CURRENCYDESC));
        holder.status.setText(claim.STATUSDESC);
        holder.slip.setVisibility(isAuthorization ? View.VISIBLE : View.GONE);
        // The slip listener is attached even when the button is hidden. A GONE view receives no
        // taps, so the listener only fires on authorization rows.
        holder.slip.setOnClickListener(view -> listener.onClickSlipDetail(claim.BENEFICIARYID, claim.BATCHID, claim.CLAIMID, claim.IDPAYER, claim.STATUSID));
        holder.itemView.setOnClickListener(view -> {
            if (isAuthorization) {
                listener.onClickAuthorizationDetail(claim.BENEFICIARYID, claim.BATCHID, claim.CLAIMID, claim.IDPAYER, claim.STATUSID);
            } else if (claimType.equals("" + Constants.NETWORK_CLAIM)) {
                listener.onClickNetworkClaimDetail(claim.BENEFICIARYID, claim.BATCHID, claim.CLAIMID, claim.IDPAYER);
            } else {
                listener.onClaimSettlementDetail(claim.BENEFICIARYID, claim.BATCHID, claim.CLAIMID, claim.IDPAYER, claim.STATUSID);
            }
        });
    }

    @Override
    public int getItemCount() {
        return claims.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        private final TextView provider, number, date, amount, status, slip;

        private MyHolder(View itemView) {
            super(itemView);
            provider = itemView.findViewById(R.id.claimProvider);
            number = itemView.findViewById(R.id.claimNumber);
            date = itemView.findViewById(R.id.claimDate);
            amount = itemView.findViewById(R.id.claimAmount);
            status = itemView.findViewById(R.id.claimStatus);
            slip = itemView.findViewById(R.id.claimSlip);
        }
    }
}
