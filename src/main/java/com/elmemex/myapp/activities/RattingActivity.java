/*
 * Lets the user rate a doctor and a facility by answering two question lists. On creation it reads
 * the ids and display names from the launching intent, loads list "42" into the doctor list and,
 * after that call returns, list "43" into the facility list, with one progress dialog kept up
 * across both loads. Each rating the adapter reports is sent at once as a single answer tagged
 * with the doctor or facility id, with its own progress dialog and an error toast if it is
 * refused.
 */
package com.elmemex.myapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.appointments.RatingAnswerAdapter;
import com.elmemex.myapp.models.appointments.RattingModel;
import com.elmemex.myapp.models.doctorprofile.QuestionsRatingList;
import com.elmemex.myapp.models.responses.AppoitmentResponse;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RattingActivity extends BaseDrawerActivity implements RatingAnswerAdapter.onClickRating {
    private RecyclerView doctorRatingList, providerRatingList;
    private TextView doctorNametext, providerNameText;
    /**
     * Read from the "entityid" and "FacilitiyId" extras, defaulting to 0 when absent;
     * onClickRatingList picks one per answer.
     */
    public int doctorId, providerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ratting);
        getBackButton().setOnClickListener(view -> {
            finish();
        });
        getTitleTextView().setText(R.string.rate_doctor_facility);
        doctorRatingList = findViewById(R.id.doctorRatingList);
        providerRatingList = findViewById(R.id.providerRatingList);
        doctorNametext = findViewById(R.id.doctorNametext);
        providerNameText = findViewById(R.id.providerNameText);

        doctorId = getIntent().getIntExtra("entityid", 0);
        providerId = getIntent().getIntExtra("FacilitiyId", 0);
        String shortName = getIntent().getStringExtra("shortname");
        String FacilitiyName = getIntent().getStringExtra("FacilitiyName");
        // Names are set only when the extras are present; otherwise the layout's own text stays.
        if (shortName != null)
            doctorNametext.setText(shortName);
        if (FacilitiyName != null)
            providerNameText.setText(FacilitiyName);
        // This dialog stays up until list "43" returns or either load fails.
        showProgressDialog();
        getUserRatingList("42");
    }

    // List "42" holds the doctor questions; once loaded, the facility list "43" follows.
    private void getUserRatingList(String lovId) {
        APIInterface getResponse = APIClient.getClient("https://api.clinicportal.example/services/").create(APIInterface.class);
        Call<ArrayList<QuestionsRatingList>> call = getResponse.LOADLISTVALUESRATIN(lovId, "" + Utils.getSelectedLanguage());
        call.enqueue(new Callback<ArrayList<QuestionsRatingList>>() {
            @Override
            public void onResponse(Call<ArrayList<QuestionsRatingList>> call, Response<ArrayList<QuestionsRatingList>> response) {
                if (response.isSuccessful()) {
                    // The third argument is true only for list "42", so the adapter reports
                    // isDoctor true for doctor questions and false for facility questions.
                    RatingAnswerAdapter ratingAnswerAdapter = new RatingAnswerAdapter(response.body(), RattingActivity.this, lovId.equals("42"));
                    if (lovId.equals("42")) {
                        doctorRatingList.setLayoutManager(new LinearLayoutManager(RattingActivity.this, RecyclerView.VERTICAL, false));
                        doctorRatingList.setAdapter(ratingAnswerAdapter);
                    } else {
                        providerRatingList.setLayoutManager(new LinearLayoutManager(RattingActivity.this, RecyclerView.VERTICAL, false));
                        providerRatingList.setAdapter(ratingAnswerAdapter);
                    }
                }
                // After "42" the facility list is requested even if the response was unsuccessful;
                // after "43" the chain ends. If the "42" call fails outright, "43" is never
                // requested.
                if (lovId.equals("43"))
                    dismissProgressDialog();
                else
                    loadProviderRatings(RattingActivity.this);
            }

            @Override
            public void onFailure(Call<ArrayList<QuestionsRatingList>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    public static void loadProviderRatings(RattingActivity rattingActivity) {
        rattingActivity.getUserRatingList("43");

    }

    @Override
    public void onClickRatingList(QuestionsRatingList qList, float rating, boolean isDoctor) {
        RattingModel rattingModel = new RattingModel();
        rattingModel.USERID = Utils.getLoginHealthHubId(this);
        // For example, with doctorId 12 and providerId 7, a facility question answer is sent with
        // ENTITYID 7.
        rattingModel.ENTITYID = isDoctor ? doctorId : providerId;
        rattingModel.QUESTIONID = qList.REFID;
        // The cast truncates toward zero, so a rating of 3.5 is sent as answer 3.
        rattingModel.ANSWERID = (int) rating;
        rattingModel.CREATED_BY = Utils.getLoginHealthHubEmail(this);
        SubmitRate(rattingModel);
    }

    private void SubmitRate(RattingModel qList) {
        // Each submission shows its own dialog, which both callbacks dismiss.
        showProgressDialog();
        APIInterface getResponse = APIClient.getClient("https://api.clinicportal.example/services/").create(APIInterface.class);
        Call<AppoitmentResponse> call = getResponse.RATINGANSWER(qList);
        call.enqueue(new Callback<AppoitmentResponse>() {
            @Override
            public void onResponse(Call<AppoitmentResponse> call, Response<AppoitmentResponse> response) {
                // The dialog is dismissed either way; a refused or failed submission is reported to the user.
                dismissProgressDialog();
                if (!response.isSuccessful() || response.body() == null || !response.body().Success)
                    Toast.makeText(RattingActivity.this, "Rating could not be saved", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<AppoitmentResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(RattingActivity.this, "Rating could not be saved", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
