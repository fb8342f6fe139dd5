/*
 * Shows a post-enrolment screen with the request number of an enrolment model and a single button
 * that closes the host activity. It also holds a member registration path: a popup checks email
 * and password, registerFromDialog passes them to register, and register merges them with the
 * model's Emirates ID, birth date, country and mobile into a RegistrationBody. registerUser posts
 * that body with Retrofit. A success reply stores the returned user in SavePrefs, in encrypted
 * preferences and as the member token, then opens ActivationActivity and finishes the host. The
 * enrolment model is the state these steps share, and only the one-argument constructor sets it.
 */
package com.elmemex.myapp.saada.enrollments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.ActivationActivity;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.EnrolmentModel;
import com.elmemex.myapp.models.RegistrationBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeSaadaFragment extends BaseFragment{
    //Buttons
    private Button btn_yes;
    private Button buttonNotNow;
    public TextView wantText1;
    public TextView wantText2;
    public TextView requestNumber;
    /**
     * Source of the request number, birth date, Emirates ID, country and mobile. It is null when
     * the no-argument constructor was used, and the check in onResume allows for that.
     */
    private EnrolmentModel enrolmentModel;

    public WelcomeSaadaFragment()
    {

    }

    /**
     * Android recreates fragments through the no-argument constructor, so a model passed here is
     * not restored after recreation and enrolmentModel is null from then on.
     */
    @SuppressLint("ValidFragment")
    public WelcomeSaadaFragment(EnrolmentModel enrolmentModel)
    {
        this.enrolmentModel=enrolmentModel;
    }

    /**
     * Returns whole years between a dd-MM-yyyy date and now, or 0 when the text cannot be parsed.
     */
    private int getAge(String dob) {


        DateFormat simpleDateFormat =
                new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dob);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure leaves date null, so unreadable input gives age 0 rather than an
        // exception.
        if (date == null) return 0;

        Calendar dob1 = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob1.setTime(date);
        dob1.set(dob1.get(Calendar.YEAR),dob1.get(Calendar.MONTH)+1,dob1.get(Calendar.DAY_OF_MONTH));
        // The raw year difference drops by one while today's day of year is still before the
        // stored date's; for example a difference of 30, with today at day 100 and the stored date
        // at day 150, gives 29.
        int year = today.get(Calendar.YEAR)-dob1.get(Calendar.YEAR);
        int age = 0;
        if (today.get(Calendar.DAY_OF_YEAR) < dob1.get(Calendar.DAY_OF_YEAR)){
            age = year-1;
        } else {
            age = year;
        }


        return age;

    }
    /**
     * Static entry point that the login popup's button uses to start registration on a given
     * fragment instance.
     */
    public static void registerFromDialog(WelcomeSaadaFragment welcomeSaadaFragment, String email, String password) {
        welcomeSaadaFragment.register(email,password);

    }


    /**
     * With no connection this only shows a toast; otherwise it builds the request from the
     * enrolment model and the entered credentials and hands it to registerUser. enrolmentModel
     * must be non-null here.
     */
    private void register(String email, String password) {
        if (Utils.hasConnection(getActivity()))
        {

            // A member enrolling has not signed in on this device, so no provider id is stored yet
            // (""); the body then carries none, as RegisterActivity's does.
            String sProviderId=Utils.getSPROVIDERId(getActivity());
            // A non-empty stored id must be numeric, since parseInt throws NumberFormatException
            // otherwise.
            Integer providerId=sProviderId.isEmpty() ? null : Integer.parseInt(sProviderId);
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat(
                            "dd-MM-yyyy", Locale.US);
            SimpleDateFormat simpleDateFormat2 =
                    new SimpleDateFormat(
                            "MM-dd-yyyy", Locale.US);
            String DATEOFBIRTH= "";

            try {
                // Reorders the stored birth date for the request, so "25-12-1990" becomes
                // "12-25-1990"; if it does not parse, the body is sent with an empty birth date.
                DATEOFBIRTH = simpleDateFormat2.format(simpleDateFormat.parse(enrolmentModel.DATEOFBIRTH));



            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Dashes are stripped, so "12-34-5" is sent as "12345".
            String EMIRATESID=this.enrolmentModel.EMIRATESID.replace("-","");
            // Unboxing into an int requires the model's country to be non-null. The field is then
            // cleared on the shared model, so the country survives only in this local and in the
            // request body.
            int COUNTRYID=this.enrolmentModel.COUNTRYID;
            this.enrolmentModel.COUNTRYID=null;



            // The request carries the email, country, stripped ID, reformatted birth date, mobile,
            // password, device token, the "android" platform and the optional provider id, plus
            // fixed values passed as literals.
            RegistrationBody registrationBody=new RegistrationBody(1,email,COUNTRYID,2,"",EMIRATESID,DATEOFBIRTH,enrolmentModel.MOBILE,
                    password,Utils.getDeviceToken(getActivity()),"android",providerId,"2",0,"");


            registerUser(registrationBody);


        }
        else
        {
            Utils.showToast(getActivity(), R.string.no_connection);

        }
    }

    /**
     * Shows the progress dialog and posts the body asynchronously; every branch of onResponse and
     * onFailure hides the dialog again.
     */
    private void registerUser(RegistrationBody registrationBody)
    {
        showDialog();

        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<UserRegisterLoginModel>> call = apiInterface.registerMember(registrationBody);



        call.enqueue(new Callback<BaseResponse<UserRegisterLoginModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserRegisterLoginModel>> call, Response<BaseResponse<UserRegisterLoginModel>> response) {

                // The reply may arrive after the fragment has left its activity. In that case only
                // the dialog is hidden and no UI or preferences are touched.
                if (getActivity() == null) {
                    hideDialog();
                    return;
                }

                // Retrofit gives no body for a non-2xx HTTP reply, so that case falls to the else
                // branch, which shows the HTTP status message.
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // A success reply without data ends here with nothing saved and no
                        // message; only the dialog is hidden.
                        if (response.body().getData() != null) {

                            UserRegisterLoginModel usermodel = response.body().getData();

                            // The whole user model is stored first, so it is kept even if the
                            // encrypted copy below cannot be made.
                            SavePrefs<UserRegisterLoginModel> savePrefs=new SavePrefs<>(getActivity(),UserRegisterLoginModel.class);
                            savePrefs.save( response.body().getData());
                            String  masterKeyAlias =null;
                            // Failures here and in create below are only logged. The edit further
                            // down is skipped when no preferences were produced.
                            try {
                                masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            SharedPreferences sharedPreferences=null;


                            try {
                                sharedPreferences = EncryptedSharedPreferences.create(
                                        "Register",
                                        masterKeyAlias,
                                        getActivity(),
                                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (sharedPreferences != null) {
                                // The encrypted "Register" file keeps only the user id, email,
                                // card number and token.
                                sharedPreferences.edit()
                                        .putInt("UserID", usermodel.getUserId())
                                        .putString("EMAIL", usermodel.getEmail())
                                        .putString("CARDNO", usermodel.getCardNo())
                                        .putString("TOKEN", usermodel.getToken())
                                        .apply();
                            }

                            // The token is saved this way whatever happened with the encrypted
                            // preferences.
                            Utils.saveMemberToken(getActivity(), usermodel.getToken());
                            Intent intent =new Intent(getActivity(), ActivationActivity.class);
                            startActivityForResult(intent,0);
                            // Finishing the host after starting ActivationActivity removes this
                            // screen from the back stack.
                            getActivity().finish();


                        }

                    } else {
                        AlertDialog.Builder builderConfirmation=null;

                        // Success values other than 0 and 1 get a generic failure text, while 0
                        // shows the message sent by the server.
                        if (response.body().getSuccess() != 0) {
                            builderConfirmation = new AlertDialog.Builder(getActivity());
                            builderConfirmation.setTitle(R.string.error);
                            builderConfirmation.setMessage(R.string.registration_fail);

                        } else {
                            builderConfirmation = new AlertDialog.Builder(getActivity());
                            builderConfirmation.setTitle(R.string.error);
                            builderConfirmation.setMessage(response.body().getMessage());
                        }

                        builderConfirmation.setPositiveButton(R.string.ok, null);

                        builderConfirmation.show();
                    }


                } else {
                    AlertDialog.Builder builderConfirmation = new AlertDialog.Builder(getActivity());
                    builderConfirmation.setTitle(R.string.error);
                    builderConfirmation.setMessage(response.raw().message());
                    builderConfirmation.setPositiveButton(R.string.ok, null);
                    builderConfirmation.show();
                }


                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<UserRegisterLoginModel>> call, Throwable t) {

                // A transport failure hides the progress dialog and tells the user there is no connection.
                hideDialog();
                if (getActivity() != null)
                    Utils.showToast(getActivity(), R.string.no_connection);
            }
        });

    }

    @Override
    public void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_welcome_saada, container, false);
        // The yes button has an empty listener and is hidden below, so this screen's only action
        // is the button relabelled as home.
        btn_yes =view.findViewById(R.id.buttonYes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        buttonNotNow =view.findViewById(R.id.buttonNotNow);
        buttonNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the whole host activity rather than replacing this fragment.
                requireActivity().finish();

            }
        });

        wantText1 =view.findViewById(R.id.wantText1);
        wantText2 =view.findViewById(R.id.wantText2);
        requestNumber =view.findViewById(R.id.requestNumber);
        wantText1.setVisibility(View.GONE);
        wantText2.setVisibility(View.GONE);
        btn_yes.setVisibility(View.GONE);
        buttonNotNow.setText(getString(R.string.home));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume and skipped when the fragment was built without a model; the text is
        // the request_number string, a colon, then the model's ID.
        if (this.enrolmentModel!=null)
            requestNumber.setText(getString(R.string.request_number)+": "+this.enrolmentModel.ID);


    }

    /**
     * Builds the credentials popup. Its button checks the fields in a fixed order and starts
     * registration, and the close icon only dismisses it.
     */
    private void showLoginDetailDialog() {
        final Dialog dialog = new Dialog(getActivity());
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_detail_popup);

        // Touching outside cannot dismiss the popup, so it closes only through the close icon or a
        // successful submission.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the popup layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        Button signup_login;
        signup_login = (Button) dialog.findViewById(R.id.signUpLogin);

        signup_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText emailEditText = ((EditText) dialog.findViewById(R.id.emailText));
                EditText retypeEditText = ((EditText) dialog.findViewById(R.id.re_email_Text));
                EditText passwordEditText = ((EditText) dialog.findViewById(R.id.pass_Text));
                EditText reTypepassword = ((EditText) dialog.findViewById(R.id._re_pass_Text));

                // Checks stop at the first failure and focus that field, in this order: empty
                // password, then empty or malformed email, then email mismatch, then password
                // mismatch.
                if (passwordEditText.getText().toString().isEmpty()) {
                    passwordEditText.setError(getString(R.string.enter_your_password));
                    passwordEditText.requestFocus();
                    return;
                }
                if (emailEditText.getText().toString().isEmpty() || !(isValidEmail(emailEditText.getText().toString()))) {
                    emailEditText.setError(getString(R.string.please_enter_valid_email));
                    emailEditText.requestFocus();
                    return;
                }
                // Both comparisons ignore case, so "Abc" and "abc" count as matching for the email
                // and for the password.
                if (!(emailEditText.getText().toString().equalsIgnoreCase(retypeEditText.getText().toString()))) {
                    retypeEditText.setError(getString(R.string.emails_dont_match));
                    retypeEditText.requestFocus();
                    return;
                }

                if (!(passwordEditText.getText().toString().equalsIgnoreCase(reTypepassword.getText().toString()))) {
                    // A password mismatch is reported on the first password field, not on the
                    // retyped one.
                    passwordEditText.setError(getString(R.string.password_dont_match));
                    passwordEditText.requestFocus();
                    return;
                }

                // Registration starts before the popup is dismissed, and the progress dialog from
                // registerUser then shows while the request runs.
                registerFromDialog(WelcomeSaadaFragment.this,emailEditText.getText().toString(),passwordEditText.getText().toString());
                dialog.dismiss();


            }
        });

        ImageView cut = dialog.findViewById(R.id.close);
        cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private boolean isValidEmail(String email) {
        return Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(email).matches();
    }


}
