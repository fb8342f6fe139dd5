/*
 * Holds one flat record of string values that Gson reads from or writes to JSON, with each field
 * bound to its JSON key by its SerializedName annotation. Callers fill the record through the
 * setters or let Gson populate it, then read values back through the getters. No method checks,
 * trims or converts a value, and no field depends on another.
 */
package com.elmemex.myapp.ui.myclaims.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson builds instances through the implicit no-argument constructor, so any field whose key is
 * absent from the JSON object stays null. On output, Gson's default settings leave null fields
 * out, so an unset field produces no key at all.
 */
public class   SubmitClaim {

	/**
	 * Each field's SerializedName string spells the field's own name exactly. A field renamed in code keeps
	 * its old string unless that string is edited too, so the two can drift apart.
	 */
	@SerializedName("cOL2Field")
	private String cOL2Field;

	@SerializedName("dESCRIPTIONField")
	private String dESCRIPTIONField;

	@SerializedName("aUTHIDField")
	private String aUTHIDField;

	@SerializedName("nAMEField")
	private String nAMEField;

	@SerializedName("aTTACHMENTTYPE_URLField")
	private String aTTACHMENTTYPE_URLField;

	@SerializedName("bATCHIDField")
	private String bATCHIDField;

	@SerializedName("iTEMSEQIDField")
	private String iTEMSEQIDField;

	@SerializedName("aUTHITEMIDField")
	private String aUTHITEMIDField;

	/**
	 * The cOL fields are declared out of numeric order (2, 1, 5, 4, 3), but Gson matches keys by
	 * name, so this order does not affect reading.
	 */
	@SerializedName("cOL1Field")
	private String cOL1Field;

	@SerializedName("cOL5Field")
	private String cOL5Field;

	@SerializedName("aTTACHMENTIDField")
	private String aTTACHMENTIDField;

	@SerializedName("dFILENAMEField")
	private String dFILENAMEField;

	@SerializedName("aTTACHMENTTYPE_DESCField")
	private String aTTACHMENTTYPE_DESCField;

	@SerializedName("aTTACHMENTTYPEField")
	private String aTTACHMENTTYPEField;

	@SerializedName("dFILEPATHField")
	private String dFILEPATHField;

	@SerializedName("cOL4Field")
	private String cOL4Field;

	/**
	 * This field is typed as String like the rest, so its content must arrive as JSON text or a
	 * JSON primitive. Gson's string handling turns a JSON number or boolean into its text, and no
	 * method here encodes or decodes the value.
	 */
	@SerializedName("aTTACHMENT_CONTENTField")
	private String aTTACHMENT_CONTENTField;

	@SerializedName("cOL3Field")
	private String cOL3Field;

	@SerializedName("pOSITIONField")
	private String pOSITIONField;

	@SerializedName("cLAIMIDField")
	private String cLAIMIDField;

	@SerializedName("aTTACHMENTPATHField")
	private String aTTACHMENTPATHField;

	@SerializedName("cREATED_BYField")
	private String cREATED_BYField;

	@SerializedName("dEPARTMENT_NAMEField")
	private String dEPARTMENT_NAMEField;

	/**
	 * Each getter returns the stored reference as is, which is null until a setter or Gson
	 * supplies a value, so callers need a null check before using a result.
	 */
	public String getcOL2Field(){
		return cOL2Field;
	}

	public String getdESCRIPTIONField(){
		return dESCRIPTIONField;
	}

	public String getaUTHIDField(){
		return aUTHIDField;
	}

	public String getnAMEField(){
		return nAMEField;
	}

	public String getaTTACHMENTTYPE_URLField(){
		return aTTACHMENTTYPE_URLField;
	}

	public String getbATCHIDField(){
		return bATCHIDField;
	}

	public String getiTEMSEQIDField(){
		return iTEMSEQIDField;
	}

	public String getaUTHITEMIDField(){
		return aUTHITEMIDField;
	}

	public String getcOL1Field(){
		return cOL1Field;
	}

	public String getcOL5Field(){
		return cOL5Field;
	}

	public String getaTTACHMENTIDField(){
		return aTTACHMENTIDField;
	}

	public String getdFILENAMEField(){
		return dFILENAMEField;
	}

	public String getaTTACHMENTTYPE_DESCField(){
		return aTTACHMENTTYPE_DESCField;
	}

