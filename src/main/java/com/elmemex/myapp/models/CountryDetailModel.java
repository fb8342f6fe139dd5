/*
 * Holds one country's lookup values in private fields that only getters expose. Nothing in the
 * class assigns them, so they stay 0 or null unless set by field access from outside.
 */
package com.elmemex.myapp.models;

/**
 * One country's dial code, id and currency, from GetCountryDetails.
 */
public class CountryDetailModel {

    private String COUNTRY_NAME;
    private int CountryCode;
    private int CountryId;
    private String CURRENCY_NAME;
    private int CURRENCYID;
    private int IBANREQUIRED;

    public String getCOUNTRY_NAME() {
        return COUNTRY_NAME;
    }

    public int getCountryCode() {
        return CountryCode;
    }

    public int getCountryId() {
        return CountryId;
    }

    public String getCURRENCY_NAME() {
        return CURRENCY_NAME;
    }

    public int getCURRENCYID() {
        return CURRENCYID;
    }

    public int getIBANREQUIRED() {
        return IBANREQUIRED;
    }
}
