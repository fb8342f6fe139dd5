/*
 * Collects the fields of a request to the portal's services. Each init method sets only the fields
 * its service uses and leaves every other field as it was, so an instance reused for a second call
 * still carries the first call's values. Callers set the public fields directly. The private
 * fields have no getters here and change only through the init methods. Unset int fields stay 0
 * and unset references stay null.
 */
package com.elmemex.myapp.models;

/**
 * The common request body of the portal's myapp.svc services. Callers either set the public
 * fields, use the five-argument constructor (service provider, beneficiary, token, code, logged-in beneficiary) or
 * fill it through one of the init methods for a given service.
 */
public class ControllerBody {

    public String SPROVIDERID;
    public String BENEFICIARYID;
    public String TOKEN;
    public String CODE;
    public String LOGGEDINBENEFID;
    public int APPID;
    public int APPLICATIONID;
    public int AUTHID;
    public String AVATAR;
    public String BENEFACCOUNTID;
    public String EMAIL;
    public String FCMTOKEN;
    public int FLAG;
    public int ISPRIVACYPOLICY;
    public int ISREAD;
    public String lang;
    public int LANGUAGEID;
    public String LATESTVERSION;
    public String LOGGEDINUSER;
    public int MCONTRACTID;
    public String neuron_id;
    public int page_no;
    public int PAYERID;
    public int PRODUCTID;
    public String promo_id;
    public String SPROVIDER;
    public String SYSTEMTYPE;
    public String VIEWMORECLARREQCLAIMS;

    /**
     * Private: set only through the init methods below.
     */
    private int USERID;
    private String MOBILENO;
    private String OTP;
    private String USERPASSWORD;
    private String DATEOFBIRTH;
    private String COUNTRYID;
    /**
     * The Integer fields, unlike the int ones, can hold null, and stay null until set, so an unset
     * value is not sent as 0.
     */
    private Integer BATCHID;
    private Integer CLAIMID;
    private String MESSAGE;
    private String CREATED_BY;
    private int MESSAGETYPE;
    private int CLAIMTYPE;
    private String CLAIMSTATUS;
    private Integer STATUSID;
    private String FROMDATE;
    private String TODATE;
    private String CHECKBOX;
    private String SEARCHSTRING;
    private int STATUS;
    private String NOTES;
    private String NOTIFICATIONID;

    public ControllerBody() {
    }

    /**
     * Sets only these five fields; every other field keeps its default.
     */
    public ControllerBody(String SPROVIDERID, String BENEFICIARYID, String TOKEN, String CODE, String LOGGEDINBENEFID) {
        this.SPROVIDERID = SPROVIDERID;
        this.BENEFICIARYID = BENEFICIARYID;
        this.TOKEN = TOKEN;
        this.CODE = CODE;
        this.LOGGEDINBENEFID = LOGGEDINBENEFID;
    }

    /**
     * Sets the four fields of an OTP request and returns nothing; OTPverif reuses it.
     */
    public void getOTP(String BENEFICIARYID, String MOBILENO, String TOKEN, String SPROVIDERID) {
        this.BENEFICIARYID = BENEFICIARYID;
        this.MOBILENO = MOBILENO;
        this.TOKEN = TOKEN;
        this.SPROVIDERID = SPROVIDERID;
    }

    public void OTPverif(String BENEFICIARYID, String MOBILENO, String TOKEN, String SPROVIDERID, String OTP) {
        // Calls getOTP first, so the verification body is the request body plus the OTP.
        getOTP(BENEFICIARYID, MOBILENO, TOKEN, SPROVIDERID);
        this.OTP = OTP;
    }

    /**
     * Overwrites SPROVIDERID, BENEFICIARYID, LOGGEDINBENEFID and TOKEN even if the constructor
     * already set them.
     */
    public void initClaimHostoryBody(String SPROVIDERID, String BENEFICIARYID, int CLAIMTYPE, String CLAIMSTATUS,
                                     String FROMDATE, String TODATE, String CHECKBOX, String SEARCHSTRING,
                                     String LOGGEDINBENEFID, String TOKEN) {
        this.SPROVIDERID = SPROVIDERID;
        this.BENEFICIARYID = BENEFICIARYID;
        this.CLAIMTYPE = CLAIMTYPE;
        this.CLAIMSTATUS = CLAIMSTATUS;
        this.FROMDATE = FROMDATE;
        this.TODATE = TODATE;
        this.CHECKBOX = CHECKBOX;
        this.SEARCHSTRING = SEARCHSTRING;
        this.LOGGEDINBENEFID = LOGGEDINBENEFID;
        this.TOKEN = TOKEN;
    }

    /**
     * Sets only the batch and claim pair; TOKEN and the ids must already be set if the service
     * needs them.
     */
    public void initClaimRiDetail(Integer BATCHID, Integer CLAIMID) {
        this.BATCHID = BATCHID;
        this.CLAIMID = CLAIMID;
    }

