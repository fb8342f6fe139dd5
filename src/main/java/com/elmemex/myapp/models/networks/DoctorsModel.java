/*
 * Holds one doctor result in private fields read only through getters. Nothing in the class
 * assigns them, so they stay 0 or null unless filled by field access from outside. Each getter
 * returns its field with no conversion.
 */
package com.elmemex.myapp.models.networks;

/**
 * One doctor of the network search.
 */
public class DoctorsModel {

    /**
     * ACCEPTAPPOINTMENT, APPOINTMENT_MODE, ISFAVOURITE, PRIMARYFACID, RATING and VIEWS_COUNT are
     * ints and read 0 when unset, so a real 0 can't be told apart from a missing value.
     */
    private int ACCEPTAPPOINTMENT;
    private String APPMESSAGE;
    private int APPOINTMENT_MODE;
    private String CITY_DESC;
    private String COUNTRY_DESC;
    /**
     * ENTITYID and INNETWORK are Integers and can be null. Comparing them with == compares
     * references outside the small cached range, so use equals, or unbox after a null check.
     */
    private Integer ENTITYID;
    private String GENDER_DESC;
    private Integer INNETWORK;
    private int ISFAVOURITE;
    private String NATIONALITY_DESC;
    /**
     * PHOTO and READINGPATH are separate strings, as are PRIMARYFACPHOTO and PRIMARYFACPATH;
     * nothing here joins them.
     */
    private String PHOTO;
    private int PRIMARYFACID;
    private String PRIMARYFACNAME;
    private String PRIMARYFACPATH;
    private String PRIMARYFACPHOTO;
    private int RATING;
    private String READINGPATH;
    private String SHORTNAME;
    private String SHORTNAME2;
    private String SPECIALTIES_DESC;
    private String SPOKEN_LANG_DESC;
    private int VIEWS_COUNT;

    public int getACCEPTAPPOINTMENT() {
        return ACCEPTAPPOINTMENT;
    }

    public String getAPPMESSAGE() {
        return APPMESSAGE;
    }

    public int getAPPOINTMENT_MODE() {
        return APPOINTMENT_MODE;
    }

    public String getCITY_DESC() {
        return CITY_DESC;
    }

    public String getCOUNTRY_DESC() {
        return COUNTRY_DESC;
    }

    public Integer getENTITYID() {
        return ENTITYID;
    }

    public String getGENDER_DESC() {
        return GENDER_DESC;
    }

    public Integer getINNETWORK() {
        return INNETWORK;
    }

    public int getISFAVOURITE() {
        return ISFAVOURITE;
    }

    public String getNATIONALITY_DESC() {
        return NATIONALITY_DESC;
    }

    public String getPHOTO() {
        return PHOTO;
    }

    public int getPRIMARYFACID() {
        return PRIMARYFACID;
    }

    public String getPRIMARYFACNAME() {
        return PRIMARYFACNAME;
    }

    public String getPRIMARYFACPATH() {
        return PRIMARYFACPATH;
    }

    public String getPRIMARYFACPHOTO() {
        return PRIMARYFACPHOTO;
    }

    public int getRATING() {
        return RATING;
    }

    public String getREADINGPATH() {
        return READINGPATH;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public String getSHORTNAME2() {
        return SHORTNAME2;
    }

    public String getSPECIALTIES_DESC() {
        return SPECIALTIES_DESC;
    }

    public String getSPOKEN_LANG_DESC() {
        return SPOKEN_LANG_DESC;
    }

    public int getVIEWS_COUNT() {
        return VIEWS_COUNT;
    }
}
