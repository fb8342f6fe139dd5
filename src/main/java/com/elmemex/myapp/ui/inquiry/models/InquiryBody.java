/*
 * A plain request holder with public fields and no logic. Callers fill the fields directly, as
 * InquiryLandingFragment does for a new complaint or inquiry, and any int field left unset is sent
 * as 0.
 */
package com.elmemex.myapp.ui.inquiry.models;

/**
 * Body of the inquiry (complaint) services.
 */
public class InquiryBody {

    public String ATTACHMENT;
    public String ATTACHMENT_CONTENT;
    public String BENEFICIARYID;
    public int COM_SOURCE;
    public int COM_TYPE;
    public String COMPLAINID;
    public String CREATED_BY;
    public String CREATEDBY;
    public String DESCRIPTION;
    public int ISREPLY;
    public String LOGGEDINBENEFID;
    public String ML_IPADDRESS;
    public String MN_SENDEREMAIL;
    public String MN_SENDERNAME;
    public String MN_SENDERPAYER;
    public String MN_SENDERPHONE;
    public String MODIFIED_BY;
    public String PCOMPLAINID;
    public int STATUS;
    public String SUBJECT;
    public String TOKEN;
}
