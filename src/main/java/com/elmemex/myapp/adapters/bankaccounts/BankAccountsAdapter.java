/*
 * Binds a list of BankAccountsModel entries to account cards and sends a tap on the deactivate
 * view back to the host through onClickBankAccounts. The adapter keeps only the context, the list
 * and the listener, and it reads the list on every bind without ever changing it. After adding or
 * removing accounts, the list owner has to tell RecyclerView through a notify method.
 */
package com.elmemex.myapp.adapters.bankaccounts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.bankdetails.BankAccountsModel;

import java.util.ArrayList;

/**
 * The member's bank accounts, one card each: bank, holder, account number and IBAN (when the account has one), and
 * a deactivate action that hands the account to the listener.
 */
public class BankAccountsAdapter extends RecyclerView.Adapter<BankAccountsAdapter.Holder> {

    /** Asked to deactivate an account: the account's beneficiary, the account and its status. */
    public interface onClickBankAccounts {
        void onClickBankAction(Integer beneficiaryID, Integer bankAccountID, Integer statusId);
    }

    private final Context context;
    private final ArrayList<BankAccountsModel> accounts;
    private final onClickBankAccounts listener;

    public BankAccountsAdapter(Context context, ArrayList<BankAccountsModel> accounts, onClickBankAccounts listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context. parent only supplies layout params, and
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_bank_account, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BankAccountsModel account = accounts.get(position);
        holder.bankName.setText(account.getBANKNAME());
        holder.holderName.setText(account.getACCOUNTTITLE());
        holder.accountNumber.setText(account.getACCOUNTNUMBER());
        holder.iban.setText(account.getIBAN());
        // Visibility is set on every bind, not only when hiding, because a recycled card that once
        // showed an IBAN would otherwise stay visible for an account whose IBAN is null or empty.
        holder.iban.setVisibility(TextUtils.isEmpty(account.getIBAN()) ? View.GONE : View.VISIBLE);
        // The lambda captures the account bound here, so the IDs sent are that account's
        // beneficiary, account and status. The adapter itself neither removes the card nor redraws
        // after the tap.
        holder.deactivate.setOnClickListener(v -> listener.onClickBankAction(account.getBENEFICIARYID(),
                account.getBENEFACCOUNTID(), account.getSTATUS()));
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * All five views are looked up once per holder. deactivate is a TextView acting as the
         * action button.
         */
        final TextView bankName, holderName, accountNumber, iban, deactivate;

        Holder(View itemView) {
            super(itemView);
            bankName = itemView.findViewById(R.id.tv_bank_name);
            holderName = itemView.findViewById(R.id.tv_account_holder);
            accountNumber = itemView.findViewById(R.id.tv_account_number);
            iban = itemView.findViewById(R.id.tv_account_iban);
            deactivate = itemView.findViewById(R.id.tv_deactivate_account);
        }
    }
}
