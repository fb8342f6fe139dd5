/*
 * Offer record read field by field from the reply's keys; the offering entity's location and
 * social links sit in the nested Address, with coordinates kept as text.
 */
package com.elmemex.myapp.models.responses;

/**
 * One offer or news item, with the address of the offering entity.
 */
public class PromotionsModel {

    public Address ADDRESS;
    public String CAPTION;
    public String CATEGORY_DESC;
    public String EFFDATE_DESC;
    public String ENTITY_NAME;
    public String EXPDATE;
    public int ISCHECKED;
    public int OFFERID;
    public String PHOTO;
    public String SUBJECT;
    public String URL;
    /**
     * Boxed, so it can stay null when the reply leaves it out, where ISCHECKED and OFFERID would
     * read 0.
     */
    public Integer VIEW_COUNT;

    public static class Address {
        public String FACEBOOK;
        public String INSTAGRAM;
        public String LATITUDE;
        public String LONGITUDE;
        public String BADDRESS;
        public String CITY_DESC;
        public String COUNTRY_DESC;
        public String BPHONE;
    }
}
