/*
 * Collects the shared constants for the app's server calls and menus, plus the helpers that turn
 * request values into JSON. Endpoint entries are relative Controller/Action paths meant to be
 * appended to BASE_URL or BASE_URL_V3. The other strings are lookup or method names with no slash,
 * and the ints are menu ids and result codes. Nothing here holds state: every field is a static
 * final constant, and both pair builders go through toJson, so they produce the same JSON for the
 * same value.
 */
package com.elmemex.myapp.services;

import android.util.Pair;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

public class Paramters {

    /**
     * Ends with a slash while every path below starts without one, so appending a path gives
     * exactly one separator; for example BASE_URL + LOGOUT ends in Api/Mobileapp_Home/logout.
     */
    public static final String BASE_URL = "https://mobile.portal.example/Portal_Services/Api/";
    public static final String GETLOOKUPS ="LookUp/Get_Lookup";
    public static final String Get_Cities_with_nw ="LookUp/Get_Cities_with_nw";
    public static final String Get_Areas_with_nw ="LookUp/Get_Areas_with_nw";
    public static final String Get_Client_Lookup ="LookUp/Get_Client_Lookup";
    public static final String Get_Areas ="LookUp/Get_Areas";
    public static final String Get_Cities ="LookUp/Get_Cities";
    public static final String Get_Mem_Benefit ="Benefit/Get_Mem_Benefit";
    public static final String Get_Country ="LookUp/Get_Country";
    /**
     * Has no slash, so it doesn't follow the Controller/Action form of its neighbours; the same is
     * true of CLAIMS_STATUSs and the two *_STATUS_METHOD names below.
     */
    public static final String COUNTRY_ISD_CODE = "COUNTRY_ISD_CODE";
    public static final String REGISTER_QUESTION_ANSWER = "Mobileapp_Home/RegisterQuestionAnswer";
    public static final String REGISTER = "Mobileapp_Home/Register";
    public static final String LOGOUT = "Mobileapp_Home/logout";
    public static final String UPDATE_MEMBER_DATA = "Mobileapp_Home/UpdateMemberData";
    public static final String UPDATE_DEVICE_SETTINGS ="Mobileapp_Home/UpdateDeviceSettings";
    public static final String UPDATE_LOGIN_DATA ="Mobileapp_Home/NeuronIdData";
    public static final String TOB_DOWNLOADS ="Mobileapp_Home/Download_Member_DOC";
    public static final String DOWNLOADS ="Mobileapp_Home/download_documents";
    public static final String FORGOT_PASSWORD = "Mobileapp_Home/forget_password";
    public static final String CONFIRM_FORGOT_PASSWORD = "Mobileapp_Home/reset_password";
    public static final String LOAD_MEMBER_DATA ="Mobileapp_Home/LoadMemberData";
    public static final String COMPLAINT_SEARCH ="Complains/mem_complaint_dtls";
    public static final String FORGOT_USERNAME = "Mobileapp_Home/forget_username";
    public static final String Promotion ="Promotion/get_promotions_Sprovider";
    public static final String APPROVALS = "Approvals/get_approvals";
    public static final String CLAIMS_STATUSs =  "CLAIMS_STATUS";
    public static final String E_PRESCRIPTION = "Approvals/get_erx";
    public static final String REIMBURSEMENT_SEARCH = "Approvals/Reimbursement_Search";
    public static final String PRECRIPTION_REQUEST_STATUS_METHOD = "PBM_VALIDATION_RESULT";
    public static final String APPROVAL_REQUEST_STATUS_METHOD = "PROV_PORTL_APP_STS";

    /**
     * Same address as BASE_URL with a v3/ segment added; because the paths are relative, one path
     * can be appended to either base.
     */
    public static final String BASE_URL_V3 = "https://mobile.portal.example/Portal_Services/Api/v3/";

