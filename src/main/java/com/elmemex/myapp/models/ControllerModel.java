/*
 * Carries the member's feature switches and policy values as plain fields. One group is public, so
 * callers can read or assign it directly. The other group is private and is read only through
 * getters. No method here computes or checks anything, and each getter returns its field
 * unchanged.
 */
package com.elmemex.myapp.models;

/**
 * The member's feature switches and policy settings, as MemberController returns them;
 * saved and read back through Utils.getControllerModel.
 */
public class ControllerModel {

    /**
     * These public fields have no accessors, so callers read and write them directly. The ones
     * declared int read 0 when never assigned.
     */
    public int ALWMFMINAGE;
    public int ALWMFWCOST;
    /**
     * CHATBOT is an Integer, as is SELECTFORPAYER, so either can be null. Unboxing one into an int
     * throws NullPointerException.
     */
    public Integer CHATBOT;
    public int HENNER;
    public String HOTLINE;
    public int ISCMP;
    public String OTHERDOC1;
    public String OTHERDOC1_TITLE;
    public String OTHERDOC2;
    public String OTHERDOC2_TITLE;
    public String POLICYEFFDATE;
    public String POLICYEXPDATE;
    public Integer SELECTFORPAYER;

    /**
     * These fields have getters but no setters or constructor, so nothing in this class assigns
     * them. They keep 0 or null unless filled by field access from outside the class.
     */
    private int ALWMF;
    private Integer ALWWT;
    private int ENBRIC;
    private int HASSPECIALFLAG;
    private Integer IsNNTStatus;
    private Integer IsQICGulfcare;
    private int ISSENSILY;
    private String LOGOPATH;
    private int MCONTRACTID;
    private int MyNasStatus;
    private int OPENRATEPOPUP;
    private int PAYERID;
    private int PRODUCTID;
    private String WELCOMETXT;

    public int getALWMF() {
        return ALWMF;
    }

    public Integer getALWWT() {
        return ALWWT;
    }

    public int getENBRIC() {
        return ENBRIC;
    }

    public int getHASSPECIALFLAG() {
        return HASSPECIALFLAG;
    }

    public Integer getIsNNTStatus() {
        return IsNNTStatus;
    }

    public Integer getIsQICGulfcare() {
        return IsQICGulfcare;
    }

    public int getISSENSILY() {
        return ISSENSILY;
    }

    public String getLOGOPATH() {
        return LOGOPATH;
    }

    public int getMCONTRACTID() {
        return MCONTRACTID;
    }

    public int getMyNasStatus() {
        return MyNasStatus;
    }

    public int getOPENRATEPOPUP() {
        return OPENRATEPOPUP;
    }

    public int getPAYERID() {
        return PAYERID;
    }

    public int getPRODUCTID() {
        return PRODUCTID;
    }

    public String getWELCOMETXT() {
        return WELCOMETXT;
    }
}
