package com.elmemex.myapp.interfaces;

/** Moves the new-claim pager between its steps, and opens the bank accounts from the beneficiary step. */
public interface ChildNavigationListener {
    void onNextChange(int position);

    void onPrevChange(int position);

    void onBankClick();
}
