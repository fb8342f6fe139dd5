package com.elmemex.myapp.models.bankdetails;

/**
 * Details of one bank account.
 */
public class MemberAccountDetail {

    public int BANKCOUNTRYID;
}
