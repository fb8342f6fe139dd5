/*
 * Shows one appointment with its doctor, facility, patient and eligibility details, and drives
 * what can be done with it: OTP submission or patient confirmation, marking it completed or not,
 * cancelling, rating and booking again. onCreate copies intent extras into fields. It then either
 * shows the OTP form for a new booking, or starts a load chain in which the eligibility request
 * and the appointment-info request each trigger the other once, in an order set by the from extra,
 * before setData pushes the fields into views. The server status code kept in status decides which
 * action layouts setStatus shows and which request the confirm button sends. Static helpers that
 * take the activity as an argument forward to its private methods and fields, and the Retrofit
 * callbacks and click listeners reach shared state through them.
 */
package com.elmemex.myapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.doctorprofile.AppointmentBody;
import com.elmemex.myapp.models.doctorprofile.AppointmentModel;
import com.elmemex.myapp.models.doctorprofile.CheckEligbilityModel;
import com.elmemex.myapp.models.responses.AppoitmentResponse;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmAppointment extends BaseDrawerActivity {
    /**
     * Local favourite flag, 1 or 0. setData seeds it from ISFAVOURITE, and a click on the heart
     * icon flips it.
     */
    private int isFav = 0;
    /**
     * Appointment id used by the confirm, submit, resend, mark and cancel paths. A value of 0
     * means no appointment exists yet: onCreate then shows the OTP form, and the back button
     * returns no IS_MODIFY extra.
     */
    private long APPID = 0;
    /**
     * Entry mode from the intent, default 1. With 3, appointment info loads first and eligibility
     * second. Any other value with an existing APPID loads them in the reverse order. The advise
     * button hands a result back to the caller only when this is 1.
     */
    private int from = 1, from1 = 0;
    private EditText OTPField;
    private ImageView facIcon;
    private LinearLayout otpLayout, confirmedAdviseLayout;
    public RoundedImageView DoctorImage;
    public ImageView FacilityImage, eligbleIcon;
    private LinearLayout eligbleViewLayout, completeNotComplLayout, rateOrBookAgainLayout, dislaimerLayout;
    public TextView eligbleText, SpokenLanguages, ProfLocation, statusName, eligbilitymessage, patientName, mobileNumber, note, DoctorType, professionalname, facilityName, dateTime;
    public Button markCompleteBtn, notCompleteBtn, rateBtn, bookAgainBtn;
    private Button confirmAppointmentBtn, cancelBtn, adviseBtn;
    /**
     * INNETWORK holds "1" for eligible and "0" otherwise once getEligbility answers. setData
     * treats any non-null value other than "1" as ineligible and leaves the eligibility views
     * alone when it is null.
     */
    public String photo, shortname, specialties, spoken_lang, primaryfacname, primaryfacphoto, LOCATION, INNETWORK, PatientName, mobile, notes, FacilitiyName;
    public int FacilitiyId, PRIMARYFACID, FROM_ADVISE, ISFAVOURITE, entityid, eligbilityStatus, RATING;
    /**
     * Starts from the intent extra and is replaced by the DESCRIPTION field when an eligibility
     * response arrives.
     */
    public String eligbilityMessage;
    /**
     * Server status code of the loaded appointment, set through setStatusCode in
     * getAppointmentInfo. It stays 0 until a load finishes. The confirm button sends a patient
     * confirmation only when it is 7, and an OTP submission for any other value.
     */
    private int status = 0;
    public boolean IS_NEW_BOOKING = false;
    /**
     * Cleared by disableModify after a successful OTP submission, so the back button stops
     * returning IS_MODIFY for an appointment that has already been submitted.
     */
    private boolean IS_MODIFY = true;
    public RatingBar ratingBar;
    public Integer memberId;
    public int VIEWS;
    public TextView prof_facility;
    /**
     * Takes the values 1 and 2 in this class, defaulting to 2 in onCreate. Mode 1 makes a
     * successful submit or confirm show the confirmed text. Any other mode shows the submitted
     * text instead. Mode 2 copies the date and time slot into the request body.
     */
    private int APPOINTMENT_MODE;
    /**
     * Appointment date in epoch milliseconds from the intent, wrapped as /Date(ms)/ when the mode
     * is 2.
     */
    public Long LONGDATE;
    /**
     * Preferred time slot reference. It starts from the intent and is replaced by PREFERREDTIME
     * after a load.
     */
    public int TIMEREFID;
    public String TPALOGO, INSURANCELOGO, AppointmentDate, AppointmentTime;

    /**
     * Static forwarders like this one let the anonymous callbacks and listeners reach private
     * methods through an explicit activity reference. Each one simply delegates.
     */
    public static void callMarkNotComplete(ConfirmAppointment activity, AppointmentBody appointmentBody) {
        activity.markNotComplete(appointmentBody);
    }

    public static void callResendOTP(ConfirmAppointment activity) {
        activity.resendOTP();
    }

    public static void callSetData(ConfirmAppointment activity) {
        activity.setData();
    }

    public static void callSetStatus(ConfirmAppointment activity, Date date, int status, String name) {
        activity.setStatus(date, status, name);
    }

    public static void callSubmitAppointment(ConfirmAppointment activity, String appId, String langId, String otp) {
        activity.submitAppointment(appId, langId, otp);
    }

    private void bookAppoitment(AppointmentBody appointmentBody,int langId) {
        showProgressDialog();
        APIInterface apiInterface;
        apiInterface = APIClient.getClient("https://appointments-api.example/services/").create(APIInterface.class);
        Call<AppoitmentResponse> call = apiInterface.BookAppointment(appointmentBody);
        call.enqueue(new Callback<AppoitmentResponse>() {
            @Override
            public void onResponse(Call<AppoitmentResponse> call, Response<AppoitmentResponse> response) {
                if (response.isSuccessful()) {
                    AppoitmentResponse appoitmentResponse = response.body();
                    if (appoitmentResponse.Success) {
                        AppointmentBody cAppointmentBody = new AppointmentBody();
                        cAppointmentBody.APPID = appoitmentResponse.APPID;
                        cAppointmentBody.LANGID = langId;
                        setAppId(ConfirmAppointment.this,appoitmentResponse.APPID);
                        if (!getOtpField(ConfirmAppointment.this).getText().toString().isEmpty() && getOtpField(ConfirmAppointment.this).getText().toString().length() >= 6) {
                            callSubmitAppointment(ConfirmAppointment.this, APPID+"", langId+"", getOtpField(ConfirmAppointment.this).getText().toString());
                        } else {
                            getOtpField(ConfirmAppointment.this).setError(getString(R.string.enter_activation_code));
                            getOtpField(ConfirmAppointment.this).requestFocus();
                        }
                    } else {
                        dismissProgressDialog();
                        openErrorDialog(appoitmentResponse.ErrorMessage);
                    }
                    return;
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<AppoitmentResponse> call, Throwable t) {
                dismissProgressDialog();
                getConfirmedAdviseLayout(ConfirmAppointment.this).setVisibility(View.VISIBLE);
                getConfirmAppointmentBtn(ConfirmAppointment.this).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the patient confirmation used for status-7 appointments. On a Success body it stores
     * the returned id, swaps the confirm button for the advise layout and sets the status text by
     * mode. A body with Success false opens its error dialog. Every HTTP response ends with the
     * dialog dismissed. A transport failure puts the confirm button back and hides the advise
     * layout, so the button can be pressed again.
     */
    private void confirmAppointment(AppointmentBody appointmentBody) {
        showProgressDialog();
        APIInterface apiInterface;
        apiInterface = APIClient.getClient("https://appointments-api.example/services/").create(APIInterface.class);
        Call<AppoitmentResponse> call = apiInterface.ConfirmAppointmentByPatient(appointmentBody);
        call.enqueue(new Callback<AppoitmentResponse>() {
            @Override
            public void onResponse(Call<AppoitmentResponse> call, Response<AppoitmentResponse> response) {
                if (response.isSuccessful()) {
                    AppoitmentResponse appoitmentResponse = response.body();
                    // A null body on a successful HTTP response shows nothing; the dialog is still
                    // dismissed below.
                    if (appoitmentResponse != null && appoitmentResponse.Success) {
                        setAppId(ConfirmAppointment.this,appoitmentResponse.APPID);
                        getConfirmedAdviseLayout(ConfirmAppointment.this).setVisibility(View.VISIBLE);
                        getConfirmAppointmentBtn(ConfirmAppointment.this).setVisibility(View.GONE);
                        // Mode 1 shows the confirmed text in green. Any other mode, including the
                        // default 2, shows the submitted text in the menu-selected colour.
                        if(getAppointmentMode(ConfirmAppointment.this) == 1){
                            statusName.setTextColor(getResources().getColor(R.color.green_ineligble_color));
                            statusName.setText(getString(R.string.confirmed));
                        }else{
                            statusName.setText(getString(R.string.submitted));
                            statusName.setTextColor(getResources().getColor(R.color.menu_selected_color));
                        }
                    } else if (appoitmentResponse != null) {
                        openErrorDialog(appoitmentResponse.ErrorMessage);
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<AppoitmentResponse> call, Throwable t) {
                dismissProgressDialog();
                getConfirmedAdviseLayout(ConfirmAppointment.this).setVisibility(View.GONE);
                getConfirmAppointmentBtn(ConfirmAppointment.this).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads the full appointment and overwrites the intent-supplied fields with server values,
     * then calls setData so the views match. The progress dialog must already be showing, because
     * this method never shows it. The dialog is dismissed here, or by the eligibility request this
     * method chains to when from is 3.
     */
    private void getAppointmentInfo(long id) {
        APIInterface apiInterface;
        apiInterface = APIClient.getClient("https://appointments-api.example/services/").create(APIInterface.class);
        // The id and the selected language are both sent as strings.
        Call<AppointmentModel> call = apiInterface.LoadAppointmentInfo(String.valueOf(id),Utils.getSelectedLanguage()+"");
        call.enqueue(new Callback<AppointmentModel>() {
            @Override
            public void onResponse(Call<AppointmentModel> call, Response<AppointmentModel> response) {
                if (response.isSuccessful()) {
                    AppointmentModel appointment = response.body();
                    // Status is stored before setStatus runs, so the confirm button later reads
                    // the same code that chose the visible layouts.
                    setStatusCode(ConfirmAppointment.this,appointment.STATUS);
                    callSetStatus(ConfirmAppointment.this,Utils.formatJsonToDate(appointment.APPDATETIME),appointment.STATUS,appointment.STATUS_DESC);
                    prof_facility.setText(appointment.FACILITYNAME);

                    // Both images are loaded here and loaded again by setData from the same
                    // concatenated URLs stored just below.
                    Picasso.get().load(appointment.FACILITYPATH + appointment.FACILITYPHOTO).into(FacilityImage, null);
                    Picasso.get().load(appointment.ENTITYPATH + appointment.DOCTORPHOTO).into(DoctorImage, null);

                    // Each URL is the base path followed by the file name. For example, a path
                    // "/img/" and a file "a.png" give "/img/a.png".
                    primaryfacphoto = appointment.FACILITYPATH + appointment.FACILITYPHOTO;
                    photo = appointment.ENTITYPATH + appointment.DOCTORPHOTO;
                    shortname = appointment.DOCTORNAME;
                    LOCATION = appointment.DOCTORLOCATION;
                    spoken_lang = appointment.DOCTORLANGUAGES;
                    entityid = appointment.ENTITYID;
                    specialties = appointment.DOCTORSPECIALTY;
                    // The date string goes through Utils and the time description is kept as sent.
                    // setData joins the two with a space.
                    AppointmentDate = Utils.formatJsonToDateString(appointment.APPDATE);
                    AppointmentTime = appointment.PREFERREDTIME_DESC;
                    PatientName = appointment.MEMBERNAME;
                    memberId = appointment.MEMBERID;
                    mobile = appointment.MOBILENO;
                    notes = appointment.NOTES;
                    FacilitiyName = appointment.FACILITYNAME;
                    FacilitiyId = appointment.FACILITYID;
                    // FacilitiyId and PRIMARYFACID both take FACILITYID. The eligibility check,
                    // the rate screen and the booking extras therefore use the loaded facility.
                    PRIMARYFACID = appointment.FACILITYID;
                    FROM_ADVISE = 0;
                    ISFAVOURITE = appointment.ISFAVOURITE;
                    RATING = appointment.RATING;
                    TIMEREFID = appointment.PREFERREDTIME;
                    // With from 3, the eligibility request runs next and dismisses the dialog.
                    // Otherwise eligibility already ran before this load, so the chain ends here.
                    if(getFrom(ConfirmAppointment.this) == 3){
                        callGetEligbility(ConfirmAppointment.this,entityid+"",Utils.getLoginHealthHubId(getApplicationContext())+"",Utils.getSelectedLanguage()+"",PRIMARYFACID);
                    }else{
                        dismissProgressDialog();
                    }
                }else{
                    dismissProgressDialog();
                }
                // Runs for any HTTP response, successful or not; after an unsuccessful one, the
                // views are refreshed from the fields as they stood. With from 3 this happens
                // before the eligibility answer arrives, and getEligbility then updates the
                // eligibility views directly.
                callSetData(ConfirmAppointment.this);
            }

            @Override
            public void onFailure(Call<AppointmentModel> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Asks the server for the eligibility of the logged-in user with this doctor and facility,
     * leaving two parameters null. STATUS 1 paints the eligible style and records INNETWORK "1"
     * plus the two logo URLs. Any other status paints the ineligible style with INNETWORK "0".
     * Either way the block is then made visible.
     */
    private void getEligbility(String entityId, String healthhubId,String langId,int facilityId) {

        APIInterface apiInterface;
        apiInterface = APIClient.getClient("https://appointments-api.example/services/").create(APIInterface.class);
        Call<CheckEligbilityModel> call = apiInterface.CHECKELIGIBILITY(entityId, langId, null, String.valueOf(facilityId),
                healthhubId, null);

        call.enqueue(new Callback<CheckEligbilityModel>() {
            @Override
            public void onResponse(Call<CheckEligbilityModel> call, Response<CheckEligbilityModel> response) {
                if (response.isSuccessful()) {
                    CheckEligbilityModel eligibilityModel = response.body();
                    if (eligibilityModel != null) {
                        eligbilityMessage = eligibilityModel.DESCRIPTION;
                        eligbilitymessage.setText(eligbilityMessage);
                        eligbilityStatus = eligibilityModel.STATUS;
                        if (eligibilityModel.STATUS == 1) {
                            INNETWORK = "1";
                            eligbleText.setText(getString(R.string.eligible));
                            eligbleText.setTextColor(getResources().getColor(R.color.green_dark));
                            getEligbleViewLayout(ConfirmAppointment.this).setBackgroundResource(R.drawable.eligible_border_bg);
                            eligbleIcon.setImageResource(R.drawable.ic_green_dark);
                            // Logo URLs are built the same way as the photo URLs, by joining the
                            // reading path and the file name.
                            TPALOGO = eligibilityModel.TPAREADINGPATH+eligibilityModel.TPALOGO;
                            INSURANCELOGO = eligibilityModel.INSURANCEREADINGPATH+eligibilityModel.INSURANCELOGO;
                        } else {
                            INNETWORK = "0";
                            eligbleText.setTextColor(getResources().getColor(R.color.red_dark));
                            eligbleText.setText(getString(R.string.ineligible));
                            getEligbleViewLayout(ConfirmAppointment.this).setBackgroundResource(R.drawable.ineligible_border_bg);
                            eligbleIcon.setImageResource(R.drawable.ic_ineligible_dark);
                        }
                        getEligbleViewLayout(ConfirmAppointment.this).setVisibility(View.VISIBLE);
                    }
                }
                // This chains in the opposite direction to getAppointmentInfo. With from other
                // than 3, eligibility came first, so the appointment load follows, even after an
                // unsuccessful HTTP status. With from 3, the load already ran and this ends the
                // chain. Both methods test the same from value, so neither call loops back.
                if(getFrom(ConfirmAppointment.this) != 3){
                    callGetAppointmentInfo(ConfirmAppointment.this,getAppId(ConfirmAppointment.this));
                }else{
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<CheckEligbilityModel> call, Throwable t) {
                // After a transport failure no appointment load follows, so setData is not reached
                // on this path.
                dismissProgressDialog();
            }
        });
    }

    public static int getAppointmentMode(ConfirmAppointment activity) {
        return activity.APPOINTMENT_MODE;
    }

    public static boolean isModify(ConfirmAppointment activity) {
        return activity.IS_MODIFY;
    }

    public static EditText getOtpField(ConfirmAppointment activity) {
        return activity.OTPField;
    }

    public static Button getConfirmAppointmentBtn(ConfirmAppointment activity) {
        return activity.confirmAppointmentBtn;
    }

    public static LinearLayout getConfirmedAdviseLayout(ConfirmAppointment activity) {
        return activity.confirmedAdviseLayout;
    }

    public static LinearLayout getEligbleViewLayout(ConfirmAppointment activity) {
        return activity.eligbleViewLayout;
    }

    /**
     * Reports the appointment as completed, then reloads it by the id in the response, so
     * setStatus picks the layouts again for the new status. The progress dialog stays up across
     * the reload and is dismissed by getAppointmentInfo or its chained eligibility request. An
     * unsuccessful HTTP status or a failure dismisses it here without reloading.
     */
    private void markComplete(AppointmentBody appointmentBody) {
        showProgressDialog();
        APIInterface apiInterface;
        apiInterface = APIClient.getClient("https://appointments-api.example/services/").create(APIInterface.class);
        Call<AppoitmentResponse> call = apiInterface.MarkAsCompleted(appointmentBody);

        call.enqueue(new Callback<AppoitmentResponse>() {
            @Override
            public void onResponse(Call<AppoitmentResponse> call, Response<AppoitmentResponse> response) {
                if (response.isSuccessful()) {
                    AppoitmentResponse appoitmentResponse = response.body();
                    callGetAppointmentInfo(ConfirmAppointment.this,appoitmentResponse.APPID);
                }else{
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<AppoitmentResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Same flow as markComplete, using the not-completed endpoint: report, then reload by the
     * returned id to refresh the layouts.
     */
    private void markNotComplete(AppointmentBody appointmentBody) {
        showProgressDialog();
        APIInterface apiInterface;
        apiInterface = APIClient.getClient("https://appointments-api.example/services/").create(APIInterface.class);
        Call<AppoitmentResponse> call = apiInterface.MarkAsNotCompleted(appointmentBody);

        call.enqueue(new Callback<AppoitmentResponse>() {
            @Override
            public void onResponse(Call<AppoitmentResponse> call, Response<AppoitmentResponse> response) {
                if (response.isSuccessful()) {
                    AppoitmentResponse appoitmentResponse = response.body();
                    callGetAppointmentInfo(ConfirmAppointment.this,appoitmentResponse.APPID);
                }else{
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<AppoitmentResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    public static ImageView getFacIcon(ConfirmAppointment activity){
        return activity.facIcon;
    }
    public static int getFrom(ConfirmAppointment activity){
        return activity.from;
    }

    public static int getIsFav(ConfirmAppointment activity){
        return activity.isFav;
    }

    public static LinearLayout getOtpLayout(ConfirmAppointment activity){
        return activity.otpLayout;
    }

    public static int getStatus(ConfirmAppointment activity){
        return activity.status;
    }

    /**
     * Asks the server to resend the activation code for the current APPID, sending the language
     * and logged-in user id as strings. A Success body shows a success alert, and Success false
     * shows the server's message. A null body shows the generic error. An unsuccessful HTTP status
     * only dismisses the dialog.
     */
    private void resendOTP() {
        showProgressDialog();
        APIInterface apiInterface;
        apiInterface = APIClient.getClient("https://appointments-api.example/services/").create(APIInterface.class);
        Call<AppoitmentResponse> call = apiInterface.ResendOTP(APPID+"",Utils.getSelectedLanguage()+"",Utils.getLoginHealthHubId(this) + "");

        call.enqueue(new Callback<AppoitmentResponse>() {
            @Override
            public void onResponse(Call<AppoitmentResponse> call, Response<AppoitmentResponse> response) {
                if (response.isSuccessful()) {
                    AppoitmentResponse appoitmentResponse = response.body();
                    if (appoitmentResponse != null) {
                        if (appoitmentResponse.Success) {
                            showSuccessAlert(ConfirmAppointment.this, getString(R.string.success), getString(R.string.succ_otp_rrsend));
                        } else {
                            openErrorDialog(response.body().ErrorMessage);
                        }
                    } else {
                        openErrorDialog(getString(R.string.something_went_wrong));
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<AppoitmentResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    public static void setAppId(ConfirmAppointment activity, long id) {
        activity.APPID = id;
    }

    /**
     * Copies the fields, whether they came from the intent or a finished load, into the views. It
     * runs from onCreate for a new booking and again after each load, so each branch sets both the
     * icon and the state instead of relying on layout defaults.
     */
    private void setData() {
        // ISFAVOURITE 1 selects the filled heart. Any other value, including the default 0, shows
        // the empty heart and resets isFav.
        if (ISFAVOURITE == 1) {
            facIcon.setImageResource(R.drawable.ic_heart_selected);
            isFav = 1;
        } else {
            facIcon.setImageResource(R.drawable.ic_fav_unselected);
            isFav = 0;
        }
        // A null INNETWORK leaves the eligibility views untouched. Any other value that is not "1"
        // (compared case-insensitively) counts as ineligible.
        if (INNETWORK != null) {
            if (INNETWORK.equalsIgnoreCase("1")) {
                eligbleText.setText(getString(R.string.eligible));
                eligbleText.setTextColor(getResources().getColor(R.color.green_dark));
                eligbleViewLayout.setBackgroundResource(R.drawable.eligible_border_bg);
                eligbleIcon.setImageResource(R.drawable.ic_green_dark);
            } else {
                eligbleText.setTextColor(getResources().getColor(R.color.red_dark));
                eligbleText.setText(getString(R.string.ineligible));
                eligbleViewLayout.setBackgroundResource(R.drawable.ineligible_border_bg);
                eligbleIcon.setImageResource(R.drawable.ic_ineligible_dark);
            }
        }

        facilityName.setText(FacilitiyName);
        ratingBar.setRating(RATING);
        eligbilitymessage.setText(eligbilityMessage);
        // Without a time, only the date shows. With date D and time T, the view shows "D T".
        if(AppointmentTime != null) {
            dateTime.setText(AppointmentDate+" "+AppointmentTime);
        }else{
            dateTime.setText(AppointmentDate);
        }
        patientName.setText(PatientName);
        // Notes and mobile are set only when present, so a null keeps the view's previous text.
        if (notes != null)
            note.setText(notes);
        if (mobile != null)
            mobileNumber.setText(mobile);
        professionalname.setText(shortname);
        prof_facility.setText(FacilitiyName);
        DoctorType.setText(specialties);

        // An empty location hides the view. A null location leaves the view visible and passes
        // null to setText.
        if (LOCATION != null) {
            if (LOCATION.equals("")) {
                ProfLocation.setVisibility(View.GONE);
            } else {
                ProfLocation.setText(LOCATION);
            }
        } else {
            ProfLocation.setText(LOCATION);
        }

        // Languages show only when non-null and non-empty; otherwise the view is hidden. Neither
        // this branch nor the location branch makes a hidden view visible again.
        if (spoken_lang != null && !spoken_lang.equals("")) {
            SpokenLanguages.setText(spoken_lang);
        } else {
            SpokenLanguages.setVisibility(View.GONE);
        }

        Picasso.get().load(primaryfacphoto).into(FacilityImage, null);
        Picasso.get().load(photo).into(DoctorImage, null);
    }

    /**
     * Wires the action buttons and the heart icon. onCreate calls this before reading the intent
     * extras. That order works because the listeners read fields at click time instead of
     * capturing values.
     */
    private void setEvents() {
        facIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle changes only the local icon and the isFav flag; this handler sends no
                // request.
                if (getIsFav(ConfirmAppointment.this) == 1) {
                    getFacIcon(ConfirmAppointment.this).setImageResource(R.drawable.ic_fav_unselected);
                    setIsFav(ConfirmAppointment.this,0);
                } else {
                    getFacIcon(ConfirmAppointment.this).setImageResource(R.drawable.ic_heart_selected);
                    setIsFav(ConfirmAppointment.this,1);
                }
            }
        });

        markCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both completion buttons send the same body: the current APPID, the logged-in
                // user id and email, the selected language and application id 1. Only the endpoint
                // differs.
                AppointmentBody appointmentBody = new AppointmentBody();
                appointmentBody.APPID = getAppId(ConfirmAppointment.this);
                appointmentBody.USERID = Utils.getLoginHealthHubId(ConfirmAppointment.this);
                appointmentBody.LANGID= Utils.getSelectedLanguage();
                appointmentBody.CREATED_BY = Utils.getLoginHealthHubEmail(ConfirmAppointment.this);
                appointmentBody.APPLICATIONID = 1;
                callMarkComplete(ConfirmAppointment.this,appointmentBody);
            }
        });
        notCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppointmentBody appointmentBody = new AppointmentBody();
                appointmentBody.APPID = getAppId(ConfirmAppointment.this);
                appointmentBody.USERID = Utils.getLoginHealthHubId(ConfirmAppointment.this);
                appointmentBody.LANGID= Utils.getSelectedLanguage();
                appointmentBody.CREATED_BY = Utils.getLoginHealthHubEmail(ConfirmAppointment.this);
                appointmentBody.APPLICATIONID = 1;
                callMarkNotComplete(ConfirmAppointment.this,appointmentBody);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is passed as an int extra. Request code 256 is the one onActivityResult
                // matches to reload after a cancellation.
                Intent intent = new Intent(getApplicationContext(), CancelAppointmentActivity.class);
                intent.putExtra("APPID", (int) getAppId(ConfirmAppointment.this));
                startActivityForResult(intent, 256);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
        adviseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With from 1, the APPID goes back to the caller as the result. Other values open
                // the booking screen with from 2 and the current doctor and facility details,
                // sending an empty language string. Both paths close this screen.
                if (getFrom(ConfirmAppointment.this) == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("APPID", getAppId(ConfirmAppointment.this));
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent(ConfirmAppointment.this, BookAppoitnmentActivity.class);

                    intent.putExtra("APPID", getAppId(ConfirmAppointment.this));
                    intent.putExtra("ENTITYID", entityid);
                    intent.putExtra("PHOTO", photo);
                    intent.putExtra("SHORTNAME", shortname);
                    intent.putExtra("SPECIALTIES", specialties);
                    intent.putExtra("SPOKEN_LANG", "");
                    intent.putExtra("PRIMARYFACNAME", primaryfacname);
                    intent.putExtra("PRIMARYFACPHOTO", primaryfacphoto);
                    intent.putExtra("LOCATION", LOCATION);
                    intent.putExtra("PRIMARYFACID", PRIMARYFACID);
                    intent.putExtra("from", 2);
                    intent.putExtra("RATING", RATING);
                    intent.putExtra("ISFAVOURITE", ISFAVOURITE);

                    startActivity(intent);
                }
                finish();
            }
        });

        confirmAppointmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 7 sends the patient confirmation with LOGGEDINUSER set. Any other status,
                // including 0 before a load has finished, goes the OTP route.
                if (getStatus(ConfirmAppointment.this) == 7) {
                    AppointmentBody body = new AppointmentBody();
                    body.APPID = getAppId(ConfirmAppointment.this);
                    body.USERID = Utils.getLoginHealthHubId(ConfirmAppointment.this);
                    body.LANGID = Utils.getSelectedLanguage();
                    body.LOGGEDINUSER = Utils.getLoginHealthHubEmail(ConfirmAppointment.this);
                    body.APPLICATIONID = 1;
                    callConfirmAppointment(ConfirmAppointment.this,body);
                } else {
                    AppointmentBody appointmentBody = new AppointmentBody();
                    appointmentBody.APPID = getAppId(ConfirmAppointment.this);
                    if(getAppointmentMode(ConfirmAppointment.this) == 2) {
                        // LONGDATE is wrapped in the /Date(ms)/ form; for example, 1000 becomes
                        // "/Date(1000)/".
                        appointmentBody.APPDATE = "/Date(" + LONGDATE + ")/";
                        appointmentBody.PREFERREDTIME = TIMEREFID;
                    }
                    else if(getAppointmentMode(ConfirmAppointment.this) == 1)
                        appointmentBody.APPID = getAppId(ConfirmAppointment.this);

                    appointmentBody.ENTITYID = entityid;
                    appointmentBody.FACILITYID = FacilitiyId;
                    appointmentBody.USERID = Utils.getLoginHealthHubId(getApplicationContext());
                    appointmentBody.MOBILENO = mobile;
                    appointmentBody.MEMBERID = memberId;
                    appointmentBody.LANGID = Utils.getSelectedLanguage();
                    appointmentBody.NOTES = notes;
                    appointmentBody.CREATED_BY = Utils.getLoginHealthHubEmail(getApplicationContext());
                    appointmentBody.APPLICATIONID = 1;

                    // The code must be at least 6 characters. For example, "12345" puts the
                    // activation-code error on the field and focuses it, while "123456" submits
                    // with the current APPID and language.
                    if (!getOtpField(ConfirmAppointment.this).getText().toString().isEmpty() && getOtpField(ConfirmAppointment.this).getText().toString().length() >= 6) {
                        callSubmitAppointment(ConfirmAppointment.this,getAppId(ConfirmAppointment.this) + "", Utils.getSelectedLanguage()+"", getOtpField(ConfirmAppointment.this).getText().toString());
                    } else {
                        getOtpField(ConfirmAppointment.this).setError(getString(R.string.enter_activation_code));
                        getOtpField(ConfirmAppointment.this).requestFocus();
                    }
                }
            }
        });

        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rating screen with the facility and doctor ids and names from the
                // current fields.
                Intent intent = new Intent(ConfirmAppointment.this,RattingActivity.class);
                intent.putExtra("FacilitiyId", FacilitiyId);
                intent.putExtra("entityid", entityid);
                intent.putExtra("FacilitiyName", FacilitiyName);
                intent.putExtra("shortname", shortname);
                startActivity(intent);
            }
        });
        bookAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same extras as the advise path, but with from 1 and VIEWS added; this screen
                // then closes.
                Intent intent = new Intent(ConfirmAppointment.this, BookAppoitnmentActivity.class);
                intent.putExtra("APPID", getAppId(ConfirmAppointment.this));
                intent.putExtra("ENTITYID", entityid);
                intent.putExtra("PHOTO", photo);
                intent.putExtra("SHORTNAME", shortname);
                intent.putExtra("SPECIALTIES", specialties);
                intent.putExtra("SPOKEN_LANG", "");
                intent.putExtra("PRIMARYFACNAME", primaryfacname);
                intent.putExtra("PRIMARYFACPHOTO", primaryfacphoto);
                intent.putExtra("LOCATION", LOCATION);
                intent.putExtra("PRIMARYFACID", PRIMARYFACID);
                intent.putExtra("from", 1);
                intent.putExtra("RATING", RATING);
                intent.putExtra("ISFAVOURITE", ISFAVOURITE);
                intent.putExtra("VIEWS", VIEWS);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Highlights one word in each hint with an underline and a colour. onCreate calls this only
     * for English, because the offsets are fixed to these English strings.
     */
    private void setSpanableText() {
        TextView lookingChangeText = (TextView) findViewById(R.id.lookingChangeText);
        SpannableString s1 = new SpannableString("Looking to change the Date/Time for the booking?");
        // Offsets 11 to 17 cover "change": "Looking to " is 11 characters, the word is 6, and the
        // end offset is exclusive.
        s1.setSpan(new UnderlineSpan(), 11, 17, 0);
        s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.changeColor)), 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lookingChangeText.setText(s1);

        TextView didMistakeText = (TextView) findViewById(R.id.didMistakeText);
        SpannableString s2 = new SpannableString("Did any mistake!. Looking to cancel the booking?");
        // "Did any mistake!. " is 18 characters and "Looking to " adds 11, so 29 to 35 covers
        // "cancel".
        s2.setSpan(new UnderlineSpan(), 29, 35, 0);
        s2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_cancel)), 29, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        didMistakeText.setText(s2);

    }

    /**
     * Sets the status text from the server description and shows the action layouts for the code.
     * Codes outside 1 to 8 change only the text. Code 1 only recolours it. The other branches each
     * set a subset of the layouts, and any layout a branch does not mention keeps its previous
     * visibility. The date is read only for code 4.
     */
    private void setStatus(Date date, int status, String name){
        statusName.setText(name);
        if(status == 1){
            statusName.setTextColor(getResources().getColor(R.color.green_ineligble_color));
        }else if(status == 2){
            // Codes 2 and 7 both show the confirm button; its handler sends a patient confirmation
            // only for 7.
            confirmAppointmentBtn.setVisibility(View.VISIBLE);
            confirmedAdviseLayout.setVisibility(View.GONE);
            completeNotComplLayout.setVisibility(View.GONE);
            dislaimerLayout.setVisibility(View.GONE);
            statusName.setTextColor(getResources().getColor(R.color.yellow_ineligbile_color));
        }else if(status == 3){
            confirmedAdviseLayout.setVisibility(View.VISIBLE);
            confirmAppointmentBtn.setVisibility(View.GONE);
            completeNotComplLayout.setVisibility(View.GONE);
            dislaimerLayout.setVisibility(View.VISIBLE);
            statusName.setTextColor(getResources().getColor(R.color.menu_selected_color));
        }else if(status == 4){
            // Compares now with the appointment date-time. For example, an appointment at 10:00
            // viewed at 11:00 shows the complete/not-complete choice, while viewed at 09:00 it
            // shows the advise layout and hides the disclaimer.
            Date currentDate = Calendar.getInstance().getTime();
            if(currentDate.after(date)){
                completeNotComplLayout.setVisibility(View.VISIBLE);
                confirmedAdviseLayout.setVisibility(View.GONE);
            }else{
                confirmedAdviseLayout.setVisibility(View.VISIBLE);
                completeNotComplLayout.setVisibility(View.GONE);
                dislaimerLayout.setVisibility(View.GONE);
            }
            confirmAppointmentBtn.setVisibility(View.GONE);
            statusName.setTextColor(getResources().getColor(R.color.green_ineligble_color));
        }else if(status == 5){
            // Codes 5, 6 and 8 show the rate/book-again layout and hide the other action layouts,
            // differing only in text colour.
            rateOrBookAgainLayout.setVisibility(View.VISIBLE);
            completeNotComplLayout.setVisibility(View.GONE);
            dislaimerLayout.setVisibility(View.GONE);
            confirmedAdviseLayout.setVisibility(View.GONE);
            confirmAppointmentBtn.setVisibility(View.GONE);
            statusName.setTextColor(getResources().getColor(R.color.completed_color));
        }else if(status == 6){
            statusName.setTextColor(getResources().getColor(R.color.red));
            rateOrBookAgainLayout.setVisibility(View.VISIBLE);
            completeNotComplLayout.setVisibility(View.GONE);
            confirmedAdviseLayout.setVisibility(View.GONE);
            confirmAppointmentBtn.setVisibility(View.GONE);
        }else if(status == 7){
            confirmAppointmentBtn.setVisibility(View.VISIBLE);
            confirmedAdviseLayout.setVisibility(View.GONE);
            rateOrBookAgainLayout.setVisibility(View.GONE);
            completeNotComplLayout.setVisibility(View.GONE);
            statusName.setTextColor(getResources().getColor(R.color.yellow_ineligbile_color));
        }else if(status == 8){
            rateOrBookAgainLayout.setVisibility(View.VISIBLE);
            completeNotComplLayout.setVisibility(View.GONE);
            confirmedAdviseLayout.setVisibility(View.GONE);
            confirmAppointmentBtn.setVisibility(View.GONE);
            statusName.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Looks up the views used elsewhere. It must run after setContentView and before setData or
     * any listener that uses these fields. OTPField and otpLayout are looked up separately in
     * onCreate.
     */
    private void setView() {
        eligbleIcon = (ImageView) findViewById(R.id.eligbleIcon);
        eligbleViewLayout = (LinearLayout) findViewById(R.id.eligbleViewLayout);
        statusName = (TextView) findViewById(R.id.statusName);
        confirmAppointmentBtn = (Button) findViewById(R.id.confirmAppointmentBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        adviseBtn = (Button) findViewById(R.id.adviseBtn);
        eligbleText = (TextView) findViewById(R.id.eligbleText);
        facIcon = (ImageView) findViewById(R.id.facIcon);
        confirmedAdviseLayout = (LinearLayout) findViewById(R.id.confirmedLayout);
        dislaimerLayout = (LinearLayout) findViewById(R.id.dislaimerLayout);
        completeNotComplLayout = (LinearLayout) findViewById(R.id.completeLayout);
        rateOrBookAgainLayout = (LinearLayout) findViewById(R.id.rateLayout);
        eligbilitymessage = (TextView) findViewById(R.id.eligbilitymessage);
        DoctorImage = (RoundedImageView) findViewById(R.id.prof_image);
        FacilityImage = (ImageView) findViewById(R.id.facility_image);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        facilityName = (TextView) findViewById(R.id.facilityName);
        dateTime = (TextView) findViewById(R.id.dateTime);
        patientName = (TextView) findViewById(R.id.patientName);
        note = (TextView) findViewById(R.id.note);
        mobileNumber = (TextView) findViewById(R.id.mobileNumber);
        professionalname = (TextView) findViewById(R.id.professionalname);
        DoctorType = (TextView) findViewById(R.id.prof_speciality);
        SpokenLanguages = (TextView) findViewById(R.id.prof_languages);
        markCompleteBtn = (Button) findViewById(R.id.markCompleteBtn);
        notCompleteBtn = (Button) findViewById(R.id.notCompleteBtn);
        rateBtn = (Button) findViewById(R.id.rateBtn);
        bookAgainBtn = (Button) findViewById(R.id.bookAgainBtn);
        ProfLocation = (TextView) findViewById(R.id.prof_location);
        prof_facility = (TextView) findViewById(R.id.prof_facility);
    }

    /**
     * Sends the activation code with the appointment id and language, all as strings, plus
     * application id "1". On Success it swaps the confirm button for the advise layout, hides the
     * OTP form and calls disableModify. Success false opens the server's message. It never shows
     * the progress dialog itself but dismisses it on every outcome.
     */
    private void submitAppointment(String appId, String langId, String otp) {
        APIInterface apiInterface;
        apiInterface = APIClient.getClient("https://appointments-api.example/services/").create(APIInterface.class);
        Call<AppoitmentResponse> call = apiInterface.SubmitAppointment(otp, appId, langId,"1");

        call.enqueue(new Callback<AppoitmentResponse>() {
            @Override
            public void onResponse(Call<AppoitmentResponse> call, Response<AppoitmentResponse> response) {
                if (response.isSuccessful()) {
                    AppoitmentResponse appoitmentResponse = response.body();
                    if (appoitmentResponse != null) {
                        if (appoitmentResponse.Success) {
                            getConfirmedAdviseLayout(ConfirmAppointment.this).setVisibility(View.VISIBLE);
                            getConfirmAppointmentBtn(ConfirmAppointment.this).setVisibility(View.GONE);
                            disableModify(ConfirmAppointment.this);
                            if(getAppointmentMode(ConfirmAppointment.this) == 1){
                                statusName.setTextColor(getResources().getColor(R.color.green_ineligble_color));
                                statusName.setText(getString(R.string.confirmed));
                            }else{
                                statusName.setText(getString(R.string.submitted));
                                statusName.setTextColor(getResources().getColor(R.color.menu_selected_color));
                            }
                            getOtpLayout(ConfirmAppointment.this).setVisibility(View.GONE);
                        } else {
                            openErrorDialog(appoitmentResponse.ErrorMessage);
                        }
                    }
                }
                dismissProgressDialog();
            }
            @Override
            public void onFailure(Call<AppoitmentResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * After this call, the back button returns no IS_MODIFY extra, even though APPID is set.
     */
    public static void disableModify(ConfirmAppointment activity){
        activity.IS_MODIFY = false;
    }

    public static void setIsFav(ConfirmAppointment activity, int isFav){
        activity.isFav = isFav;
    }

    public static void setStatusCode(ConfirmAppointment activity, int status){
        activity.status = status;
    }

    public static void callConfirmAppointment(ConfirmAppointment activity, AppointmentBody appointmentBody){
        activity.confirmAppointment(appointmentBody);
    }

    public static void callGetAppointmentInfo(ConfirmAppointment activity, long appId){
        activity.getAppointmentInfo(appId);
    }

    public static void callGetEligbility(ConfirmAppointment activity, String entityId, String healthhubId,String langId,int facilityId){
        activity.getEligbility(entityId,healthhubId,langId,facilityId);
    }

    public static long getAppId(ConfirmAppointment activity){
        return  activity.APPID;
    }

    public static void callMarkComplete(ConfirmAppointment activity, AppointmentBody app){
        activity.markComplete(app);
    }

    /**
     * Request code 256 comes from the cancel button. On RESULT_OK the appointment is reloaded with
     * the id the cancel screen returns, so setStatus shows the new state. The reload ignores from,
     * so with from 3 it also rechecks eligibility.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 256 && resultCode ==  RESULT_OK) {
            int appId = data.getIntExtra("APPID",0);
            showProgressDialog();
            getAppointmentInfo(appId);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_appointment);
        // The code field is looked up before setView because only this method and the confirm
        // paths read it.
        OTPField  = (EditText)findViewById(R.id.activationcode);
        TextView resendbtn = findViewById(R.id.codeNotRecieved);
        String appoitmenttext =  getResources().getString(R.string.code_not_received);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(appoitmenttext);
        // A string's index within itself is 0, so the span range covers the whole text.
        int normalStart = appoitmenttext.indexOf(appoitmenttext);
        spannableStringBuilder.setSpan(appoitmenttext, normalStart,
                normalStart + appoitmenttext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The caller gets IS_MODIFY and the id only when an appointment exists and has not
                // yet been submitted in this screen. Otherwise the result carries no extras.
                if(getAppId(ConfirmAppointment.this) != 0 && isModify(ConfirmAppointment.this)){
                    intent.putExtra("IS_MODIFY",true);
                    intent.putExtra("APPID",getAppId(ConfirmAppointment.this));
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        hideInformationLayout();
        getTitleTextView().setText(getString(R.string.appointment));
        resendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callResendOTP(ConfirmAppointment.this);
               }
        });
        setView();
        setEvents();
        // Found after setEvents; submitAppointment and the entry paths below are the only places
        // that change its visibility.
        otpLayout = (LinearLayout) findViewById(R.id.otpLayout);
        entityid = getIntent().getIntExtra("ENTITYID", 0);
        photo = getIntent().getStringExtra("PHOTO");
        shortname = getIntent().getStringExtra("SHORTNAME");
        specialties = getIntent().getStringExtra("SPECIALTIES");
        spoken_lang = getIntent().getStringExtra("SPOKEN_LANG");
        primaryfacname = getIntent().getStringExtra("PRIMARYFACNAME");
        primaryfacphoto = getIntent().getStringExtra("PRIMARYFACPHOTO");
        LOCATION = getIntent().getStringExtra("LOCATION");
        INNETWORK = getIntent().getStringExtra("INNETWORK");
        // Missing extras fall back to defaults: from 1, ints 0, strings null.
        from = getIntent().getIntExtra("from", 1);
        IS_NEW_BOOKING = getIntent().getBooleanExtra("IS_NEW_BOOKING",false);

        PatientName = getIntent().getStringExtra("PatientName");
        memberId = getIntent().getIntExtra("memberId",0);
        mobile = getIntent().getStringExtra("mobile");
        notes = getIntent().getStringExtra("notes");
        FacilitiyName = getIntent().getStringExtra("FacilitiyName");
        FacilitiyId = getIntent().getIntExtra("FacilitiyId", 0);
        eligbilityStatus = getIntent().getIntExtra("eligbilityStatus", 0);
        eligbilityMessage = getIntent().getStringExtra("eligbilityMessage");

        PRIMARYFACID = getIntent().getIntExtra("PRIMARYFACID", 0);
        FROM_ADVISE = getIntent().getIntExtra("FROM_ADVISE", 0);
        ISFAVOURITE = getIntent().getIntExtra("ISFAVOURITE", 0);
        VIEWS = getIntent().getIntExtra("VIEWS",0);
        RATING = getIntent().getIntExtra("RATING", 0);
        // Read as an int extra and widened to the long field; it is 0 when absent, which selects
        // the new-booking path below unless from is 3.
        APPID = getIntent().getIntExtra("APPID", 0);
        int appId = getIntent().getIntExtra("APPID_TIME", 0);
        TPALOGO = getIntent().getStringExtra("TPALOGO");
        INSURANCELOGO = getIntent().getStringExtra("INSURANCELOGO");
        // Defaults to 2, so a missing extra means the date and time slot are sent and the status
        // reads submitted after success.
        APPOINTMENT_MODE = getIntent().getIntExtra("APPOINTMENT_MODE",2);
        LONGDATE = getIntent().getLongExtra("LONGDATE",0);
        TIMEREFID = getIntent().getIntExtra("TIMEREFID",0);
        AppointmentDate = getIntent().getStringExtra("AppointmentDate");
        AppointmentTime = getIntent().getStringExtra("AppointmentTime");

        // Only the English layout gets the highlighted hints, since setSpanableText uses fixed
        // offsets.
        if(Contract.language.equalsIgnoreCase("EN")){
            setSpanableText();
        }
        // Placeholder text until a load puts in the server's description.
        statusName.setText(getString(R.string.pending));

        // From 3 starts with the appointment load; the OTP form stays hidden.
        if(from == 3){
            otpLayout.setVisibility(View.GONE);
            showProgressDialog();
            getAppointmentInfo(APPID);
        }else {
            // A new booking, or one with no id, shows the OTP form and confirm button and fills
            // the views from the intent alone, with no request.
            if (APPID == 0 || IS_NEW_BOOKING) {
                otpLayout.setVisibility(View.VISIBLE);
                confirmAppointmentBtn.setVisibility(View.VISIBLE);
                setData();
            } else {
                otpLayout.setVisibility(View.GONE);
                showProgressDialog();
                // An existing appointment checks eligibility first; that callback then loads the
                // appointment info.
                getEligbility(entityid+"",Utils.getLoginHealthHubId(this)+"",Utils.getSelectedLanguage()+"",PRIMARYFACID);
            }
        }

        // This runs after the load calls above have started with the APPID extra. Only later
        // actions, such as confirm, resend, cancel or the back button, see this override.
        if(appId != 0){
            APPID = appId;
        }
        // Makes the doctor image oval and gives it a white background behind the photo.
        DoctorImage.mutateBackground(true);
        DoctorImage.setOval(true);
        DoctorImage.setBackgroundColor(Color.parseColor("#FFFFFF"));


    }
}
