package com.elmemex.myapp.models;

/**
 * Registers a telemedicine call with the portal (MyAppAdapter.svc/RegisterCall): the member's
 * session, and the call and doctor the telemedicine service gave.
 */
public class RegisterCallBody {

    public String BENEFICIARYID;
    public String TOKEN;
    public int CALLID;
    public String RESOURCEID;
}
