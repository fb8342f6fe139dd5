/*
 * Screen where the user types an activation code and sends it to the server to activate the
 * account. The click handler checks the code, reads the user ID and token from the encrypted
 * "Register" preferences, and hands them with the code to activateMember. That method posts them
 * through Retrofit while a progress indicator shows. The asynchronous callback hides the indicator
 * and shows a dialog; only after success does its OK button open the login screen and close this
 * one.
 */
package com.elmemex.myapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.MemberActivationBody;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivationActivity extends androidx.appcompat.app.AppCompatActivity {
    private Button activate;
    /**
     * The progress indicator is a shared instance, so each callback path below must hide it
     * itself.
     */
    public CustomProgress customProgress = CustomProgress.getInstance();
    private void activateMember(MemberActivationBody memberActivationBody) {

        customProgress.showProgress(ActivationActivity.this, "", false);
        // The request goes through the client from getClientV3, and enqueue runs it in the
        // background. Retrofit on Android delivers the callbacks on the main thread, which is why
        // they can build dialogs directly.
        Call<BaseResponse<MemberActivationBody>> activateMember = APIClient.getClientV3().create(APIInterface.class).activateMember(memberActivationBody);
        activateMember.enqueue(new Callback<BaseResponse<MemberActivationBody>>() {
            @Override
            public void onFailure(Call<BaseResponse<MemberActivationBody>> call, Throwable t) {
                // onFailure covers requests that produced no usable response, such as network
                // errors. The indicator is hidden before the error dialog appears.
                customProgress.hideProgress();
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivationActivity.this);
                builder.setTitle(getString(R.string.error));
                builder.setMessage("Something went wrong.");
                builder.setPositiveButton(getString(R.string.ok), null);
                builder.show();
            }

            @Override
            public void onResponse(Call<BaseResponse<MemberActivationBody>> call, Response<BaseResponse<MemberActivationBody>> response) {
                AlertDialog.Builder builder;
                // The success code decides the dialog: 1 means activated, 0 means the code was
                // wrong, and any other value or a missing body gets the generic error message.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    builder = new AlertDialog.Builder(ActivationActivity.this);
                    builder.setTitle(getString(R.string.acount_activated));
                    builder.setMessage(getString(R.string.please_login_to_continue));
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            // The login screen is started first, and then this activity finishes,
                            // so Back from login does not return to activation.
                            startActivityForResult(intent, 0);
                            finish();
                        }
                    });

                } else if (response.body() != null && response.body().getSuccess() == 0) {
                    builder = new AlertDialog.Builder(ActivationActivity.this);
                    builder.setTitle(getString(R.string.error));
                    builder.setMessage(R.string.incorrect_code_message);
                    builder.setPositiveButton(R.string.ok, null);
                } else {
                    builder = new AlertDialog.Builder(ActivationActivity.this);
                    builder.setTitle(getString(R.string.error));
                    builder.setMessage(R.string.something_went_wrong);
                    builder.setPositiveButton(getString(R.string.ok), null);
                }
                builder.show();
                // The indicator is hidden on every response branch once its dialog is shown.
                customProgress.hideProgress();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        EditText active = findViewById(R.id.activationcode);
        activate = findViewById(R.id.activate);
        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is accepted only if it has at least six characters. An empty or shorter
                // entry puts an error on the field and focuses it, and no request is sent.
                if (!active.getText().toString().isEmpty() && (active.getText().toString().length() >= 6)) {
                    String key = null;
                    try {
                        // MasterKeys.getOrCreate returns the alias of the AES-256 master key in
                        // the Android keystore and creates the key on first use. If it fails, a
                        // generic error dialog is shown and the click is abandoned.
                        key = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    } catch (GeneralSecurityException | IOException e) {
                        e.printStackTrace();
                        new AlertDialog.Builder(ActivationActivity.this).setTitle(getString(R.string.error)).setMessage(R.string.something_went_wrong).setPositiveButton(R.string.ok, null).show();
                        return;
                    }
                    SharedPreferences prefs = null;
                    try {
                        // The ID and token are read from the encrypted preferences file named
                        // "Register", decrypted with the same master key alias.
                        prefs = EncryptedSharedPreferences.create("Register", key, getApplicationContext(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                    } catch (GeneralSecurityException | IOException e) {
                        e.printStackTrace();
                        new AlertDialog.Builder(ActivationActivity.this).setTitle(getString(R.string.error)).setMessage(R.string.something_went_wrong).setPositiveButton(R.string.ok, null).show();
                        return;
                    }
                    // Missing entries fall back to 0 and an empty token, and the request is still
                    // sent with those values.
                    int mId = prefs.getInt("UserID", 0);
                    String token = prefs.getString("TOKEN", "");
                    // The body carries the user ID, the entered code, the token, the value from
                    // Utils.getSPROVIDERId and a fixed 1.
                    activateMember(new MemberActivationBody(mId, active.getText().toString(), token, Utils.getSPROVIDERId(ActivationActivity.this), 1));
                } else {
                    active.setError(getString(R.string.enter_activation_code));
                    active.requestFocus();
                }
            }
        });
        // The close button leaves the screen without sending anything.
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        activate.setTypeface(Neuron.getFontsRegular());
    }
}
