package com.elmemex.myapp.models;

/**
 * A row of the member's medical file: a claim or an authorization, or one item of an authorization
 * (MemberAuthDetails, listed by AuthDetailAdapter).
 */
public class ClaimHistoryModel {

    /**
     * A claim or an authorization (MemberMedicalFile): whose it is, its batch and claim ids, the payer, its status,
     * the provider and the provider's invoice number, the treatment date and the amount claimed.
     */
    public int BENEFICIARYID;
    public int BATCHID;
    public int CLAIMID;
    public String IDPAYER;
    public int STATUSID;
    public String STATUSDESC;
    public String PROVIDERNAME;
    public String IDPROVIDER;
    public String TREATMENTDATE;
    public double NETCLAIMED;
    public String CURRENCYDESC;

    /** An authorization item: the service asked for, how many, and the amounts asked and approved. */
    public String ITEMCODE;
    public String ITEMDESC;
    public int QUANTITY;
    public double REQUESTEDAMOUNT;
    public double APPROVEDAMOUNT;
    public String ITEMSTATUS;
}
