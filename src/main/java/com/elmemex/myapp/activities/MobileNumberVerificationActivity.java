/*
 * Lets a logged-in user choose a country dialling code and enter a mobile number, then asks the
 * server for a one-time password and opens OTP verification. onCreate fills in the code and number
 * from the stored logged-in user and starts loading the country list. The managed picker dialog
 * shows that list, and tapping a row fetches that country's details, which set codeCountry and the
 * "+code" label. The send button needs a non-zero codeCountry, or else it opens the picker. It
 * then reloads the user from SavePrefs, builds the request body and calls generateOTP.
 * codeCountry, CountriesListData and user are shared between the click handlers and the network
 * callbacks.
 */
package com.elmemex.myapp.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.SpinnerCustomAdapter;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.CountryDetailModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIClient2;
import com.elmemex.myapp.retrofit.APIInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileNumberVerificationActivity extends AppCompatActivity {

    public ConstraintLayout sentOTPBtn, laterBtn;
    public TextView sentOTPTv, laterTv, enterMobile, welcomeTv;
    public EditText etMobileNmbr;
    private UserRegisterLoginModel loggedInUser;
    public ImageView ivBack;
    /**
     * Chosen dialling code as a number, set from the stored user or from getCountryDetails. 0
     * means none is chosen yet, and then the send button opens the picker instead of sending.
     */
    public int codeCountry;
    public TextView acTV1;
     public String selection;
    public BaseRefrencesModel selectedCountry = null;
    public UserRegisterLoginModel user;


    public static final int	CUSTOM_DIALOG_ID	= 0;
    /**
     * Country rows from the reference-list call. Null until that call succeeds, so until then the
     * dialog binds an empty list and ignores taps.
     */
    private	ArrayList<BaseRefrencesModel> CountriesListData;
    public ArrayList<BaseRefrencesModel> countryArrayList = new ArrayList<>();
    private CountryDetailModel countryDetailModel;
    /**
     * Shared progress indicator from CustomProgress.getInstance(), used by the show and dismiss
     * helpers below.
     */
    public CustomProgress customProgress = CustomProgress.getInstance();


    public void showProgressDialog() {
        customProgress.showProgress(this, "", false);
    }

    public void dismissProgressDialog() {
        customProgress.hideProgress();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_verification);
        // Neuron picks the bold font from its language flag, which setAppFonts loads at startup.
        // Where setAppFonts is skipped the flag stays false.
        Typeface bold = Neuron.getFontsBold();
        sentOTPTv = findViewById(R.id.textView4);
        laterTv = findViewById(R.id.tvLter);
        enterMobile = findViewById(R.id.textView3);
        welcomeTv = findViewById(R.id.tv_welcome);
        etMobileNmbr = findViewById(R.id.mobileNumber);
        sentOTPBtn = findViewById(R.id.btn_sentdOTP);
        laterBtn = findViewById(R.id.btn_later);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        acTV1 = findViewById(R.id.countrcodeText);
        RelativeLayout LYCode = findViewById(R.id.LYCode);
        sentOTPTv.setTypeface(bold);
        laterTv.setTypeface(bold);
        enterMobile.setTypeface(bold);
        welcomeTv.setTypeface(bold);
         loggedInUser = Utils.getLoggedInUser(MobileNumberVerificationActivity.this);

        // Fill in only when a stored country code exists. For example, COUNTRYCODE "44" shows
        // "+44" and sets codeCountry to 44. Otherwise codeCountry stays 0 and the user must pick a
        // country before sending.
        if (loggedInUser.COUNTRYCODE != null && !loggedInUser.COUNTRYCODE.equalsIgnoreCase("")) {
            acTV1.setText("+" + loggedInUser.COUNTRYCODE);
            codeCountry = Integer.parseInt(loggedInUser.COUNTRYCODE);

            etMobileNmbr.setText(loggedInUser.getMobileNo());
        }
        LYCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(CUSTOM_DIALOG_ID);
            }
        });

        // Loads the country list in the background so the picker has rows. A picker opened before
        // it returns shows an empty list.
        getCountryNameList();

        sentOTPBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No code chosen yet, so open the picker and send nothing.
                if (codeCountry == 0) {
                    showDialog(CUSTOM_DIALOG_ID);
                    return;
                }
                // Loads the user from preferences instead of using loggedInUser. The result goes
                // into the field because the OTP callback later reads its beneficiary id and
                // token.
                SavePrefs savePrefs = new SavePrefs<UserRegisterLoginModel>(MobileNumberVerificationActivity.this, UserRegisterLoginModel.class);
                user = (UserRegisterLoginModel) savePrefs.load();

                ControllerBody controllerBody = new ControllerBody();

                // The number sent is the code digits followed directly by the typed digits, with
                // no "+". For example, code 44 and "7700" give "447700".
                controllerBody.getOTP(user.getBeneficiaryId(),codeCountry + etMobileNmbr.getText().toString(),user.getToken(),Utils.getSPROVIDERId(MobileNumberVerificationActivity.this));
                generateOTP(controllerBody);
            }
        });

        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows the progress dialog and hides it on every outcome. Only success == 1 navigates; a null
     * response.body() or any other value just hides the progress with no message.
     */
    private void generateOTP(ControllerBody body) {
        showProgressDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        apiInterface.generateOTP(body).enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // The next screen gets the same beneficiary id and token as the request,
                        // and a number rebuilt the same way from codeCountry and the current field
                        // text.
                        Intent intent = new Intent(MobileNumberVerificationActivity.this, OTPVerificationActivity.class);
                        intent.putExtra("benefID", user.getBeneficiaryId());
                        intent.putExtra("token",user.getToken());
                        intent.putExtra("mobile", codeCountry + etMobileNmbr.getText().toString());
                        startActivity(intent);
                    }
                }

                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                // Transport failure: the throwable's message is shown as a toast, and the progress
                // is hidden.
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }
        });
    }

    private void getCountryDetails(String countryId) {
        showProgressDialog();
        APIInterface apiInterface = APIClient2.getClientV3().create(APIInterface.class);

        String language;
        // The details endpoint takes the language as a string id: "1" when Contract.language is
        // "en" in any case, "2" for every other value.
        if(Contract.language.equalsIgnoreCase("en")) {
            language = "1";
        } else {
            language = "2";
        }

        apiInterface.getCountryDetails(countryId,language).enqueue(new Callback<BaseResponse<CountryDetailModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<CountryDetailModel>> call, Response<BaseResponse<CountryDetailModel>> response) {
                // On success, the label and codeCountry take the returned code, which lets the
                // send button go ahead. On a non-success result, only a non-empty server message
                // is shown, and the previous code is kept.
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        countryDetailModel = response.body().getData();
                        acTV1.setText("+" + countryDetailModel.getCountryCode());
                        codeCountry = countryDetailModel.getCountryCode();
                    } else {
                        if (response.body().getMessage() != null && !response.body().getMessage().equals("")) {
                            Toast.makeText(MobileNumberVerificationActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                dismissProgressDialog();
            }
            @Override
            public void onFailure(Call<BaseResponse<CountryDetailModel>> call, Throwable t) {
                // Network failure only hides the progress, so codeCountry and the label keep their
                // earlier values.
                dismissProgressDialog();
            }
        });
    }

    private void getCountryNameList() {
        APIInterface apiInterface = APIClient2.getClientV3().create(APIInterface.class);
        // Requests reference list 37, with language id 1 for "en" and 2 otherwise, the same rule
        // getCountryDetails uses.
        apiInterface.getRefrenceByValue(37, Contract.language.equalsIgnoreCase("en") ? 1 : 2).enqueue(new Callback<BaseResponse<ArrayList<BaseRefrencesModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<BaseRefrencesModel>>> call, Response<BaseResponse<ArrayList<BaseRefrencesModel>>> response) {
                // No body: hides any progress and leaves CountriesListData as it was, so the
                // picker keeps its earlier rows or stays empty.
                if (response.body() == null) {
                    dismissProgressDialog();
                    return;
                }
                if (response.body().getSuccess() == 1) {

                    // Stored for both dialog methods. onPrepareDialog binds this list the next
                    // time the picker is shown.
                    CountriesListData = response.body().getData();

                    String[] myStringArray = new String[countryArrayList.size()];

                } else {
                    if (response.body().getMessage() != null && !response.body().getMessage().equals("")) {
                        Toast.makeText(MobileNumberVerificationActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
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
     * Android calls this managed-dialog factory once per id and then reuses the dialog. The
     * adapter is bound again in onPrepareDialog each time the picker opens. Unknown ids return null.
     */
    public Dialog onCreateDialog(int id) {
        Dialog	dialog;
        switch (id) {

            case CUSTOM_DIALOG_ID:

                dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialoglayout);
                dialog.setTitle("Custom Dialog");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                final	ListView	countryListView	= (ListView)dialog.findViewById(R.id.dialoglist);
                // Binds the list loaded by now, or an empty one if the request has not finished.
                // This keeps the ListView from getting a null adapter source.
                countryListView.setAdapter(new SpinnerCustomAdapter(MobileNumberVerificationActivity.this, CountriesListData != null ? CountriesListData : new ArrayList<BaseRefrencesModel>()));

                countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The tapped position indexes CountriesListData directly, which is the
                        // list the adapter was last bound to. The country id goes to
                        // getCountryDetails as a string, and its callback sets the code.
                        if (CountriesListData != null && CountriesListData.size() > 0) {
                            int countryId = CountriesListData.get(position).getId();
                            getCountryDetails(countryId + "");
                        }

                        // dismissDialog closes the managed dialog but keeps it. The next
                        // showDialog reuses it and runs onPrepareDialog again.
                        dismissDialog(CUSTOM_DIALOG_ID);
                    }
                });

                break;

            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    public void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
        //this method is called before every time the  Dialog is shown
        super.onPrepareDialog(id, dialog, bundle);
        // Rebinds only once the list exists. Until then the empty adapter from onCreateDialog
        // stays in place.
        if (id == CUSTOM_DIALOG_ID && CountriesListData != null) {
            ListView countryListView = (ListView) dialog.findViewById(R.id.dialoglist);
            countryListView.setAdapter(new SpinnerCustomAdapter(MobileNumberVerificationActivity.this, CountriesListData));
        }
    }

}
