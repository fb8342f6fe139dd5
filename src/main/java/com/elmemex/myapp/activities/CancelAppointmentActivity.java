/*
 * Collects a reason for cancelling one appointment and sends the cancellation request. The
 * appointment id comes from the launching intent's "APPID" extra and is 0 when missing. The OK
 * button sends only when the reason field is non-empty. A successful HTTP response returns
 * RESULT_OK with the same id in the result intent and finishes. The close area finishes without
 * setting a result, so the caller gets the default cancelled result.
 */
package com.elmemex.myapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.doctorprofile.AppointmentBody;
import com.elmemex.myapp.models.responses.AppoitmentResponse;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelAppointmentActivity extends AppCompatActivity {

    private static final String TAG = "PhotoDetailActivity";
    private int APPID;
    private EditText reasonText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_appointment);
        // The id is kept in a field because the response callback puts it back into the result
        // intent.
        APPID = getIntent().getIntExtra("APPID",0);
        reasonText = findViewById(R.id.reasonText);
        Button okBtn = findViewById(R.id.okBtn);
        LinearLayout imageBtn = findViewById(R.id.closeLayout);
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // Only an exactly empty string is rejected, so a reason made of spaces is sent.
                  if(reasonText.getText().toString().equals("")){
                      Toast.makeText(getApplicationContext(),getString(R.string.enter_reason_cancel),Toast.LENGTH_SHORT).show();
                  }else{
                      cancelAppointment(APPID);
                  }
            }
        });

    }

    /**
     * The int id is widened to long here. The reason is read from the field at send time, so it is
     * the text present when OK was pressed.
     */
    private void cancelAppointment(long appointmentId) {
        // The dialog is shown before the request and dismissed in every callback branch, whether
        // the call fails, succeeds or returns an error status.
        final ProgressDialog pd = new ProgressDialog(CancelAppointmentActivity.this);
        pd.setMessage("loading");
        pd.show();
        AppointmentBody body = new AppointmentBody();
        body.LANGID = Utils.getSelectedLanguage();
        body.APPID = appointmentId;
        body.USERID = Utils.getLoginHealthHubId(this);
        body.NOTES = reasonText.getText().toString();
        body.CREATED_BY = Utils.getLoginHealthHubEmail(this);
        body.APPLICATIONID = 1;

        final APIInterface apiInterface = APIClient.getClient("https://services.example/appservices/").create(APIInterface.class);
        apiInterface.CancelByPatient(body).enqueue(new Callback<AppoitmentResponse>() {
            @Override
            public void onFailure(Call<AppoitmentResponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(),getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<AppoitmentResponse> call, Response<AppoitmentResponse> response) {
                // Only the HTTP status is checked and the body is not read, so any successful
                // status is reported to the caller as a completed cancellation.
                if(response.isSuccessful()){
                    pd.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("APPID",APPID);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    pd.dismiss();
                    Toast.makeText(getApplicationContext(),getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
