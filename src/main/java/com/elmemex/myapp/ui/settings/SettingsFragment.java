/*
 * Runs a settings screen that ties toggles for language, Touch ID and four member permissions to
 * stored preferences and server calls, and adds rows for login or logout, sharing and a social
 * page. onCreateView arms two one-shot guards. initView(View) then sets the listeners and restores
 * each toggle from storage, so the guards absorb the callbacks that restoring fires. A language
 * change asks for confirmation and stores the choice. If a user is logged in and online, it also
 * reports the choice to the server, then restarts at SplashActivity. Turning Touch ID on asks for
 * the password and checks it with a login request before enabling it, while each permission toggle
 * posts a 0/1 flag and saves it locally.
 */
package com.elmemex.myapp.ui.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.CommonVariables;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.LocaleManager;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BlurActivity;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.SplashActivity;
import com.elmemex.myapp.interfaces.FragmentCallback;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.LoginBodyNew;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.beans.Settings;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    private Context             context;
    private ToggleButton        toggleSwitchLanguage, toggleSwitchTouchId, tSwitchAllowSms, tSwitchAllowEmail, tSwitchAllowSpouse, tSwitchAllowMedicleFile;
    /**
     * FINGER_INITIALIZED gates the Touch ID listener. FirstChangeTouchId is the one-shot guard
     * that lets that listener ignore the change made while the saved state is restored.
     */
    private boolean             CAN_AUTHENTICATE = false, FINGER_INITIALIZED = true, FirstAllowEmail = true, FirstAllowSms = true, AllowSpouse = true, AllowMedicleFile = true, FirstChangeTouchId = true;
    private TextView            logoutText;
    public MainActivity         activity;
    private ProgressBar         progressBar;
    private androidx.appcompat.app.AlertDialog dialog;
    private UserRegisterLoginModel loggedInUser;
    /**
     * Holds the password typed in the Touch ID dialog until the loginMember response decides
     * whether to store it for Touch ID.
     */
    private String              password = "";
    private FragmentCallback    fragmentCallback;
    private LinearLayout        touchIdLayout;
    /**
     * One-shot guard for the language toggle. It is set true whenever a setChecked call from code
     * must not open the restart prompt.
     */
    private boolean             FirstChangeLanguage;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast makes a MainActivity host a precondition, and a ClassCastException is thrown
        // otherwise. The logout and rate rows call into this reference.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right away, so the label is refreshed once each time the flag is
        // set.
        if (CommonVariables.issettingLogin){
            CommonVariables.issettingLogin = false;
            if (Contract.language.equalsIgnoreCase("EN")) {
                logoutText.setText(getString(R.string.logout));
            }
            else {
                logoutText.setText(getString(R.string.logout));
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_settings, container, false);
        // Both guards are armed before initView, because restoring a checked state there fires
        // each listener once.
        FirstChangeLanguage = true;
        FirstChangeTouchId =  true;
        initView(v);
        return v;
    }

    /**
     * Left empty, since setup needs the inflated view; that work runs through initView(View),
     * called from onCreateView.
     */
    @Override
    public void initView() {

    }

    private void initView(View v) {
        // Set here as well because onCreateView runs before onActivityCreated, and the Utils reads
        // below need a context now.
        context                 = getActivity();
        toggleSwitchLanguage    = v.findViewById(R.id.toggleSwitch);
        toggleSwitchTouchId     = v.findViewById(R.id.toggleSwitchTouchId);
        tSwitchAllowSms         = v.findViewById(R.id.toggleSwitchSmsNotification);
        tSwitchAllowEmail       = v.findViewById(R.id.toggleSwitchEmailNotification);
        tSwitchAllowSpouse      = v.findViewById(R.id.toggleSwitchAllowSpouseAccess);
        tSwitchAllowMedicleFile = v.findViewById(R.id.toggleSwitchMedicalFile);
        touchIdLayout           = v.findViewById(R.id.touchIdlayout);
        
        // The listeners are registered before the toggles are restored at the end of this method,
        // so that restore passes through them and their guards.
        toggleSwitchLanguage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change made while restoring the saved state is consumed without a prompt
                if (!FirstChangeLanguage){
                    // isChecked is the requested state: checked asks for Arabic, unchecked for
                    // English.
                    displayAlert(activity, isChecked);
                }
                else
                    FirstChangeLanguage = false;
            }
        });

        toggleSwitchTouchId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (FINGER_INITIALIZED){

                    if (FirstChangeTouchId){
                        FirstChangeTouchId = false;
                        return;
                    }

                    // Checking does not enable Touch ID yet. Only the password dialog followed by
                    // a successful login request does that.
                    if (isChecked) {
                        showPasswordInputDialog();
                    }
                    else {
                        // This branch also runs when the password dialog is cancelled or the
                        // password is rejected, because both uncheck the toggle from code. Each
                        // time, the stored password is blanked and the disabled alert is shown.
                        Utils.setTouchIdEnable(context, false);
                        Utils.saveEncPassword(context, "");
                        showAlert(context, getString(R.string.touch_id), getString(R.string.touch_id_disabled));
                    }
                } else {
                    showAlert(context, getString(R.string.touch_id), "Secure lock screen hasn't set up.\n" +
                            "Go to 'Settings -> Security -> Fingerprint' to set up a fingerprint");
                }
            }
        });
        logoutText   = v.findViewById(R.id.logoutText);
        LinearLayout logoutLayout   = v.findViewById(R.id.logoutLayout);
        // Null means no one is logged in. The Touch ID row is then hidden and the row offers login
        // instead of logout.
        loggedInUser = Utils.getLoggedInUser(context);
        if(loggedInUser == null){
            touchIdLayout.setVisibility(View.GONE);
            if (Contract.language.equalsIgnoreCase("EN"))
                logoutText.setText(getString(R.string.login));
            else
                logoutText.setText(getString(R.string.login));
        }
        else {
            if (Contract.language.equalsIgnoreCase("EN")) {
                logoutText.setText(getString(R.string.logout));
            }
            else {
                logoutText.setText(getString(R.string.logout));
            }

        }

        // The permission toggles are restored and wired here, after the views above are found.
        handleNotificationSwitches();
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both login and logout go through the host's alert, whichever label is shown.
                activity.displayAlert();
            }
        });

        LinearLayout rateAppLayout  = v.findViewById(R.id.rateAppLayout);
        LinearLayout shareAppLayout = v.findViewById(R.id.shareAppLayout);
        LinearLayout socialAppLayout = v.findViewById(R.id.socialAppLayout);
        socialAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BlurActivity.class);
                startActivity(intent);
                // Called right after startActivity so the slide animation replaces the default
                // transition for the new activity.
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
        
        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null)
                    activity.operatePopUp();
            }
        });

        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_ShareApp();
            }
        });


        progressBar = v.findViewById(R.id.progressBar_setting);

        // A ToggleButton fires its listener only when its state changes. A new toggle starts
        // unchecked, so setChecked(true) fires once and is swallowed by the armed guard, while
        // setChecked(false) fires nothing.
        if (Utils.isTouchIdEnabled(context)) {
            toggleSwitchTouchId.setChecked(true);
        }
        else {
            toggleSwitchTouchId.setChecked(false);
            // As for the language toggle below: no callback came, so the guard is cleared.
            FirstChangeTouchId = false;
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A true Contract.changeLanguage value means Arabic was chosen, matching the checked state
        // that displayAlert writes as true.
        if (pref.getBoolean(Contract.changeLanguage, false)) {
            toggleSwitchLanguage.setChecked(true);
        }
        else {
            toggleSwitchLanguage.setChecked(false);
            FirstChangeLanguage = false;
        }
    }

    /**
     * Opens the store page through the market: scheme and falls back to the web store page when no
     * app handles that scheme.
     */
    private void rateApp(){
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the back stack, and MULTIPLE_TASK with NEW_DOCUMENT
        // opens it as a separate task.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            // The fallback start is not wrapped, so an ActivityNotFoundException here propagates.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    private void onClick_ShareApp() {
        String message = "";
        // English text for "EN"; any other language value gets the Arabic text.
        if (Contract.language.equalsIgnoreCase("EN")) {
            message = "Check out " + getResources().getString(R.string.app_name) + " app";
        }
        else {
            message =" صفحات " + getResources().getString(R.string.app_name) + " الرسمية ";
        }

        try{
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // The shared text is the message, a colon and a store link.
            sendIntent.putExtra(Intent.EXTRA_TEXT, message+" :\n https://play.google.com/store/apps/details?id=com.example.memberapp\n\n");

            // The chooser lets the user pick the target app, and any exception from starting it is
            // swallowed.
            Intent shareIntent = Intent.createChooser(sendIntent, "choose one");
            startActivity(shareIntent);

        }catch (Exception ignored){

        }
    }

    /**
     * position is the toggle's new checked state. Confirming applies Arabic for true and English
     * for false, and cancelling moves the toggle back.
     */
    private void displayAlert(final Context context, final boolean position) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        // Not cancelable, so the dialog closes only through one of the two buttons below, and
        // either the change is applied or the toggle is reverted.
        builder.setCancelable(false);
        builder.setTitle(R.string.app_language);
        builder.setMessage(R.string.restart_app);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = settings.edit();

                // A new Settings is saved and then loaded back, so the object edited below starts
                // from that freshly saved instance.
                SavePrefs<Settings> settingsSavePrefs = new SavePrefs<Settings>(getActivity(), Settings.class);
                settingsSavePrefs.save(new Settings());
                Settings setting = settingsSavePrefs.load();

                if (position) {
                    // updateLanguage may call restartApp right away, before Contract.language and
                    // the prefs are written. finish() does not stop this method, so the lines
                    // below still run.
                    updateLanguage(context, "ar");
                    Contract.language = "AR";
                    setting.setIsEnglish(false);
                    settingsSavePrefs.save(setting);
                    editor.putBoolean(Contract.changeLanguage, true);
                }
                else {
                    updateLanguage(context, "en");
                    Contract.language = "EN";
                    setting.setIsEnglish(true);
                    settingsSavePrefs.save(setting);
                    editor.putBoolean(Contract.changeLanguage, false);
                }

                // apply writes asynchronously. The stored flag is what initView reads to restore
                // the toggle on the next start.
                editor.apply();
            }
        });

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Revert the toggle without prompting again
                        FirstChangeLanguage = true;
                        if (position)
                            toggleSwitchLanguage.setChecked(false);
                        else
                            toggleSwitchLanguage.setChecked(true);
                        dialog.cancel();
                    }
                });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    private void updateLanguage (Context context, String languageCode) {
        LocaleManager.updateResources(context, languageCode);
        // With no connection or no logged-in user, the app restarts at once. Otherwise the server
        // is told first and the restart waits for its reply.
        if (!Utils.hasConnection(context) || loggedInUser == null) {
            restartApp();
        }
        else {
            // Maps "en" to 1 and any other code to 2, so "ar" sends FLAG 2.
            int code = (languageCode.equals("en")) ? 1 : 2;
            updateLanguageApi(code);
        }
    }


    private void showAlert(final Context context, final String title, final String message) {
        // Posted to the UI thread so callers on any thread can use it. getActivity() must be
        // non-null, so the fragment has to be attached.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                alertDialog.show();
            }
        });
    }

    private void handleNotificationSwitches () {
        // The states are restored before any listener is set below, so the restore triggers no
        // server calls.
        if (Utils.isAllowSmsEnabled(context)) {
            tSwitchAllowSms.setChecked(true);

        } else {
            tSwitchAllowSms.setChecked(false);
        }

        if (Utils.isAllowEmailEnabled(context)) {
            tSwitchAllowEmail.setChecked(true);

        } else {
            tSwitchAllowEmail.setChecked(false);
        }

        if (Utils.isAllowSpouseEnabled(context)) {
            tSwitchAllowSpouse.setChecked(true);

        } else {
            tSwitchAllowSpouse.setChecked(false);
        }

        if (Utils.isAllowMedicleFileEnabled(context)) {
            tSwitchAllowMedicleFile.setChecked(true);

        } else {
            tSwitchAllowMedicleFile.setChecked(false);
        }

        // Maps isChecked to 1 or 0, sends it under the named server method and saves the local
        // preference at once, without waiting for or checking the reply.
        tSwitchAllowSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int flag = isChecked ? 1 : 0;
                setAllowNotifications("MemberAllowSMSNotification", flag);
                Utils.setAllowSmsEnable(context, flag != 0);
            }
        });

        tSwitchAllowSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int flag = isChecked ? 1 : 0;
                setAllowNotifications("MemberAllowSMSNotification", flag);
                Utils.setAllowSmsEnable(context, flag != 0);
            }
        });

        // Same pattern as the SMS toggle, using the email method name and preference.
        tSwitchAllowEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int flag = isChecked ? 1 : 0;
                setAllowNotifications("MemberAllowEmailNotification", flag);
                Utils.setAllowEmailEnable(context, flag != 0);
            }
        });

        // Same pattern for spouse access: the flag goes to the server and the local preference is
        // saved at once.
        tSwitchAllowSpouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int flag = isChecked ? 1 : 0;
                setAllowNotifications("MemberAllowSpouseToAccessKids", flag);
                Utils.setAllowSpouseEnable(context, flag != 0);
            }
        });

        // Same pattern for the medical file permission and its local preference.
        tSwitchAllowMedicleFile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int flag = isChecked ? 1 : 0;
                setAllowNotifications("MemberAllowMedicalFile", flag);
                Utils.setTAllowMedicleFileEnable(context, flag != 0);
            }
        });

    }

    /**
     * method names the server endpoint, and flag is 1 for allowed or 0 for not. With no logged-in
     * user nothing is sent, but callers still save the local preference.
     */
    private void setAllowNotifications(String method, int flag) {
        if (loggedInUser == null) {
            return;
        }
        showDialog();
        // The body carries the provider id, the user's beneficiary id twice and the user's token.
        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(getActivity()), loggedInUser.getBeneficiaryId(), loggedInUser.getToken(), null, loggedInUser.getBeneficiaryId());
        body.FLAG = flag;
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        // The dialog is hidden on both success and failure. The response content is not read.
        apiInterface.setAllowNotifications(method, body).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideDialog();
            }
        });

    }


    private void showPasswordInputDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.touch_id));
        builder.setMessage(getString(R.string.enter_password_touch_id));
        // Masked single-line text input. The dialog places this field below its message.
        final EditText input = new EditText(context);
        input.setPadding(10,5,10,5);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(input);
        builder.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An empty entry sends nothing. The dialog still closes and the toggle stays
                // checked while Touch ID remains off.
                if (!input.getText().toString().equals(""))
                {
                    password = input.getText().toString();
                    // The stored login user id is sent as the EMAIL field together with the typed
                    // password.
                    login(Utils.getLoginUserId(context), password);
                }
            }
        });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The guard has been consumed by this point, so this uncheck runs the
                        // listener's unchecked branch again.
                        toggleSwitchTouchId.setChecked(false);
                    }
                });
        builder.show();
    }


    private void login(String username, String password) {
        // When offline, only a toast is shown and the toggle stays checked.
        if (Utils.hasConnection(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            LoginBodyNew loginBody      = new LoginBodyNew();
            loginBody.EMAIL             = username;
            loginBody.USERPASSWORD      = password;
            loginBody.FCMTOKEN          = Utils.getDeviceToken(getActivity());
            loginBody.SYSTEMTYPE        = "android";
            // The empty-string concatenation turns the provider id into the String this field
            // holds.
            loginBody.SPROVIDERID       = "" + Utils.getSPROVIDERId(getActivity());

            loginMember(loginBody);
        }
        else {
            Utils.showToast(getActivity(), R.string.no_connection);
        }
    }

    private void loginMember (LoginBodyNew body) {
        // Also shown in login; setting VISIBLE twice has no further effect.
        progressBar.setVisibility(View.VISIBLE);
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        apiInterface.loginMember(body).enqueue(new Callback<BaseResponse<UserRegisterLoginModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserRegisterLoginModel>> call, Response<BaseResponse<UserRegisterLoginModel>> response) {
                // A beneficiary id of "0" or any status other than 2 is treated as a wrong
                // password, and the toggle is set back. A null body or null data shows nothing.
                // Otherwise Touch ID is turned on with the password kept for it.
                if (response.body() != null && response.body().getData() != null &&
                        (response.body().getData().getBeneficiaryId().equalsIgnoreCase("0") ||
                                response.body().getData().getStatus() != 2)) {
                    // Unchecking from code runs the Touch ID listener's unchecked branch, so
                    // besides this error the stored password is cleared and the disabled alert
                    // appears.
                    toggleSwitchTouchId.setChecked(false);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle("Error");
                    builder.setMessage("Invalid Password");

                    builder.setPositiveButton("OK", null);

                    builder.show();

                } else if (response.body() != null && response.body().getData() != null) {
                    // The password field set in showPasswordInputDialog is what gets stored for
                    // later Touch ID logins.
                    Utils.setTouchIdEnable(context, true);
                    Utils.saveEncPassword(context, password);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BaseResponse<UserRegisterLoginModel>> call, Throwable t) {
                // On a network failure only the progress bar is hidden, and the toggle stays
                // checked without enabling Touch ID.
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * loggedInUser must be non-null here; updateLanguage reaches this only when a user is logged
     * in. flag is 1 for English and 2 otherwise.
     */
    private void updateLanguageApi (int flag) {
        showDialog();
        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(getActivity()), loggedInUser.getBeneficiaryId(), loggedInUser.getToken(), null, loggedInUser.getBeneficiaryId());
        body.FLAG = flag;
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        apiInterface.updateMemberLanguage(body).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                hideDialog();
                // Restarts whatever the server answers, so the locale change takes effect even
                // when the update fails.
                restartApp();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideDialog();
                restartApp();
            }
        });

    }

    private void restartApp () {
        // finish() only schedules the close, so the following startActivity still runs on the same
        // activity and opens SplashActivity.
        requireActivity().finish();
        requireActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
    }

    /**
     * Clicks are handled by the anonymous listeners set in initView(View), so this required method
     * does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    public void setFragmentCallback(FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

}
