/*
 * Holds one bank account in private fields, all readable through getters. Only ACCOUNTTITLE,
 * BANKID and FULL_ACCOUNT_NAME also have setters, so those three are the only fields code here can
 * change after the object is filled.
 */
package com.elmemex.myapp.models.bankdetails;

/**
 * One of the member's bank accounts.
 */
public class BankAccountsModel {

    private int BANKID;
    private int BENEFACCOUNTID;
    private String ACCOUNTTITLE;
    private String FULL_ACCOUNT_NAME;
    private int BENEFICIARYID;
    private String BANKNAME;
    private String ACCOUNTNUMBER;
    private String IBAN;
    /**
     * STATUS is an int, so an account that lacks it reads 0.
     */
    private int STATUS;

    public int getBANKID() {
        return BANKID;
    }

    public int getBENEFACCOUNTID() {
        return BENEFACCOUNTID;
    }

    public String getACCOUNTTITLE() {
        return ACCOUNTTITLE;
    }

    public String getFULL_ACCOUNT_NAME() {
        return FULL_ACCOUNT_NAME;
    }

    public int getBENEFICIARYID() {
        return BENEFICIARYID;
    }

    public String getBANKNAME() {
        return BANKNAME;
    }

    public String getACCOUNTNUMBER() {
        return ACCOUNTNUMBER;
    }

    public String getIBAN() {
        return IBAN;
    }

    public int getSTATUS() {
        return STATUS;
    }

    /**
     * These setters overwrite the value without any check, so null is stored as given.
     */
    public void setACCOUNTTITLE(String ACCOUNTTITLE) {
        this.ACCOUNTTITLE = ACCOUNTTITLE;
    }

    public void setBANKID(int BANKID) {
        this.BANKID = BANKID;
    }

    public void setFULL_ACCOUNT_NAME(String FULL_ACCOUNT_NAME) {
        this.FULL_ACCOUNT_NAME = FULL_ACCOUNT_NAME;
    }
}
