/*
 * Carries the values of one add-account request: the constructor sets every field once, and
 * nothing in the class reads or changes them afterwards. SPROVIDERID is a primitive int and so
 * always has a value, while the Integer ids and all String fields may be null. The account may be
 * described by any of several schemes (IBAN, SWIFT, BIC, sort code, IFSC), each kept in its own
 * field.
 */
package com.elmemex.myapp.ui.bankdetails.models;

/**
 * Body of AddMemberAccount.
 */
public class BankAccountBody {


    private int SPROVIDERID;
    private Integer BENEFICIARYID;
    private Integer COUNTRYID;
    private Integer BANKID;
    private String ACCOUNTNUMBER;
    private String ACCOUNTTITLE;
    private String IBAN;
    private Integer CURRENCYID;
    private String SWIFTCODE;
    private String BICCODE;
    private String SORTCODE;
    private String IFSCCODE;
    private String CREATED_BY;
    private String TOKEN;
    private String USERID;

    public BankAccountBody(int SPROVIDERID, Integer BENEFICIARYID, Integer COUNTRYID, Integer BANKID,
                           String ACCOUNTNUMBER, String ACCOUNTTITLE, String IBAN, Integer CURRENCYID,
                           String SWIFTCODE, String BICCODE, String SORTCODE, String IFSCCODE, String CREATED_BY,
                           String TOKEN, String USERID) {
        this.SPROVIDERID = SPROVIDERID;
        this.BENEFICIARYID = BENEFICIARYID;
        this.COUNTRYID = COUNTRYID;
        this.BANKID = BANKID;
        this.ACCOUNTNUMBER = ACCOUNTNUMBER;
        this.ACCOUNTTITLE = ACCOUNTTITLE;
        this.IBAN = IBAN;
        this.CURRENCYID = CURRENCYID;
        this.SWIFTCODE = SWIFTCODE;
        this.BICCODE = BICCODE;
        this.SORTCODE = SORTCODE;
        this.IFSCCODE = IFSCCODE;
        this.CREATED_BY = CREATED_BY;
        this.TOKEN = TOKEN;
        this.USERID = USERID;
    }
}
