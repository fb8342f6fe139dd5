/*
 * Confirms the member's first-time setup with the portal, then hands over to the home screen. Each
 * button press first checks connectivity. It then loads the saved member and sends a
 * ControllerBody built from the provider id, the beneficiary id and the token through the V3
 * client, with the shared progress dialog up while the call runs. Success 1 clears the task and
 * starts MainActivity. Any other reply shows an error dialog and leaves the screen open, so the
 * button can be pressed again. A transport failure shows the exception message as a toast.
 */
package com.elmemex.myapp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

/**
 * First-time setup, opened by LoginActivity when the portal marks the signed-in member with SHOWSETUP 1. Completing
 * it tells the portal (MemberSetUp) for the saved member, then opens the home screen as a normal sign-in does.
 */
public class SetupScreenActivity extends AppCompatActivity {

    /**
     * Shared progress dialog; it is shown before the request and hidden in both onResponse and
     * onFailure.
     */
    public CustomProgress customProgress = CustomProgress.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_screen);
        ((TextView) findViewById(R.id.tv_setup_title)).setTypeface(Neuron.getFontsBold());
        ((TextView) findViewById(R.id.tv_setup_message)).setTypeface(Neuron.getFontsRegular());
        Button completeSetupButton = findViewById(R.id.btn_complete_setup);
        completeSetupButton.setTypeface(Neuron.getFontsBold());
        // Without a connection nothing is sent and only a toast appears; the check runs again on
        // every press.
        completeSetupButton.setOnClickListener(v -> {
            if (Utils.hasConnection(SetupScreenActivity.this)) {
                completeSetup();
            } else {
                Utils.showToast(SetupScreenActivity.this, R.string.no_connection);
            }
        });
    }

    private void completeSetup() {
        // Reads the member stored in preferences; its beneficiary id and token identify the caller
        // to the portal.
        UserRegisterLoginModel user = new SavePrefs<>(this, UserRegisterLoginModel.class).load();
        // The beneficiary id fills both the second and the fifth argument, and the fourth is left
        // null.
        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(this), user.getBeneficiaryId(), user.getToken(),
                null, user.getBeneficiaryId());
        customProgress.showProgress(this, "", false);
        APIClient.getClientV3().create(APIInterface.class).memberSetUp(body).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                customProgress.hideProgress();
                // Only Success 1 counts as done; a missing body, as with an HTTP error, or any
                // other value falls through to the error dialog.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Intent intent = new Intent(SetupScreenActivity.this, MainActivity.class);
                    // CLEAR_TASK with NEW_TASK drops this screen and everything under it, so Back
                    // from the home screen does not return to setup.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // IsFromLogin true lets MainActivity treat this start as a sign-in.
                    intent.putExtra("IsFromLogin", true);
                    startActivity(intent);
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SetupScreenActivity.this);
                    builder.setTitle(R.string.error);
                    // Shows the portal's own Message when a body came back, and a generic string
                    // otherwise.
                    builder.setMessage(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong));
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                customProgress.hideProgress();
                // Network and parsing errors end here; the raw exception message is shown, and the
                // user can press the button again.
                Utils.showToast(SetupScreenActivity.this, t.getMessage());
            }
        });
    }
}
