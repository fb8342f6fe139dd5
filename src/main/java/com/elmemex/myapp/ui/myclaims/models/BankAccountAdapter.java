package com.elmemex.myapp.ui.myclaims.models;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.models.bankdetails.BankAccountsModel;

import java.util.ArrayList;

/**
 * Spinner adapter of the claim's payment step over the member's bank accounts: one row per account, showing its full
 * name (bank and account), in the app's spinner rows (right-to-left ones in Arabic).
 */
public class BankAccountAdapter extends BaseAdapter {

    private final ArrayList<BankAccountsModel> accounts;

    public BankAccountAdapter(ArrayList<BankAccountsModel> accounts) {
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public BankAccountsModel getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return accounts.get(position).getBENEFACCOUNTID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean arabic = "AR".equalsIgnoreCase(Contract.language);
        return row(position, convertView, parent, arabic ? R.layout.spinner_item_ar : R.layout.spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        boolean arabic = "AR".equalsIgnoreCase(Contract.language);
        return row(position, convertView, parent, arabic ? R.layout.spinner_item_dropdown_ar : R.layout.spinner_item_dropdown);
    }

    private View row(int position, View convertView, ViewGroup parent, int layout) {
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        text.setText(accounts.get(position).getFULL_ACCOUNT_NAME());
        return text;
    }
}
