package com.elmemex.myapp.models;

/**
 * The member's HealthHub account, from Users.svc/LoadbyUserEmail; saved and read back
 * through Utils.getHealthHubUser.
 */
public class HealthHubMember {

    public String EMAIL;
    public int GENDER;
    public Integer MEMBERID;
    public String NAME;
    public String PHOTO;
    public String READINGPATH;
    public Integer USERID;
}
