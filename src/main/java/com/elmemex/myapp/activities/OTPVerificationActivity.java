/*
 * Checks an activation code typed by the user against the server and, on success, swaps the
 * code-entry view for a success view. The mobile number, benefID, token and from values come from
 * the starting intent and are kept in fields. The confirm button checks the input length, packs
 * these values with the provider id and the code into a ControllerBody, and passes it to
 * validatemember. validatemember shows a shared progress dialog, picks one of two endpoints
 * according to from, and enqueues the call. The close icon goes to MainActivity, and the back icon
 * behaves like system back.
 */
package com.elmemex.myapp.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OTPVerificationActivity extends AppCompatActivity {
    public ImageView ivClose, ivBack;
    public TextView tvVerification, tvThankYou, tvStartApp, tvSendCod, tvMobileNmbr, tvVerifyBtn, tvCodeNotRec;
    public EditText etMobileNmbr;
    public ConstraintLayout btnLater;
    /**
     * A value of 1 selects validateandUpdateMember. Any other value, including the default 0 when
     * the extra is absent, selects validateMember.
     */
    public int from=0;
    /**
     * Both views live in the same layout. They are switched only in onResponse, when the server
     * reports success.
     */
    public ConstraintLayout clForSucess,clForOTP;

    public String mobile;
    public String benfID;
    public String token;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);

        ivClose = findViewById(R.id.ivClose);
        ivBack = findViewById(R.id.ivBack);
        tvVerification = findViewById(R.id.tv_welcome);
        tvThankYou = findViewById(R.id.tvSucess);
        tvStartApp = findViewById(R.id.tvSucess2);
        tvSendCod = findViewById(R.id.textView3);
        tvMobileNmbr = findViewById(R.id.tvmblNmbr);
        tvVerifyBtn = findViewById(R.id.tvLter);
        tvCodeNotRec = findViewById(R.id.tvCodeNotRecievd);
        etMobileNmbr = findViewById(R.id.activationcode);
        btnLater = findViewById(R.id.btn_later);
        Intent intentInfo = getIntent();
        mobile = intentInfo.getStringExtra("mobile");
        benfID = intentInfo.getStringExtra("benefID");
        token = intentInfo.getStringExtra("token");
        // Read once here. validatemember reads the field later, when the user confirms.
        from = intentInfo.getIntExtra("from",0);
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code must have at least 8 characters. For example, a 6-character entry gets
                // the error below and no request is sent.
                if(!etMobileNmbr.getText().toString().isEmpty() && etMobileNmbr.getText().toString().length()>=8)
                {
                    SavePrefs<UserRegisterLoginModel> userRegisterLoginSavePrefs = new SavePrefs<>(OTPVerificationActivity.this, UserRegisterLoginModel.class);
                    ControllerBody body = new ControllerBody();
                    // Sends the intent's benefID, mobile and token, the provider id from Utils,
                    // and the typed code.
                    body.OTPverif(benfID, mobile,token,Utils.getSPROVIDERId(OTPVerificationActivity.this),etMobileNmbr.getText().toString());
                    callValidateMember(OTPVerificationActivity.this, body);
                }else{
                    etMobileNmbr.setError(getString(R.string.enter_activation_code));
                    etMobileNmbr.requestFocus();
                }
            }
        });

        clForOTP = findViewById(R.id.otpMainView);
        clForSucess = findViewById(R.id.clSuccess);

        // Neuron supplies shared typefaces. Bold goes only to tvSendCod, and semi-bold to the
        // other text views.
        Typeface typefaceBold = Neuron.getFontsBold();
        Typeface typefaceSemiBold = Neuron.getFontsSemiBold();

        tvVerification.setTypeface(typefaceSemiBold);
        tvSendCod.setTypeface(typefaceBold);
        tvThankYou.setTypeface(typefaceSemiBold);
        tvStartApp.setTypeface(typefaceSemiBold);
        tvMobileNmbr.setTypeface(typefaceSemiBold);
        tvVerifyBtn.setTypeface(typefaceSemiBold);
        tvCodeNotRec.setTypeface(typefaceSemiBold);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting MainActivity removes this screen, so back from
                // MainActivity does not return here.
                startActivity(new Intent(OTPVerificationActivity.this,MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Static entry point that only forwards to the given instance's private validatemember.
     */
    public static void callValidateMember(OTPVerificationActivity otpVerificationActivity, ControllerBody body)
    {
        otpVerificationActivity.validatemember(body);
    }

    private void validatemember(ControllerBody body)
    {
        // The dialog is shown before the call is queued. Both callbacks below hide it, whatever
        // the outcome.
        showProgressDialog();

        // Requests go through the client returned by APIClient.getClientV3.
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<String>> call;
        if(from==1){
            call = apiInterface.validateandUpdateMember(body);
        }else{
            call = apiInterface.validateMember(body);
        }


        // Retrofit runs the request off the main thread and, on Android, delivers these callbacks
        // on the main thread, so the views can be changed directly.
        call.enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call,
                                   Response<BaseResponse<String>> response) {


                // A null body, which Retrofit gives for a non-2xx HTTP response, shows no message.
                // Only the dialog closes.
                if (response.body() != null)
                {
                    // Only success == 1 counts as verified. Any other value shows the server's
                    // message, and the code-entry view stays.
                    if(response.body().getSuccess() ==1){
                        clForOTP.setVisibility(View.GONE);
                        clForSucess.setVisibility(View.VISIBLE);
                    }else {
                        Toast.makeText(OTPVerificationActivity.this, response.body().getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                // A network failure closes the dialog and shows the error, and the entered code stays
                // in the field.
                dismissProgressDialog();
                Toast.makeText(OTPVerificationActivity.this,
                        t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * CustomProgress.customProgress is a static instance, so show and hide act on the same dialog
     * across calls.
     */
    public void dismissProgressDialog() {
        CustomProgress.customProgress.hideProgress();
    }

    public void showProgressDialog() {
        // Shows the dialog with an empty message.
        CustomProgress.customProgress.showProgress(this, "", false);
    }
}
