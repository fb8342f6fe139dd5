package com.elmemex.myapp.models.doctorprofile;

/**
 * The address and contact links of a doctor or facility.
 */
public class AddressProvider {

    public String BADDRESS;
    public String BEMAIL;
    public String BFAX;
    public String BMOBILE;
    public String FACEBOOK;
    public String INSTAGRAM;
    public String LATITUDE;
    public String LINKEDIN;
    public String LONGTUDE;
    public String TWITTER;
}