    /**
     * Sets the same batch and claim pair as initClaimRiDetail, plus the message, its author and
     * MESSAGETYPE.
     */
    public void initClaimRIMessage(Integer BATCHID, Integer CLAIMID, String MESSAGE, String CREATED_BY, int MESSAGETYPE) {
        this.BATCHID = BATCHID;
        this.CLAIMID = CLAIMID;
        this.MESSAGE = MESSAGE;
        this.CREATED_BY = CREATED_BY;
        this.MESSAGETYPE = MESSAGETYPE;
    }

    /**
     * Leaves SPROVIDERID untouched, so it keeps any value set before.
     */
    public void initClaimSlip(String BENEFICIARYID, Integer CLAIMID, String LOGGEDINBENEFID, String TOKEN, int LANGUAGEID) {
        this.BENEFICIARYID = BENEFICIARYID;
        this.CLAIMID = CLAIMID;
        this.LOGGEDINBENEFID = LOGGEDINBENEFID;
        this.TOKEN = TOKEN;
        this.LANGUAGEID = LANGUAGEID;
    }

    /**
     * Combines the public BENEFACCOUNTID with the private STATUS, NOTES and USERID.
     */
    public void initDeactivateBAnk(String SPROVIDERID, String BENEFACCOUNTID, String BENEFICIARYID, int STATUS,
                                   String NOTES, int USERID, String TOKEN) {
        this.SPROVIDERID = SPROVIDERID;
        this.BENEFACCOUNTID = BENEFACCOUNTID;
        this.BENEFICIARYID = BENEFICIARYID;
        this.STATUS = STATUS;
        this.NOTES = NOTES;
        this.USERID = USERID;
        this.TOKEN = TOKEN;
    }

    /**
     * STATUSID may be passed as null to leave it unset.
     */
    public void initEPriscription(String SPROVIDERID, String BENEFICIARYID, Integer STATUSID, String FROMDATE,
                                  String TODATE, String SEARCHSTRING, String LOGGEDINBENEFID, String TOKEN,
                                  int LANGUAGEID) {
        this.SPROVIDERID = SPROVIDERID;
        this.BENEFICIARYID = BENEFICIARYID;
        this.STATUSID = STATUSID;
        this.FROMDATE = FROMDATE;
        this.TODATE = TODATE;
        this.SEARCHSTRING = SEARCHSTRING;
        this.LOGGEDINBENEFID = LOGGEDINBENEFID;
        this.TOKEN = TOKEN;
        this.LANGUAGEID = LANGUAGEID;
    }

    /**
     * Sets no TOKEN; it keeps any value set before.
     */
    public void initForgotPass(String DATEOFBIRTH, String COUNTRYID, String EMAIL, int APPLICATIONID) {
        this.DATEOFBIRTH = DATEOFBIRTH;
        this.COUNTRYID = COUNTRYID;
        this.EMAIL = EMAIL;
        this.APPLICATIONID = APPLICATIONID;
    }

    /**
     * COUNTRYID is shared with initForgotPass, so the last call made wins.
     */
    public void initMemberBanks(int USERID, String COUNTRYID, String TOKEN) {
        this.USERID = USERID;
        this.COUNTRYID = COUNTRYID;
        this.TOKEN = TOKEN;
    }

    /**
     * Sets only these two fields; TOKEN and the ids must already be set if the service needs them.
     */
    public void initNotification(String NOTIFICATIONID, int ISREAD) {
        this.NOTIFICATIONID = NOTIFICATIONID;
        this.ISREAD = ISREAD;
    }

    /**
     * STATUS is the same field that initDeactivateBAnk sets.
     */
    public void initRateApp(int USERID, int STATUS, String TOKEN) {
        this.USERID = USERID;
        this.STATUS = STATUS;
        this.TOKEN = TOKEN;
    }

    /**
     * Each of the three update methods sets USERID, BENEFICIARYID and TOKEN plus one value of its
     * own.
     */
    public void initUpdateEmail(int USERID, String BENEFICIARYID, String EMAIL, String TOKEN) {
        this.USERID = USERID;
        this.BENEFICIARYID = BENEFICIARYID;
        this.EMAIL = EMAIL;
        this.TOKEN = TOKEN;
    }

    /**
     * MOBILENO is the same field that getOTP sets.
     */
    public void initUpdateMobile(int USERID, String BENEFICIARYID, String MOBILENO, String TOKEN) {
        this.USERID = USERID;
        this.BENEFICIARYID = BENEFICIARYID;
        this.MOBILENO = MOBILENO;
        this.TOKEN = TOKEN;
    }

    /**
     * Sets USERPASSWORD alongside the same USERID, BENEFICIARYID and TOKEN as the other update
     * methods.
     */
    public void initUpdatePssword(int USERID, String BENEFICIARYID, String USERPASSWORD, String TOKEN) {
        this.USERID = USERID;
        this.BENEFICIARYID = BENEFICIARYID;
        this.USERPASSWORD = USERPASSWORD;
        this.TOKEN = TOKEN;
    }
}
