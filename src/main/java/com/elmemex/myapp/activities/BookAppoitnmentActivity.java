/*
 * Books a new appointment with the professional whose details arrive as intent extras, or
 * reschedules or changes an existing one. On create it shows a progress dialog and runs one chain
 * of network calls: eligibility, then the professional's facilities, then the family members, then
 * the time choices for the current mode, then the existing appointment when an appointment id is
 * set, then the country list, and last the chosen country's details, which closes the dialog; a
 * network failure at any step closes it early. Adapter callbacks change the selected facility,
 * patient, day or slot and check eligibility again. One Intent to ConfirmAppointment is built in
 * onCreate and gathers extras along the way. The book button checks the selections, sends a book,
 * modify or advise-another-time request and launches that intent, and its result decides whether
 * the screen closes or keeps the returned appointment id.
 */
package com.elmemex.myapp.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.doctorprofile.ATimeSlotAdapter;
import com.elmemex.myapp.adapters.doctorprofile.DaysSlotAdapter;
import com.elmemex.myapp.adapters.doctorprofile.FamilyAppointmentAdapter;
import com.elmemex.myapp.adapters.doctorprofile.ProvidersAppointmentAdapter;
import com.elmemex.myapp.adapters.doctorprofile.TimeSlotAdapter;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.CountryDetailModel;
import com.elmemex.myapp.models.HealthHubMember;
import com.elmemex.myapp.models.appointments.ATimeSlots;
import com.elmemex.myapp.models.doctorprofile.AppointmentBody;
import com.elmemex.myapp.models.doctorprofile.AppointmentModel;
import com.elmemex.myapp.models.doctorprofile.CheckEligbilityModel;
import com.elmemex.myapp.models.doctorprofile.ListValueResponse;
import com.elmemex.myapp.models.networks.ProvidersModel;
import com.elmemex.myapp.models.responses.AppoitmentResponse;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIClient2;
import com.elmemex.myapp.retrofit.APIInterface;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for every adapter on the screen and for the date picker, so all selection
 * changes come back into the callback methods below and update the shared fields.
 */
