/*
 * Holds one settlement in private fields that only getters expose, and nothing here assigns or
 * computes them. Amounts are doubles and read 0.0 when never filled. Descriptions and dates stay
 * strings, and no date parsing or currency formatting is done here.
 */
package com.elmemex.myapp.models.claimsettlementdetails;

/**
 * The settlement of one claim.
 */
public class ClaimSettlementDetailsList {

    private String CURRENCYDESC;
    private String IDPROVIDER;
    /**
     * Doubles carry binary rounding, so 0.1 plus 0.2 gives 0.30000000000000004. Round these
     * amounts before showing or comparing them.
     */
    private double NETCLAIMED;
    private double NETCLAIMEDCURR;
    private String NETCLAIMEDCURRDESC;
    private double PAYERSHARE;
    private double PAYERSHAREAPPROVEDCURR;
    private String PAYMENTDATE;
    private String PAYMENTTYPEDESC;
    private String RECEPTIONDATE;
    private String REJECTIONREASON;

    public String getCURRENCYDESC() {
        return CURRENCYDESC;
    }

    public String getIDPROVIDER() {
        return IDPROVIDER;
    }

    public double getNETCLAIMED() {
        return NETCLAIMED;
    }

    public double getNETCLAIMEDCURR() {
        return NETCLAIMEDCURR;
    }

    public String getNETCLAIMEDCURRDESC() {
        return NETCLAIMEDCURRDESC;
    }

    public double getPAYERSHARE() {
        return PAYERSHARE;
    }

    public double getPAYERSHAREAPPROVEDCURR() {
        return PAYERSHAREAPPROVEDCURR;
    }

    public String getPAYMENTDATE() {
        return PAYMENTDATE;
    }

    public String getPAYMENTTYPEDESC() {
        return PAYMENTTYPEDESC;
    }

    public String getRECEPTIONDATE() {
        return RECEPTIONDATE;
    }

    public String getREJECTIONREASON() {
        return REJECTIONREASON;
    }
}