    //---------------------------LOOKUPS -------------------------//
    public static final String Menu_Render = "Mobileapp_Home/Menu_Render";
    /**
     * Lookup names are upper snake case except the two city labels below, which are lowercase with
     * a space, so code comparing them as exact strings must match that spelling.
     */
    public static final String AREA_CODES = "AREA_CODES";
    public static final String CITIES = "CITIES";
    public static final String CITIES_WORK_N = "work city";
    public static final String CITIES_RESIDENCE_N = "residence city";
    public static final String FND_COUNTRIE = "FND_COUNTRIES";
    public static final String IM_CITIESs = "IM_CITIES";
    public static final String COMPLAINT_AGAINST_TYPEs = "COMPLAINT_AGAINST_TYPE";
    public static final String COMPLAIN_STATUSs = "COMPLAIN_STATUS";
    public static final String COMPLAIN_CATEGORYs = "COMPLAIN_CATEGORY";
    public static final String COMPLAIN_SUB_CATEGORYs = "COMPLAIN_SUB_CATEGORY";
    public static final String IM_LOCATION = "IM_LOCATIONS";
    public static final String IM_SALARY_BRACKETs = "IM_SALARY_BRACKET";
    public static final String PROVIDER_TYPES = "PROVIDER_TYPE";
    public static final String PAYMENT_TYPES = "PAYMENT_TYPES";
    public static final String PHYSICIAN_SPECIALITY = "PHYSICIAN_SPECIALITY";

    /**
     * An endpoint path placed among the lookup names; PROVIDERS_SPECIALITY_METHOD on the next line
     * is a name, not a path.
     */
    public static final String NETWORK_PROVIDER_AUTO_COMPLETE = "Physician/provider_autocomplete";
    public static final String PROVIDERS_SPECIALITY_METHOD = "PROVIDERS_SPECIALITY";

    //----------------------------VALUES-----------------------------//
    public static final int MENU_REGISTRATION = 2;
    /**
     * Every MENU_ value, and E_PRESC, is distinct, so each can serve as its own case in a switch
     * or key in a map; a new menu entry needs a number not already listed.
     */
    public static final int MENU_MEET_DOCTOR = 0;

    public static final int MENU_SETTINGS = 55;
    public static final int MENU_EMERGENCY = 20;
    public static final int MENU_CONTACT_US = 22;

    /**
     * Result codes reuse small numbers freely: 2 here is also MENU_REGISTRATION, MISSING_INPUT and
     * several no-result codes, so a code has meaning only next to the call that returned it.
     */
    public static final int SAVE_DATA_FAIL = 2;

    public static final String QUESTION_TEXT = "TEXT";
    public static final String QUESTION_DATE = "DATE";
    public static final String QUESTION_BOOLEAN = "BOOL";
    public static final String QUESTION_LIST = "LIST";
    public static final int ERROR_CODE_ANSWER_QUESTIONS = 2;

    /**
     * These three share the value 3, so a received 3 matches all of them; which one applies
     * depends on the request being answered.
     */
    public static final int INVALID_SMS_CODE_NEURONID = 3;
    public static final int INVALID_MOBILE_NEURONID = 3;
    public static final int INVALID_FAILED_LOGIN = 3;

