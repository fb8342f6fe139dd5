/*
 * Collects an email or mobile number, a nationality and a date of birth, and posts them as a
 * password reset request. onCreate first builds a confirmation dialog that cannot be cancelled,
 * then initView wires the date picker, the nationality spinner and the send button, and starts
 * loading countries. The country list arrives asynchronously in getCountries and fills
 * mCountryData. onDateSet fills SelectDOB, and the send handler reads both. forgotPassword fills
 * and shows the confirmation dialog on success and calls showError otherwise. The dialog's
 * continue button opens LoginActivity and closes this screen.
 */
package com.elmemex.myapp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.adapters.SpinnerCustomAdapter;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIClient2;
import com.elmemex.myapp.retrofit.APIInterface;
import com.tsongkha.spinnerdatepicker.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for requesting a password reset by email, nationality and date of birth. When the
 * intent's "isForgotUsername" extra is true, the field asks for a mobile number instead, and any
 * non-empty entry is sent in the email's place.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, DialogInterface.OnCancelListener {

    public Button contin;
    public Button send;
    public Dialog dialog;
    public static String content;
    public TextInputLayout date;
    public TextView tvTitle, tvDetails, tvCancel;
    /**
     * A single progress indicator shared by getCountries and forgotPassword. Every response and
     * failure branch of both callbacks hides it again.
     */
    public CustomProgress customProgress = CustomProgress.getInstance();
    private TextView  tv_ndob;
    private Spinner countrySpinner;
    private boolean isForgotUsername;
    /**
     * Stays null until the countries request returns a non-empty list. After that, index 0 holds a
     * placeholder with id -1, so a spinner position is also the list index.
     */
    private ArrayList<BaseRefrencesModel> mCountryData;
    /**
     * Empty until a date is picked, and the send handler treats empty as "no date". It holds the
     * MM-dd-yyyy string that goes into the request, e.g. "03-05-1990" for 5 March 1990.
     */
    private String SelectDOB = "";
    /**
     * Together with the next two fields, holds the last picked date, and a year of 0 means nothing
     * has been picked yet. monthOfYear is zero-based, as in Calendar.
     */
    private int year = 0;
    private int monthOfYear = 0;
    private int dayOfMonth = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);

        // Read before initView runs, because initView uses it to choose the field's hint and
        // whether the send handler checks the email format.
        isForgotUsername = getIntent().getBooleanExtra("isForgotUsername", false);

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_restpswd);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Back presses and taps outside do not close the dialog. Only tvCancel or the continue
        // button closes it.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

        tvTitle = dialog.findViewById(R.id.textView);
        tvDetails = dialog.findViewById(R.id.textView1);
        contin = dialog.findViewById(R.id.btnContinue);
        tvCancel = dialog.findViewById(R.id.tvCancel);

        contin.setTypeface(Neuron.getFontsBold());
        tvTitle.setTypeface(Neuron.getFontsBold());
        tvDetails.setTypeface(Neuron.getFontsSemiBold());
        tvCancel.setTypeface(Neuron.getFontsSemiBold());

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() below removes this screen from the back stack, so leaving LoginActivity
                // does not come back to the reset form.
                Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);

                startActivityForResult(intent, 0);

                finish();

            }
        });

        ImageView close = findViewById(R.id.closeButton);
        close.setOnClickListener(view -> finish());

        initView();


    }

    private void initView() {

        // Captured once when initView runs. The picker's default date and its upper bound both
        // come from this instant, not from the moment of the click.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());

        tv_ndob = findViewById(R.id.tv_ndob);
        date = findViewById(R.id.et_ndob);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date.setError(null);
                // Default the picker to today until a date has been chosen
                if (year == 0) {
                    year = c.get(Calendar.YEAR);
                    monthOfYear = c.get(Calendar.MONTH);
                    dayOfMonth = c.get(Calendar.DATE);
                }

                Calendar minDate18 = new GregorianCalendar(1980, 0, 01);
                Calendar minDate20 = new GregorianCalendar(1900, 0, 01);
                Calendar maxDate = new GregorianCalendar(2100, 0, 01);
                // Opens the picker at the last picked date, or at today on the first open.
                GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);

                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // Today is the latest selectable date, so a future birth date cannot be chosen.
                // minDate20 sets the lower bound to 1 January 1900.
                GregorianCalendar maxdate = new GregorianCalendar(mYear, mMonth, mDay);

                int mYearMin = 1900;
                int mMonthMin = 0;
                int mDayMin = 1;

                GregorianCalendar mindate = new GregorianCalendar(mYearMin, mMonthMin, mDayMin);


                if (maxdate.getTime().getTime() > mindate.getTime().getTime()) {


                    // This activity is passed as the OnDateSetListener, so the chosen date arrives
                    // in onDateSet.
                    DatePickerDialog Dialog = new DatePickerDialog(
                            ForgotPasswordActivity.this, R.style.DatePickerSpinner, ForgotPasswordActivity.this, calendar,
                            minDate20, maxdate,
                            true, true);

                    Dialog.show();

                } else {
                    throw new IllegalArgumentException("Max date is not after Min date");
                }
            }
        });

        countrySpinner = findViewById(R.id.spinnerCountries);
        // Lays the spinner out right to left when the app language is Arabic.
        if (Contract.language.equalsIgnoreCase("ar"))
            countrySpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // The request is asynchronous. Until it succeeds, mCountryData is null and pressing send
        // only shows the nationality toast.
        getCountries();

        EditText email = findViewById(R.id.et_email);
        if (Contract.language.equalsIgnoreCase("AR")) {
            email.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            date.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }
        // Only the hint changes. The same field and the same request slot carry the mobile number.
        if (isForgotUsername)
            email.setHint(getResources().getString(R.string.mobile_number));
        CheckBox cbOne = findViewById(R.id.activecheck);
        TextView text = findViewById(R.id.checkBoxText);

        cbOne.setEnabled(false);


        send = (findViewById(R.id.btn_reset));
        // Checks run in order: email (or mobile number), then nationality, then date of birth. Only the first failing
        // field gets an error, and nothing is sent until all three pass.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (email.getText().toString().isEmpty()
                            || !isForgotUsername && !isValidEmail(email.getText().toString())) {
                        email.setError(getString(isForgotUsername ? R.string.enter_correct_mobile_number : R.string.please_enter_valid_email));
                        email.requestFocus();
                    } else if (mCountryData == null || mCountryData.get(countrySpinner.getSelectedItemPosition()).getId() == -1) {
                        countrySpinner.requestFocus();
                        Toast.makeText(ForgotPasswordActivity.this, R.string.please_select_nationality, Toast.LENGTH_SHORT).show();
                    } else if (SelectDOB.isEmpty()) {
                        date.setError(getString(R.string.please_select_dob));
                        date.requestFocus();
                    } else {
                        ControllerBody body = new ControllerBody();
                        // Sends the date of birth, the nationality id as a string, and the email
                        // or mobile number in that order.
                        body.initForgotPass(SelectDOB,mCountryData.get(countrySpinner.getSelectedItemPosition()).getId() + "", email.getText().toString(), 1);
                        forgotPassword(body);
                    }
                } catch (Exception e) {
                    // Any exception from the checks or from building the body is printed, and the
                    // click ends without sending.
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isValidEmail(String email1) {
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email1);
        return matcher.matches();
    }

    @Override
    public void onDateSet(DatePicker view, int yyyy, int mm, int dd) {
        Calendar c = new GregorianCalendar(yyyy, mm, dd);

        year = yyyy;
        monthOfYear = mm;
        dayOfMonth = dd;

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        // Has no explicit locale, so the month abbreviation on screen follows the device locale,
        // while SelectDOB is always formatted with Locale.US.
        DateFormat originalFormat = new SimpleDateFormat("dd-MMM-yyyy");

        SelectDOB = sdf.format(c.getTime());
        tv_ndob.setText(originalFormat.format(c.getTime()));

    }

    /**
     * Hides the soft keyboard of the window holding the given view. HIDE_NOT_ALWAYS leaves it open
     * if the user opened it explicitly.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Requests reference list 37, with language code 1 when Contract.language is "en" and 2
     * otherwise, and turns a successful non-empty reply into the spinner's entries.
     */
    private void getCountries() {
        customProgress.showProgress(this, "", false);
        APIClient2.getClientV3().create(APIInterface.class)
                .getRefrenceByValue(37, Contract.language.equalsIgnoreCase("en") ? 1 : 2)
                .enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call,
                                           Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                        if (response.body() != null && response.body().getSuccess() == 1) {
                            // A successful reply with no data leaves the spinner without entries
                            // and mCountryData null.
                            if (response.body().getData() == null) {
                                customProgress.hideProgress();
                                return;
                            }
                            if (response.body().getData().size() > 0) {
                                mCountryData = response.body().getData();

                                BaseRefrencesModel baseRefrencesModel = new BaseRefrencesModel();
                                baseRefrencesModel.setId(-1);
                                baseRefrencesModel.setName(getString(R.string.nationality));
                                // Inserting the placeholder at index 0 shifts the server entries
                                // down by one. The spinner starts on it, so a nationality must be
                                // chosen explicitly.
                                mCountryData.add(0, baseRefrencesModel);

                                SpinnerCustomAdapter spinnerAdapter =
                                        new SpinnerCustomAdapter(ForgotPasswordActivity.this, mCountryData);
                                countrySpinner.setAdapter(spinnerAdapter);
                                countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                                        String selectedItemText = parentView.getItemAtPosition(position).toString();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                                customProgress.hideProgress();

                            } else {
                                customProgress.hideProgress();
                            }
                        } else {
                            customProgress.hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Throwable t) {
                        customProgress.hideProgress();
                    }

                });

    }

    /**
     * On a reply with success 1, the returned data's string form goes between two resource strings
     * in tvDetails and the confirmation dialog is shown. A refusal shows the server's message, and
     * a null body or a failed call shows the generic message.
     */
    private void forgotPassword(ControllerBody body) {
            customProgress.showProgress(ForgotPasswordActivity.this, "", false);
            APIClient.getClientV3().create(APIInterface.class).forgotPassword(body).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            try {
                                // If getData() returns null, the exception is caught below, no
                                // dialog appears, and the progress indicator is still hidden at
                                // the end of onResponse.
                                String email = response.body().getData().toString();
                                tvDetails.setText(getString(R.string.we_have_sent_diretions_to) + email + getString(R.string.to_help_you_reset_your_password));
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showError(response.body().getMessage());
                        }
                    } else {
                        showError(getString(R.string.something_went_wrong));
                    }
                    // Placed after every branch so the indicator closes whether the reply
                    // succeeded, was refused or had no body.
                    customProgress.hideProgress();
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    customProgress.hideProgress();
                    showError(getString(R.string.something_went_wrong));
                }


            });

    }

    /** The error dialog of the reset request: the server's refusal, an empty reply or a failed request. */
    private void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
        builder.setTitle(getString(R.string.error));
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.show();
    }
}
