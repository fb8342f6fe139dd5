/*
 * Plain public fields that the caller assigns; APPLICATIONID reads 0 if never set.
 */
package com.elmemex.myapp.models;

/**
 * Body of MemberLogin.
 */
public class LoginBodyNew {

    public int APPLICATIONID;
    public String EMAIL;
    public String FCMTOKEN;
    public String SPROVIDERID;
    public String SYSTEMTYPE;
    public String USERPASSWORD;
}
