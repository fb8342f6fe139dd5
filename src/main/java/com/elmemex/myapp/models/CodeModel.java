package com.elmemex.myapp.models;

/**
 * The member's eligibility code.
 */
public class CodeModel {

    public String ELIGCODE;
}
