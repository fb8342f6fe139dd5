/*
 * Shows the signed-in member's profile and offers account actions from it. Attaching to the host
 * MainActivity starts a Retrofit fetch of the profile. The response caches a few fields in the
 * encrypted "Profile" preferences and fills the views that onCreateView binds, so the callback
 * depends on the views being bound before the reply arrives. The row and icon clicks hand control
 * to the activity or open a confirmation that leads to the account-deletion request. The mobile,
 * password and email update calls all follow one pattern: showDialog, an enqueued call, then
 * hideDialog on every response or failure path.
 */
package com.elmemex.myapp.ui.myprofile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.LoginActivity;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.deleteModule.DeleteRequest;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.views.RoundedCornersTransform;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileFragment extends BaseFragment {

    /**
     * Host activity, cast in onAttach. Navigation, dialling, the bottom bar and the preference
     * reads all go through it, so the fragment must be attached to a MainActivity.
     */
    private MainActivity activity;

    private static final String BASE_URL = "https://api.example/";

    private TextView name;

    private TextView mobileNumber;

    private TextView eapCode;

    private TextView memnwname;

    private TextView card;

    private TextView status;

    private TextView birth;

    private TextView relation;

    private TextView nati;

    private TextView gender;

    /**
     * Set from getActivity() in onCreateView. The password and email callbacks use it for their
     * toast, error dialog and the LoginActivity intent.
     */
    private Context context;

    private ImageView img;

    /**
     * Each of these rows only forwards a numeric code to MainActivity.handleNavigationItemClick;
     * the handling happens in the activity.
     */
    private RelativeLayout changeMobileLayout,changePassLayout,changeEmailLayout;

    private ImageView callIcon;

    private ImageView settingIcon;

    private RelativeLayout deleteMemberProfile;

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    @Override
    public void onAttach(Context mContext) {
        // The cast throws ClassCastException if the host is any other activity. The profile
        // request starts here, before any view exists, and its callback writes into views that
        // onCreateView binds.
        super.onAttach(mContext);
        activity = (MainActivity) mContext;
        hitProfileApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view field that initView and the profile callback use, so the findViewById
        // calls must stay ahead of initView.
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        context = getActivity();

        name = view.findViewById(R.id.name);
        name.setTypeface(Neuron.getFontsRegular());
        mobileNumber = view.findViewById(R.id.mobileNumber);
        eapCode = view.findViewById(R.id.eapCode);
        memnwname = view.findViewById(R.id.memnwname);
        card = view.findViewById(R.id.cardno);
        status = view.findViewById(R.id.status);
        birth = view.findViewById(R.id.datebirth);
        relation = view.findViewById(R.id.relation);
        gender = view.findViewById(R.id.gender);
        nati = view.findViewById(R.id.nati);
        img = view.findViewById(R.id.dpic);
        changePassLayout = view.findViewById(R.id.changepa);
        deleteMemberProfile = view.findViewById(R.id.deleteMemberProfile);
        changeEmailLayout=view.findViewById(R.id.changeem);
        changeMobileLayout=view.findViewById(R.id.changeMobile);
        callIcon = view.findViewById(R.id.callIcon);
        settingIcon = view.findViewById(R.id.settingIcon);

        // Listeners are attached only after all the views above are found; calling this earlier
        // would dereference null fields.
        initView();

        // The EAP code row is shown, with its "EAP Code: " prefix, only when a non-empty code is
        // stored; an empty value hides it with GONE so it takes no space.
        if(!Utils.getEAPCode(requireContext()).equals("")){

            eapCode.setVisibility(View.VISIBLE);
            eapCode.setText("EAP Code: "+Utils.getEAPCode(requireContext()));

        }
        else{
            eapCode.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void initView() {

        // Passes 63 to the activity. The email and mobile rows below pass 64 and 65 the same way.
        changePassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.handleNavigationItemClick(63);
            }
        });

        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when a hotline number is stored; an empty value makes the tap do
                // nothing.
                if(!Utils.getHotlineNumber(activity).equals("")){
                    activity.callPhone(Utils.getHotlineNumber(activity));
                }
            }
        });

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches tabs by selecting the settings item on the activity's bottom navigation
                // rather than by opening a screen directly.
                activity.bottomNavigation.setSelectedItemId(R.id.navigation_setting);
            }
        });

        deleteMemberProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion never starts on the first tap; the user has to accept the
                        // confirmation dialog.
                        showConfirmationDialog();
                    }
                });

        changeMobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.handleNavigationItemClick(65);

            }
        });

        changeEmailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.handleNavigationItemClick(64);

            }
        });
    }

    /**
     * Yes calls deleteProfile. No has a null listener, so it only closes the dialog and sends
     * nothing.
     */
    private void showConfirmationDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("Confirm Deletion")
                .setMessage("Are you sure you want to delete this user account?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteProfile();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }



    /**
     * Informational dialog whose OK button only closes it; it takes no action.
     */
    private void showSuccessDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("Request Received")
                .setMessage("We have received your request for account deletion. After the pending transactions, your account will be deleted.")
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    /**
     * Builds the profile request from the login model that SavePrefs stored earlier and sends it
     * through getMyProfile.
     */
    private void hitProfileApi() {
        SavePrefs<UserRegisterLoginModel> savePrefs = new SavePrefs<UserRegisterLoginModel>(activity, UserRegisterLoginModel.class);
        UserRegisterLoginModel loginModel = savePrefs.load();

        // The beneficiary id goes in both the second and the fifth argument, with null in the
        // fourth, next to the provider id and the token.
        ControllerBody controllerBody = new ControllerBody(
                Utils.getSPROVIDERId(getActivity()),
                loginModel.getBeneficiaryId(),
                loginModel.getToken(), null,
                loginModel.getBeneficiaryId());

        getMyProfile(controllerBody);

    }

    /**
     * The progress dialog opens before the call is queued. Both callbacks end with hideDialog, so
     * it is closed whether the reply succeeds, fails or has no body.
     */
    private void getMyProfile(ControllerBody controllerBody) {
        showDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<MemberDataModel>> call = apiInterface.getMemberProfile(controllerBody);
        call.enqueue(new Callback<BaseResponse<MemberDataModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<MemberDataModel>> call, Response<BaseResponse<MemberDataModel>> response) {

                // The views and the cached profile are updated only when response.body() is present and
                // reports success 1. Any other reply just hides the progress dialog.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    MemberDataModel item = response.body().getData();

                    String keyAlias = null;
                    try {

                        // If the master key cannot be created, the exception is printed and
                        // keyAlias stays null. The preference write below is still attempted, and
                        // its own catch absorbs any failure.
                        keyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Caching is isolated in its own try, so a failure to open or write the
                        // encrypted "Profile" file does not stop the views from being filled
                        // afterwards.
                        SharedPreferences sharedPreferences = EncryptedSharedPreferences.create("Profile", keyAlias,
                                                                    getActivity(),
                                                                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                                                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

                        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                        prefsEditor.putString("FULL_NAME", item.MEMBERNAME);
                        // The ids are turned into strings by concatenating them with an empty
                        // string, so they are stored with putString.
                        prefsEditor.putString("BENEFICIARYID", item.getBENEFICIARYID() + "");
                        prefsEditor.putString("BCOUNTRYID", item.getBCOUNTRYID() + "");
                        prefsEditor.putString("MYNASIMAGE", item.PROFILEIMAGE);
                        prefsEditor.apply();
                    }catch (Exception exception){
                        exception.printStackTrace();
                    }
                    name.setText(item.getFIRSTNAME());
                    card.setText(item.getCARDNO());
                    status.setText(item.getDEPENDENCYDESC());
                    mobileNumber.setText(item.MOBILENO);
                    Date date = null;
                    // Converts the server's ISO date into a display date. Each SimpleDateFormat is
                    // created per response, so none is shared between threads.
                    DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                    DateFormat targetFormat = new SimpleDateFormat("dd-MMM-yyyy");
                    try {
                        // Only the first ten characters are parsed; for example,
                        // "1990-05-17T00:00:00" becomes "1990-05-17" and then "17-May-1990" in an
                        // English locale. A null or shorter DOB throws inside the try, so date
                        // stays null.
                        date = originalFormat.parse(item.getDOB().substring(0, 10));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed parse leaves the birth field empty instead of showing the raw
                    // value.
                    String formattedDate = date != null ? targetFormat.format(date) : "";
                    birth.setText(formattedDate);
                    relation.setText(item.getMARITALSTATUSNAME());
                    gender.setText(item.getGENDERDESC());
                    nati.setText(item.getNATIONALITYDESC());
                    memnwname.setText(item.getNetworkTypeName());

                    // Picasso's RequestCreator methods return the same creator, so the transform
                    // and noFade set on the variable apply to the final into() call. The image
                    // gets rounded corners and no fade-in, and there is no completion callback.
                    RequestCreator requestCreator = Picasso.get()
                            .load(item.PROFILEIMAGE);
                    requestCreator.transform(new RoundedCornersTransform());
                    requestCreator.noFade();
                    requestCreator.into(img, null);
                }
                hideDialog();
            }


            @Override
            public void onFailure(Call<BaseResponse<MemberDataModel>> call, Throwable t) {
                hideDialog();
            }
        });
    }


    /**
     * Builds a custom title-less dialog for entering a new mobile number. A tap outside does not
     * cancel it, so only the close icon or a valid submit dismisses it.
     */
    private void changeMobileNo() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mobile_change_popup);
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background lets the popup layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView mobilenumber = dialog.findViewById(R.id.mobilenumber);
        // The current number shown is the first beneficiary's number in the cached cards list.
        mobilenumber.setText(Utils.getCardsList(getActivity()).BENEFICIARIES.get(0).getMobileNumber());


        Button changeemail = dialog.findViewById(R.id.changeemail);

        changeemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText mobile_input = dialog.findViewById(R.id.mobile_input);

                // Inputs of 2 to 11 characters are accepted. For example, "0501234567" (10
                // characters) passes, while "123456789012" (12) or a single digit gets the error
                // and keeps focus.
                if (mobile_input.getText().toString().isEmpty() || mobile_input.getText().toString().length() <= 1 || mobile_input.getText().toString().length()>=12) {
                    mobile_input.setError(getString(R.string.enter_correct_mobile_number));
                    mobile_input.requestFocus();
                }else {

                    UserRegisterLoginModel loginModel = Utils.getLoggedInUser(getActivity());
                    ControllerBody controllerBody = new ControllerBody();

                    // The input dialog closes before the request is sent, so the result appears as
                    // a toast or alert over the fragment.
                    dialog.dismiss();
                    // The update body takes the user id, the beneficiary id, the typed number and
                    // the token from the logged-in user.
                    controllerBody.initUpdateMobile(loginModel.getUserId(), loginModel.getBeneficiaryId(), mobile_input.getText().toString(), loginModel.getToken());
                    memberMobileUpdate(controllerBody);

                }

            }
        });

        ImageView close = dialog.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * On success only a toast is shown, and the profile is not fetched again, so the displayed
     * number stays as it was until the next load. Any other success value shows the server's
     * message in an alert.
     */
    private void memberMobileUpdate(ControllerBody controllerBody) {
        showDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse> call = apiInterface.memberMobileUpdate(controllerBody);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                // A reply with no body only closes the progress dialog; neither a toast nor an
                // alert is shown.
                if (response.body() == null) {
                    hideDialog();
                    return;
                }

                if (response.body().getSuccess() == 1) {
                    Toast.makeText(getActivity(), R.string.mobile_changes_succ, Toast.LENGTH_LONG).show();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.error);
                    builder.setMessage(response.body().getMessage());
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }

                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideDialog();
            }
        });
    }



    /**
     * Sends the deletion request with the credentials stored in the encrypted "Login" preferences.
     * Key or file failures are printed and leave sharedPreferences null.
     */
    private void deleteProfile() {
        // Retrieve saved preferences
        EncryptedSharedPreferences sharedPreferences = null;
        String keyAlias = null;
        try {
            keyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }

        try {
            sharedPreferences = (EncryptedSharedPreferences) EncryptedSharedPreferences.create(
                    "Login", // The name to use for the preference file.
                    keyAlias, // Master key alias.
                    activity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, // Preference key encryption scheme.
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM // Preference value encryption scheme.
            );
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }

        // The progress dialog opens only after the preference reads are set up, and each callback
        // path below closes it.
        showDialog();
        // These defaults (0 and empty strings) are used when a key is missing or the file did not open.
        int userId = sharedPreferences != null ? sharedPreferences.getInt("UserID", 0) : 0;
        String email = sharedPreferences != null ? sharedPreferences.getString("email", "") : "";
        String token = sharedPreferences != null ? sharedPreferences.getString("TOKEN", "") : "";

        // If the file never opened, the request still goes out, with user id 0 and an empty email
        // and token.
        DeleteRequest deleteRequest = new DeleteRequest(userId, email, token);

        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse> call = apiInterface.deleteMyAppAccount(deleteRequest);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The request counts as done only with an HTTP success code, a body and a success
                // value of 1. A 2xx reply with success 0 takes the error branch.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    Toast.makeText(getContext(), "Your account has been deleted", Toast.LENGTH_SHORT).show();
                } else {

                    // The server's message is shown when there is a body; an error reply without a
                    // body falls back to the generic error string.
                    Toast.makeText(getContext(), response.body() != null ? response.body().getMessage() : getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideDialog();
            }
        });
    }


    /**
     * On success this signs the user out: the "Login" preferences are emptied and LoginActivity
     * replaces the task. On any other reply, an alert appears and the user stays in place.
     */
    private void memberPasswordUpdate(ControllerBody controllerBody) {
        showDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse> call = apiInterface.memberPasswordUpdate(controllerBody);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                // The toast is shown before the preference wipe and the activity switch, using the
                // stored context so it does not depend on the fragment's state.
                if (response.body() != null && response.body().getSuccess() == 1) {

                    Toast.makeText(context, R.string.password_changed, Toast.LENGTH_LONG).show();


                    String keyAlias = null;
                    try {

                        keyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

                    } catch (GeneralSecurityException | IOException e) {
                        e.printStackTrace();
                    }

                    EncryptedSharedPreferences sharedPreferences = null;
                    try {

                        sharedPreferences = (EncryptedSharedPreferences) EncryptedSharedPreferences.create(
                                "Login", // The name to use for the preference file.
                                keyAlias, // Master key alias.
                                getActivity(),
                                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, // Preference key encryption scheme.
                                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM // Preference value encryption scheme.
                        );

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The wipe is skipped when the encrypted file cannot be opened, but
                    // LoginActivity is still launched.
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor;
                        editor = sharedPreferences.edit();
                        // Removes the entry whose key equals the stored BeneficiaryID value, which
                        // is "0" when none is stored.
                        String beneficiaryID = sharedPreferences.getString("BeneficiaryID", "0");
                        editor.remove(beneficiaryID);

                        // clear() in the same editor empties the whole "Login" file when apply()
                        // commits, so every stored credential is removed.
                        editor.clear();
                        editor.apply();
                    }

                    Intent intent = new Intent(context, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the existing task, so back navigation cannot
                    // return to the signed-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    // This path also finishes the current activity explicitly after starting
                    // LoginActivity.
                    getActivity().finish();


                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.error);
                    // A reply without a body shows the generic "something went wrong" text instead
                    // of a server message.
                    builder.setMessage(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong));
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Follows the same pattern as memberPasswordUpdate: on success the "Login" preferences are
     * wiped and LoginActivity is started; on any other reply, an error alert appears.
     */
    private void memberEmailUpdate(ControllerBody controllerBody) {
        showDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse> call = apiInterface.memberEmailUpdate(controllerBody);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                // Only success value 1 counts as a completed change; anything else, including a
                // missing body, goes to the alert branch.
                if (response.body() != null && response.body().getSuccess() == 1) {

                    Toast.makeText(context, R.string.email_changed_succc, Toast.LENGTH_LONG).show();


                    String keyAlias = null;
                    try {

                        keyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

                    } catch (GeneralSecurityException | IOException e) {
                        e.printStackTrace();
                    }

                    EncryptedSharedPreferences sharedPreferences = null;
                    try {

                        sharedPreferences = (EncryptedSharedPreferences) EncryptedSharedPreferences.create(
                                "Login", // The name to use for the preference file.
                                keyAlias, // Master key alias.
                                getActivity(),
                                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, // Preference key encryption scheme.
                                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM // Preference value encryption scheme.
                        );

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor;
                        editor = sharedPreferences.edit();
                        // As in the password path, this removes the key named by the stored
                        // BeneficiaryID value before clear() empties the file.
                        String beneficiaryID = sharedPreferences.getString("BeneficiaryID", "0");
                        editor.remove(beneficiaryID);

                        editor.clear();
                        editor.apply();
                    }

                    // Unlike the password path, this branch does not call finish(); the CLEAR_TASK
                    // flag is what removes the old task here.
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);


                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.error);
                    // The server's message is shown when there is a body, and the generic string
                    // otherwise.
                    builder.setMessage(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong));
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideDialog();
            }
        });
    }

}
