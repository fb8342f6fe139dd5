package com.elmemex.myapp.models.doctorprofile;

/**
 * The answer of an eligibility check, with the payer logos.
 */
public class CheckEligbilityModel {

    public String DESCRIPTION;
    public String INSURANCELOGO;
    public String INSURANCEREADINGPATH;
    public int STATUS;
    public String TPALOGO;
    public String TPAREADINGPATH;
}
