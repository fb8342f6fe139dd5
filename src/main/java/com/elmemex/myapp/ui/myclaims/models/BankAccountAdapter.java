package com.elmemex.myapp.ui.myclaims.models;

import com.elmemex.myapp.adapters.NamedRowsAdapter;
import com.elmemex.myapp.models.bankdetails.BankAccountsModel;

import java.util.ArrayList;

/** Spinner adapter of the claim's payment step over the member's bank accounts, showing each one's full name. */
public class BankAccountAdapter extends NamedRowsAdapter<BankAccountsModel> {

    public BankAccountAdapter(ArrayList<BankAccountsModel> accounts) {
        super(accounts);
    }

    @Override
    protected String name(BankAccountsModel account) {
        return account.getFULL_ACCOUNT_NAME();
    }

    @Override
    protected long id(BankAccountsModel account) {
        return account.getBENEFACCOUNTID();
    }
}
