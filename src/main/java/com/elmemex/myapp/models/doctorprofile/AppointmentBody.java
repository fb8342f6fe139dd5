/*
 * Public fields only, filled by the caller. ENTITYID, FACILITYID, MEMBERID, PREFERREDTIME and
 * USERID are Integers and stay null if unset, whereas APPID, APPLICATIONID and LANGID read 0.
 */
package com.elmemex.myapp.models.doctorprofile;

/**
 * Body of the appointment services.
 */
public class AppointmentBody {

    public String APPDATE;
    public long APPID;
    public int APPLICATIONID;
    public String CREATED_BY;
    public Integer ENTITYID;
    public Integer FACILITYID;
    public int LANGID;
    public String LOGGEDINUSER;
    public Integer MEMBERID;
    public String MOBILENO;
    public String MODIFIED_BY;
    public String NOTES;
    public Integer PREFERREDTIME;
    public Integer USERID;
}
