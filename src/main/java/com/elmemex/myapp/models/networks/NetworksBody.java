/*
 * Builds the search request through one of two constructors. The longer constructor first runs the
 * shorter one through this(...) and then fills eleven more fields. The private fields have no
 * getters or setters, so without reflection only the two public fields can be assigned after
 * construction.
 */
package com.elmemex.myapp.models.networks;

/**
 * Body of the doctor and facility searches. The fifteen-argument form is the facility
 * search, the twenty-six-argument form the doctor search; USERID and APPLICATION_NAME are set afterwards.
 */
public class NetworksBody {

    public Integer USERID;
    public String APPLICATION_NAME;

    /**
     * LANGID, COUNTRYID, PROVIDERTYPE, ISFAVOURITE and NEARBY are ints, so every body carries a
     * number for them. All other private fields are references and stay null when not given.
     */
    private int LANGID;
    private int COUNTRYID;
    private String CITYID;
    private String AREAID;
    private String INNETWORK;
    private String EMIRATEID;
    private int PROVIDERTYPE;
    private Integer AGEFROM;
    private Integer AGETO;
    private String CLASSIFICATION;
    private Integer EXPERIENCE;
    private String RATING;
    private Integer GENDER;
    private int ISFAVOURITE;
    private String FACILITYID;
    private String NATIONALITY;
    private String SPECIALTY;
    private String LANGUAGES;
    private String GROUPID;
    private String KEY;
    private int NEARBY;
    private String DEVLATIT;
    private String DEVLONG;
    private String ORDER;
    private String SELECTPROVIDER;
    private String PAGESIZE;

    /**
     * This shorter form sets fifteen fields. AGEFROM, AGETO, CLASSIFICATION, EXPERIENCE, RATING,
     * GENDER, FACILITYID, NATIONALITY, LANGUAGES, GROUPID and PAGESIZE are reference types and
     * stay null. Adjacent String parameters can be swapped without a compile error, so match this
     * order exactly.
     */
    public NetworksBody(int LANGID, int COUNTRYID, String CITYID, String AREAID, String INNETWORK, String EMIRATEID,
                        int PROVIDERTYPE, String SPECIALTY, String KEY, int NEARBY, String DEVLATIT, String DEVLONG,
                        int ISFAVOURITE, String ORDER, String SELECTPROVIDER) {
        this.LANGID = LANGID;
        this.COUNTRYID = COUNTRYID;
        this.CITYID = CITYID;
        this.AREAID = AREAID;
        this.INNETWORK = INNETWORK;
        this.EMIRATEID = EMIRATEID;
        this.PROVIDERTYPE = PROVIDERTYPE;
        this.SPECIALTY = SPECIALTY;
        this.KEY = KEY;
        this.NEARBY = NEARBY;
        this.DEVLATIT = DEVLATIT;
        this.DEVLONG = DEVLONG;
        this.ISFAVOURITE = ISFAVOURITE;
        this.ORDER = ORDER;
        this.SELECTPROVIDER = SELECTPROVIDER;
    }

    public NetworksBody(int LANGID, int COUNTRYID, String CITYID, String AREAID, String INNETWORK, String EMIRATEID,
                        int PROVIDERTYPE, Integer AGEFROM, Integer AGETO, String CLASSIFICATION, Integer EXPERIENCE,
                        String RATING, Integer GENDER, int ISFAVOURITE, String FACILITYID, String NATIONALITY,
                        String SPECIALTY, String LANGUAGES, String GROUPID, String KEY, int NEARBY, String DEVLATIT,
                        String DEVLONG, String ORDER, String SELECTPROVIDER, String PAGESIZE) {
        // ISFAVOURITE is the fourteenth parameter here but the thirteenth in the shorter form, and
        // SPECIALTY and KEY sit in different positions too. This call passes each value into its
        // matching slot, so keep the two parameter lists in step when adding a field.
        this(LANGID, COUNTRYID, CITYID, AREAID, INNETWORK, EMIRATEID, PROVIDERTYPE, SPECIALTY, KEY, NEARBY, DEVLATIT,
                DEVLONG, ISFAVOURITE, ORDER, SELECTPROVIDER);
        this.AGEFROM = AGEFROM;
        this.AGETO = AGETO;
        this.CLASSIFICATION = CLASSIFICATION;
        this.EXPERIENCE = EXPERIENCE;
        this.RATING = RATING;
        this.GENDER = GENDER;
        this.FACILITYID = FACILITYID;
        this.NATIONALITY = NATIONALITY;
        this.LANGUAGES = LANGUAGES;
        this.GROUPID = GROUPID;
        this.PAGESIZE = PAGESIZE;
    }
}
