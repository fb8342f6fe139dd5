/*
 * Holds one member's data in two groups. Public fields, such as the images, email and mobile
 * number, can be read and overwritten by callers; private fields are exposed only through getters.
 * No code here assigns the private fields or converts any value, so dates such as DOB, EFFDATE and
 * EXPDATE stay strings.
 */
package com.elmemex.myapp.models;

/**
 * One insured member: profile, card and policy data, as MemberProfile, MemberPolicy and
 * MemberFamily return them.
 */
public class MemberDataModel {

    /**
     * ATMF and COUNTRYID are ints and read 0 when unset. ISVERTICAL is an Integer and can be null,
     * so unboxing it needs a null check first.
     */
    public int ATMF;
    public String CARDIMAGE;
    public int COUNTRYID;
    public String EMAIL;
    public Integer ISVERTICAL;
    public String MEMBERNAME;
    public String MOBILENO;
    public String PROFILEIMAGE;

    /**
     * These have getters only, and nothing in this class assigns them, so they stay 0 or null
     * unless filled by field access from outside. MobileNumber is a separate field from the public
     * MOBILENO above, and each getter returns only its own field.
     */
    private String ACCOUNTNAME;
    private int AGE;
    private String ArabicFirstName;
    private int BCOUNTRYID;
    private int BENEFICIARYID;
    private String CARDNO;
    private String DEPENDENCYDESC;
    private String DOB;
    private String EFFDATE;
    private String EXPDATE;
    private String FIRSTNAME;
    /**
     * GENDER is an int and GENDERDESC is a separate string; no code here keeps the two consistent.
     */
    private int GENDER;
    private String GENDERDESC;
    private String MARITALSTATUSNAME;
    private String MCONTRACTNAME;
    private String MobileNumber;
    private String MYNASPAYERLOGO;
    private String NAME;
    private String NATIONALITYDESC;
    private String NetworkTypeName;
    private int PAYERID;
    private String PAYERNAME;

    public String getACCOUNTNAME() {
        return ACCOUNTNAME;
    }

    public int getAGE() {
        return AGE;
    }

    public String getArabicFirstName() {
        return ArabicFirstName;
    }

    public int getBCOUNTRYID() {
        return BCOUNTRYID;
    }

    public int getBENEFICIARYID() {
        return BENEFICIARYID;
    }

    public String getCARDNO() {
        return CARDNO;
    }

    public String getDEPENDENCYDESC() {
        return DEPENDENCYDESC;
    }

    public String getDOB() {
        return DOB;
    }

    public String getEFFDATE() {
        return EFFDATE;
    }

    public String getEXPDATE() {
        return EXPDATE;
    }

    public String getFIRSTNAME() {
        return FIRSTNAME;
    }

    public int getGENDER() {
        return GENDER;
    }

    public String getGENDERDESC() {
        return GENDERDESC;
    }

    public String getMARITALSTATUSNAME() {
        return MARITALSTATUSNAME;
    }

    public String getMCONTRACTNAME() {
        return MCONTRACTNAME;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public String getMYNASPAYERLOGO() {
        return MYNASPAYERLOGO;
    }

    public String getNAME() {
        return NAME;
    }

    public String getNATIONALITYDESC() {
        return NATIONALITYDESC;
    }

    public String getNetworkTypeName() {
        return NetworkTypeName;
    }

    public int getPAYERID() {
        return PAYERID;
    }

    public String getPAYERNAME() {
        return PAYERNAME;
    }
}
