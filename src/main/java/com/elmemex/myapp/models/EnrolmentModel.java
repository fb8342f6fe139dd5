/*
 * Groups an enrollment's personal details as public fields with no behaviour. COUNTRYID is an
 * Integer and may be null, while MARITALSTATUSID is an int and reads 0 when unset.
 */
package com.elmemex.myapp.models;

/**
 * A Saada enrollment request and its answer.
 */
public class EnrolmentModel {

    public String CITY;
    public Integer COUNTRYID;
    public String DATEOFBIRTH;
    public String DISPLAYED_NAME;
    public String EMIRATESID;
    public String FAMILY_NAME;
    public String GENDER;
    public String ID;
    public String MARITALSTATUS;
    public int MARITALSTATUSID;
    public String MOBILE;
    public String REGION;
}
