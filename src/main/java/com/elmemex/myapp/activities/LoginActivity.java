/*
 * Drives the sign-in screen: it reads an id and a password from two fields, sends them with the
 * device token to a login endpoint, and routes the user by the status the server returns. A tap on
 * the login button runs onClick, then login, then loginMember. The Retrofit callback in
 * loginMember writes encrypted preference files and then opens the setup or home screen, the
 * activation screen, a password-expired dialog or an error dialog. The password-expired dialog
 * passes the new password to memberPasswordUpdate through the static updatePasswordWith helper.
 * SHOW_SETUP carries the server's setup flag from the callback into navigation, and each static
 * helper at the end forwards to one private member of the instance it is given.
 */
package com.elmemex.myapp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.CommonVariables;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.LoginBodyNew;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.retrofit.CheckNetwork;

import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for clicks itself so that both the login button and the hidden touch-id button reach the
 * same onClick.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Root container of the id field; initView attaches a touch listener to it that hides the
     * keyboard.
     */
    public LinearLayout layout;
    /**
     * Request code handed to the Play Services error dialog; nothing in this class reads it back.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Accepts a new password only if it has at least one of @ # $ % ^ & + =, no whitespace
     * anywhere, and 12 or more characters in total. For example, "Abcdefghij@1" passes, "short@1"
     * fails on length and "abc defghij@k" fails on the space.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[@#$%^&+=])(?=\\S+$).{12,}$");
    private ImageView cignalogoImg,neuronLogoImg,mainLogo,backButton;
    private EditText neuronIdEditText,passwordEditText;
    /**
     * Shared progress indicator; loginMember and memberPasswordUpdate show it before a call and
     * hide it on each exit of their callbacks.
     */
    public CustomProgress customProgress = CustomProgress.getInstance();
    /**
     * Read from the "isHomeLogin" extra in onCreate, defaulting to false, and copied into
     * CommonVariables.isHomeLogin after a successful login.
     */
    public boolean isHomelogin;
    /**
     * Holds the server's SHOWSETUP value between setShowSetup and getShowSetup; a value of 1 sends
     * gotoHome to the setup screen and any other value to the main screen.
     */
    private Integer SHOW_SETUP=0;

    /**
     * On API 33 and above, where posting notifications needs a runtime grant, asks for
     * POST_NOTIFICATIONS with request code 101 when it is not yet granted; on older versions it
     * does nothing.
     */
    private void checkNotificationPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LoginActivity.this,new String[]{Manifest.permission.POST_NOTIFICATIONS }, 101);
            }
        }
    }
    /**
     * Registered in onResume for the "registrationComplete" action and unregistered in onPause, so
     * registration and removal stay paired across the foreground lifetime.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Returns true when Play Services reports success (status 0). Otherwise it shows the
     * resolution dialog for a resolvable error, or finishes the activity for one that cannot be
     * resolved, and returns false in both cases.
     */
    private boolean checkPlayServices() {

        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (status != 0) {
            // resolvable Play Services errors get the resolution dialog
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, status, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    @Override

    public void attachBaseContext(Context newBase) {

        super.attachBaseContext(newBase);
    }

    /**
     * Hides the soft keyboard using the given view's window token; HIDE_NOT_ALWAYS leaves it open
     * if the user opened it explicitly.
     */
    public void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Incremented once for each failed call, empty body, empty data or rejected status in
     * loginMember; the encrypted-preference error returns do not increment it.
     */
    public int delayCounter=0;

    @Override
    public void onBackPressed() {

        super.onBackPressed();


    }

    /**
     * Shared handler for the login and touch-id buttons. Both fields must be non-empty and a
     * network must be reachable before login runs; otherwise a toast names the problem and no
     * request is made.
     */
    @Override
    public void onClick(View v) {

      if (!Utils.isEmpty(neuronIdEditText.getEditableText())
                && !Utils.isEmpty(passwordEditText.getEditableText())) {

            if (CheckNetwork.isInternetAvailable(this)) {

                login(neuronIdEditText.getText().toString(),
                        passwordEditText.getText().toString());

            } else
                Utils.showToast(this, R.string.no_connection);

        } else Utils.showToast(this, R.string.empty_fields);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Resize lets the layout shrink above the keyboard, and STATE_VISIBLE opens the keyboard
        // when the screen appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        // initView must run before the animation below because it assigns mainLogo.
        initView();
        checkNotificationPermissions();
        isHomelogin=getIntent().getBooleanExtra("isHomeLogin",false);
        // The back arrow finishes the activity and returns to the previous screen.
        backButton=(ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        TextUtils.isEmpty(Utils.getDeviceToken(this));


        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        mainLogo.startAnimation(animation);
        mainLogo.setVisibility(View.VISIBLE);
        // Fill-after keeps the logo at the animation's final position once the slide-up ends
        // instead of snapping it back.
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
    }

    @Override
    public void onDestroy() {

        // Closes the keyboard while the window still exists, before the base class tears the
        // activity down.
        Utils.hideKeyboard(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Unregisters the receiver registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
        if(this.getWindow()!=null) {
            // While the activity is paused its window is marked secure, which blocks screenshots
            // and blanks the recent-apps thumbnail; onResume clears the flag again.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));


        // RegisterActivity sets this static flag to hand over a new id; it is reset here so the id
        // field is filled from CommonVariables.neuronId only once per hand-over.
        if (RegisterActivity.neuronIdFROMactivity) {
            RegisterActivity.neuronIdFROMactivity = false;
            neuronIdEditText.setText(CommonVariables.neuronId);
        }
        if(this.getWindow()!=null) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Builds a Date in which only the hour and minute matter: year, month and day are set to fixed
     * values and seconds and milliseconds to zero, so two results differ only by time of day.
     */
    public static Date getDate(int hourOfDay, int minute) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 0);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Returns the minutes from endTime forward to startTime on a 24-hour clock, wrapping past
     * midnight, using each Date's local hour and minute. For example, start 10:15 and end 8:40
     * give 95; start 1:00 and end 23:30 give 90; equal times give 0.
     */
    public static int getDiff(Date startTime,Date endTime){

        int minuteDiff,hourDiff;

        // If the start minute is smaller than the end minute, borrow an hour: 15 against 40 gives
        // 15 + (60 − 40) = 35 minutes with hourDiff −1.
        if(startTime.getMinutes()>=endTime.getMinutes()){

            minuteDiff = startTime.getMinutes() - endTime.getMinutes();
            hourDiff = 0;

        }else{

            minuteDiff = startTime.getMinutes() + (60-endTime.getMinutes());
            hourDiff = -1;

        }

        // If the adjusted start hour is still before the end hour, the span crosses midnight and
        // 24 hours are added. For example, start 1 and end 23 with hourDiff −1 gives −1 + (24 − 23
        // + 1) = 1 hour.
        if(startTime.getHours()+hourDiff>=endTime.getHours()){

            hourDiff =  hourDiff + (startTime.getHours()-endTime.getHours());

        }else{

            hourDiff = hourDiff + (24 - endTime.getHours()+startTime.getHours());

        }

        return hourDiff*60+minuteDiff;
    }

    /**
     * A setup_status of 1 opens the setup screen and leaves this activity on the back stack; any
     * other value opens MainActivity in a cleared new task, marks it with IsFromLogin and finishes
     * this screen.
     */
    private void gotoHome(int setup_status) {
        Utils.hideKeyboard(this);
        if(setup_status==1)
        {
            Intent in=new Intent(getBaseContext(),SetupScreenActivity.class);
            startActivity(in);
        }
        else {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so back
            // from the main screen cannot return to login.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("IsFromLogin", true);
            startActivity(intent);
            finish();
        }
    }

    private void initView() {

        cignalogoImg = (ImageView) findViewById(R.id.cignalogoImg);
        neuronLogoImg = (ImageView) findViewById(R.id.neuronLogoImg);

        mainLogo = (ImageView) findViewById(R.id.mainLogo);

        final Button loginButton = (Button) findViewById(R.id.btn_login);

        // The touch-id button is wired to onClick but hidden a few steps below.
        final Button touchIdButton = (Button) findViewById(R.id.btn_touchId);

        touchIdButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        neuronIdEditText = (EditText) findViewById(R.id.et_neuron_id);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no cut, copy or paste menu appears on the password field.
        passwordEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        touchIdButton.setVisibility(View.GONE);


        // For an Arabic interface both fields align their text to the end, which lays
        // right-to-left text along its reading edge.
        if(Contract.language.equalsIgnoreCase("AR")){
            neuronIdEditText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            passwordEditText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }
        final TextView forgotPasswordTextView = (TextView) findViewById(R.id.tv_forgot_password);
        final TextView registerNowTextView = (TextView) findViewById(R.id.tv_register);
        TextView forgotUsername = (TextView) findViewById(R.id.tv_forgot_username);
        SpannableString content = new SpannableString(getString(R.string.forgot_username));
        // Underlines the whole forgot-username label, from index 0 to its full length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        forgotUsername.setText(content);

        layout = (LinearLayout) findViewById(R.id.loginIdLayout);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard(view); // hide keyboard
                // Returning false leaves the touch unconsumed, so child views and later handlers
                // still receive it after the keyboard is hidden.
                return false;
            }
        });

        registerNowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(LoginActivity.this);
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(LoginActivity.this);
               Intent forgotIntent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                // Opens the shared forgot screen in password mode; the same extra set to true
                // would select the username mode.
                forgotIntent.putExtra("isForgotUsername", false);
                startActivity(forgotIntent);



            }
        });
        // On Done the keyboard closes and the password field loses focus; returning true consumes
        // every editor action, so pressing Done does not start a login.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideKeyboard(LoginActivity.this);
                    v.clearFocus();
                }
                return true;
            }
        });
    }

    /**
     * Checks the connection again, then builds the request body on the UI thread and passes it to
     * loginMember through loginWith.
     */
    private void login(final String username, final String password) {

            if (!Utils.hasConnection(this)) {
                Utils.showToast(LoginActivity.this, R.string.no_connection);
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {

                        LoginBodyNew lbn=new LoginBodyNew();
                        lbn.EMAIL = username;
                        lbn.USERPASSWORD = password;
                        // The device token goes with the credentials, along with a fixed system
                        // type and application id of 1.
                        lbn.FCMTOKEN = Utils.getDeviceToken(LoginActivity.this);
                        lbn.SYSTEMTYPE = "android";
                        lbn.APPLICATIONID = 1;
                        loginWith(LoginActivity.this, lbn);
                    }
                });
            }
    }


    /**
     * Sends the login request asynchronously and handles the outcome on the callback. On a body
     * with data it first saves the entered credentials, then branches on the returned status and
     * ids. Each successful branch hides the progress indicator and returns early, while the error
     * paths fall through to the final hideProgress.
     */
    private void loginMember(LoginBodyNew lbn) {

        customProgress.showProgress(LoginActivity.this, "", false);

        APIInterface apiService =
                APIClient.getClientV3().create(APIInterface.class);


        Call<BaseResponse<UserRegisterLoginModel>> call = apiService.loginMember(lbn);
        call.enqueue(new Callback<BaseResponse<UserRegisterLoginModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserRegisterLoginModel>> call, final Response<BaseResponse<UserRegisterLoginModel>> response) {

                // A null body (for example, a non-2xx response) skips to the generic error toast;
                // a body without data shows the server's message in a dialog.
                if (response.body() != null) {

                    if (response.body().getData() != null) {

                        String mPrefsKey = null;
                        // MasterKeys.getOrCreate returns the alias of an AES-256-GCM key in the
                        // Android Keystore, creating the key on first use and returning the same
                        // alias afterwards. If it throws, the alias stays null.
                        KeyGenParameterSpec scheme = MasterKeys.AES256_GCM_SPEC;
                        // This throws GeneralSecurityException, IOException
                        try {
                            mPrefsKey = MasterKeys.getOrCreate(scheme);
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }



                        SharedPreferences prefs = null;
                        // This throws GeneralSecurityException, IOException
                        try {
                            // Opens the "Save" preference file, encrypting keys with AES256-SIV
                            // and values with AES256-GCM under the master key. If creation fails,
                            // prefs stays null and the check below ends the attempt with an error
                            // toast.
                            prefs = EncryptedSharedPreferences.create(
                                    "Save",
                                    mPrefsKey,
                                    getApplicationContext(),
                                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (prefs == null) {
                            customProgress.hideProgress();
                            Utils.showToast(LoginActivity.this, R.string.error);
                            return;
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        // Stores the id and password exactly as typed in the fields, not as
                        // returned by the server.
                        editor.putString("email", getNeuronIdEditText(LoginActivity.this).getText().toString());
                        editor.putString("pass", getPasswordEditText(LoginActivity.this).getText().toString());
                        editor.apply();


                        Utils.setLoginUserId(LoginActivity.this, getNeuronIdEditText(LoginActivity.this).getText().toString());
                        Utils.setSPROVIDERId(LoginActivity.this,response.body().getData().getSPROVIDERID());
                        String BeneficiaryID=response.body().getData().getBeneficiaryId();

                        // Full-member path: a BeneficiaryID other than "0" and status 2 save the
                        // whole user model, write the "Login" file and move on to the home or
                        // setup screen.
                        if (!BeneficiaryID.equalsIgnoreCase("0")&&response.body().getData().getStatus() == 2) {

                            new SavePrefs<>(LoginActivity.this, UserRegisterLoginModel.class).save(
                                    response.body().getData()
                            );

                            // Starts from the first alias so that if the second getOrCreate fails,
                            // the key from the earlier call is reused.
                            String mPrefsKey2 = mPrefsKey;
                            // This throws GeneralSecurityException, IOException
                            try {
                                mPrefsKey2 = MasterKeys.getOrCreate(scheme);
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            SharedPreferences prefs2 = null;
                            // This throws GeneralSecurityException, IOException
                            try {
                                prefs2 = EncryptedSharedPreferences.create(
                                        "Login",
                                        mPrefsKey2,
                                        getApplicationContext(),
                                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (prefs2 == null) {
                                customProgress.hideProgress();
                                Utils.showToast(LoginActivity.this, R.string.error);
                                return;
                            }
                            SharedPreferences.Editor editor2 = prefs2.edit();
                            editor2.putString("BeneficiaryID", BeneficiaryID);
                            editor2.putInt("UserID", response.body().getData().getUserId());
                            editor2.putString("fullName", response.body().getData().getMemberName());
                            editor2.putString("mobileNo", response.body().getData().getMobileNo());
                            editor2.putBoolean("hasLoggedIn", true);
                            editor2.putInt("IsSensely", 0);
                            editor2.putInt("CountryId", response.body().getData().getCountryId());
                            editor2.putInt("RegionId", response.body().getData().getRegionId());
                            editor2.putString("SPROVIDERID", response.body().getData().getSPROVIDERID());
                            // The empty-string concatenation stores a null token as the text
                            // "null" rather than failing.
                            editor2.putString("TOKEN",""+response.body().getData().getToken());
                            editor2.putString("email",getNeuronIdEditText(LoginActivity.this).getText().toString());
                            editor2.apply();
                            CommonVariables.isHomeLogin=isHomelogin;
                            CommonVariables.issettingLogin=true;
                            // The SHOWSETUP value is stored on the instance and read straight back
                            // to choose between the setup screen and the main screen in gotoHome.
                            setShowSetup(LoginActivity.this, response.body().getData().SHOWSETUP);
                            navigateHome(LoginActivity.this, getShowSetup(LoginActivity.this));
                            customProgress.hideProgress();
                            return;

                        }else  if (response.body().getData().getUserId()!=0&&response.body().getData().getStatus() == 1) {

                            String mPrefsKey2 = mPrefsKey;
                            // This throws GeneralSecurityException, IOException
                            try {
                                mPrefsKey2 = MasterKeys.getOrCreate(scheme);
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            SharedPreferences prefs2 = null;
                            // This throws GeneralSecurityException, IOException
                            try {
                                prefs2 = EncryptedSharedPreferences.create(
                                        "Register",
                                        mPrefsKey2,
                                        getApplicationContext(),
                                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (prefs2 == null) {
                                customProgress.hideProgress();
                                Utils.showToast(LoginActivity.this, R.string.error);
                                return;
                            }
                            SharedPreferences.Editor editor2 = prefs2.edit();
                            editor2.putInt("UserID",response.body().getData().getUserId());
                            editor2.putString("EMAIL",""+response.body().getData().getEmail());
                            editor2.putString("CARDNO",""+response.body().getData().getCardNo());
                            editor2.putString("TOKEN",""+response.body().getData().getToken());
                            editor2.apply();

                            Context context = getApplicationContext();
                            Intent activationIntent = new Intent(context, ActivationActivity.class);
                            // This activity finishes right after starting ActivationActivity, so
                            // it will not be present to receive that request's result.
                            startActivityForResult(activationIntent, 0);
                            finish();
                            customProgress.hideProgress();
                            return;

                        }else if(response.body().getData().getStatus()==4){

                            final Dialog validateCodeDialog = new Dialog(LoginActivity.this);

                            validateCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            validateCodeDialog.setContentView(R.layout.password_expired);
                            validateCodeDialog.setCancelable(false);

                            // A transparent window background lets the dialog layout's own shape
                            // show without the default frame.
                            Objects.requireNonNull(validateCodeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            validateCodeDialog.show();
                            ImageView close =  validateCodeDialog.findViewById(R.id.close);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Closing only dismisses the dialog; the user stays on the
                                    // login screen with no password change sent.
                                    validateCodeDialog.dismiss();

                                }
                            });

                            Button permissionSubmitButton = validateCodeDialog.findViewById(R.id.peresetb);

                            permissionSubmitButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EditText pass = validateCodeDialog.findViewById(R.id.penewpass);
                                    EditText cpass = validateCodeDialog.findViewById(R.id.peretype);

                                    // Checks run in order: the pattern, then that confirmation is
                                    // not empty, then that both entries are equal; the first
                                    // failure puts an error on its field and stops there.
                                    if(!getPasswordPattern().matcher(pass.getText().toString()).matches()){

                                        pass.setError(getString(R.string.password_validation));
                                        pass.requestFocus();
                                    }
                                    else if(cpass.getText().toString().isEmpty()){
                                        cpass.setError(getString(R.string.enter_confirmation_password));
                                        cpass.requestFocus();
                                    }else if(!cpass.getText().toString().equals(pass.getText().toString())){

                                        cpass.setError(getString(R.string.password_not_match));
                                        cpass.requestFocus();

                                    }else{

                                        try {
                                            ControllerBody controllerBody=new ControllerBody();
                                            // The update request carries the user id, beneficiary
                                            // id and token from this login response together with
                                            // the new password.
                                            controllerBody.initUpdatePssword(response.body().getData().getUserId(),BeneficiaryID,pass.getText().toString(),response.body().getData().getToken());
                                            updatePasswordWith(LoginActivity.this, controllerBody);
                                            // The dialog is dismissed right after the request is
                                            // queued; its outcome is reported later by
                                            // memberPasswordUpdate's toast or dialog.
                                            validateCodeDialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            customProgress.hideProgress();
                            return;

                        }else {

                            // Any other status, or a status paired with ids that do not match the
                            // branches above, shows the server's message as an error.
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setTitle(R.string.error);
                            builder.setMessage(response.body().getMessage());
                            builder.setPositiveButton(R.string.ok, null);
                            builder.show();
                            delayCounter++;

                        }

                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setTitle(R.string.error);
                        builder.setMessage(response.body().getMessage());
                        builder.setPositiveButton(R.string.ok, null);
                        builder.show();
                        delayCounter++;


                    }
                } else {
                    Utils.showToast(LoginActivity.this, R.string.error);
                    delayCounter++;
                }
                customProgress.hideProgress();
            }



            @Override
            public void onFailure(Call<BaseResponse<UserRegisterLoginModel>> call, Throwable t) {
                customProgress.hideProgress();
                // On a network or parsing failure the exception's message is shown as the toast
                // text.
                Utils.showToast(LoginActivity.this,t.getMessage());
                delayCounter++;
            }


        });


    }



    /**
     * Shows a one-button notice asking the user to update the app.
     */
    private void updateAppDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setMessage(R.string.app_update_notification);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    /**
     * Sends the new password and reports the result: a toast when the body is present and success
     * equals 1, otherwise an error dialog with the server's message, or a generic one when the
     * body is null.
     */
    private void memberPasswordUpdate(ControllerBody controllerBody) {

        customProgress.showProgress(LoginActivity.this,"", false);
        APIInterface apiService =
                APIClient.getClientV3().create(APIInterface.class);


        Call<BaseResponse> call = apiService.memberPasswordUpdate(controllerBody);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                if (response.body() != null && response.body().getSuccess()==1) {

                    Toast.makeText(LoginActivity.this, R.string.password_changed_succ, Toast.LENGTH_LONG).show();

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle(R.string.error);
                    builder.setMessage(response.body() != null ? response.body().getMessage() : getString(R.string.error));
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();

                }
                customProgress.hideProgress();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                customProgress.hideProgress();
                Utils.showToast(LoginActivity.this, R.string.something_went_wrong);
            }
        });
    }
    /**
     * Static access to the instance's setup flag; setShowSetup below writes the same field.
     */
    public static Integer getShowSetup(LoginActivity a) {
        return a.SHOW_SETUP;
    }

    public static void setShowSetup(LoginActivity a, Integer value) {
        a.SHOW_SETUP = value;
    }

    /**
     * The Integer from getShowSetup is unboxed into setup_status here before gotoHome compares it
     * with 1.
     */
    public static void navigateHome(LoginActivity a, int setup_status) {
        a.gotoHome(setup_status);

    }
    /**
     * Forwards the request body to the given instance's loginMember.
     */
    public static void loginWith(LoginActivity a, LoginBodyNew loginBody) {
        a.loginMember(loginBody);
    }


    /**
     * Used by the password-expired dialog to reach the given instance's memberPasswordUpdate.
     */
    public static void updatePasswordWith(LoginActivity a, ControllerBody cb) {
        a.memberPasswordUpdate(cb);
    }

    /**
     * Returns the id field assigned in initView, so it is null if called before onCreate has run.
     */
    public static EditText getNeuronIdEditText(LoginActivity a) {
        return a.neuronIdEditText;
    }

    public static EditText getPasswordEditText(LoginActivity a) {
        return a.passwordEditText;
    }

    /**
     * Returns the shared compiled pattern used to validate the new password in the
     * password-expired dialog.
     */
    public static Pattern getPasswordPattern() {
        return PASSWORD_PATTERN;
    }


}
