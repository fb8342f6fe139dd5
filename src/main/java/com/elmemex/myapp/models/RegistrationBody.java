/*
 * Builds the registration request once through its constructor, which copies each of its fifteen
 * arguments into the private field of the same name. There are no getters or setters, so the
 * values can't change after construction. They are read only by field access from outside, such as
 * reflection.
 */
package com.elmemex.myapp.models;

/**
 * Body of MemberRegistration.
 */
public class RegistrationBody {


    private int APPLICATIONID;
    private String EMAIL;
    private int COUNTRYID;
    private int REGISTERTYPE;
    private String CARDNO;
    private String EMIRATESID;
    private String DATEOFBIRTH;
    private String MOBILENO;
    private String USERPASSWORD;
    private String FCMTOKEN;
    private String SYSTEMTYPE;
    /**
     * SPROVIDERID is an Integer and may be null, unlike the int fields APPLICATIONID, COUNTRYID,
     * REGISTERTYPE and ISQR.
     */
    private Integer SPROVIDERID;
    private String USERTYPE;
    private int ISQR;
    private String WHATSAPPNO;

    /**
     * Many neighbouring parameters are Strings, so passing them in the wrong order still compiles;
     * callers must match this order exactly.
     */
    public RegistrationBody(int APPLICATIONID, String EMAIL, int COUNTRYID, int REGISTERTYPE, String CARDNO,
                            String EMIRATESID, String DATEOFBIRTH, String MOBILENO, String USERPASSWORD,
                            String FCMTOKEN, String SYSTEMTYPE, Integer SPROVIDERID, String USERTYPE, int ISQR,
                            String WHATSAPPNO) {
        this.APPLICATIONID = APPLICATIONID;
        this.EMAIL = EMAIL;
        this.COUNTRYID = COUNTRYID;
        this.REGISTERTYPE = REGISTERTYPE;
        this.CARDNO = CARDNO;
        this.EMIRATESID = EMIRATESID;
        this.DATEOFBIRTH = DATEOFBIRTH;
        this.MOBILENO = MOBILENO;
        this.USERPASSWORD = USERPASSWORD;
        this.FCMTOKEN = FCMTOKEN;
        this.SYSTEMTYPE = SYSTEMTYPE;
        this.SPROVIDERID = SPROVIDERID;
        this.USERTYPE = USERTYPE;
        this.ISQR = ISQR;
        this.WHATSAPPNO = WHATSAPPNO;
    }
}
