/*
 * Holds one facility result in private fields read only through getters. Nothing in the class
 * assigns them, so they keep 0 or null unless filled by field access from outside. Each getter
 * returns its field as is.
 */
package com.elmemex.myapp.models.networks;

/**
 * One facility of the network search.
 */
public class ProvidersModel {

    private int ACCEPTAPPOINTMENT;
    private String APPOINTMENTMAIL;
    private String CITY_DESC;
    private String COUNTRY_DESC;
    private Integer ENTITYID;
    private String GROUPLOGO;
    private String GROUPNAME;
    private String GROUPREADINGPATH;
    /**
     * INNETWORK and ENTITYID are Integers and may be null, so check them before unboxing.
     * ACCEPTAPPOINTMENT and ISFAVOURITE are ints and read 0 when unset.
     */
    private Integer INNETWORK;
    private int ISFAVOURITE;
    /**
     * The coordinates are kept as strings. Double.parseDouble("25.2") gives 25.2, but it throws
     * NullPointerException on null and NumberFormatException on text such as "abc".
     */
    private String LATITUDE;
    private String LONGITUDE;
    private String MOBILE;
    private String PHONE;
    private String PHOTO;
    private String READINGPATH;
    private String SERVICES_DESC;
    private String SHORTNAME;
    private String SHORTNAME2;

    public int getACCEPTAPPOINTMENT() {
        return ACCEPTAPPOINTMENT;
    }

    public String getAPPOINTMENTMAIL() {
        return APPOINTMENTMAIL;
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

    public String getGROUPLOGO() {
        return GROUPLOGO;
    }

    public String getGROUPNAME() {
        return GROUPNAME;
    }

    public String getGROUPREADINGPATH() {
        return GROUPREADINGPATH;
    }

    public Integer getINNETWORK() {
        return INNETWORK;
    }

    public int getISFAVOURITE() {
        return ISFAVOURITE;
    }

    public String getLATITUDE() {
        return LATITUDE;
    }

    public String getLONGITUDE() {
        return LONGITUDE;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public String getPHONE() {
        return PHONE;
    }

    public String getPHOTO() {
        return PHOTO;
    }

    public String getREADINGPATH() {
        return READINGPATH;
    }

    public String getSERVICES_DESC() {
        return SERVICES_DESC;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public String getSHORTNAME2() {
        return SHORTNAME2;
    }
}
