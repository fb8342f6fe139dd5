/*
 * Public fields only. BENEFICIARYID and NOTOBJID are strings, while NOTIFICATIONID, OBJECTID,
 * ISREAD and ISHEALTHHUB are ints that read 0 when missing.
 */
package com.elmemex.myapp.models.beans;

/**
 * One notification of the member's list.
 */
public class NotificationModel {

    public String BENEFICIARYID;
    public int BUSINESSTYPE;
    public String CREATION_DATE;
    public String DESCRIPTION;
    public int ISHEALTHHUB;
    public int ISREAD;
    public int NOTIFICATIONID;
    public String NOTIFIMAGE_URL;
    public String NOTOBJID;
    public int OBJECTID;
    public String SUBJECT;
}
