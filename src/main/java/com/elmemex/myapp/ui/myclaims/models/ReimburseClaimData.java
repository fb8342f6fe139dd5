/*
 * Carries one reimbursement claim through the wizard. Each step writes its piece through the
 * setters, the summary step reads it back through the getters, and the same instance is then
 * passed to the submit call. Four ids are public fields that code assigns directly; the rest are
 * private fields with accessors. Several fields, among them the payee details, bank account id,
 * currency id and token, have a setter but no getter in this class.
 */
package com.elmemex.myapp.ui.myclaims.models;

import com.elmemex.myapp.models.chnronicdrugs.Attachment;
import java.util.List;

/**
 * A reimbursement claim as the submission screens fill it in, step by
 * step, and as MemberSubmitReimbClaim receives it.
 */
public class ReimburseClaimData {

    /**
     * BATCHID and CLAIMID stay 0 unless a caller assigns them; BENEFICIARYID and LOGGEDINBENEFID
     * are set by the submit step.
     */
    public int BATCHID;
    /**
     * Separate from the private BenificiaryId; the submit step copies that value here.
     */
    public int BENEFICIARYID;
    public int CLAIMID;
    public int LOGGEDINBENEFID;

    private int ALWWT;
    private boolean CountrySelectionChange;
    /**
     * Held as a String, not a number; the summary joins it with CurrencyName as it stands.
     */
    private String Amount;
    /**
     * May be null; the summary then shows no attachment names.
     */
    private List<Attachment> AttachmentList;
    private int BankOrCheck;
    private String BENEFACCOUNTID;
    private String BenificiaryAge;
    private String BenificiaryCardNo;
    private int BenificiaryId;
    private String BenificiaryImage;
    private String BenificiaryName;
    private String CountryId;
    private String CountryName;
    private String CurrencyId;
    private String CurrencyName;
    private String PAYEEADDRESS;
    private String PAYEECITY;
    private int PAYEECOUNTRY;
    private String PaymentType;
    /**
     * Set at submit time by parsing the stored provider id text.
     */
    private int SPROVIDERID;
    /**
     * The signed-in user's token, copied in at submit so it goes with the claim.
     */
    private String TOKEN;
    private String VisitDate;

    public int getALWWT() {
        return ALWWT;
    }

    public String getAmount() {
        return Amount;
    }

    public List<Attachment> getAttachmentList() {
        return AttachmentList;
    }

    public String getBenificiaryAge() {
        return BenificiaryAge;
    }

    public String getBenificiaryCardNo() {
        return BenificiaryCardNo;
    }

    public int getBenificiaryId() {
        return BenificiaryId;
    }

    public String getBenificiaryName() {
        return BenificiaryName;
    }

    public String getCountryName() {
        return CountryName;
    }

    public String getCurrencyName() {
        return CurrencyName;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public String getVisitDate() {
        return VisitDate;
    }

    public boolean isCountrySelectionChange() {
        return CountrySelectionChange;
    }

    public void setALWWT(int ALWWT) {
        this.ALWWT = ALWWT;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public void setAttachmentList(List<Attachment> AttachmentList) {
        this.AttachmentList = AttachmentList;
    }

    public void setBankOrCheck(int BankOrCheck) {
        this.BankOrCheck = BankOrCheck;
    }

    public void setBENEFACCOUNTID(String BENEFACCOUNTID) {
        this.BENEFACCOUNTID = BENEFACCOUNTID;
    }

    public void setBenificiaryAge(String BenificiaryAge) {
        this.BenificiaryAge = BenificiaryAge;
    }

    public void setBenificiaryCardNo(String BenificiaryCardNo) {
        this.BenificiaryCardNo = BenificiaryCardNo;
    }

    public void setBenificiaryId(int BenificiaryId) {
        this.BenificiaryId = BenificiaryId;
    }

    public void setBenificiaryImage(String BenificiaryImage) {
        this.BenificiaryImage = BenificiaryImage;
    }

    public void setBenificiaryName(String BenificiaryName) {
        this.BenificiaryName = BenificiaryName;
    }

    public void setCountryId(String CountryId) {
        this.CountryId = CountryId;
    }

    public void setCountryName(String CountryName) {
        this.CountryName = CountryName;
    }

    public void setCountrySelectionChange(boolean CountrySelectionChange) {
        this.CountrySelectionChange = CountrySelectionChange;
    }

    public void setCurrencyId(String CurrencyId) {
        this.CurrencyId = CurrencyId;
    }

    public void setCurrencyName(String CurrencyName) {
        this.CurrencyName = CurrencyName;
    }

    public void setPAYEEADDRESS(String PAYEEADDRESS) {
        this.PAYEEADDRESS = PAYEEADDRESS;
    }

    public void setPAYEECITY(String PAYEECITY) {
        this.PAYEECITY = PAYEECITY;
    }

    public void setPAYEECOUNTRY(int PAYEECOUNTRY) {
        this.PAYEECOUNTRY = PAYEECOUNTRY;
    }

    public void setPaymentType(String PaymentType) {
        this.PaymentType = PaymentType;
    }

    public void setSPROVIDERID(int SPROVIDERID) {
        this.SPROVIDERID = SPROVIDERID;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public void setVisitDate(String VisitDate) {
        this.VisitDate = VisitDate;
    }
}
