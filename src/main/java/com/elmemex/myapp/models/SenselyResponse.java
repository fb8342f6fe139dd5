package com.elmemex.myapp.models;

/**
 * The Sensely session that MemberAddSenselySession opened.
 */
public class SenselyResponse {

    public String SESSIONID;
}