public class BookAppoitnmentActivity extends BaseDrawerActivity implements ProvidersAppointmentAdapter.onClickProviderAppointment,
        FamilyAppointmentAdapter.onClickFamilyAppointment, DatePickerDialog.OnDateSetListener, DialogInterface.OnCancelListener,
        TimeSlotAdapter.onClickTimeSlot, DaysSlotAdapter.onClickDaysSlot,ATimeSlotAdapter.OnClickATimeSlot {
    /**
     * The one Intent to ConfirmAppointment, created in onCreate. Eligibility responses,
     * getAppointmentInfo and the book button all add extras to it, and each successful request
     * launches this same object, so extras set in earlier steps are still present.
     */
    private Intent intent;
    private ProvidersAppointmentAdapter providersAdapter;
    private FamilyAppointmentAdapter familyAppointmentAdapter;
    private EditText noteForDoctor;
    private EditText mobileNumber;
    private TextView dateText;
    private SimpleDateFormat simpleDateFormat;
    /**
     * The professional's ENTITYID from the launching intent, 0 when the extra is absent. It is
     * sent as ENTITYID in every request body and eligibility call.
     */
    private Integer entityId;
    /**
     * 1 while the heart icon shows as selected. It starts from the ISFAVOURITE extra and is
     * changed only by taps on facIcon.
     */
    private int isFav = 0;
    private TextView eligibilityText, eligibilityMessage, facilityInfoText;
    private RecyclerView facilitiesList, familyList;
    private ImageView tpaLogo, clientLogo;
    private ImageView eligbleIcon;
    private LinearLayout eligbleViewLayout;
    /**
     * Chosen date in dd-MMM-yyyy form with US month names, or the date taken from an existing
     * appointment. An empty string means no date yet, and the book button rejects that in mode 2.
     */
    private String SelectDOB = "";
    /**
     * Display name of the chosen preferred time. It stays empty until a time is tapped or loaded
     * from an existing appointment.
     */
    private String SelectTime = "";
    private HealthHubMember selectedPatient;
    private ProvidersModel selectedFacility;
    /**
     * Starts as the INNETWORK extra and becomes "1" or "0" after each eligibility response,
     * depending on whether STATUS is 1.
     */
    private String IN_NETWORK;
    private ImageView facIcon;
    private LinearLayout facilityInfoLayout, defaultLayout, timeLayout;
    /**
     * 2 means a date picker plus a fixed list of preferred times. 1 means a strip of days plus
     * server slots split into morning and afternoon. onCreate always sets 2.
     */
    private int APPOINTMENT_MODE;
    private RecyclerView timeSlotList;
    private TimeSlotAdapter timeSlotAdapter;
    /**
     * REFID of the chosen preferred time, -1 until one is chosen. It is sent as PREFERREDTIME and
     * as the TIMEREFID extra.
     */
    private Integer timeId = -1;
    /**
     * STATUS of the latest eligibility response, passed on to ConfirmAppointment as an extra.
     */
    private int eligibilityStatus;
    private Button bookAppointmentBtn;
    private RecyclerView daysList;
    private DaysSlotAdapter daysSlotAdapter;
    private ProgressBar timeProgressBar;
    private TextView noSlotsText;
    private LinearLayout availableTimeLayout;
    /**
     * Date picked last. A year of 0 means nothing has been picked yet, so the picker opens on
     * today.
     */
    private int year = 0;
    private int monthOfYear = 0;
    private int dayOfMonth = 0;
    /**
     * Facility whose eligibility and slots are shown. It starts as the PRIMARYFACID extra, follows
     * facility clicks, and getFacilities uses it to preselect a list entry.
     */
    private int selectedFacilityId;
    private int PRIMARY_FAC_ID;
    /**
     * Checked by the book button for new bookings. It is set true by a prefilled profile number,
     * or by the TextWatcher for input of nine or more characters while a country detail is loaded.
     */
    private boolean isMobileValidFormat = false;
    /**
     * Picked date as epoch milliseconds at UTC midnight of that calendar day. It is sent as
     * "/Date(millis)/" and as the LONGDATE extra.
     */
    private Long selectedDateInLong;

    /**
     * Filled by getCountryNameList. Its indexes match the full name array given to the dropdown,
     * not the filtered list the user sees after typing.
     */
    public ArrayList<BaseRefrencesModel> countryArrayList = new ArrayList<>();
    public BaseRefrencesModel selectedCountry = null;
    public String selection;
    private AutoCompleteTextView acTV1;
    /**
     * Loaded by getCountryDetails. While it is null, the book button refuses a new booking, mobile
     * numbers get no country code prefix, and the TextWatcher leaves the validity flag alone.
     */
    private CountryDetailModel countryDetailModel;
    /**
     * 0 means a new booking. Any other value is an existing appointment, taken from the "from" ==
     * 2 extra, from a request response or from the ConfirmAppointment result. It changes which
     * request the book button sends and locks several fields and selections.
     */
    private long APP_ID = 0;
    /**
     * Set from the ConfirmAppointment result. When APP_ID is set, true makes the book button send
     * a modify request and false an advise-another-time request.
     */
    private boolean IS_MODIFY = false;
    /**
     * BCOUNTRYID from the encrypted profile store, or "45" when it is absent or the store could
     * not be opened. It is used to preselect the country in getCountryNameList.
     */
    private String profileCountryCode = "";
    /**
     * The server slots for every day, replaced on each non-empty response in
     * loadAvailableTimeSlots. Both the today filter and the day-tap filter read it.
     */
    private ArrayList<ATimeSlots> aTimeSlotsArrayList;
    private RecyclerView morningList;
    private RecyclerView afternoonList;
    /**
     * Slot chosen in either list. It is null until a slot is tapped, and the book button rejects
     * that in mode 1.
     */
    private ATimeSlots selectedTimeSlot = null;
    public List<ATimeSlots> morningslots;
    public List<ATimeSlots> afternoonSlots;
    private ATimeSlotAdapter morningTimeSlotAdapter;
    private ATimeSlotAdapter afternoonTimeSlotAdapter;
    /**
     * Receives the ConfirmAppointment result. It is registered in a field initializer because the
     * Activity Result API requires registration before the activity starts.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        long value = 0L;
                        if (result.getData() != null) {
                            Intent data = result.getData();
                            value = data.getLongExtra("APPID", 0);
                            IS_MODIFY = data.getBooleanExtra("IS_MODIFY", false);
                        }

                        // A zero id, meaning no result data or no APPID extra, closes this screen.
                        // Otherwise the id is kept, so the next button press targets that
                        // appointment instead of booking a new one.
                        if(value == 0){
                            finish();
                        }else{
                            APP_ID = value;
                        }

                    }
                }
            });


    /**
     * Splits one day's slots at noon. A slot starting at 11:30 or exactly 12:00 goes to morning;
     * 12:05 or 13:00 goes to afternoon. Each call builds new adapters, and the boolean passed in
     * tells onClickATimeSlot which list was tapped.
     */
    private void setAvailableTimeSlots(List<ATimeSlots> timeSlots) {

        morningslots = timeSlots.stream().filter(x -> x.STARHOUR < 12 || (x.STARHOUR == 12 && x.STARTMIN == 0))
                .collect(Collectors.toList());
        afternoonSlots = timeSlots.stream().filter(x -> x.STARHOUR> 12 || (x.STARHOUR == 12 && x.STARTMIN > 0))
                .collect(Collectors.toList());

        morningTimeSlotAdapter = new ATimeSlotAdapter(this, morningslots, this, true);
        morningList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        morningList.setAdapter(morningTimeSlotAdapter);
        afternoonTimeSlotAdapter = new ATimeSlotAdapter(this, afternoonSlots, this, false);
        afternoonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        afternoonList.setAdapter(afternoonTimeSlotAdapter);
    }


    /**
     * Reads the professional's details from the launching intent, binds the views and listeners,
     * and copies those details into the ConfirmAppointment intent. It fills the mobile number and
     * country code from the encrypted profile store, then starts the load chain with
     * getEligbility. The progress dialog shown at the end stays up until that chain finishes or
     * fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_book_appoitnment);

        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        acTV1 = findViewById(R.id.acT1);
        hideInformationLayout();
        setAutoComplete();
        facilityInfoLayout = findViewById(R.id.facilityInfoLayout);
        facilityInfoText = findViewById(R.id.facilityInfoText);

        bookAppointmentBtn = findViewById(R.id.bookAppointment);
        bookAppointmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in a fixed order and stop at the first failure: facility,
                // patient, date in mode 2, time, country, then mobile format. Both adapters must
                // already be set by the load chain before the first press.
                if (providersAdapter.getSelectedPosition() == -1) {
                    openErrorDialog(getString(R.string.select_facility));
                } else if (familyAppointmentAdapter.getSelectedPosition() == -1) {
                    openErrorDialog(getString(R.string.select_a_patient));
                } else if (APPOINTMENT_MODE == 2 && SelectDOB.equals("")) {
                    openErrorDialog(getString(R.string.select_a_date));
                } else if (APPOINTMENT_MODE == 2 && SelectTime.equals("") || APPOINTMENT_MODE == 1 && selectedTimeSlot == null) {
                    openErrorDialog(getString(R.string.select_a_time));
                } else if (!(countryDetailModel == null)
                        || APP_ID != 0) {
                    if (isMobileValidFormat || APP_ID != 0) {

                        // Mode 2 passes on the picked date, time name, time id and millisecond
                        // date. Mode 1 passes on only the chosen slot's APPID.
                        if (APPOINTMENT_MODE == 2) {
                            intent.putExtra("AppointmentDate", SelectDOB);
                            intent.putExtra("AppointmentTime", SelectTime);
                            intent.putExtra("TIMEREFID", timeId);
                            intent.putExtra("LONGDATE", selectedDateInLong);
                        } else if (APPOINTMENT_MODE == 1) {
                            intent.putExtra("APPID_TIME", selectedTimeSlot.APPID);
                        }
                        intent.putExtra("PatientName", selectedPatient.NAME);
                        intent.putExtra("memberId", selectedPatient.MEMBERID);

                        if (countryDetailModel != null) {
                            // Numbers shorter than 12 characters after trimming count as local and
                            // get the country code in front. For example "555123456" has 9
                            // characters and is sent as country code + "555123456", while a
                            // 12-character entry is sent as typed. The length test uses the
                            // trimmed text, but the untrimmed text is what gets sent.
                            if (mobileNumber.getText().toString().trim().length() < 12) {
                                intent.putExtra("mobile", countryDetailModel.getCountryCode() + mobileNumber.getText().toString());
                            } else {
                                intent.putExtra("mobile", mobileNumber.getText().toString());
                            }
                        } else {
                            intent.putExtra("mobile", mobileNumber.getText().toString());
                        }
                        intent.putExtra("APPOINTMENT_MODE", APPOINTMENT_MODE);
                        intent.putExtra("notes", noteForDoctor.getText().toString());
                        intent.putExtra("FacilitiyName", selectedFacility.getSHORTNAME());
                        intent.putExtra("FacilitiyId", selectedFacility.getENTITYID());
                        intent.putExtra("eligbilityStatus", eligibilityStatus);
                        intent.putExtra("eligbilityMessage", eligibilityMessage.getText().toString());
                        intent.putExtra("from", 1);
                        // Three outcomes. An existing appointment not marked for modify advises
                        // another time, one marked for modify is modified, and APP_ID 0 books a
                        // new appointment.
                        if (APP_ID != 0 && !IS_MODIFY) {
                            AppointmentBody appointmentBody = new AppointmentBody();
                            appointmentBody.APPID = APP_ID;
                            if (APPOINTMENT_MODE == 2) {
                                appointmentBody.APPDATE = "/Date(" + selectedDateInLong + ")/";
                                appointmentBody.PREFERREDTIME = timeId;
                            } else if (APPOINTMENT_MODE == 1) {
                                // In mode 1 the request's APPID becomes the chosen slot's APPID,
                                // in place of the existing appointment's id.
                                appointmentBody.APPID = selectedTimeSlot.APPID;
                            }
                            appointmentBody.ENTITYID = entityId;//pass Prof ENTITYID from extras
                            appointmentBody.FACILITYID = selectedFacility.getENTITYID();
                            appointmentBody.USERID = Utils.getLoginHealthHubId(getApplicationContext());
                            String cMob = mobileNumber.getText().toString().trim();
                            cMob.substring(Math.min(3, cMob.length()));
                            // Uses the same 12-character rule as the mobile extra above, measured
                            // on the trimmed text.
                            appointmentBody.MOBILENO = countryDetailModel != null ? (cMob.length() < 12 ? countryDetailModel.getCountryCode() + mobileNumber.getText().toString() : mobileNumber.getText().toString()) : mobileNumber.getText().toString();
                            appointmentBody.MEMBERID = selectedPatient.MEMBERID;
                            appointmentBody.LANGID = Utils.getSelectedLanguage();
                            appointmentBody.NOTES = noteForDoctor.getText().toString();
                            appointmentBody.CREATED_BY = Utils.getLoginHealthHubEmail(getApplicationContext());
                            appointmentBody.APPLICATIONID = 1;
                            adviseAnotherTime(appointmentBody, Utils.getSelectedLanguage());
                        } else {
                            // Request body for both the modify and the new-booking path. For a new
                            // booking APPID stays 0.
                            AppointmentBody appointmentBody = new AppointmentBody();
                            appointmentBody.APPID = APP_ID;
                            if (APPOINTMENT_MODE == 2) {
                                appointmentBody.APPDATE = "/Date(" + selectedDateInLong + ")/";
                                appointmentBody.PREFERREDTIME = timeId;
                            } else if (APPOINTMENT_MODE == 1) {
                                appointmentBody.APPID = APP_ID;
                            }
                            appointmentBody.ENTITYID = entityId;//pass Prof ENTITYID from extras
                            appointmentBody.FACILITYID = selectedFacility.getENTITYID();
                            appointmentBody.USERID = Utils.getLoginHealthHubId(getApplicationContext());
                            appointmentBody.MOBILENO = countryDetailModel != null ? (mobileNumber.getText().toString().trim().length() < 12 ? countryDetailModel.getCountryCode() + mobileNumber.getText().toString() : mobileNumber.getText().toString()) : mobileNumber.getText().toString();
                            appointmentBody.MEMBERID = selectedPatient.MEMBERID;
                            appointmentBody.LANGID = Utils.getSelectedLanguage();
                            appointmentBody.NOTES = noteForDoctor.getText().toString();
                            appointmentBody.CREATED_BY = Utils.getLoginHealthHubEmail(getApplicationContext());
                            appointmentBody.APPLICATIONID = 1;
                            if (IS_MODIFY) {

                                ModifyAppointment(appointmentBody, Utils.getSelectedLanguage());
                            } else {

                                bookAppoitment(appointmentBody, Utils.getSelectedLanguage());
                            }

                        }

                    } else {
                        openErrorDialog(getString(R.string.enter_correct_mobile_number));
                    }
                } else {
                    openErrorDialog(getString(R.string.please_select_country));
                }
            }
        });

        // Format for SelectDOB: two-digit day, three-letter US month name, four-digit year.
        simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        entityId = getIntent().getIntExtra("ENTITYID", 0);
        String photo = getIntent().getStringExtra("PHOTO");
        String shortname = getIntent().getStringExtra("SHORTNAME");
        String speciality = getIntent().getStringExtra("SPECIALTIES");
        String language = getIntent().getStringExtra("SPOKEN_LANG");
        String prof_facility = getIntent().getStringExtra("PRIMARYFACNAME");
        String prof_facility_photo = getIntent().getStringExtra("PRIMARYFACPHOTO");
        String prof_location = getIntent().getStringExtra("LOCATION");

        // Starting network flag. The eligibility responses overwrite it and forward the new value.
        IN_NETWORK = getIntent().getStringExtra("INNETWORK");
        int facilityID = getIntent().getIntExtra("PRIMARYFACID", 0);
        int isFavourite = getIntent().getIntExtra("ISFAVOURITE", 0);
        int rating = getIntent().getIntExtra("RATING", 0);
        // The mode is fixed at 2 here, so the mode 1 branch below and the mode 1 paths in the
        // callbacks run only if this assignment changes.
        APPOINTMENT_MODE = 2;
        int viewsCount = getIntent().getIntExtra("VIEWS", 0);
        TextView viewsText = findViewById(R.id.viewsText);
        viewsText.setText(viewsCount + "");

        defaultLayout = findViewById(R.id.defaultLayout);
        timeLayout = findViewById(R.id.timeLayout);
        daysList = findViewById(R.id.daysList);
        timeProgressBar = findViewById(R.id.timeProgressBar);
        eligbleIcon = findViewById(R.id.eligbleIcon);
        eligbleViewLayout = findViewById(R.id.eligbleViewLayout);
        morningList = findViewById(R.id.morningList);
        afternoonList = findViewById(R.id.afternoonList);
        noSlotsText = findViewById(R.id.noSlotsText);
        availableTimeLayout = findViewById(R.id.availableTimeLayout);
        noSlotsText.setTypeface(Neuron.getFontsMedium());
        if (APPOINTMENT_MODE == 2) {
            defaultLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            noSlotsText.setVisibility(View.GONE);
            availableTimeLayout.setVisibility(View.GONE);
        } else if (APPOINTMENT_MODE == 1) {
            timeLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
            availableTimeLayout.setVisibility(View.GONE);
            noSlotsText.setVisibility(View.GONE);
            Calendar date = new GregorianCalendar(TimeZone.getDefault());
            ArrayList<Calendar> calendarArrayList = new ArrayList<>();

            // Builds eight days, today and the next seven. The first pass adds 0 days and each
            // later pass adds 1 to a clone of the entry before it. Cloning after every add keeps
            // each list entry its own Calendar; without it every entry would be one object showing
            // the last date.
            for (int x = 0; x <= 7; x++) {
                Log.d("daySelection", date.get(Calendar.DAY_OF_MONTH) + "");
                date.add(Calendar.DAY_OF_MONTH, x > 0 ? 1 : 0);
                calendarArrayList.add(date);
                date = (Calendar) date.clone();
            }

            daysSlotAdapter = new DaysSlotAdapter(this, calendarArrayList, this);
            daysList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            daysList.setAdapter(daysSlotAdapter);
        }


        facIcon = findViewById(R.id.facIcon);
        TextView primaryFac = findViewById(R.id.prof_facility);
        primaryFac.setText(prof_facility);
        if (isFavourite == 1) {
            facIcon.setImageResource(R.drawable.ic_heart_selected);
            isFav = 1;
        } else {
            facIcon.setImageResource(R.drawable.ic_fav_unselected);
            isFav = 0;
        }

        // A "from" extra of 2 means the screen was opened for an existing appointment. Its APPID
        // switches the screen to edit mode: fields are locked below, and the button takes the
        // advise or modify path.
        if (getIntent().getIntExtra("from", 1) == 2) {
            APP_ID = getIntent().getLongExtra("APPID", 0);
        }

        // Extras copied here let ConfirmAppointment show the same professional header. Later steps
        // add the booking details to this same intent.
        intent = new Intent(this, ConfirmAppointment.class);
        intent.putExtra("ENTITYID", entityId);
        intent.putExtra("PHOTO", photo);
        intent.putExtra("SHORTNAME", shortname);
        intent.putExtra("SPECIALTIES", speciality);
        intent.putExtra("SPOKEN_LANG", language);
        intent.putExtra("PRIMARYFACNAME", prof_facility);
        intent.putExtra("PRIMARYFACPHOTO", prof_facility_photo);
        intent.putExtra("LOCATION", prof_location);
        intent.putExtra("PRIMARYFACID", facilityID);
        intent.putExtra("RATING", rating);
        intent.putExtra("ISFAVOURITE", isFavourite);
        intent.putExtra("INNETWORK", IN_NETWORK);
        noteForDoctor = findViewById(R.id.noteForDoctor);
        noteForDoctor.setImeOptions(EditorInfo.IME_ACTION_DONE);
        noteForDoctor.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mobileNumber = findViewById(R.id.mobileNumber);


        mobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The flag changes only while a country detail is loaded. Nine or more characters
                // count as valid.
                if (countryDetailModel != null) {

                    if (editable.length() >= 9) {
                        isMobileValidFormat = true;
                    } else {
                        isMobileValidFormat = false;
                    }
                }

            }
        });
        dateText = findViewById(R.id.dateText);
        // When editing an existing appointment, the mobile number, notes and country cannot be
        // changed. getAppointmentInfo fills them from the server.
        if (APP_ID != 0) {
            mobileNumber.setEnabled(false);
            noteForDoctor.setEnabled(false);
            acTV1.setEnabled(false);
        }
        timeSlotList = findViewById(R.id.timeSlotList);
        eligibilityMessage = findViewById(R.id.eligbilitymessage);
        eligibilityMessage.setTypeface(Neuron.getFontsSemiBold());
        tpaLogo = findViewById(R.id.tpaLogo);
        clientLogo = findViewById(R.id.clientLogo);
        facilitiesList = findViewById(R.id.facilitiesList);
        familyList = findViewById(R.id.familyList);
        TextView professionalname = findViewById(R.id.professionalname);
        professionalname.setText(shortname);
        professionalname.setTypeface(Neuron.getFontsBold());
        facilityInfoText.setTypeface(Neuron.getFontsBold());
        TextView locationName = findViewById(R.id.prof_location);
        locationName.setText(prof_location);

        TextView speciality_text = findViewById(R.id.prof_speciality);
        speciality_text.setText(speciality);

        TextView languagetext = findViewById(R.id.prof_languages);
        languagetext.setText(language);

        eligibilityText = findViewById(R.id.eligbleText);
        eligibilityText.setTypeface(Neuron.getFontsBold());

        RoundedImageView imageView = findViewById(R.id.prof_image);
        ImageView facImage = findViewById(R.id.facility_image);

        // An image is requested only when its path is not empty. An empty path leaves the view as
        // the layout defines it.
        if (!prof_facility_photo.equals("")) {
            Glide.with(getApplicationContext()).load(prof_facility_photo).into(facImage);
        }

        if (!photo.equals("")) {
            Glide.with(getApplicationContext()).load(photo).into(imageView);
        }

        // The profile store is encrypted with a key kept by MasterKeys. If creating the key or the
        // store fails, the error is only logged and the defaults below are used.
        String masterKeyAlias = null;
        try {
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        SharedPreferences profileSharedPreferences = null;
        try {
            profileSharedPreferences = EncryptedSharedPreferences.create(
                    "Profile", masterKeyAlias, getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }

        // A stored mobile number fills the field and counts as valid right away, without the
        // TextWatcher's nine-character check.
        String profileMobileNumber = profileSharedPreferences != null ? profileSharedPreferences.getString("MOBILENO", "") : "";
        if (!profileMobileNumber.isEmpty()) {
            mobileNumber.setText(profileMobileNumber);
            isMobileValidFormat = true;
        }

        profileCountryCode = profileSharedPreferences != null ? profileSharedPreferences.getString("BCOUNTRYID","45") : "45";

        imageView.mutateBackground(true);
        imageView.setOval(true);
        imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Read once when the screen is created, so "today" for the picker's default and earliest
        // date is the day the screen opened.
        Calendar maximumDate = Calendar.getInstance(TimeZone.getDefault());
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                // Reopening the picker after a pick starts on the date picked last.
                if (year == 0) {
                    year = maximumDate.get(Calendar.YEAR);
                    monthOfYear = maximumDate.get(Calendar.MONTH);
                    dayOfMonth = maximumDate.get(Calendar.DAY_OF_MONTH);
                }
                Calendar minDate = new GregorianCalendar(1980, 0, 1);

                Calendar minDateCal = new GregorianCalendar(1900, 0, 1);
                Calendar maxDateCal = new GregorianCalendar(
                        2100, 0, 1);

                int yearX = year;
                int monthX = monthOfYear;
                int dayX = dayOfMonth;
                Calendar defaultDate = new GregorianCalendar(yearX, monthX, dayX);

                // Midnight today in the device time zone is the earliest date that can be picked,
                // so past days are excluded. maxDateCal is the fixed upper bound.
                int minYearX = maximumDate.get(Calendar.YEAR);
                int minMonthX = maximumDate.get(Calendar.MONTH);
                int minDayX = maximumDate.get(Calendar.DAY_OF_MONTH);
                Calendar minimumDate = new GregorianCalendar(minYearX, minMonthX, minDayX);

                // Throws if the fixed upper bound is not after today, before the dialog is built.
                if (maxDateCal.getTime().getTime() <= minimumDate.getTime().getTime())
                    throw new IllegalArgumentException("Max date is not after Min date");

                // This activity is the date listener, so a confirmed pick arrives in onDateSet.
                DatePickerDialog dialog = new DatePickerDialog(
                        BookAppoitnmentActivity.this,
                        R.style.DatePickerSpinner,
                        BookAppoitnmentActivity.this,
                        defaultDate,
                        minimumDate,
                        maxDateCal,
                        true,
                        true
                );
                dialog.show();
            }
        });


        facIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFav == 1) {
                    facIcon.setImageResource(R.drawable.ic_fav_unselected);
                    isFav = 0;
                } else {
                    facIcon.setImageResource(R.drawable.ic_heart_selected);
                    isFav = 1;
                }
            }
        });
        // Starts the load chain with the primary facility from the extras. The dialog shown next
        // is dismissed by whichever step ends the chain.
        selectedFacilityId = facilityID;
        showProgressDialog();
        getEligbility("" + entityId, Utils.getLoginHealthHubId(this) + "", Utils.getSelectedLanguage() + "", facilityID);
    }

    /**
     * Checks eligibility for a chosen facility and beneficiary after a selection changes. It
     * styles the result the same way as the four-argument version, but does not update the
     * INNETWORK extra and does not go on to the facilities. With callTimeSlots it reloads the
     * slots, which then closes the dialog; otherwise it closes the dialog itself. Both run even
     * when the response is unsuccessful or empty.
     */
    private void getEligbility(String entityId, String user_id, String lang_id, int selectedFac, String beneficiary_id, boolean callTimeSlots) {
        APIInterface apiInterface = APIClient.getClient("https://api.booking.example/services/").create(APIInterface.class);
        apiInterface.CHECKELIGIBILITY(entityId, lang_id, beneficiary_id,
                selectedFac + "", user_id, null).enqueue(new Callback<CheckEligbilityModel>() {
            @Override
            public void onResponse(Call<CheckEligbilityModel> call, Response<CheckEligbilityModel> response) {
                if (response.isSuccessful()) {
                    CheckEligbilityModel model = response.body();
                    if (model != null) {

                        eligibilityText.setVisibility(View.VISIBLE);

                        eligibilityMessage.setText(model.DESCRIPTION);
                        eligibilityStatus = model.STATUS;
                        // STATUS 1 means eligible: green styling, and the logo URLs (reading path
                        // joined with file name) are passed on as extras. Any other value means
                        // ineligible and hides both logos.
                        if (model.STATUS == 1) {
                            IN_NETWORK = "1";
                            eligbleViewLayout.setBackgroundResource(R.drawable.eligible_border_bg);
                            eligbleIcon.setImageResource(R.drawable.ic_green_dark);
                            eligibilityText.setText(getString(R.string.eligible));
                            eligibilityText.setTextColor(getResources().getColor(R.color.green_dark));
                            intent.putExtra("TPALOGO", model.TPAREADINGPATH + model.TPALOGO);
                            intent.putExtra("INSURANCELOGO", model.INSURANCEREADINGPATH + model.INSURANCELOGO);
                        } else {

                            IN_NETWORK = "0";
                            eligbleViewLayout.setBackgroundResource(R.drawable.ineligible_border_bg);
                            eligbleIcon.setImageResource(R.drawable.ic_ineligible_dark);
                            eligibilityText.setTextColor(getResources().getColor(R.color.red_dark));
                            eligibilityText.setText(getString(R.string.ineligible));
                            tpaLogo.setVisibility(View.GONE);
                            clientLogo.setVisibility(View.GONE);
                        }
                        eligbleViewLayout.setVisibility(View.VISIBLE);

                    }
                }
                if (callTimeSlots) {
                    loadAvailableTimeSlots(BookAppoitnmentActivity.this.entityId, selectedFac, false);
                } else {
                    dismissProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<CheckEligbilityModel> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * First step of the load chain; it sends no beneficiary id. Whatever the response, it goes on
     * to getFacilities, so only a network failure stops the chain here.
     */
    private void getEligbility(String entityId, String user_id, String lang_id, int selectedFac) {
        APIInterface apiInterface = APIClient.getClient("https://api.booking.example/services/").create(APIInterface.class);
        apiInterface.CHECKELIGIBILITY(entityId, lang_id, null,
                selectedFac + "", user_id, null).enqueue(new Callback<CheckEligbilityModel>() {
            @Override
            public void onResponse(Call<CheckEligbilityModel> call, Response<CheckEligbilityModel> response) {
                if (response.isSuccessful()) {
                    CheckEligbilityModel model = response.body();
                    if (model != null) {

                        eligibilityText.setVisibility(View.VISIBLE);

                        eligibilityMessage.setText(model.DESCRIPTION);
                        eligibilityStatus = model.STATUS;
                        if (model.STATUS == 1) {
                            IN_NETWORK = "1";
                            eligbleViewLayout.setBackgroundResource(R.drawable.eligible_border_bg);
                            eligbleIcon.setImageResource(R.drawable.ic_green_dark);
                            eligibilityText.setText(getString(R.string.eligible));
                            eligibilityText.setTextColor(getResources().getColor(R.color.green_dark));
                            intent.putExtra("TPALOGO", model.TPAREADINGPATH + model.TPALOGO);
                            intent.putExtra("INSURANCELOGO", model.INSURANCEREADINGPATH + model.INSURANCELOGO);
                        } else {

                            IN_NETWORK = "0";
                            eligbleViewLayout.setBackgroundResource(R.drawable.ineligible_border_bg);
                            eligbleIcon.setImageResource(R.drawable.ic_ineligible_dark);
                            eligibilityText.setTextColor(getResources().getColor(R.color.red_dark));
                            eligibilityText.setText(getString(R.string.ineligible));
                            tpaLogo.setVisibility(View.GONE);
                            clientLogo.setVisibility(View.GONE);
                        }
                        eligbleViewLayout.setVisibility(View.VISIBLE);
                        // Only this overload refreshes the INNETWORK extra with the result of the
                        // check.
                        intent.putExtra("INNETWORK", IN_NETWORK);

                    }
                }
                getFacilities(entityId, user_id, lang_id);

            }

            @Override
            public void onFailure(Call<CheckEligbilityModel> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Loads the family members, puts the logged-in user at index 0 and preselects that user as the
     * patient. Afterwards it goes on to the time choices for the current mode, even when the
     * response was unsuccessful.
     */
    private void getBeneficiary(String entityId, String user_id, String lang_id) {
        APIInterface apiInterface = APIClient.getClient("https://api.booking.example/services/").create(APIInterface.class);
        apiInterface.LOADALLFAMILYMEMBERS(user_id, lang_id).enqueue(new Callback<ArrayList<HealthHubMember>>() {
            @Override
            public void onResponse(Call<ArrayList<HealthHubMember>> call, Response<ArrayList<HealthHubMember>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<HealthHubMember> list = response.body();
                    if (list != null) {
                        // The adapter receives this same list object through response.body(), so
                        // it also shows the user first.
                        list.add(0, Utils.getHealthHubUser(BookAppoitnmentActivity.this));
                    }
                    familyAppointmentAdapter = (new FamilyAppointmentAdapter(BookAppoitnmentActivity.this, response.body(), BookAppoitnmentActivity.this));
                    familyList.setLayoutManager(new LinearLayoutManager(BookAppoitnmentActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    familyList.setAdapter(familyAppointmentAdapter);
                    familyAppointmentAdapter.setSelection(0);
                    if (list != null) {
                        selectedPatient = list.get(0);
                    }
                }
                // Mode 1 loads server slots with isFirstLoad set. Mode 2 loads the fixed
                // preferred-time list, which continues the chain.
                if (APPOINTMENT_MODE == 1) {
                    loadAvailableTimeSlots(Integer.parseInt(entityId), selectedFacilityId, true);
                } else {
                    loadTimeSlots(lang_id);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<HealthHubMember>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Fetches the server slots for the professional at one facility. After a non-empty result it
     * waits one second, then shows today's slots. With isFirstLoad it goes on to getFacilities;
     * otherwise it closes the dialog.
     */
    private void loadAvailableTimeSlots(Integer entityId, Integer facilityId, boolean isFirstLoad) {
        AppointmentBody appointmentBody = new AppointmentBody();
        appointmentBody.ENTITYID = entityId;
        appointmentBody.FACILITYID = facilityId;
        appointmentBody.APPLICATIONID = 1;
        APIInterface apiInterface = APIClient.getClient("https://api.booking.example/services/").create(APIInterface.class);
        apiInterface.loadavailableappointments(appointmentBody).enqueue(new Callback<List<ATimeSlots>>() {
            @Override
            public void onResponse(Call<List<ATimeSlots>> call, Response<List<ATimeSlots>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().size() > 0) {
                        timeProgressBar.setVisibility(View.GONE);
                        aTimeSlotsArrayList = (ArrayList<ATimeSlots>) response.body();
                        // The delayed task runs after this callback has returned, so the
                        // isFirstLoad step below runs first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LocalDate selectedDateLocalDate = LocalDate.now();
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) daysList.getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, 0);
                                daysList.setLayoutParams(layoutParams);
                                LocalDate finalSelectedDateLocalDate = selectedDateLocalDate;
                                // A slot counts as today's only when getDateLong equals today's
                                // local midnight in epoch milliseconds. A value holding any other
                                // time of day does not match.
                                List<ATimeSlots> selectedDateSlots = aTimeSlotsArrayList.stream()
                                        .filter(x -> (x.getDateLong() == finalSelectedDateLocalDate.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()))
                                        .collect(Collectors.toList());
                                if (selectedDateSlots.size() > 0) {
                                    setAvailableTimeSlots(selectedDateSlots);
                                    availableTimeLayout.setVisibility(View.VISIBLE);
                                    noSlotsText.setVisibility(View.GONE);
                                } else {
                                    //show no date message
                                    availableTimeLayout.setVisibility(View.GONE);
                                    noSlotsText.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 1000);

                    } else {
                        // A null or empty body hides the slot lists and shows the no-slots text.
                        timeProgressBar.setVisibility(View.GONE);
                        availableTimeLayout.setVisibility(View.GONE);
                        noSlotsText.setVisibility(View.VISIBLE);
                    }
                }

                if (isFirstLoad) {
                    getFacilities(String.valueOf(entityId), Utils.getLoginHealthHubId(getApplicationContext()) + "", Utils.getSelectedLanguage() + "");
                } else {
                    dismissProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<List<ATimeSlots>> call, Throwable t) {

                // On a network failure the slot layout stays hidden, and the no-slots text keeps
                // whatever visibility it had.
                availableTimeLayout.setVisibility(View.GONE);
                dismissProgressDialog();
            }
        });

    }

    /**
     * Gives the calendar day of an instant in the device time zone. Any moment during a local day
     * maps to that day.
     */
    public LocalDate convertToLocalDateViaMilisecond(Date date) {
        return Instant.ofEpochMilli(date.getTime())
                .atZone(ZoneId.systemDefault())
                .toLocalDate();
    }

    /**
     * Loads the professional's facilities and shows them. For a new booking it preselects the
     * facility matching selectedFacilityId, checking index 0 first and then scanning, and applies
     * that facility's ACCEPTAPPOINTMENT to the button. It goes on to getBeneficiary whatever the
     * list held; only a network failure stops the chain.
     */
    private void getFacilities(String entityId, String user_id, String lang_id) {
        APIInterface apiInterface = APIClient.getClient("https://api.booking.example/services/").create(APIInterface.class);
        apiInterface.LOADENTITYFACILITIES(entityId, lang_id, "", "").enqueue(new Callback<ArrayList<ProvidersModel>>() {
            @Override
            public void onResponse(Call<ArrayList<ProvidersModel>> call, Response<ArrayList<ProvidersModel>> response) {
                if (response.isSuccessful()) {
                    ArrayList<ProvidersModel> list = response.body();
                    if (list.size() > 0) {

                        providersAdapter = (new ProvidersAppointmentAdapter(BookAppoitnmentActivity.this, list, BookAppoitnmentActivity.this));
                        facilitiesList.setLayoutManager(new LinearLayoutManager(BookAppoitnmentActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        facilitiesList.setAdapter(providersAdapter);
                        // For an existing appointment nothing is preselected here.
                        // getAppointmentInfo later marks the facility through setFacilityID.
                        if (APP_ID == 0) {
                            if (list.get(0).getENTITYID() == selectedFacilityId) {
                                providersAdapter.set1stSelection(0);
                                checkAppointmentAllowed(list.get(0).getACCEPTAPPOINTMENT());
                            } else {
                                // If several entries match, each one is selected in turn and the
                                // last one's ACCEPTAPPOINTMENT wins. If none match, nothing is
                                // preselected and the button keeps its state.
                                for (int x = 0; x < list.size(); x++) {
                                    if (list.get(x).getENTITYID() == selectedFacilityId) {
                                        providersAdapter.set1stSelection(x);
                                        checkAppointmentAllowed(list.get(x).getACCEPTAPPOINTMENT());
                                    }
                                }
                            }
                        }
                    } else {
                        makeToastShort(getString(R.string.no_records_found));

                    }
                }
                getBeneficiary(entityId, user_id, lang_id);
            }

            @Override
            public void onFailure(Call<ArrayList<ProvidersModel>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * An ACCEPTAPPOINTMENT of 0 hides the facility list, shows the facility info, and disables and
     * dims the book button. Any other value undoes all three.
     */
    private void checkAppointmentAllowed(int status) {

        if (status == 0) {
            facilityInfoLayout.setVisibility(View.VISIBLE);
            facilitiesList.setVisibility(View.GONE);
            bookAppointmentBtn.setEnabled(false);
            bookAppointmentBtn.setAlpha(0.5f);
        } else {
            facilityInfoLayout.setVisibility(View.GONE);
            facilitiesList.setVisibility(View.VISIBLE);
            bookAppointmentBtn.setEnabled(true);
            bookAppointmentBtn.setAlpha(1f);
        }
    }

    /**
     * isApiCall separates a selection made in code from a user tap. For a new booking both
     * highlight and store the facility; for an existing appointment only selections made in code
     * change selectedFacility. A tap shows the dialog and checks eligibility with the current
     * patient's member id (0 if none) and reloads the slots. A selection made in code checks with
     * beneficiary "0" and no slot reload.
     */
    @Override
    public void onClickFacilityItem(ProvidersModel item, int position, boolean isApiCall) {

        if (APP_ID == 0) {
            providersAdapter.setSelection(position);
            selectedFacility = item;
        } else if (isApiCall) {
            selectedFacility = item;
        }
        selectedFacilityId = item.getENTITYID();
        if (!isApiCall) {
            showProgressDialog();
            int bId = 0;
            if (selectedPatient != null) {
                bId = selectedPatient.MEMBERID;
            }
            getEligbility("" + entityId, Utils.getLoginHealthHubId(this) + "", Utils.getSelectedLanguage() + "", item.getENTITYID(), "" + bId, true);
        } else {
            getEligbility("" + entityId, Utils.getLoginHealthHubId(this) + "", Utils.getSelectedLanguage() + "", item.getENTITYID(), "0", false);
        }
    }


    /**
     * Follows the same rules as facility clicks. For an existing appointment only selections made
     * in code change the patient. A tap checks eligibility with the member id, a selection made in
     * code with "0", and neither reloads slots.
     */
    @Override
    public void onClickFamilyAppointment(HealthHubMember item, int position, boolean apiCall) {

        int entityIDEligibility = entityId;
        String idEligibility = Utils.getLoginHealthHubId(this) + "";
        String ln = Utils.getSelectedLanguage() + "";
        if (APP_ID == 0) {
            familyAppointmentAdapter.setSelection(position);
            selectedPatient = item;
        } else if (apiCall) {
            selectedPatient = item;
        }

        if (!apiCall) {
            showProgressDialog();
            // These reassignments give the same values set at the top of the method.
            entityIDEligibility = Integer.parseInt(entityId + "");
            idEligibility = Utils.getLoginHealthHubId(this) + "";
            ln = Utils.getSelectedLanguage() + "";
            getEligbility(entityIDEligibility + "", idEligibility, ln + "", selectedFacilityId, selectedPatient.MEMBERID + "", false);
        } else {
            getEligbility(entityIDEligibility + "", idEligibility, ln + "", selectedFacilityId, "0", false);
        }

    }

    /**
     * Stores the picked day so the picker reopens on it, then derives the three forms used
     * elsewhere: SelectDOB, the text shown, and selectedDateInLong.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        Calendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);

        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        SimpleDateFormat format1 = new SimpleDateFormat("dd-M-yyyy", Locale.ENGLISH);
        // Formatting with "dd-M-yyyy" and parsing with "dd-MM-yyyy" gives local midnight of the
        // picked day. Day 5 with month index 2 formats as "05-3-" plus the year, and parses back
        // to the 5th of March at 00:00 local time.
        String input_date = format1.format(cal.getTime());
        SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy");
        Date dt = null;
        try {
            dt = format2.parse(input_date);
            // The local day is turned into midnight UTC, so the milliseconds do not depend on the
            // device's zone: a picked day D becomes D at 00:00Z. If parsing fails, the previous
            // value stays.
            selectedDateInLong = dt.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println("Date value: " + dt);
        // SelectDOB keeps the dd-MMM-yyyy form for the extras, while the date field shows
        // MM-dd-yyyy.
        SelectDOB = "" + simpleDateFormat.format(cal.getTime());
        dateText.setText(format.format(cal.getTime()));
    }

    /**
     * Cancelling the picker keeps the previous date and the fields derived from it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Handles a tap in the mode 2 preferred-time list. The name feeds the AppointmentTime extra
     * and REFID is what gets sent as PREFERREDTIME.
     */
    @Override
    public void onClickTimeSlot(ListValueResponse response, int position) {

        timeSlotAdapter.setSelection(position);
        SelectTime = response.NAME;
        timeId = response.REFID;
    }

    /**
     * Loads the fixed preferred-time values for the language. Then an existing appointment goes on
     * to getAppointmentInfo, and a new booking goes straight to getCountryNameList. This continues
     * even after an unsuccessful or empty response.
     */
    private void loadTimeSlots(String lang_id) {

        APIInterface apiInterface = APIClient.getClient("https://api.booking.example/services/").create(APIInterface.class);
        apiInterface.LOADLISTVALUES("29",lang_id).enqueue(new Callback<ArrayList<ListValueResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<ListValueResponse>> call, Response<ArrayList<ListValueResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.body().size() > 0) {

                        timeSlotAdapter = new TimeSlotAdapter(BookAppoitnmentActivity.this, response.body(), BookAppoitnmentActivity.this);
                        timeSlotList.setLayoutManager(new LinearLayoutManager(BookAppoitnmentActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        timeSlotList.setAdapter(timeSlotAdapter);
                    }
                }
                if (APP_ID != 0) {
                    getAppointmentInfo(APP_ID);
                } else {
                    getCountryNameList();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ListValueResponse>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Hides the shown slots and shows the spinner, then after 300 ms filters aTimeSlotsArrayList
     * for the tapped day. This needs that list to be loaded first by loadAvailableTimeSlots.
     */
    @Override
    public void onClickDaysSlot(Calendar item, int position) {

        daysSlotAdapter.setSelection(position);
        noSlotsText.setVisibility(View.GONE);
        availableTimeLayout.setVisibility(View.GONE);
        timeProgressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //get data on selected date
                timeProgressBar.setVisibility(View.GONE);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date currentTime = item.getTime();
                try {
                    // Formatting to dd/MM/yyyy and parsing back drops the time of day, giving
                    // local midnight so the value can equal getDateLong. A Calendar at 14:37 on
                    // some day becomes 00:00 of that day.
                    currentTime = sdf.parse(sdf.format(currentTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date finalCurrentDate = currentTime;
                List<ATimeSlots> selectedDateSlots = aTimeSlotsArrayList.stream()
                        .filter(x -> ((x.getDateLong() == finalCurrentDate.getTime())))
                        .collect(Collectors.toList());
                if (selectedDateSlots.size() > 0) {
                    setAvailableTimeSlots(selectedDateSlots);
                    noSlotsText.setVisibility(View.GONE);
                    availableTimeLayout.setVisibility(View.VISIBLE);
                    Log.d("daySelection", selectedDateSlots.get(0) + "");
                } else {
                    noSlotsText.setVisibility(View.VISIBLE);
                    availableTimeLayout.setVisibility(View.GONE);
                }
            }
        }, 300);
    }

    /**
     * The slot is taken from the stored list at the tapped position. Selecting in one list clears
     * the other with -1, so at most one slot is highlighted across both lists.
     */
    @Override
    public void onClickATimeSlot(ATimeSlots item, int position, boolean isMorning) {
        if(isMorning){
            selectedTimeSlot = morningslots.get(position);
            morningTimeSlotAdapter.setSelection(position);
            afternoonTimeSlotAdapter.setSelection(-1);
        }else{
            selectedTimeSlot = afternoonSlots.get(position);
            afternoonTimeSlotAdapter.setSelection(position);
            morningTimeSlotAdapter.setSelection(-1);
        }

    }

    /**
     * Wires the country dropdown. A pick loads that country's details, which then drive the mobile
     * prefix and validation.
     */
    private void setAutoComplete() {


        acTV1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                acTV1.dismissDropDown();
                selection = (String) parent.getItemAtPosition(position);
                // position indexes the filtered dropdown, whose order can differ from
                // countryArrayList after typing. The name search below replaces the guess by
                // position; if no name matches, the entry at that position stays.
                selectedCountry = countryArrayList.get(position);
                for (BaseRefrencesModel country : countryArrayList) {
                    if (country.getName().equals(selection)) {
                        selectedCountry = country;
                        break;
                    }
                }
                int cId = selectedCountry.getId();
                getCountryDetails(cId + "");
            }
        });
        // Tapping the field opens the full list without needing to type.
        acTV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                acTV1.showDropDown();
            }
        });
    }

    /**
     * Language "en" is sent as "1" and any other as "2". This is the last step of the load chain
     * and closes the dialog on every path.
     */
    private void getCountryDetails(String id) {

        APIInterface apiInterface = APIClient2.getClientV3().create(APIInterface.class);
        apiInterface.getCountryDetails(id, Contract.language.equalsIgnoreCase("en") ? "1" : "2")
                .enqueue(new Callback<BaseResponse<CountryDetailModel>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<CountryDetailModel>> call, Response<BaseResponse<CountryDetailModel>> response) {
                        // Check for response status
                        if (response.body() == null) {
                            dismissProgressDialog();
                            return;
                        }
                        // A success of 1 stores the detail. setText with filtering off shows the
                        // name without reopening the dropdown, and from then on the country code
                        // prefix and mobile validation apply.
                        if (response.body().getSuccess() == 1) {
                            // Success response

                            countryDetailModel = response.body().getData();
                            acTV1.setText(countryDetailModel.getCOUNTRY_NAME(), false);
                        } else {
                            // Failure response
                            if (response.body().getMessage() != null && !response.body().getMessage().equals("")) {
                                Toast.makeText(BookAppoitnmentActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<CountryDetailModel>> call, Throwable t) {

                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Fills the country dropdown, finds the profile's country and requests its details, which ends
     * the load chain. A null body or a failed status closes the dialog here.
     */
    private void getCountryNameList() {

        APIInterface apiInterface = APIClient2.getClientV3().create(APIInterface.class);
        apiInterface.getRefrenceByValue(37, Contract.language.equalsIgnoreCase("en") ? 1 : 2)
                .enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                        // Check for response status
                        if (response.body() == null) {

                            dismissProgressDialog();
                            return;
                        }

                        if (response.body().getSuccess() == 1) {
                            // Success response
                            countryArrayList.addAll(response.body().getData());

                            String[] countryNameList = new String[countryArrayList.size()];

                            int selectedCountryValue = 0;
                            // Each entry is tested in turn. The last one that matches becomes the
                            // preselection, and if none matches, index 0 is used.
                            for (int x = 0; x < countryArrayList.size(); x++) {
                                countryNameList[x] = countryArrayList.get(x).getName();
                                // Preselect the profile's country by id; an empty or default ("45") code falls back to the UAE by name
                                if (!profileCountryCode.isEmpty() ? (profileCountryCode.equals("45") ? countryArrayList.get(x).getName().equals("United Arab Emirates") || countryArrayList.get(x).getName().equals("الإمارات العربية المتحدة") : (countryArrayList.get(x).getId() + "").equals(profileCountryCode)) : (countryArrayList.get(x).getName().equals("United Arab Emirates") || countryArrayList.get(x).getName().equals("الإمارات العربية المتحدة"))) {
                                    selectedCountryValue = x;
                                }
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(BookAppoitnmentActivity.this, R.layout.country_down_list, countryNameList);
                            acTV1.setAdapter(adapter);
                            acTV1.setCursorVisible(false);
                            acTV1.setListSelection(0);
                            // selectedCountry and selection point at the first entry, while
                            // details are requested for the matched index. Booking reads
                            // countryDetailModel, not selectedCountry.
                            selectedCountry = countryArrayList.get(0);
                            selection = countryArrayList.get(0).getName();
                            int cId = countryArrayList.get(selectedCountryValue).getId();
                            getCountryDetails(cId + "");
                        } else {
                            if (response.body().getMessage() != null && !response.body().getMessage().equals("")) {
                                Toast.makeText(BookAppoitnmentActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable t) {

                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Fills the form from an existing appointment, marks its member, facility and time in the
     * adapters, and copies the current patient and facility into the extras. It goes on to
     * getCountryNameList whatever the response.
     */
    private void getAppointmentInfo(long app_id) {

        APIInterface apiInterface = APIClient.getClient("https://api.booking.example/services/").create(APIInterface.class);
        apiInterface.LoadAppointmentInfo(app_id + "", Utils.getSelectedLanguage() + "").enqueue(new Callback<AppointmentModel>() {
            @Override
            public void onResponse(Call<AppointmentModel> call, Response<AppointmentModel> response) {
                if (response.isSuccessful()) {
                    AppointmentModel appointmentModel = response.body();
                    // SelectDOB, the shown date and selectedDateInLong all come from the same
                    // APPDATE value, so the three stay consistent.
                    SelectDOB = Utils.formatJsonToDateTimeString(appointmentModel.APPDATE);
                    SelectTime = appointmentModel.PREFERREDTIME_DESC;
                    mobileNumber.setText(appointmentModel.MOBILENO);
                    noteForDoctor.setText(appointmentModel.NOTES);
                    dateText.setText(Utils.formatJsonToDateString(appointmentModel.APPDATE));
                    familyAppointmentAdapter.setBeneficiaryID(appointmentModel.MEMBERID);
                    providersAdapter.setFacilityID(appointmentModel.FACILITYID);
                    timeSlotAdapter.setTimeID(appointmentModel.PREFERREDTIME);
                    timeId = appointmentModel.PREFERREDTIME;
                    selectedDateInLong = Utils.formatJsonDateToLong(appointmentModel.APPDATE);
                    // These extras use selectedPatient and selectedFacility as they are when the
                    // response arrives, before any re-selection the adapter setters may cause.
                    intent.putExtra("PatientName", selectedPatient.NAME);
                    intent.putExtra("memberId", selectedPatient.MEMBERID);
                    intent.putExtra("FacilitiyName", selectedFacility.getSHORTNAME());
                    intent.putExtra("FacilitiyId", selectedFacility.getENTITYID());
                }
                getCountryNameList();
            }

            @Override
            public void onFailure(Call<AppointmentModel> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Adds MODIFIED_BY and sends the change. On success it keeps the returned APPID and launches
     * ConfirmAppointment with IS_NEW_BOOKING. On failure or an error status it closes the dialog,
     * and shows the error message for an error status.
     */
    private void ModifyAppointment(AppointmentBody appointmentBody, int langid) {
        appointmentBody.MODIFIED_BY = Utils.getLoginHealthHubEmail(this);
        showProgressDialog();

        APIInterface apiInterface = APIClient.getClient("https://api.booking.example/services/").create(APIInterface.class);
        apiInterface.ModifyAppointment(appointmentBody).enqueue(new Callback<AppoitmentResponse>() {
            @Override
            public void onResponse(Call<AppoitmentResponse> call, Response<AppoitmentResponse> response) {
                if (response.isSuccessful()) {
                    AppoitmentResponse model = response.body();
                    if (model != null) {
                        if (model.Success) {
                            AppointmentBody appointmentBody1 = new AppointmentBody();
                            appointmentBody1.APPID = model.APPID;
                            appointmentBody1.LANGID = langid;

                            APP_ID = model.APPID;
                            intent.putExtra("IS_NEW_BOOKING", true);
                            // The id is narrowed to int for the extra, so an id above
                            // Integer.MAX_VALUE would wrap.
                            intent.putExtra("APPID", (int) APP_ID);
                            activityResultLauncher.launch(intent);
                        } else {
                            dismissProgressDialog();
                            openErrorDialog(model.ErrorMessage);
                        }
                    }

                } else {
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
     * Asks for another time on an existing appointment. On success it keeps the returned APPID and
     * launches ConfirmAppointment with "from" set to 3 and no IS_NEW_BOOKING extra. The dialog is
     * closed after every response.
     */
    private void adviseAnotherTime(AppointmentBody appointmentBody, int langid) {
        showProgressDialog();
        APIInterface apiInterface = APIClient.getClient("https://api.booking.example/services/").create(APIInterface.class);

        apiInterface.AdviseAnotherTimeByPatient(appointmentBody).enqueue(new Callback<AppoitmentResponse>() {
            @Override
            public void onResponse(Call<AppoitmentResponse> call, Response<AppoitmentResponse> response) {
                if (response.isSuccessful()) {
                    AppoitmentResponse model = response.body();
                    if (model.Success) {
                        AppointmentBody appointmentBody1 = new AppointmentBody();
                        appointmentBody1.APPID = model.APPID;
                        appointmentBody1.LANGID = langid;

                        APP_ID = model.APPID;

                        intent.putExtra("APPID", (int) APP_ID);
                        intent.putExtra("from", 3);
                        activityResultLauncher.launch(intent);
                    } else {

                        openErrorDialog(model.ErrorMessage);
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
     * Sends a new booking. On success it closes the dialog, keeps the returned APPID and launches
     * ConfirmAppointment with IS_NEW_BOOKING; when the result comes back, a non-zero id keeps the
     * screen open in edit mode.
     */
    private void bookAppoitment(AppointmentBody appointmentBody, int langid) {
        showProgressDialog();
        APIInterface apiInterface = APIClient.getClient("https://api.booking.example/services/").create(APIInterface.class);
        apiInterface.BookAppointment(appointmentBody).enqueue(new Callback<AppoitmentResponse>() {
            @Override
            public void onResponse(Call<AppoitmentResponse> call, Response<AppoitmentResponse> response) {
                if (response.isSuccessful()) {
                    AppoitmentResponse model = response.body();
                    if (model.Success) {
                        dismissProgressDialog();
                        AppointmentBody appointmentBody1 = new AppointmentBody();
                        appointmentBody1.APPID = model.APPID;
                        appointmentBody1.LANGID = langid;

                        APP_ID = model.APPID;
                        intent.putExtra("APPID", (int) APP_ID);
                        intent.putExtra("IS_NEW_BOOKING", true);

                        activityResultLauncher.launch(intent);
                    } else {
                        dismissProgressDialog();
                        openErrorDialog(model.ErrorMessage);
                    }

                } else {
                    dismissProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<AppoitmentResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

}
