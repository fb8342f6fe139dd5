/*
 * Holds the figures a reimbursement claim's summary reads: two amounts, currency descriptions,
 * country, settlement type, treatment date and the beneficiary id. All are private and exposed
 * only through getters, with no setters.
 */
package com.elmemex.myapp.ui.myclaims.models.reimbursementsummary;

/**
 * The summary of one reimbursement claim.
 */
public class ReimbursementSummaryData {

    private int BENEFICIARYID;
    private String HPCOUNTRYNAME;
    private String INVOICECURRDESC;
    private double NETCLAIMEDCURR;
    private String SETTCURRDESC;
    private String SETTELMENTTYPEDESC;
    private double TOTAL_PAYER_SHARE_CURR;
    private String TREATMENTDATE;

    public int getBENEFICIARYID() {
        return BENEFICIARYID;
    }

    public String getHPCOUNTRYNAME() {
        return HPCOUNTRYNAME;
    }

    public String getINVOICECURRDESC() {
        return INVOICECURRDESC;
    }

    public double getNETCLAIMEDCURR() {
        return NETCLAIMEDCURR;
    }

    public String getSETTCURRDESC() {
        return SETTCURRDESC;
    }

    public String getSETTELMENTTYPEDESC() {
        return SETTELMENTTYPEDESC;
    }

    /**
     * The lowercase t is part of the method's name as it stands, so callers must use
     * gettOTAL_PAYER_SHARE_CURR exactly.
     */
    public double gettOTAL_PAYER_SHARE_CURR() {
        return TOTAL_PAYER_SHARE_CURR;
    }

    public String getTREATMENTDATE() {
        return TREATMENTDATE;
    }
}
