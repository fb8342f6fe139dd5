/*
 * Runs the member sign-up screen, which offers two paths: a manual form and a QR-scan form. Both
 * paths build a RegistrationBody and send it through registerUser. onCreate wires the views and
 * listeners, then calls init, which binds the form fields, installs the text watchers and requests
 * the country list. Picking a country rebuilds the register-by spinner and fetches that country's
 * details. Those details supply the "+code" prefix labels and switch on the UAE mobile rules, and
 * the form cannot be sent until they have arrived. The QR path first needs onActivityResult to
 * store the scanned country id, card number, birth date and email that registerbyQR later sends.
 */
package com.elmemex.myapp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.CommonVariables;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.PasswordStrength;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.SpinnerCustomAdapter;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.CountryDetailModel;
import com.elmemex.myapp.models.RegistrationBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.beans.LoggedInUser;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIClient2;
import com.elmemex.myapp.retrofit.APIInterface;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener in four roles. Its onClick serves only the register button, which init
 * registers with this. Its onItemSelected serves both spinners. Its onDateSet receives the picker
 * result. The other buttons get anonymous listeners in onCreate.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        DatePickerDialog.OnDateSetListener, DialogInterface.OnCancelListener {

    /**
     * Result code checked in onActivityResult. Only when it arrives together with
     * CHECK_REGISTER_REQUEST_CODE does the screen call doneRegister with the returned "neuronId"
     * extra.
     */
    public static final int DONE_REGISTER = 22;
    private static final int CHECK_REGISTER_REQUEST_CODE = 2;
    public static final String NEURON_ID_ARG = "neuronId";
    /**
     * Dialing code compared with getCountryCode() to turn on the 10-digit, leading-zero mobile
     * rules in checkMobileText and onClick.
     */
    private static final int UAE_COUNTRY_CODE = 971;
    /**
     * Separator that the neuron id watcher inserts when registering by Emirates ID.
     */
    private static final char space = '-';
    /**
     * Static, so it outlives this instance. onCreate resets it to false and doneRegister sets it
     * to true just before finishing.
     */
    public static boolean neuronIdFROMactivity;
    /**
     * Request code for the camera permission request, which also asks for storage below API 33.
     * onRequestPermissionsResult opens the scanner when the first permission is granted.
     */
    public final int READ_REQUEST_CODE=11;
    /**
     * Set to this in onCreate. Used for toasts, colors and connection checks.
     */
    public Context context;
    public ProgressBar progressBar;
    public Button registerButton;
    public Spinner spinnerCountry;
    public Spinner spinnerRegisterBy;
    /**
     * Rebuilt on every country selection. Index 0 is always the card-number option (id 1), and
     * index 1 holds the Emirates ID option (id 2) only for the UAE.
     */
    public ArrayList<BaseRefrencesModel> registerbyArrayList=new ArrayList<>();

    /**
     * Confirm box for copying the mobile number into the WhatsApp field. Its listener tags it "Y"
     * when it fills the field and "N" when it is unchecked.
     */
    public CheckBox checkBox;

    private EditText neuronIdEditText;
    private EditText passwordEditText;
    private EditText rePasswordEditText;
    private EditText mobileNumberEditText;
    private EditText emailEditText;

    // QR Edit Text
    private EditText passwordEditTextQr;
    private EditText rePasswordEditTextQr;
    private EditText mobileNumberEditTextQr;

    /**
     * countryId, carNumber, dobString and emailString are filled from fields 0 to 3 of a QR scan
     * result. registerbyQR sends them unchanged.
     */
    public String countryId;
    public String carNumber;
    public String dobString;
    public String emailString;


    private EditText reTypeMobileNumberEditText;
    private TextInputLayout textInputLayout;
    /**
     * Written by checkMobileText as either mobile field changes. onClick runs its own length
     * checks on the main mobile field.
     */
    private boolean isMobileValidFormat = false;
    /**
     * Written by both email watchers, so it reflects whichever field was edited last. onClick
     * requires it to be true unless the email field is empty.
     */
    private boolean isFormatedEmail = false;
    /**
     * True while register-by position 0 is selected. When false, the neuron id watcher inserts
     * dashes as the user types.
     */
    public boolean isRegisteredWithNerounId=true;
    private TextView strengthView;
    /**
     * Fixed US-locale MM-dd-yyyy format used for the SelectDOB value that is sent to the server.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Stays null until getCountryDetails succeeds. onClick refuses to continue while it is null,
     * and registerbyQR refetches it when its id differs from the scanned country id.
     */
    private CountryDetailModel  countryDetailModel;
    /**
     * Empty until onDateSet runs. onClick rejects the form while it is still empty.
     */
    private String SelectDOB="";
    /**
     * Once loaded, index 0 is a placeholder with id -1. Because of that, a spinner position equals
     * the index used in onItemSelected.
     */
    public ArrayList<BaseRefrencesModel> countryArrayList = new ArrayList<>();
    /**
     * year, monthOfYear and dayOfMonth keep the last date picked. monthOfYear is zero-based, as
     * Calendar expects, and a year of 0 means no date yet.
     */
    private int year=0;
    private  int monthOfYear=0;
    private int dayOfMonth=0;
    private AppCompatTextView et_dob;
    /**
     * Flipped by showToolTip and showToolTip1 rather than by tooltip dismissal, so successive
     * calls alternate between showing and skipping.
     */
    public boolean isShowingTooltip;
    private RadioButton normalRadio, qrRadio;
    private LinearLayout normalLayout, qrLayout;
    public CheckBox term;
    public CheckBox termQr;
    private boolean normalCheck, qrCheck;

    private TextView fillText, thankText;
    private LinearLayout scanQrLayout;
    private LinearLayout qrRegisterLayout;

    private TextView tvSamasMobileNumber;
    private EditText et_retype_email, et_whatsapp_number;

    private static final int REQUEST_CODE_QR_SCAN = 101;
    /**
     * Each label shows "+" followed by the country code once details arrive, for example "+971".
     */
    private TextView mobile_code, mobile_code_qr, re_mobile_code;


    /**
     * Static bridges such as this give anonymous listeners access to private members through an
     * explicit instance.
     */
    public static void showToolTipFor(RegisterActivity registerActivity, EditText editText) {
        registerActivity.showToolTip(editText);
    }

    public static void updateStrengthViewFor(RegisterActivity registerActivity, String cs) {
        registerActivity.updatePasswordStrengthView(cs);
    }

    public static CountryDetailModel getCountryDetailModel(RegisterActivity registerActivity) {
        return registerActivity.countryDetailModel;
    }

    public static void setCountryDetailModel(RegisterActivity registerActivity, CountryDetailModel countryDetailModel) {
        registerActivity.countryDetailModel = countryDetailModel;
    }

    /**
     * Both mobile watchers call this with their own field, so the UAE rules and colors apply to
     * each field separately.
     */
    public static void validateMobileTextFor(RegisterActivity registerActivity, Editable editable, EditText editText) {
        registerActivity.checkMobileText(editable, editText);
    }

    public static TextView getMobileCode(RegisterActivity registerActivity) {
        return registerActivity.mobile_code;
    }

    public static TextView getReMobileCode(RegisterActivity registerActivity) {
        return registerActivity.re_mobile_code;
    }

    public static TextView getMobileCodeQr(RegisterActivity registerActivity) {
        return registerActivity.mobile_code_qr;
    }

    public static EditText getReTypeMobileNumberEditText(RegisterActivity registerActivity) {
        return registerActivity.reTypeMobileNumberEditText;
    }

    private void callLogout(String neuronId, String dToken) {

    }

    /**
     * Acts only when country details are loaded, the text is non-empty and the country code is
     * 971. Text longer than 10 characters loses its last character. Exactly 10 characters is valid
     * and shown gray, and fewer is invalid and shown red. The leading-zero check runs afterwards
     * and can override that result. For example, "0501234567" ends valid and gray, while
     * "5012345678" ends invalid and red.
     */
    private void checkMobileText(Editable editable, EditText editText) {
        if (countryDetailModel != null) {
            if (editable.length() > 0) {
                if (countryDetailModel.getCountryCode() == UAE_COUNTRY_CODE) {
                    // Deleting from the Editable fires the watcher again. An 11th typed digit is
                    // therefore removed, and the re-entered call sees length 10.
                    if (editable.length() > 10) {
                        editable.delete(editable.length() - 1, editable.length());
                        isMobileValidFormat = true;
                    } else if (editable.length() == 10) {
                        isMobileValidFormat = true;
                        editText.setTextColor(ContextCompat.getColor(this.context, R.color.gray_edit_text_text));
                    } else {
                        isMobileValidFormat = false;
                        editText.setTextColor(ContextCompat.getColor(this.context, R.color.red));
                    }
                    // Runs after the length checks, so a first character other than '0' always
                    // leaves the field invalid, whatever its length.
                    if (!Utils.isEmpty(editable) && editable.length() > 0 && editable.charAt(0) != '0') {
                        isMobileValidFormat = false;
                        editText.setTextColor(ContextCompat.getColor(this.context, R.color.red));
                    }


                    // A trailing dash at length 4 is dropped, for example "050-" becomes "050".
                    if (editable.length() > 0 && editable.length() == 4 && ('-' == editable.charAt(editable.length() - 1))) {
                        editable.delete(editable.length() - 1, editable.length());
                    }

                    if (editable.length() == 0) {
                        editable.insert(0, "0");
                    }
                }
            }
        }
    }

    public static int getDayOfMonth(RegisterActivity registerActivity) {
        return registerActivity.dayOfMonth;
    }

    public static void setDayOfMonth(RegisterActivity registerActivity, int dayOfMonth) {
        registerActivity.dayOfMonth = dayOfMonth;
    }

    /**
     * Shows the success toast, then loads any stored LoggedInUser and passes its neuron id and
     * device id to callLogout. It then saves null through SavePrefs whether or not a user was
     * found. Finally it publishes the new id through the static flag and CommonVariables.neuronId
     * so it is still readable after finish().
     */
    private void doneRegister(String neuronId) {
        Utils.showToast(this, R.string.success_register);
        SavePrefs savePrefs = new SavePrefs<>(this, LoggedInUser.class);
        LoggedInUser loggedInUser = (LoggedInUser) savePrefs.load();
        if (loggedInUser != null) {
            callLogout(loggedInUser.getUser().getNeuronId(), loggedInUser.getUser().getDeviceId());
        }
        savePrefs.save(null);
        neuronIdFROMactivity = true;
        CommonVariables.neuronId = neuronId;
        finish();
    }

    public static EditText getEmailEditText(RegisterActivity registerActivity) {
        return registerActivity.emailEditText;
    }

    public static EditText getRetypeEmailEditText(RegisterActivity registerActivity) {
        return registerActivity.et_retype_email;
    }

    public static EditText getWhatsappNumberEditText(RegisterActivity registerActivity) {
        return registerActivity.et_whatsapp_number;
    }

    public static void setFormatedEmail(RegisterActivity registerActivity, boolean isFormatedEmail) {
        registerActivity.isFormatedEmail = isFormatedEmail;
    }

    /**
     * Fetches the details for the country id through APIClient2, passing "1" as the second
     * argument. On success it stores the model and writes "+code" into all three prefix labels,
     * for example code 971 gives "+971". A failure only hides the progress bar and leaves any
     * earlier model in place. A non-success response shows the server message when it is not
     * empty.
     */
    private void getCountryDetails(String id) {
        progressBar.setVisibility(View.VISIBLE);
        APIInterface apiInterface =
                APIClient2
                        .getClientV3().create(APIInterface.class);
        Call<BaseResponse<CountryDetailModel>> call = apiInterface.getCountryDetails(id, "1");
        call.enqueue(new Callback<BaseResponse<CountryDetailModel>>() {
            public void onFailure(Call<BaseResponse<CountryDetailModel>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }

            public void onResponse(Call<BaseResponse<CountryDetailModel>> call, Response<BaseResponse<CountryDetailModel>> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // The model is stored first because the label updates below read it back
                        // through the static getter.
                        RegisterActivity.setCountryDetailModel(RegisterActivity.this, response.body().getData());
                        RegisterActivity.getMobileCode(RegisterActivity.this).setText(new StringBuilder("+")
                                .append(RegisterActivity.getCountryDetailModel(RegisterActivity.this)
                                        .getCountryCode()).toString());
                        RegisterActivity.getReMobileCode(RegisterActivity.this).setText(new StringBuilder("+")
                                .append(RegisterActivity.getCountryDetailModel(RegisterActivity.this)
                                        .getCountryCode()).toString());
                        RegisterActivity.getMobileCodeQr(RegisterActivity.this).setText(new StringBuilder("+")
                                .append(RegisterActivity.getCountryDetailModel(RegisterActivity.this)
                                        .getCountryCode()).toString());
                    } else if (response.body().getMessage() != null &&
                            !response.body().getMessage().equals("")) {
                        Toast.makeText(RegisterActivity.this.context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs for every response, including a null body, so the progress bar never stays
                // on after a reply.
                RegisterActivity.this.progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Requests reference list 37 through APIClient2, with language id 1 for "en" and 2 for any
     * other language. On success it puts a placeholder (id -1, R.string.country) at index 0,
     * appends the server list and sets a new adapter on the country spinner.
     */
    private void getCountryNameList() {
        progressBar.setVisibility(View.VISIBLE);
        APIInterface apiInterface =
                APIClient2
                        .getClientV3().create(APIInterface.class);
        int isEnCheck = Contract.language.equalsIgnoreCase("en") ? 1 : 2;
        Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call =
                apiInterface.getRefrenceByValue(37, isEnCheck);
        call.enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            public void onFailure(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call,
                                  Throwable t) {
                progressBar.setVisibility(View.GONE);
            }


            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call,
                                   Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        BaseRefrencesModel baseRefrencesModel = new BaseRefrencesModel();
                        baseRefrencesModel.setId(-1);
                        baseRefrencesModel.setName(getString(R.string.country));
                        // The placeholder must be at index 0 so that spinner positions line up
                        // with countryArrayList indices in onItemSelected.
                        countryArrayList.add(0, baseRefrencesModel);
                        countryArrayList.addAll(response.body().getData());
                        spinnerCountry.setAdapter(new SpinnerCustomAdapter(RegisterActivity.this, countryArrayList));
                    } else if (response.body().getMessage() != null && !response.body().getMessage().equals("")) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts the body to memberTermsAndConditions through APIClient rather than APIClient2. It
     * shows the returned HTML in a title-less dialog that only its close layout can dismiss. A
     * failure, a non-success response or null data shows nothing except the progress bar being
     * hidden.
     */
    private void getPrivacyPolicyText(ControllerBody controllerBody) {
        progressBar.setVisibility(View.VISIBLE);
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<String>> call = apiInterface.memberTermsAndConditions(controllerBody);
        call.enqueue(new Callback<BaseResponse<String>>() {
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }

            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                if (response.body() != null && response.body().getSuccess() == 1 && response.body().getData() != null) {
                    // Removes the two-character sequences backslash-r and backslash-n as written
                    // in the text, not real line breaks. For example, "a\r\nb" with the
                    // backslashes as literal text becomes "ab".
                    String text = response.body().getData().replaceAll("\\\\r\\\\n", "");
                    final Dialog dialog = new Dialog(RegisterActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.terms);
                    WebView webView = (WebView) dialog.findViewById(R.id.webtrm);
                    // JavaScript stays off, so the terms render as static HTML only.
                    webView.getSettings().setJavaScriptEnabled(false);
                    // An empty base URL and the text/html mime type mean the string is rendered as
                    // an HTML page with no origin of its own.
                    webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");
                    ((LinearLayout) dialog.findViewById(R.id.closeLayout)).setOnClickListener(new View.OnClickListener() {


                        public void onClick(View view) {

                            dialog.dismiss();
                        }
                    });
                    Window window = dialog.getWindow();
                    // Throws here if the dialog has no window, before the background is set or the
                    // dialog is shown.
                    Objects.requireNonNull(window);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Back and outside taps cannot close the dialog, so the close layout's
                    // listener is the only way out.
                    dialog.setCancelable(false);
                    dialog.show();
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public static EditText getMobileNumberEditText(RegisterActivity registerActivity) {
        return registerActivity.mobileNumberEditText;
    }

    public static int getMonthOfYear(RegisterActivity registerActivity) {
        return registerActivity.monthOfYear;
    }

    public static void setMonthOfYear(RegisterActivity registerActivity, int monthOfYear) {
        registerActivity.monthOfYear = monthOfYear;
    }

    public static LinearLayout getNormalLayout(RegisterActivity registerActivity) {
        return registerActivity.normalLayout;
    }

    public static EditText getPasswordEditText(RegisterActivity registerActivity) {
        return registerActivity.passwordEditText;
    }

    public static LinearLayout getQrLayout(RegisterActivity registerActivity) {
        return registerActivity.qrLayout;
    }

    public static LinearLayout getQrRegisterLayout(RegisterActivity registerActivity) {
        return registerActivity.qrRegisterLayout;
    }

    public static int getYear(RegisterActivity registerActivity) {
        return registerActivity.year;
    }

    public static void setYear(RegisterActivity registerActivity, int year) {
        registerActivity.year = year;
    }

    /**
     * Builds the body from the manual form and always passes false, so a successful registration
     * opens ActivationActivity. The register-by type is sent as position + 1: card number gives 1
     * and Emirates ID gives 2, matching the ids in registerbyArrayList. It assumes
     * countryDetailModel is non-null, which onClick checks before calling this.
     */
    private void register() {
        if (!Utils.hasConnection(this.context)) {
            Utils.showToast(this, R.string.no_connection);
            return;
        }
        // The neuron id field's text goes into the fifth argument for position 0 and into the
        // sixth for position 1. The other slot gets "". For example, an Emirates ID entry
        // "123-4567-8901234-5" is sent in the sixth argument.
        registerUser(spinnerRegisterBy.getSelectedItemPosition() == 0 ? new RegistrationBody(1,
                emailEditText.getText().toString(),
                countryDetailModel.getCountryId(), spinnerRegisterBy.getSelectedItemPosition() + 1,
                neuronIdEditText.getText().toString(), "", SelectDOB,
                mobileNumberEditText.getText().toString(), passwordEditText.getText().toString(),
                Utils.getDeviceToken(this), "android", null, "2",
                0, et_whatsapp_number.getText().toString()) : new RegistrationBody(1,
                emailEditText.getText().toString(), countryDetailModel.getCountryId(),
                spinnerRegisterBy.getSelectedItemPosition() + 1, "",
                neuronIdEditText.getText().toString(), SelectDOB,
                mobileNumberEditText.getText().toString(), passwordEditText.getText().toString(),
                Utils.getDeviceToken(this), "android", null, "2",
                0, et_whatsapp_number.getText().toString()), false);
    }

    /**
     * Sends the registration. On success it stores the returned user and token and then, depending
     * on showLoginDialog, either shows a dialog that finishes on OK or opens ActivationActivity. A
     * success response with null data shows nothing.
     */
    private void registerUser(RegistrationBody registrationBody, boolean showLoginDialog) {
        // The button stays disabled until a reply or failure arrives. This stops a second tap from
        // sending a duplicate request. Every exit path below turns it back on.
        progressBar.setVisibility(View.VISIBLE);
        registerButton.setEnabled(false);
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<UserRegisterLoginModel>> call = apiInterface.registerMember(registrationBody);
        call.enqueue(new Callback<BaseResponse<UserRegisterLoginModel>>() {

            public void onFailure(Call<BaseResponse<UserRegisterLoginModel>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                registerButton.setEnabled(true);
                Utils.showToast(RegisterActivity.this, R.string.something_went_wrong);
            }


            public void onResponse(Call<BaseResponse<UserRegisterLoginModel>> call, Response<BaseResponse<UserRegisterLoginModel>> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            UserRegisterLoginModel data = response.body().getData();
                            // This plain SavePrefs copy is written before the encrypted store is
                            // opened, so it stays saved even if the encrypted step fails below.
                            new SavePrefs<>(RegisterActivity.this, UserRegisterLoginModel.class).save(response.body().getData());
                            String masterKeyAlias = null;
                            try {
                                // Gets or creates an AES-256-GCM master key in the Android
                                // Keystore. If this throws, masterKeyAlias stays null and the next
                                // create call receives null.
                                masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SharedPreferences encryptedPreferences = null;
                            try {
                                encryptedPreferences = EncryptedSharedPreferences.create("Register", masterKeyAlias, RegisterActivity.this.getApplicationContext(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If the encrypted store could not be opened, it stops before saving
                            // the token or navigating, and restores the button and progress bar
                            // itself because the shared cleanup at the end is skipped.
                            if (encryptedPreferences == null) {
                                progressBar.setVisibility(View.GONE);
                                registerButton.setEnabled(true);
                                Utils.showToast(RegisterActivity.this, R.string.something_went_wrong);
                                return;
                            }
                            // Writes user id, email, card number and token under these keys into
                            // the encrypted "Register" file. apply() commits asynchronously.
                            encryptedPreferences.edit().putInt("UserID", data.getUserId()).putString("EMAIL", data.getEmail()).putString("CARDNO", data.getCardNo()).putString("TOKEN", data.getToken()).apply();
                            Utils.saveMemberToken(RegisterActivity.this.context, data.getToken());
                            // The QR path passes true and gets a dialog whose OK button finishes
                            // the screen. The manual path passes false and goes straight to
                            // ActivationActivity.
                            if (showLoginDialog) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                                builder.setTitle(getString(R.string.acount_activated));
                                builder.setMessage(getString(R.string.please_login_to_continue));
                                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                builder.show();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), ActivationActivity.class);
                                startActivityForResult(intent, 0);
                                // Finishes right after starting ActivationActivity, so this screen
                                // is not on the back stack behind it.
                                finish();
                            }
                        }
                    } else if (response.body().getSuccess() == 0) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(RegisterActivity.this);
                        builder2.setTitle(R.string.error);
                        builder2.setMessage(response.body().getMessage());
                        builder2.setPositiveButton(R.string.ok, null);
                        builder2.show();
                    } else {
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(RegisterActivity.this);
                        builder3.setTitle(R.string.error);
                        builder3.setMessage(R.string.registration_fail);
                        builder3.setPositiveButton(R.string.ok, null);
                        builder3.show();
                    }
                } else {
                    AlertDialog.Builder builder4 = new AlertDialog.Builder(RegisterActivity.this);
                    builder4.setTitle(R.string.error);
                    builder4.setMessage(response.message());
                    builder4.setPositiveButton(R.string.ok, null);
                    builder4.show();
                }
                // Reached on every path of onResponse except the early return taken when the
                // encrypted store is null.
                progressBar.setVisibility(View.GONE);
                registerButton.setEnabled(true);
            }
        });
    }

    /**
     * Validates the QR form in this order: empty fields, password mismatch, mobile length, terms
     * and connection. A messageId of -1 means all checks passed. The terms case shows its own
     * centered toast and returns instead of setting a message.
     */
    private void registerbyQR() {
        int messageId;
        if (Utils.isEmpty(passwordEditTextQr.getEditableText()) || Utils.isEmpty(rePasswordEditTextQr.getEditableText()) || Utils.isEmpty(mobileNumberEditTextQr.getEditableText())) {
            messageId = R.string.empty_fields;
        } else if (!passwordEditTextQr.getText().toString().equals(rePasswordEditTextQr.getText().toString())) {
            messageId = R.string.password_match;
        } else if (mobileNumberEditTextQr.getText().toString().length() >= 12 || mobileNumberEditTextQr.getText().toString().length() <= 1) {
            messageId = R.string.invalid_mobile_format;
        } else if (!termQr.isChecked()) {
            Utils.showToastMiddle(this, R.string.you_need_agree_terms);
            termQr.requestFocus();
            return;
        } else {
            messageId = Utils.hasConnection(this.context) ? -1 : R.string.no_connection;
        }
        // Runs only after every other check has passed. The model's numeric id is compared with
        // the scanned text, so "12" matches id 12 but "012" or " 12" does not. On a mismatch it
        // refetches the details and asks the user to select a country. A later tap, after the
        // details arrive, can then register.
        if (messageId == -1 && (countryDetailModel == null || !String.valueOf(countryDetailModel.getCountryId()).equals(countryId))) {
            getCountryDetails(countryId);
            messageId = R.string.please_select_country;
        }
        if (messageId != -1) {
            Utils.showToast(this, messageId);
        } else {
            // Sends register-by type 1 with the scanned card number in the fifth slot, the scanned
            // email and birth date, and an empty WhatsApp number. Its second-to-last argument is
            // 1, where register() passes 0, and showLoginDialog is true.
            registerUser(new RegistrationBody(1, this.emailString, countryDetailModel.getCountryId(), 1, this.carNumber, "", this.dobString, mobileNumberEditTextQr.getText().toString(), passwordEditTextQr.getText().toString(), Utils.getDeviceToken(this), "android", null, "2", 1, ""), true);
        }
    }

    /**
     * Called once from the end of init. Without a connection it only shows a toast, so the country
     * spinner stays empty until the screen is created again.
     */
    private void requestCountriesList() {
        if (!Utils.hasConnection(this.context)) {
            Utils.showToast(this, R.string.no_connection);
        } else {
            getCountryNameList();
        }
    }

    /**
     * Builds the request body with language 2 for "ar" and 1 otherwise, and application id 1, then
     * hands it to getPrivacyPolicyText.
     */
    private void showTermconditions() {
        ControllerBody controllerBody = new ControllerBody(null, "1", "", null, "1");
        controllerBody.LANGUAGEID = Contract.language.equalsIgnoreCase("ar") ? 2 : 1;
        controllerBody.APPLICATIONID = 1;
        getPrivacyPolicyText(controllerBody);
    }

    /**
     * When no tooltip is flagged, it shows the password-instructions tip below the view and sets
     * the flag. When the flag is set, it shows nothing and clears it. For example, three calls
     * show the tip, skip, then show it again.
     */
    private void showToolTip(View view) {
        boolean shown = false;
        if (!this.isShowingTooltip) {
            SimpleTooltip.Builder tooltipBuilder = new SimpleTooltip.Builder(this);
            tooltipBuilder.anchorView(view);
            tooltipBuilder.text(getResources().getString(R.string.password_instructions));
            tooltipBuilder.gravity(Gravity.BOTTOM);
            tooltipBuilder.showArrow(true);
            tooltipBuilder.dismissOnInsideTouch(true);
            tooltipBuilder.dismissOnOutsideTouch(true);
            tooltipBuilder.transparentOverlay(true);
            tooltipBuilder.build().show();
            shown = true;
        }
        this.isShowingTooltip = shown;
    }


    /**
     * Shares isShowingTooltip with showToolTip, so the password-match tip and the instructions tip
     * alternate with each other as well as with themselves.
     */
    private void showToolTip1(View view) {
        boolean shown = false;
        if (!this.isShowingTooltip) {
            SimpleTooltip.Builder tooltipBuilder = new SimpleTooltip.Builder(this);
            tooltipBuilder.anchorView(view);
            tooltipBuilder.text(getResources().getString(R.string.password_match));
            tooltipBuilder.gravity(Gravity.BOTTOM);
            tooltipBuilder.showArrow(true);
            tooltipBuilder.dismissOnInsideTouch(true);
            tooltipBuilder.dismissOnOutsideTouch(true);
            tooltipBuilder.transparentOverlay(true);
            tooltipBuilder.build().show();
            shown = true;
        }
        this.isShowingTooltip = shown;
    }

    /**
     * The local progressBar looks up R.id.progressBar, the strength bar, and hides the
     * registration spinner field of the same name. Progress is chosen by comparing the strength
     * label with the weak, medium and strong strings.
     */
    private void updatePasswordStrengthView(String password) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // While the strength label is hidden, neither the label nor the bar is updated.
        if (this.strengthView.getVisibility() == View.VISIBLE) {
            if (password.isEmpty()) {
                this.strengthView.setText("");
                progressBar.setProgress(0);
                return;
            }
            PasswordStrength strength = PasswordStrength.calculateStrength(password);
            this.strengthView.setText(strength.getText(this));
            this.strengthView.setTextColor(strength.getColor());
            progressBar.getProgressDrawable().setColorFilter(strength.getColor(), PorterDuff.Mode.SRC_IN);
            // Weak maps to 25, medium to 50 and strong to 75. Any other label maps to 100, for
            // example a stronger level whose text matches none of the three.
            progressBar.setProgress(strength.getText(this).equals(getString(R.string.password_strength_weak)) ? 25 : strength.getText(this).equals(getString(R.string.password_strength_medium)) ? 50 : strength.getText(this).equals(getString(R.string.password_strength_strong)) ? 75 : 100);
        }
    }


    /**
     * Must run after setContentView and after onCreate has assigned checkBox, because the checkBox
     * listener below dereferences that field straight away.
     */
    public void init() {
        this.strengthView = (TextView) findViewById(R.id.password_strength);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar_registraction);
        this.registerButton = (Button) findViewById(R.id.btn_register);
        this.registerButton.setOnClickListener(this);
        this.textInputLayout = (TextInputLayout) findViewById(R.id.til_neuron_id);
        this.neuronIdEditText = (EditText) findViewById(R.id.et_neuron_id);
        this.passwordEditText = (EditText) findViewById(R.id.et_password);
        this.rePasswordEditText = (EditText) findViewById(R.id.et_password_confirm);
        this.passwordEditTextQr = (EditText) findViewById(R.id.et_password_qr);
        this.rePasswordEditTextQr = (EditText) findViewById(R.id.et_password_confirm_qr);
        this.mobileNumberEditTextQr = (EditText) findViewById(R.id.et_mobile_number_qr);
        this.emailEditText = (EditText) findViewById(R.id.et_email);
        this.et_retype_email = (EditText) findViewById(R.id.et_retype_email);
        this.mobileNumberEditText = (EditText) findViewById(R.id.et_mobile_number);
        this.et_whatsapp_number = (EditText) findViewById(R.id.et_whatsapp_number);
        this.reTypeMobileNumberEditText = (EditText) findViewById(R.id.et_retype_mobile_number);
        // The comparison ignores case, so "ar" and "AR" both right-align every form field and the
        // neuron id layout.
        if (Contract.language.equalsIgnoreCase("AR")) {
            this.textInputLayout.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            this.neuronIdEditText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            this.passwordEditText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            this.rePasswordEditText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            this.emailEditText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            this.et_retype_email.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            this.mobileNumberEditText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            this.et_whatsapp_number.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            this.reTypeMobileNumberEditText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }


        // Checking the box with a non-empty mobile field writes the prefix label plus the mobile
        // number into the WhatsApp field and locks it. For example, "+971" and "0501234567" give
        // "+9710501234567". Checking while the mobile field is empty changes neither the field nor
        // the tag. Unchecking always clears and unlocks the field.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && getMobileNumberEditText(RegisterActivity.this).getText().length() > 0) {
                    String countryCode = getReMobileCode(RegisterActivity.this).getText().toString();
                    getWhatsappNumberEditText(RegisterActivity.this).setText(new StringBuilder(countryCode).append(getMobileNumberEditText(RegisterActivity.this).getText().toString()).toString());
                    getWhatsappNumberEditText(RegisterActivity.this).setEnabled(false);
                    checkBox.setTag("Y");
                }
                if (!checkBox.isChecked()) {
                    checkBox.setTag("N");
                    getWhatsappNumberEditText(RegisterActivity.this).setText("");
                    getWhatsappNumberEditText(RegisterActivity.this).setEnabled(true);
                }
            }
        });



        // Returning false from onCreateActionMode stops the selection action mode, so no copy, cut
        // or paste menu appears. The same callback is installed on the two QR password fields
        // below.
        neuronIdEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        passwordEditTextQr.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        rePasswordEditTextQr.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // An empty or badly formed retyped email turns red and clears isFormatedEmail. A valid one
        // turns dark gray and sets it.
        this.et_retype_email.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                TextView retypeEmailEditText;
                if (Utils.isEmptyString(getRetypeEmailEditText(RegisterActivity.this).getText().toString()) || !Utils.emailValidator(getRetypeEmailEditText(RegisterActivity.this).getText().toString())) {
                    setFormatedEmail(RegisterActivity.this, false);
                    retypeEmailEditText = getRetypeEmailEditText(RegisterActivity.this);
                    retypeEmailEditText.setTextColor(ContextCompat.getColor(context, R.color.red));
                    return;
                }
                setFormatedEmail(RegisterActivity.this, true);
                retypeEmailEditText = getRetypeEmailEditText(RegisterActivity.this);
                retypeEmailEditText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_text));
            }
        });
        // Same rule as the retype watcher, but a valid address is shown in the lighter
        // gray_edit_text_text color.
        this.emailEditText.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                TextView emailEditText;
                if (Utils.isEmptyString(getEmailEditText(RegisterActivity.this).getText().toString()) || !Utils.emailValidator(getEmailEditText(RegisterActivity.this).getText().toString())) {
                    setFormatedEmail(RegisterActivity.this, false);
                    emailEditText = getEmailEditText(RegisterActivity.this);
                    emailEditText.setTextColor(ContextCompat.getColor(context, R.color.red));
                    return;
                }
                setFormatedEmail(RegisterActivity.this, true);
                emailEditText = getEmailEditText(RegisterActivity.this);
                emailEditText.setTextColor(ContextCompat.getColor(context, R.color.gray_edit_text_text));
            }
        });
        // Only formats while Emirates ID is selected. When the length reaches 4, 9 or 17 and the
        // last character is a digit, it inserts a dash before that digit. This happens only while
        // splitting on dashes gives at most 3 pieces. For example, "1234" becomes "123-4", then
        // "123-45678" becomes "123-4567-8", and 17 characters become "123-4567-8901234-5". When
        // deleting, a dash left at one of those lengths is removed, for example "123-" becomes
        // "123".
        this.neuronIdEditText.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                if(!isRegisteredWithNerounId) {
                    if (editable.length() > 0 && editable.length() == 4 && ('-' == editable.charAt(editable.length() - 1))) {
                        editable.delete(editable.length() - 1, editable.length());
                    }
                    if (editable.length() > 0 && editable.length() == 4 && Character.isDigit(editable.charAt(editable.length() - 1)) && ((TextUtils.split(editable.toString(), String.valueOf(RegisterActivity.space))).length <= 3)) {
                        editable.insert(editable.length() - 1, String.valueOf(RegisterActivity.space));
                    }
                    if (editable.length() > 0 && editable.length() == 9 && ('-' == editable.charAt(editable.length() - 1))) {
                        editable.delete(editable.length() - 1, editable.length());
                    }

                    if (editable.length() > 0 && editable.length() == 9 && Character.isDigit(editable.charAt(editable.length() - 1)) && ((TextUtils.split(editable.toString(), String.valueOf(RegisterActivity.space))).length <= 3)) {
                        editable.insert(editable.length() - 1, String.valueOf(RegisterActivity.space));
                    }
                    if (editable.length() > 0 && editable.length() == 17 && ('-' == editable.charAt(editable.length() - 1))) {
                        editable.delete(editable.length() - 1, editable.length());
                    }
                    if (editable.length() > 0 && editable.length() == 17 && Character.isDigit(editable.charAt(editable.length() - 1)) && ((TextUtils.split(editable.toString(), String.valueOf(RegisterActivity.space))).length <= 3)) {
                        editable.insert(editable.length() - 1, String.valueOf(RegisterActivity.space));
                    }
                }
            }
        });
        // Updates the strength view on every edit rather than after the edit, so the label matches
        // the current text when onClick reads it.
        this.passwordEditText.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateStrengthViewFor(RegisterActivity.this, s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        this.mobileNumberEditText.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                validateMobileTextFor(RegisterActivity.this, editable, getMobileNumberEditText(RegisterActivity.this));
            }
        });
        this.reTypeMobileNumberEditText.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                validateMobileTextFor(RegisterActivity.this, editable, getReTypeMobileNumberEditText(RegisterActivity.this));
            }
        });
        // The country list is requested last, once every field and watcher is in place.
        requestCountriesList();
    }

    /**
     * Handles three cases. The first is a finished check-registration screen. The second is a
     * failed or cancelled QR scan. The third is a successful QR scan. A null intent on either QR
     * result returns without any change.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == CHECK_REGISTER_REQUEST_CODE && resultCode == DONE_REGISTER) {
            doneRegister(intent.getStringExtra("neuronId"));
        }
        // Every non-OK scan result returns here. The error dialog appears only when the scanner
        // put its decoding-error extra into the intent.
        if (requestCode == REQUEST_CODE_QR_SCAN && resultCode != RESULT_OK) {
            if (intent == null) {
                return;
            }
            //Getting the passed result
            String result = intent.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
            if (result != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(RegisterActivity.this).create();
                alertDialog.setTitle("Scan Error");
                alertDialog.setMessage("QR Code could not be scanned");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
            return;
        }
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            if (intent == null) {
                return;
            }
            //Getting the passed result
            String result = intent.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");

            if (result != null) {
                String[] subString = result.split(",");
                // country id, card number, date of birth and email are all read below
                if (subString.length >= 4) {
                    countryId = subString[0];
                    carNumber = subString[1];
                    dobString = subString[2];
                    emailString = subString[3];

                    // Shows only the QR form. Fetching details for the scanned country lets
                    // registerbyQR find a matching countryDetailModel later.
                    qrRegisterLayout.setVisibility(View.VISIBLE);
                    qrLayout.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.GONE);
                    getCountryDetails(countryId);
                }
            }
            return;
        }
    }


    public void onCancel(DialogInterface dialogInterface) {

    }

    /**
     * Checks run in this order: connection, loaded country details, empty fields, password match,
     * email match, weak strength, email format, WhatsApp length, mobile rules, terms, then date of
     * birth. Only the empty-fields branch sets messageId and falls through to the final toast.
     * Every other failure returns after its own toast or tooltip, and success ends in register().
     */
    public void onClick(View view) {
        Utils.hideKeyboard(this);
        int messageId;
        if (Utils.hasConnectionWithToast(this)) {
            if (countryDetailModel == null) {
                spinnerCountry.requestFocus();
                Utils.showToast(this, getString(R.string.please_select_country));
                return;
            } else if (Utils.isEmpty(neuronIdEditText.getEditableText()) || Utils.isEmpty(passwordEditText.getEditableText()) || Utils.isEmpty(rePasswordEditText.getEditableText()) || Utils.isEmpty(emailEditText.getEditableText()) || spinnerCountry.getCount() == 0 || Utils.isEmpty(mobileNumberEditText.getEditableText())) {
                messageId = R.string.empty_fields;
            } else if (!passwordEditText.getText().toString().equals(rePasswordEditText.getText().toString())) {
                showToolTip1(rePasswordEditText);
                return;
            } else if (!et_retype_email.getText().toString().equals(emailEditText.getText().toString())) {
                Utils.showToast(this, getString(R.string.emails_dont_match));
                return;
            } else if (strengthView.getText().equals(getString(R.string.password_strength_weak))) {
                showToolTip(passwordEditText);
                return;
            } else if (this.isFormatedEmail || Utils.isEmptyString(this.emailEditText.getText().toString())) {
                // An empty WhatsApp field is allowed. One to four characters are rejected, for
                // example "+971". A number filled in by the confirm box is longer than that.
                if (et_whatsapp_number.getText().length() > 0 && et_whatsapp_number.getText().toString().length() < 5) {
                    Utils.showToast(this, R.string.invalid_whatsapp_format);
                    return;
                }
                boolean invalidMobile = false;
                // UAE numbers must have 10 characters when they start with '0' and 9 otherwise.
                // For example, "0501234567" and "501234567" pass, while "05012345" fails.
                // charAt(0) cannot fail here because an empty mobile field was rejected earlier.
                if (countryDetailModel.getCountryCode() == UAE_COUNTRY_CODE && mobileNumberEditText.getText().toString().charAt(0) == '0' && mobileNumberEditText.getText().length() != 10) {
                    invalidMobile = true;
                }
                if (mobileNumberEditText.getText().toString().charAt(0) != '0') {
                    if (countryDetailModel.getCountryCode() == UAE_COUNTRY_CODE && mobileNumberEditText.getText().length() != 9) {
                        invalidMobile = true;
                    }
                }
                // For any country, two to four characters are rejected. A single character passes
                // this check.
                if (mobileNumberEditText.getText().toString().length() < 5 && mobileNumberEditText.getText().toString().length() > 1) {
                    invalidMobile = true;
                }
                if (invalidMobile) {
                    Utils.showToast(this, R.string.invalid_mobile_format);
                    return;
                } else if (!term.isChecked()) {
                    Utils.showToastMiddle(this, R.string.you_need_agree_terms);
                    term.requestFocus();
                    return;
                } else if (SelectDOB.equals("")) {
                    Utils.showToastMiddle(this, R.string.select_dob);
                    return;
                } else {
                    register();
                    return;
                }
            } else {
                Utils.showToast(this, R.string.invalid_email_format);
                return;
            }
        } else {
            // Without a connection hasConnectionWithToast has already said so.
            return;
        }
        // Only the empty-fields branch reaches this toast.
        Utils.showToast(this, messageId);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen is set together with the no-title feature, before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_register);
        this.isShowingTooltip = false;
        simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        this.context = this;
        neuronIdFROMactivity = false;
        this.normalRadio = (RadioButton) findViewById(R.id.normalRadio);
        this.qrRadio = (RadioButton) findViewById(R.id.qrRadio);

        ((ImageView) findViewById(R.id.backbutton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        Button qrRegisterBtn = (Button) findViewById(R.id.btn_register_qr);
        qrRegisterBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                triggerQrRegister(RegisterActivity.this);
            }
        });

        this.thankText = (TextView) findViewById(R.id.thankText);
        this.fillText = (TextView) findViewById(R.id.fillText);
        this.scanQrLayout = (LinearLayout) findViewById(R.id.scanQrLayout);
        this.normalLayout = (LinearLayout) findViewById(R.id.normalLayout);
        this.qrLayout = (LinearLayout) findViewById(R.id.qrLayout);
        this.qrRegisterLayout = (LinearLayout) findViewById(R.id.qrRegisterLayout);

        this.tvSamasMobileNumber = (TextView) findViewById(R.id.tvSamasMobileNumber);
        // checkBox must be assigned before init() runs, because init() installs its listener.
        checkBox = (CheckBox) findViewById(R.id.cvCOnfirm);

        // The screen starts on the manual form, with both QR layouts hidden.
        normalCheck = true;
        this.normalRadio.setChecked(true);
        this.normalLayout.setVisibility(View.VISIBLE);
        this.qrLayout.setVisibility(View.GONE);
        this.qrRegisterLayout.setVisibility(View.GONE);
        Typeface bold = Neuron.getFontsBold();
        this.normalRadio.setTypeface(bold);
        this.qrRadio.setTypeface(bold);
        qrRegisterBtn.setTypeface(bold);
        Typeface medium = Neuron.getFontsMedium();
        this.thankText.setTypeface(medium);
        this.fillText.setTypeface(medium);

        // Opens the scanner at once only if permission is already held. Otherwise
        // checkForCameraPermission starts a request, and onRequestPermissionsResult opens the
        // scanner on grant.
        this.scanQrLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (checkForCameraPermission()) {
                    Intent i = new Intent(RegisterActivity.this, QrCodeActivity.class);
                    startActivityForResult(i, REQUEST_CODE_QR_SCAN);
                }
            }
        });
        // Only the checked event changes layouts. Each radio shows its own layout and hides the
        // other two.
        this.normalRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getNormalLayout(RegisterActivity.this).setVisibility(View.VISIBLE);
                    getQrLayout(RegisterActivity.this).setVisibility(View.GONE);
                    getQrRegisterLayout(RegisterActivity.this).setVisibility(View.GONE);
                }
            }
        });
        this.qrRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getQrLayout(RegisterActivity.this).setVisibility(View.VISIBLE);
                    getNormalLayout(RegisterActivity.this).setVisibility(View.GONE);
                    getQrRegisterLayout(RegisterActivity.this).setVisibility(View.GONE);
                }
            }
        });
        this.et_dob = (AppCompatTextView) findViewById(R.id.et_dob);
        // Captured once in onCreate, so the picker's maximum date stays at the day the screen was
        // created, even if it is opened later.
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        this.et_dob.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A year of 0 means no date has been picked yet, so the first open starts at
                // today.
                if (getYear(RegisterActivity.this) == 0) {
                    setYear(RegisterActivity.this, calendar.get(Calendar.YEAR));
                    setMonthOfYear(RegisterActivity.this, calendar.get(Calendar.MONTH));
                    setDayOfMonth(RegisterActivity.this, calendar.get(Calendar.DAY_OF_MONTH));
                }
                GregorianCalendar gregorianCalendar = new GregorianCalendar(1980, 0, 1);
                GregorianCalendar minDate = new GregorianCalendar(1900, 0, 1);
                GregorianCalendar gregorianCalendar3 = new GregorianCalendar(2100, 0, 1);
                RegisterActivity registerActivity = RegisterActivity.this;
                // Opens at the last picked date, or at the creation day when nothing has been
                // picked. The month is zero-based, as Calendar expects.
                GregorianCalendar selectedDate = new GregorianCalendar(getYear(RegisterActivity.this), getMonthOfYear(RegisterActivity.this), getDayOfMonth(RegisterActivity.this));
                GregorianCalendar maxDate = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Throws only if the creation day is not after 1900-01-01.
                if (maxDate.getTime().getTime() <= minDate.getTime().getTime()) {
                    throw new IllegalArgumentException("Max date is not after Min date");
                }
                // The picker is limited to dates from 1900-01-01 up to the creation day. It
                // reports back to onDateSet on this activity.
                new DatePickerDialog(registerActivity, R.style.DatePickerSpinner, registerActivity, selectedDate, minDate, maxDate, true, true).show();
            }
        });
        this.spinnerCountry = (Spinner) findViewById(R.id.spinnerCountry);
        this.spinnerRegisterBy = (Spinner) findViewById(R.id.spinnerRegisterBy);
        if (Contract.language.equalsIgnoreCase("ar")) {
            this.spinnerCountry.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            this.spinnerRegisterBy.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        this.term = (CheckBox) findViewById(R.id.activecheckterm);
        this.termQr = (CheckBox) findViewById(R.id.activecheckterm_qr);

        mobile_code_qr = (TextView) findViewById(R.id.mobile_code_qr);
        mobile_code = (TextView) findViewById(R.id.mobile_code);
        re_mobile_code = (TextView) findViewById(R.id.re_mobile_code);


        ((Button) findViewById(R.id.term)).setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                triggerTermConditions(RegisterActivity.this);
            }
        });


        ((Button) findViewById(R.id.term_qr)).setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                triggerTermConditions(RegisterActivity.this);
            }
        });
        // Both spinners share onItemSelected, which tells them apart by view id.
        this.spinnerCountry.setOnItemSelectedListener(this);
        this.spinnerRegisterBy.setOnItemSelectedListener(this);
        init();
        // Returning false lets the touch continue to the view's own handling. Each touch event
        // calls the tooltip, so with the toggle in showToolTip a tap typically shows the tip on
        // the down event and skips on the up event.
        findViewById(R.id.pass_instructions).setOnTouchListener(new View.OnTouchListener() {


            public boolean onTouch(View view, MotionEvent motionEvent) {
                showToolTipFor(RegisterActivity.this, getPasswordEditText(RegisterActivity.this));
                return false;
            }
        });
    }

    public static void triggerTermConditions(RegisterActivity registerActivity) {
        registerActivity.showTermconditions();
    }

    public static void triggerQrRegister(RegisterActivity registerActivity) {
        registerActivity.registerbyQR();
    }

    /**
     * Stores the pick so the next picker opens on it. For example, (1990, 0, 15) gives
     * "01-15-1990". SelectDOB uses the fixed US-locale formatter, while the on-screen label uses
     * the default locale with the same pattern.
     */
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;

        GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        calendar.getTimeInMillis();

        this.SelectDOB = simpleDateFormat.format(calendar.getTime());

        DateFormat dtF = new SimpleDateFormat("MM-dd-yyyy");
        et_dob.setText(dtF.format(calendar.getTime()));
    }


    /**
     * From API 33 only the camera permission is checked. Below that, READ_EXTERNAL_STORAGE is also
     * required. Returns true only when everything is already granted. Otherwise it starts the
     * request and returns false, and the scan is opened later in onRequestPermissionsResult.
     */
    public boolean checkForCameraPermission() {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                return granted;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, READ_REQUEST_CODE);
            return false;
        } else if (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, READ_REQUEST_CODE);
            return false;
        } else {
            return granted;
        }
    }

    /**
     * For the country spinner, it does nothing until the list has loaded. It then rebuilds the
     * register-by options, sets a new adapter and fetches details for the chosen id. Choosing the
     * placeholder at position 0 therefore requests details for "-1".
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.spinnerCountry) {
            BaseRefrencesModel baseRefrencesModel;
            if (countryArrayList.size() > 0) {
                registerbyArrayList.clear();
                // Matching uses the name text exactly as the server returned it, ignoring case.
                // Only that name gets the Emirates ID option.
                if (countryArrayList.get(position).getName().equalsIgnoreCase("United Arab Emirates")) {
                    baseRefrencesModel = new BaseRefrencesModel();
                    baseRefrencesModel.setId(1);
                    baseRefrencesModel.setName(getString(R.string.card_no));

                    BaseRefrencesModel baseRefrencesModel2 = new BaseRefrencesModel();
                    baseRefrencesModel2.setId(2);
                    baseRefrencesModel2.setName(getString(R.string.emirates_id));

                    registerbyArrayList.add(baseRefrencesModel);
                    registerbyArrayList.add(baseRefrencesModel2);
                } else {
                    baseRefrencesModel = new BaseRefrencesModel();
                    baseRefrencesModel.setId(1);
                    baseRefrencesModel.setName(getString(R.string.card_no));
                    registerbyArrayList.add(baseRefrencesModel);
                }
                spinnerRegisterBy.setAdapter(new SpinnerCustomAdapter(RegisterActivity.this, registerbyArrayList));
                getCountryDetails("" + countryArrayList.get(position).getId());
            }
        } else if (adapterView.getId() == R.id.spinnerRegisterBy) {
            // Position 0 restores the neuron id hint and turns off dash formatting. Position 1
            // switches the hint to Emirates ID and turns dash formatting on.
            if (spinnerRegisterBy.getSelectedItemPosition() == 0) {
                textInputLayout.setHint(getString(R.string.neuron_id));
                isRegisteredWithNerounId = true;
            } else if (spinnerRegisterBy.getSelectedItemPosition() == 1) {
                textInputLayout.setHint(getString(R.string.emirates_id));
                isRegisteredWithNerounId = false;
            }
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void onPause() {
        super.onPause();
        if (getWindow() != null) {
            // FLAG_SECURE is set while paused so the recents preview shows no form content, and
            // cleared again in onResume.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }


    /**
     * Only READ_REQUEST_CODE is handled. Just the first result is checked, and that is the camera
     * permission in both request forms.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(RegisterActivity.this, QrCodeActivity.class);
                    startActivityForResult(i, REQUEST_CODE_QR_SCAN);
                }
                return;
        }
    }

    public void onResume() {
        super.onResume();
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void onStop() {
        super.onStop();
    }
}
