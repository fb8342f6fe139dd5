package com.elmemex.myapp.ui.myclaims.models;

/**
 * One of the member's complaints (COM_TYPE 1) or inquiries (COM_TYPE 2) in the list.
 */
public class InquiryModel {

    public String COMPLAINID;
    public String SUBJECT;
    public String CREATIONDATE;
    public int STATUS;
    public String STATUSDESC;
    public int COM_TYPE;
}
