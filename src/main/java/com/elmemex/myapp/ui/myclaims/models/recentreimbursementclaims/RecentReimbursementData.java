package com.elmemex.myapp.ui.myclaims.models.recentreimbursementclaims;

/**
 * One of the member's reimbursement claims (MemberReimbClaims): its batch and claim ids, the invoice number, the
 * treatment date, the amount claimed in the invoice's currency, its status, and MORECLARREQ 1 while the insurer
 * waits for more clarification.
 */
public class RecentReimbursementData {
    public int BATCHID;
    public int CLAIMID;
    public String IDPROVIDER;
    public String TREATMENTDATE;
    public double NETCLAIMEDCURR;
    public String INVOICECURRDESC;
    public String STATUSDESC;
    public int MORECLARREQ;
}
