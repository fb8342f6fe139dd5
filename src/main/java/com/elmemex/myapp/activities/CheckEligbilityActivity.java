/*
 * Lets the logged-in user pick a family member and a benefit radio, asks a remote service whether
 * that member is eligible, and shows the answer; it can also open a table-of-benefits file.
 * onCreate reads the intent extras, sets up the radios by provider type and then loads the family
 * list. Member taps and radio clicks update selectedMemberID and selectedFOBID and hide any
 * earlier result. The check button sends those values to getEligbility, whose callback fills the
 * result views. Each request shows the shared progress dialog and dismisses it in its callbacks.
 */
package com.elmemex.myapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.CustomProgress;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.doctorprofile.FamilyAppointmentAdapter;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.FormAndFilesResponse;
import com.elmemex.myapp.models.HealthHubMember;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.doctorprofile.CheckEligbilityModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckEligbilityActivity extends AppCompatActivity implements FamilyAppointmentAdapter.onClickFamilyAppointment {


    private LinearLayout ineligbleViewLayout;
    private LinearLayout eligbleViewLayout;
    private LinearLayout eligibilityLayout;
    private TextView descriptionText;
    private TextView tvDisclaimar;
    private ImageView eligbleIcon;
    private RecyclerView familyList;

    /**
     * Read from the "ENTITYID" extra after the listeners are set, defaulting to 0; it is only used
     * when the check button is tapped, which is after onCreate has filled it.
     */
    public Integer ENTITYID;

    public int PRIMARYFACID;
    private FamilyAppointmentAdapter familyAppointmentAdapter;
    /**
     * Benefit code sent as the last CHECKELIGIBILITY argument. It starts at "2", is changed by the
     * radio clicks, and is null for provider types 9 and 10.
     */
    private String selectedFOBID;
    private RadioButton hospitalizationRadio;
    private RadioButton generalRadio;
    private RadioButton dentalRadio;
    private RadioButton meternityRadio;
    /**
     * Read from the "PROVIDERTYPE" extra with default 2. Types 3 and 8 hide one radio, and types 9
     * and 10 keep a single radio.
     */
    private int providerType;
    /**
     * Only changed in onClickFamilyAppointment; until then requests carry the 0 set in onCreate.
     */
    private int selectedMemberID;
    private TextView eligbleText;
    /**
     * One shared progress instance, so only one spinner is tracked across the eligibility and file
     * requests.
     */
    public CustomProgress customProgress = CustomProgress.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_eligbility);
        ineligbleViewLayout = findViewById(R.id.ineligbleViewLayout);
        eligbleViewLayout = findViewById(R.id.eligbleViewLayout);
        eligibilityLayout = findViewById(R.id.eligibilityLayout);
        eligbleText = findViewById(R.id.eligbleText);
        eligbleText.setTypeface(Neuron.getFontsBold());
        descriptionText = findViewById(R.id.descriptionText);
        tvDisclaimar = findViewById(R.id.tvDisclaimar);
        eligbleIcon = findViewById(R.id.eligbleIcon);
        selectedFOBID = "2";
        selectedMemberID = 0;
        hospitalizationRadio = findViewById(R.id.hospitalizationRadio);
        generalRadio = findViewById(R.id.generalRadio);
        dentalRadio = findViewById(R.id.dentalRadio);
        meternityRadio = findViewById(R.id.meternityRadio);
        tvDisclaimar.setTypeface(Neuron.getFontsBold());
        findViewById(R.id.btn_table_of_benefits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTOBFile();
            }
        });
        hospitalizationRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio listeners act only while the view's selected state is false. Each one
                // also hides the previous result, so a shown answer always matches the current
                // benefit choice.
                if (!hospitalizationRadio.isSelected()) {
                    // For types 9 and 10 the code must stay null, so this click leaves it
                    // unchanged.
                    if (providerType != 9 && providerType != 10) {
                        selectedFOBID = "1";
                    }
                    eligibilityLayout.setVisibility(View.GONE);
                }
            }
        });
        generalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!generalRadio.isSelected()) {
                    selectedFOBID = "2";
                    eligibilityLayout.setVisibility(View.GONE);
                }
            }
        });
        dentalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dentalRadio.isSelected()) {
                    selectedFOBID = "7";
                    eligibilityLayout.setVisibility(View.GONE);
                }
            }
        });
        meternityRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!meternityRadio.isSelected()) {
                    selectedFOBID = "17";
                    eligibilityLayout.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.checkEligibilityButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Numbers are turned into strings by concatenation. For example, member 0, entity
                // 15 and provider 4 give "0", "15" and "4". selectedFOBID is passed as it stands,
                // null included.
                getEligbility("" + selectedMemberID, "" + ENTITYID,
                        "" + Utils.getSelectedLanguage(), "" + PRIMARYFACID, selectedFOBID);
            }
        });
        // Extras are read after the click listeners are set up; this is fine because those
        // listeners use the fields only when clicked.
        ENTITYID = getIntent().getIntExtra("ENTITYID", 0);
        PRIMARYFACID = getIntent().getIntExtra("PRIMARYFACID", 0);
        providerType = getIntent().getIntExtra("PROVIDERTYPE", 2);
        familyList = findViewById(R.id.familyList);
        // Types 3 and 8 only hide the hospitalization radio, so their default code stays "2".
        if (providerType == 3 || providerType == 8) {
            hospitalizationRadio.setVisibility(View.GONE);
        } else if (providerType == 9 || providerType == 10) {
            // These providers have a single benefit type, shown on the hospitalization radio
            if (providerType == 9) {
                hospitalizationRadio.setText(R.string.optical);
                hospitalizationRadio.setChecked(true);
            } else {
                hospitalizationRadio.setChecked(true);
                hospitalizationRadio.setText(R.string.op_lab);

            }
            generalRadio.setVisibility(View.GONE);
            dentalRadio.setVisibility(View.GONE);
            meternityRadio.setVisibility(View.GONE);
            // Clearing the code here means type 9 and 10 requests send null in place of a code.
            selectedFOBID = null;
        }
        getBeneficiary("" + Utils.getLoginHealthHubId(CheckEligbilityActivity.this),
                "" + Utils.getSelectedLanguage());

    }

    /**
     * Loads the account's family list and prepends the logged-in user, so the adapter position 0
     * is always that user. A failed request leaves the list empty and does nothing else.
     */
    private void getBeneficiary(String memberId, String languageId) {
        APIInterface apiInterface = APIClient.getClient("https://api.services.example/services/").create(APIInterface.class);
        apiInterface.LOADALLFAMILYMEMBERS(memberId, languageId).enqueue(new Callback<ArrayList<HealthHubMember>>() {
            @Override
            public void onResponse(Call<ArrayList<HealthHubMember>> call,
                                   Response<ArrayList<HealthHubMember>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        HealthHubMember member = Utils.getHealthHubUser(CheckEligbilityActivity.this);
                        // The stored user is inserted even when it is null; the null check below
                        // only guards the gender read.
                        response.body().add(0, member);
                        familyAppointmentAdapter = new FamilyAppointmentAdapter(CheckEligbilityActivity.this,
                                response.body(), CheckEligbilityActivity.this);
                        familyList.setLayoutManager(new LinearLayoutManager(CheckEligbilityActivity.this,
                                RecyclerView.HORIZONTAL, false));
                        familyList.setAdapter(familyAppointmentAdapter);
                        if (member != null) {
                            // A user with GENDER 1 has meternityRadio hidden at start;
                            // onClickFamilyAppointment later shows it again for members with
                            // GENDER 2.
                            if (member.GENDER == 1) {
                                meternityRadio.setVisibility(View.GONE);
                            }
                        }

                        // Highlights the logged-in user in the list. It does not set
                        // selectedMemberID here, which stays as described on that field.
                        familyAppointmentAdapter.setSelection(0);

                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<HealthHubMember>> call, Throwable throwable) {

            }
        });

    }

    @Override
    public void onClickFamilyAppointment(HealthHubMember natureOfVisitDataModel, int position, boolean isFromDoctorProfie) {
        familyAppointmentAdapter.setSelection(position);
        if (natureOfVisitDataModel != null) {
            selectedMemberID = natureOfVisitDataModel.MEMBERID;
            if (providerType != 9 && providerType != 10) {
                if (natureOfVisitDataModel.GENDER == 2) {
                    meternityRadio.setVisibility(View.VISIBLE);
                } else {
                    meternityRadio.setVisibility(View.GONE);
                    // If a member without GENDER 2 is picked while meternityRadio is checked, the
                    // code falls back to "2" and checks generalRadio. This keeps the request and
                    // the visible choice in step.
                    if (meternityRadio.isChecked()) {
                        selectedFOBID = "2";
                        generalRadio.setChecked(true);
                    }
                }
            }


        }
        // Runs even for a null member, so any tap clears a stale result.
        eligibilityLayout.setVisibility(View.GONE);
    }

    private void showProgressDialog() {
        customProgress.showProgress(CheckEligbilityActivity.this, "", false);
    }

    private void dismissProgressDialog() {
        customProgress.hideProgress();
    }

    /**
     * The arguments go to CHECKELIGIBILITY in a different order: entity, language, member,
     * provider, the logged-in ID, then the code.
     */
    private void getEligbility(String mID, String entityID, String languageId, String providerId, String fobID) {
        showProgressDialog();
        APIInterface apiInterface = APIClient.getClient("https://api.services.example/services/").create(APIInterface.class);
        apiInterface.CHECKELIGIBILITY(entityID, languageId, mID, providerId,
                "" + Utils.getLoginHealthHubId(CheckEligbilityActivity.this), fobID).enqueue(new Callback<CheckEligbilityModel>() {
            @Override
            public void onResponse(Call<CheckEligbilityModel> call, Response<CheckEligbilityModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        CheckEligbilityModel checkEligbilityModel = response.body();
                        // DESCRIPTION is shown for both outcomes, so only the border, icon, label
                        // and color depend on STATUS.
                        descriptionText.setText(checkEligbilityModel.DESCRIPTION);
                        // Only STATUS 1 counts as eligible; 0 or any other value takes the
                        // ineligible branch.
                        if (checkEligbilityModel.STATUS == 1) {
                            eligbleViewLayout.setBackgroundResource(R.drawable.eligible_border_bg);
                            eligbleIcon.setImageResource(R.drawable.ic_green_dark);
                            eligbleText.setText(getString(R.string.eligible));
                            eligbleText.setTextColor(getResources().getColor(R.color.green_dark));
                        } else {
                            eligbleViewLayout.setBackgroundResource(R.drawable.ineligible_border_bg);
                            eligbleIcon.setImageResource(R.drawable.ic_ineligible_dark);
                            eligbleText.setTextColor(getResources().getColor(R.color.red_dark));
                            eligbleText.setText(getString(R.string.ineligible));

                        }
                        // The result panel appears only for a successful response with a body.
                        // Unsuccessful responses leave it hidden but still dismiss the spinner
                        // below.
                        eligibilityLayout.setVisibility(View.VISIBLE);
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CheckEligbilityModel> call, Throwable throwable) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * Builds the request body from the stored logged-in user, asks the V3 client for the member's
     * benefits file, and hands its path to the system viewer.
     */
    private void getTOBFile() {
        showProgressDialog();
        UserRegisterLoginModel model = Utils.getLoggedInUser(CheckEligbilityActivity.this);
        // The beneficiary ID is passed both as the second and the last constructor argument, with
        // null in the fourth slot.
        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(CheckEligbilityActivity.this)
                , model.getBeneficiaryId(), model.getToken(), null,
                model.getBeneficiaryId());
        controllerBody.LANGUAGEID = Utils.getSelectedLanguage();
        APIClient.getClientV3().create(APIInterface.class).getMemberTOB(controllerBody).enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<FormAndFilesResponse>> call, Response<BaseResponse<FormAndFilesResponse>> response) {
                // A file opens only when success is 1 and FILEPATH is neither null nor empty;
                // otherwise the spinner just closes.
                if (response.body() != null && response.body().getSuccess() == 1 && response.body().getData().FILEPATH != null && !response.body().getData()
                        .FILEPATH.equals("")) {
                    // Every "PDF" in the path becomes "pdf", so "docs/TOB.PDF" becomes
                    // "docs/TOB.pdf" before it is parsed as a URI.
                    String filePath = response.body().getData().FILEPATH.replace("PDF", "pdf");
                    // ACTION_VIEW lets whichever installed app handles this URI display the file.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(filePath)));
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<FormAndFilesResponse>> call, Throwable throwable) {
                dismissProgressDialog();
            }
        });
    }
}
