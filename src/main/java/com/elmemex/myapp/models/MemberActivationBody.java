package com.elmemex.myapp.models;

/**
 * Body of MemberActivation: the user id, the code the member received, the token,
 * the service provider and the application id.
 */
public class MemberActivationBody {


    private int USERID;
    private String ACTIVATIONCODE;
    private String TOKEN;
    private String SPROVIDERID;
    private int APPLICATIONID;

    public MemberActivationBody(int USERID, String ACTIVATIONCODE, String TOKEN, String SPROVIDERID, int APPLICATIONID) {
        this.USERID = USERID;
        this.ACTIVATIONCODE = ACTIVATIONCODE;
        this.TOKEN = TOKEN;
        this.SPROVIDERID = SPROVIDERID;
        this.APPLICATIONID = APPLICATIONID;
    }
}
