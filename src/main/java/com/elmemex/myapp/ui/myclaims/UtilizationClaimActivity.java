/*
 * Shows the signed-in member's family as a list. On creation it reads the saved login, builds a
 * ControllerBody from the service provider id, beneficiary id and token, and requests the family
 * from the version 3 API. The result fills a list backed by a FamilyAdapter, and a progress dialog
 * covers the request on both success and failure.
 */
package com.elmemex.myapp.ui.myclaims;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BaseDrawerActivity;
import com.elmemex.myapp.adapters.FamilyAdapter;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UtilizationClaimActivity extends BaseDrawerActivity {

    private ListView listView;
    private FamilyAdapter familyAdapter;
    /**
     * Built in onCreate. The beneficiary id fills both its second and fifth arguments, and the
     * fourth argument is null.
     */
    public ControllerBody controllerBody;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utilization_claim);
        listView = findViewById(R.id.listview);
        getTitleTextView().setText(getString(R.string.utilization));
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The stored login model supplies the beneficiary id and token that identify the member to
        // the API.
        SavePrefs<UserRegisterLoginModel> prefs = new SavePrefs<>(this, UserRegisterLoginModel.class);
        UserRegisterLoginModel loginModel = prefs.load();
        controllerBody = new ControllerBody(Utils.getSPROVIDERId(this),
                loginModel.getBeneficiaryId(), loginModel.getToken(), null, loginModel.getBeneficiaryId());
        // Called last, so the list view and title are already in place before the response can
        // arrive.
        getFamilyData(controllerBody );

    }

    /**
     * Asks the API for the member's family and shows it. Retrofit delivers these callbacks on the
     * Android main thread, so they can update the list directly.
     */
    private void getFamilyData(ControllerBody controllerBody) {
        showProgressDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        apiInterface.getMemberFamily(controllerBody).enqueue(new Callback<BaseResponse<ArrayList<MemberDataModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<MemberDataModel>>> call, Response<BaseResponse<ArrayList<MemberDataModel>>> response) {
                // A null body or null data leaves the list empty with no message, but the progress
                // dialog is still dismissed below.
                if (response.body() != null) {
                    if (response.body().getData() != null) {
                        ArrayList<MemberDataModel> familyDataList = response.body().getData();

                        // The adapter is created and attached only once data arrives, so before
                        // that the list has no adapter.
                        familyAdapter = new FamilyAdapter(UtilizationClaimActivity.this, 4);
                        listView.setAdapter(familyAdapter);
                        familyAdapter.setData(familyDataList);
                        familyAdapter.notifyDataSetChanged();

                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<MemberDataModel>>> call, Throwable t) {
                // For a network or conversion failure, the progress dialog is hidden and a generic
                // error toast is shown.
                dismissProgressDialog();
                Toast.makeText(UtilizationClaimActivity.this,
                        R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        });
    }

}
