/*
 * Screen where a logged-in user changes their password, inquiry email or mobile number. The
 * selection given to the constructor decides which of three layouts is shown. Each button first
 * validates its input locally. The password and email paths then compare the typed current
 * password with the value stored under "pass" in the encrypted "Save" preferences before building
 * a ControllerBody and posting it through Retrofit. A successful password or email change empties
 * the encrypted "Login" preferences and restarts the app at LoginActivity in a new task. The
 * mobile path requests an OTP and hands off to OTPVerificationActivity. Progress is shown before
 * each call and hidden in both callbacks.
 */
package com.elmemex.myapp.ui.change;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.LoginActivity;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.OTPVerificationActivity;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeFragment  extends BaseFragment {
    /**
     * Loaded when the change-mobile button passes validation and read again in the generateOTP
     * callback, so it must be set before that call.
     */
    public UserRegisterLoginModel user;
    /**
     * Also read in the generateOTP callback to pass the entered number on to the verification
     * screen.
     */
    public EditText mobileNumber;
    private LinearLayout changePassLayout;
    private LinearLayout changeEmailLayout;
    private LinearLayout changeMobileLayout;
    private Button button1, button3, changeMobile;
    /**
     * The default 0 shows the mobile layout, because only 63 and 64 select the other layouts.
     */
    private int selection = 0;
    /**
     * Set by a cast in onAttach, so the host must be a MainActivity or the cast throws
     * ClassCastException.
     */
    private MainActivity activity;
    /**
     * Captured in onCreateView and used by the update callbacks to show toasts and dialogs and to
     * start LoginActivity.
     */
    private Context context;


    /**
     * Uses the no-argument constructor, so selection stays 0 and the mobile layout is shown.
     */
    public static ChangeFragment newInstance(){
        return new ChangeFragment();
    }

    public ChangeFragment() {

    }

    public ChangeFragment(int selection) {
        this.selection = selection;
    }


    /**
     * Intentionally empty; the real wiring is done in initView(View), called from onCreateView.
     */
    @Override
    public void initView() {

    }

    /**
     * Must run after onCreateView has assigned the three buttons, otherwise setOnClickListener
     * fails on null.
     */
    public void initView(View view){
changeMobile.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        mobileNumber = (EditText) view.findViewById(R.id.mobile_input);
        // Accepts 10 to 14 characters inclusive. For example, "12345" is rejected and "9876543210"
        // is accepted; no digit check is made.
        if (mobileNumber.getText().toString().isEmpty() || mobileNumber.getText().toString().length() < 10 || mobileNumber.getText().toString().length() > 14) {
            mobileNumber.setError(getString(R.string.enter_correct_mobile_number));
            mobileNumber.requestFocus();
        } else {
            // Loads the saved user, which supplies the beneficiary id and token for both the OTP
            // request and the later hand-off.
            SavePrefs<UserRegisterLoginModel> prefs = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class);
            user = prefs.load();

            ControllerBody controllerBody = new ControllerBody();
            // Sends the beneficiary id, the new number, the token and the provider id from Utils
            // to the OTP endpoint.
            controllerBody.getOTP(user.getBeneficiaryId(), mobileNumber.getText().toString(), user.getToken(), Utils.getSPROVIDERId(getActivity()));
            generateOTP(controllerBody);
        }
    }
});
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = null;
                String masterKeyAlias = null;
                try {
                    masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                } catch (GeneralSecurityException | IOException exception) {
                    exception.printStackTrace();
                }

                // If the key or preferences cannot be opened, sharedPreferences stays null and the
                // current password is compared against "". A non-empty entry then never matches,
                // so the wrong-password error is shown.
                try {
                    sharedPreferences = EncryptedSharedPreferences.create(
                            "Save",
                            masterKeyAlias,
                            getActivity(),
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                EditText oldPassword = view.findViewById(R.id.oldpass);
                EditText newPassword = view.findViewById(R.id.newpass);
                EditText confirmPassword = view.findViewById(R.id.retype);

                // The new password is trimmed before being tested against PASSWORD_PATTERN.
                String strPassword = newPassword.getText().toString().trim();
                // Checks run in order and stop at the first failure: current password present, new
                // password format, confirmation present and matching, then the stored-password
                // comparison.
                if (oldPassword.getText().toString().isEmpty()) {
                    oldPassword.setError(getString(R.string.enter_current_password));
                    oldPassword.requestFocus();
                } else if (!PASSWORD_PATTERN.matcher(strPassword).matches()) {
                    newPassword.setError(getString(R.string.password_validation));
                } else if (confirmPassword.getText().toString().isEmpty() || !confirmPassword.getText().toString().equalsIgnoreCase(newPassword.getText().toString())) {
                    if (confirmPassword.getText().toString().isEmpty()) {
                        confirmPassword.setError(getString(R.string.enter_confirmation_password));
                        confirmPassword.requestFocus();
                    } else {
                        confirmPassword.setError(getString(R.string.password_dont_match));
                        confirmPassword.requestFocus();
                    }
                } else {
                    // The stored "pass" value is the only check of the current password done
                    // before the network call.
                    if (oldPassword.getText().toString().equalsIgnoreCase(sharedPreferences != null ? sharedPreferences.getString("pass", "") : "")) {
                        UserRegisterLoginModel model = Utils.getLoggedInUser(getActivity());
                        ControllerBody controllerBody = new ControllerBody();
                        // The user id, beneficiary id and token come from Utils.getLoggedInUser,
                        // not from the user field.
                        controllerBody.initUpdatePssword(model.getUserId(), model.getBeneficiaryId(), newPassword.getText().toString(), model.getToken());
                        memberPasswordUpdate(controllerBody);
                    } else {
                        oldPassword.setError(getString(R.string.current_password_is_wrong));
                        oldPassword.requestFocus();

                    }
                }
            }

        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = null;
                String masterKeyAlias = null;
                try {
                    masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                } catch (GeneralSecurityException | IOException exception) {
                    exception.printStackTrace();
                }

                try {
                    sharedPreferences = EncryptedSharedPreferences.create(
                            "Save",
                            masterKeyAlias,
                            getActivity(),
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                EditText password = view.findViewById(R.id.pass_input);
                EditText email = view.findViewById(R.id.email_input);
                // Same ordering as the password flow: the password must be present, then the email
                // must be valid, and only then is the stored password compared.
                if (password.getText().toString().isEmpty()) {
                    password.setError(getString(R.string.enter_your_password));
                    password.requestFocus();
                }
                else if (email.getText().toString().isEmpty() || !isValidEmail(email.getText().toString())) {
                    email.setError(getString(R.string.enter_your_new_inquiry_email));
                    email.requestFocus();
                } else {
                    if (password.getText().toString().equalsIgnoreCase(sharedPreferences != null ? sharedPreferences.getString("pass", "") : "")) {
                        UserRegisterLoginModel model = Utils.getLoggedInUser(getActivity());
                        ControllerBody controllerBody = new ControllerBody();
                        controllerBody.initUpdateEmail(model.getUserId(), model.getBeneficiaryId(), email.getText().toString(), model.getToken());
                        memberEmailUpdate(controllerBody);
                    } else {
                        password.setError(getString(R.string.current_password_wrong));
                        password.requestFocus();

                    }
                }
            }
        });
    }


    /**
     * Compiled once as a static field. It needs at least one special character from @#$%^&+= but
     * no digit or uppercase letter. For example, "abcd@123" passes, "abc@12" fails on length and
     * "abcd 12@x" fails on the space.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile(
            "^(?=.*[@#$%^&+=])" +     // at least 1 special character
                    "(?=\\S+$)" +            // no white spaces
                    ".{8,}" +                // at least 8 characters
                    "$");

    /**
     * Stricter rule than PASSWORD_PATTERN: it needs a digit, an uppercase letter, a special
     * character (which may also be "!"), no whitespace and at least 4 characters. For example,
     * "Ab1!" passes and "ab1!" fails for lack of an uppercase letter. The pattern is recompiled on
     * each call.
     */
    public static boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;

        final String s = "^(?=.*[0-9])"
                + "(?=.*[A-Z])"
                + "(?=.*[@#$%^&+=!])"
                + "(?=\\S+$).{4,}$";

        pattern = Pattern.compile(s);

        matcher = pattern.matcher(password);
        return matcher.matches();

    }
    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layouts and buttons must be found before initView(view) runs at the end of this
        // method.
        View view = inflater.inflate(R.layout.fragment_change, container, false);
        context = getActivity();
        changePassLayout = (LinearLayout) view.findViewById(R.id.changePassLayout);
        changeEmailLayout = (LinearLayout) view.findViewById(R.id.changeEmailLayout);
        changeMobileLayout =(LinearLayout) view.findViewById(R.id.changeMobileLayout);
        button1 = view.findViewById(R.id.resetPassBtn);
        button3 = view.findViewById(R.id.changeEmailBtn);
        changeMobile = view.findViewById(R.id.changeMobilelBtn);
        // 63 shows only the password layout, 64 shows only the email layout, and any other value
        // shows the mobile layout.
        if (selection == 63) {
            changePassLayout.setVisibility(View.VISIBLE);
            changeMobileLayout.setVisibility(View.GONE);
            changeEmailLayout.setVisibility(View.GONE);

        } else if (selection == 64) {
            changeEmailLayout.setVisibility(View.VISIBLE);
            changePassLayout.setVisibility(View.GONE);
            changeMobileLayout.setVisibility(View.GONE);

        }
        else {
            changeMobileLayout.setVisibility(View.VISIBLE);
            changePassLayout.setVisibility(View.GONE);
            changeEmailLayout.setVisibility(View.GONE);

        }
        initView(view);
        return view;
    }
    private void changeMobileNo() {
    }

    private void generateOTP(ControllerBody model) {
        showDialog();
        // The call is asynchronous; the callbacks run later, after the click handler has returned.
        Call<BaseResponse<String>> call = APIClient.getClientV3().create(APIInterface.class).generateOTP(model);
        call.enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                hideDialog();

            }


            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                // A null body shows nothing except removing the progress.
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        Intent intent = new Intent(getActivity(), OTPVerificationActivity.class);
                        // Hands the saved user's id and token plus the entered number to the
                        // verification screen; "from" is set to 1.
                        intent.putExtra("benefID", user.getBeneficiaryId());
                        intent.putExtra("token", user.getToken());
                        intent.putExtra("mobile", mobileNumber.getText().toString());
                        intent.putExtra("from", 1);
                        startActivity(intent);

                    } else {
                        // On a failure flag the server's message is shown as a toast and the user
                        // stays on this screen.
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                hideDialog();
            }
        });
    }


    private void memberEmailUpdate(ControllerBody model) {
        showDialog();
        Call<BaseResponse> call = APIClient.getClientV3().create(APIInterface.class).memberEmailUpdate(model);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideDialog();

            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Success requires a non-null body with success flag 1. Anything else, including a
                // null body, opens an error dialog that shows the server message or a generic
                // text.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Toast.makeText(context, R.string.email_changed_succc, Toast.LENGTH_LONG).show();
                    SharedPreferences sharedPreferences = null;
                    String masterKeyAlias = null;
                    try {
                        masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    } catch (GeneralSecurityException | IOException exception) {
                        exception.printStackTrace();
                    }

                    try {
                        // Opens the same encrypted "Login" file that
                        // BaseFragment.getBeneficiaryIdSmall reads.
                        sharedPreferences = EncryptedSharedPreferences.create(
                                "Login",
                                masterKeyAlias,
                                getActivity(),
                                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                        );
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        String benefID;
                        benefID = sharedPreferences.getString( "BeneficiaryID","0");
                        editor.remove(benefID);
                        // clear() empties the whole "Login" file once apply() runs, whatever else
                        // was edited.
                        editor.clear();
                        editor.apply();
                    }
                    Intent in = new Intent(context, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes the existing activities, so Back cannot
                    // return to this screen after logout.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(in);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.error);
                    builder.setMessage(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong));
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
                hideDialog();
            }
        });
    }


    /**
     * Same flow as memberEmailUpdate, except that the host activity is also finished after
     * LoginActivity starts.
     */
    private void memberPasswordUpdate(ControllerBody model) {
        showDialog();
        Call<BaseResponse> call = APIClient.getClientV3().create(APIInterface.class).memberPasswordUpdate(model);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideDialog();
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Toast.makeText(context, R.string.password_changed, Toast.LENGTH_LONG).show();
                    SharedPreferences sharedPreferences = null;
                    String masterKeyAlias = null;
                    try {
                        masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    } catch (GeneralSecurityException | IOException exception) {
                        exception.printStackTrace();
                    }

                    try {
                        sharedPreferences = EncryptedSharedPreferences.create(
                                "Login",
                                masterKeyAlias,
                                getActivity(),
                                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                        );
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        String benefID;
                        benefID = sharedPreferences.getString( "BeneficiaryID","0");
                        editor.remove(benefID);
                        editor.clear();
                        editor.apply();
                    }
                    Intent in = new Intent(context, LoginActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(in);
                    // Ends the host MainActivity as well, after the login screen has been launched
                    // in a new task.
                    getActivity().finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.error);
                    builder.setMessage(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong));
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
                hideDialog();
            }
        });
    }

    private void memberMobileUpdate(ControllerBody model) {
        showDialog();
        Call<BaseResponse> call = APIClient.getClientV3().create(APIInterface.class).memberMobileUpdate(model);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideDialog();
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Toast.makeText(getActivity(),R.string.mobile_changes_succ, Toast.LENGTH_LONG).show();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.error);
                    builder.setMessage(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong));
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
                hideDialog();
            }
        });
    }
}
