/*
 * Public fields only, with no behaviour. APPDATE and APPDATETIME are separate strings that nothing
 * here parses or keeps in step. ISFAVOURITE, RATING and STATUS are ints that read 0 when missing,
 * while MEMBERID and PREFERREDTIME are Integers and may be null.
 */
package com.elmemex.myapp.models.doctorprofile;

/**
 * One appointment with its doctor, facility and status.
 */
public class AppointmentModel {

    public String APPDATE;
    public String APPDATETIME;
    public long APPID;
    public String DOCTORLANGUAGES;
    public String DOCTORLOCATION;
    public String DOCTORNAME;
    public String DOCTORPHOTO;
    public String DOCTORSPECIALTY;
    public int ENTITYID;
    public String ENTITYPATH;
    public int FACILITYID;
    public String FACILITYNAME;
    public String FACILITYPATH;
    public String FACILITYPHOTO;
    public int ISFAVOURITE;
    public Integer MEMBERID;
    public String MEMBERNAME;
    public String MOBILENO;
    public String NOTES;
    public Integer PREFERREDTIME;
    public String PREFERREDTIME_DESC;
    public int RATING;
    public int STATUS;
    public String STATUS_DESC;
}
