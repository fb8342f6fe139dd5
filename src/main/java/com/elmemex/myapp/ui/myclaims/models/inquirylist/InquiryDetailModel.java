/*
 * Holds one inquiry record, or one message of an inquiry's thread, in a single shape with private
 * fields. The class has getters only and no setters or constructor arguments, so its own methods
 * cannot set any value. The message-oriented fields are CREATED_BY and the attachment pair.
 */
package com.elmemex.myapp.ui.myclaims.models.inquirylist;

/**
 * One inquiry, or one message of an inquiry's thread.
 */
public class InquiryDetailModel {

    private String COMPLAINID;
    private String CREATIONDATE;
    private String DESCRIPTION;
    private int STATUS;
    private String STATUSDESC;
    private String SUBJECT;
    private String CREATED_BY;
    private String ATTACHMENT;
    private String ATTACHMENTURL;

    public String getCOMPLAINID() {
        return COMPLAINID;
    }

    public String getCREATIONDATE() {
        return CREATIONDATE;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public String getSTATUSDESC() {
        return STATUSDESC;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public String getCREATED_BY() {
        return CREATED_BY;
    }

    /** The attached file's name, empty when the message has none. */
    public String getATTACHMENT() {
        return ATTACHMENT;
    }

    /**
     * The URL of the same attachment whose name getATTACHMENT gives.
     */
    public String getATTACHMENTURL() {
        return ATTACHMENTURL;
    }
}
