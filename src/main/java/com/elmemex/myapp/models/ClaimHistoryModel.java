package com.elmemex.myapp.models;

/**
 * A row of the member's medical file: a claim or an authorization, or one item of an authorization
 * (MemberAuthDetails, listed by AuthDetailAdapter).
 */
public class ClaimHistoryModel {

    /** An authorization item: the service asked for, how many, and the amounts asked and approved. */
    public String ITEMCODE;
    public String ITEMDESC;
    public int QUANTITY;
    public double REQUESTEDAMOUNT;
    public double APPROVEDAMOUNT;
    public String ITEMSTATUS;
}