	public String getaTTACHMENTTYPEField(){
		return aTTACHMENTTYPEField;
	}

	public String getdFILEPATHField(){
		return dFILEPATHField;
	}

	public String getcOL4Field(){
		return cOL4Field;
	}

	public String getaTTACHMENT_CONTENTField(){
		return aTTACHMENT_CONTENTField;
	}

	public String getcOL3Field(){
		return cOL3Field;
	}

	public String getpOSITIONField(){
		return pOSITIONField;
	}

	public String getcLAIMIDField(){
		return cLAIMIDField;
	}

	public String getaTTACHMENTPATHField(){
		return aTTACHMENTPATHField;
	}

	public String getcREATED_BYField(){
		return cREATED_BYField;
	}

	public String getdEPARTMENT_NAMEField(){
		return dEPARTMENT_NAMEField;
	}


	/**
	 * Setters store the argument without validation, so passing null clears the field. An empty
	 * string is kept, and unlike null it is still written out by Gson.
	 */
	public void setaTTACHMENTIDField(String aTTACHMENTIDField) {
		this.aTTACHMENTIDField = aTTACHMENTIDField;
	}

	public void setaTTACHMENTPATHField(String aTTACHMENTPATHField) {
		this.aTTACHMENTPATHField = aTTACHMENTPATHField;
	}

	public void setaTTACHMENTTYPEField(String aTTACHMENTTYPEField) {
		this.aTTACHMENTTYPEField = aTTACHMENTTYPEField;
	}

	public void setaTTACHMENTTYPE_DESCField(String aTTACHMENTTYPE_DESCField) {
		this.aTTACHMENTTYPE_DESCField = aTTACHMENTTYPE_DESCField;
	}

	public void setaTTACHMENTTYPE_URLField(String aTTACHMENTTYPE_URLField) {
		this.aTTACHMENTTYPE_URLField = aTTACHMENTTYPE_URLField;
	}

	public void setaTTACHMENT_CONTENTField(String aTTACHMENT_CONTENTField) {
		this.aTTACHMENT_CONTENTField = aTTACHMENT_CONTENTField;
	}

	public void setaUTHIDField(String aUTHIDField) {
		this.aUTHIDField = aUTHIDField;
	}

	public void setaUTHITEMIDField(String aUTHITEMIDField) {
		this.aUTHITEMIDField = aUTHITEMIDField;
	}

	public void setbATCHIDField(String bATCHIDField) {
		this.bATCHIDField = bATCHIDField;
	}

	public void setcLAIMIDField(String cLAIMIDField) {
		this.cLAIMIDField = cLAIMIDField;
	}

	public void setcOL1Field(String cOL1Field) {
		this.cOL1Field = cOL1Field;
	}

	public void setcOL2Field(String cOL2Field) {
		this.cOL2Field = cOL2Field;
	}

	public void setcOL3Field(String cOL3Field) {
		this.cOL3Field = cOL3Field;
	}

	public void setcOL4Field(String cOL4Field) {
		this.cOL4Field = cOL4Field;
	}

	public void setcOL5Field(String cOL5Field) {
		this.cOL5Field = cOL5Field;
	}

	public void setcREATED_BYField(String cREATED_BYField) {
		this.cREATED_BYField = cREATED_BYField;
	}

	public void setdEPARTMENT_NAMEField(String dEPARTMENT_NAMEField) {
		this.dEPARTMENT_NAMEField = dEPARTMENT_NAMEField;
	}

	public void setdESCRIPTIONField(String dESCRIPTIONField) {
		this.dESCRIPTIONField = dESCRIPTIONField;
	}

	public void setdFILENAMEField(String dFILENAMEField) {
		this.dFILENAMEField = dFILENAMEField;
	}

	public void setdFILEPATHField(String dFILEPATHField) {
		this.dFILEPATHField = dFILEPATHField;
	}

	public void setiTEMSEQIDField(String iTEMSEQIDField) {
		this.iTEMSEQIDField = iTEMSEQIDField;
	}

	public void setnAMEField(String nAMEField) {
		this.nAMEField = nAMEField;
	}

	/**
	 * Positions are held as text like every other field, so any numeric ordering has to be parsed
	 * by the caller. If the values hold digits, comparing these strings directly orders "10"
	 * before "9".
	 */
	public void setpOSITIONField(String pOSITIONField) {
		this.pOSITIONField = pOSITIONField;
	}
}
