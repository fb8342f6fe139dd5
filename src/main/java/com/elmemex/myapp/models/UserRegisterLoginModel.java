/*
 * Holds the signed-in member in private fields read through getters, plus the two public fields
 * COUNTRYCODE and SHOWSETUP. Nothing here assigns the private fields. The only derived value comes
 * from getBeneficiaryIdInteger, which parses the string BeneficiaryId.
 */
package com.elmemex.myapp.models;

/**
 * The signed-in member, as MemberLogin and MemberRegistration return it; saved and
 * read back through Utils.getLoggedInUser.
 */
public class UserRegisterLoginModel {

    public String COUNTRYCODE;
    public Integer SHOWSETUP;

    private String BeneficiaryId;
    private String CardNo;
    private int CountryId;
    private String Email;
    private String MemberName;
    private String MobileNo;
    private int RegionId;
    private String SPROVIDERID;
    private int Status;
    private String Token;
    private int UserId;

    public String getBeneficiaryId() {
        return BeneficiaryId;
    }

    public String getCardNo() {
        return CardNo;
    }

    public int getCountryId() {
        return CountryId;
    }

    public String getEmail() {
        return Email;
    }

    public String getMemberName() {
        return MemberName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public int getRegionId() {
        return RegionId;
    }

    public String getSPROVIDERID() {
        return SPROVIDERID;
    }

    public int getStatus() {
        return Status;
    }

    public String getToken() {
        return Token;
    }

    public int getUserId() {
        return UserId;
    }

    /**
     * Integer.valueOf parses the string again on every call. For example, "1042" gives 1042, while
     * null, text such as "A12", or a value above 2147483647 throws NumberFormatException.
     */
    public Integer getBeneficiaryIdInteger() {
        return Integer.valueOf(BeneficiaryId);
    }
}