    public static final int MENU_COMPLAINTS = 31;
    public static final int MENU_REIMBURSEMENT = 30;
    public static final int MENU_PROMOTION = 50;
    public static final int MENU_VIEW_PROFILE = 66;
    public static final int MENU_CLAIMS = 43;
    public static final int MENU_EPRESCRIPTION=6;
    public static final int E_PRESC=48;
    public static final int MENU_MY_POLICY = 41;
    public static final int MENU_MY_FAMILY = 42;
    public static final int MENU_NETWORKS = 44;
    public static final int MENU_APPOINTMENTS = 51;
    public static final int MENU_NETWORK_PROVIDERS = 4;
    public static final int MENU_AUTHORIZATIONS = 5;
    public static final int MENU_DOCTOR = 49;
    public static final int MENU_QR = 47;
    public static final int MENU_DRUGS = 45;
    public static final int MENU_ECARD=46;
    public static final int MENU_TABLE_OF_BENIFITS = 11;
    public static final int MENU_NEURON_ID = 12;
    public static final int MENU_CALL_HELPLINE = 13;
    public static final int MENU_DOWNLOADS = 16;
    public static final int MENU_ELIGIBILITY = 19;
    public static final int MENU_NOTIFICATIONS= 57;
    public static final int MENU_APPOINTMENTS_NOTIF = 52;
    public static final int MENU_BANK_TRANSFER = 54;
    public static final int MENU_PROFILE = 53;
    public static final int MENU_COMPLAINS = 56;
    public static final int MENU_PRIVACY_POLICY = 59;
    public static final int MENU_FAQ = 58;
    public static final int MENU_TERMS = 60;
    public static final int MENU_LOGOUT = 61;
    public static final int MENU_CHANGE_EMAIL = 64;
    public static final int MENU_CHANGE_MOBILE = 65;
    public static final int MENU_CHANGE_PASSWORD = 63;
    public static final int MENU_MYLTEST_NEWS = 196;
    public static final int MENU_HOTLINE = 62;
    public static final int MENU_UPDATE_DATA_MEMBER = 3;
    public static final int MENU_PHASCTION = 18;

    public static final int UNKNOWN_ERROR = 10;
    /**
     * EROR_CODE, USER_INACTIVE and DYNAMIC_MESSAGE are all -1, and SUCCESS_ERROR_CODE equals
     * NO_SEARCH_RESUlT_APPROVALS and INVALID_UNREGISTEDER_NEURONID_LOGIN, so comparing against one
     * name also matches the others with that value.
     */
    public static final int EROR_CODE = -1;
    public static final int NO_SEARCH_RESUlT_PRESCRIPTION = 2;
    public static final int NO_SEARCH_RESUlT_APPROVALS = 1;
    public static final int NO_SEARCH_RESULT_REIMBURSEMENT = 2;
    public static final int NO_SEARCH_RESULT_COMPLAINS = 2;
    public static final int NO_SEARCH_RESUlT_BENEFITS = 2;
    public static final int USER_INACTIVE = -1;
    public static final int DYNAMIC_MESSAGE = -1;
    public static final int SUCCESS_ERROR_CODE = 1;
    public static final int MISSING_INPUT = 2;
    public static final int INVALID_UNREGISTEDER_NEURONID_LOGIN = 1;

    public static final String COMPANY_LOGO_1 = "Mobileapp_Home/get_company_logo";
    public static final String login = "Mobileapp_Home/login";
    /**
     * A bare name with no controller prefix, unlike the login path on the line above.
     */
    public static final String member_login_validation = "member_login_validation";
    public static final String PROVIDER_SEARCH = "Physician/Search_Provider";
    public static final String Search_Physician = "Physician/Search_Physician";
    public static final String NEW_COMPLAIN = "Complains/new_complaint";

    /**
     * Returns a form pair whose name is always the string "data" and whose value is toJson(value);
     * for example make(k, 5) yields data=5, and a null value gives data=null.
     */
    public static BasicNameValuePair make(String key, Object value) {
        return new BasicNameValuePair("data", toJson(value));
    }

    /**
     * Keeps the caller's key as the first element and the JSON text as the second, so
     * makePair("id", 7) gives ("id", "7").
     */
    public static Pair<String, String> makePair(String key, Object value) {
        String json = toJson(value);
        return new Pair<>(key, json);
    }

    /**
     * Builds a new Gson on every call.
     */
    public static String toJson(Object object) {
        // Uses Gson defaults, so fields holding null are left out of the output and a null
        // argument serializes to the text null.
        return new Gson().toJson(object);
    }
}
