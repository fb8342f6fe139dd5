package com.elmemex.myapp.models;

/**
 * One number the member can call for a doctor: what it is for and the number itself.
 */
public class MemberContactNumber {

    public String DESCRIPTION;
    public String CONTACTNUMBER;
}
