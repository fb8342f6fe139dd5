/*
 * Lists the contact numbers for the logged-in member. onCreate builds a request body from the
 * stored login, putting the same beneficiary id into both beneficiary fields and adding the token
 * and the provider id. It then sends the body asynchronously. A usable response fills the list
 * view through a MemberContactAdapter, and the close button finishes the activity.
 */
package com.elmemex.myapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.adapters.MemberContactAdapter;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.MemberContactNumber;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallDoctorContactsActivity extends AppCompatActivity {

    private ArrayList<MemberContactNumber> contactNumberArrayList;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_doctor_contacts);
        this.listView = findViewById(R.id.listViewContacts);
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallDoctorContactsActivity.this.finish();
            }
        });
        UserRegisterLoginModel loginModel = Utils.getLoggedInUser(this);
        ControllerBody body = new ControllerBody();
        body.LOGGEDINBENEFID = loginModel.getBeneficiaryId();
        body.BENEFICIARYID = loginModel.getBeneficiaryId();
        body.TOKEN = loginModel.getToken();
        body.SPROVIDERID = Utils.getSPROVIDERId(this);
        getMemberContactNumber(body);
    }

    private void getMemberContactNumber(ControllerBody body) {
        final APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        // Retrofit on Android delivers these callbacks on the main thread, so the list view can be
        // updated directly inside them.
        apiInterface.MemberContactNumber(body).enqueue(new Callback<BaseResponse<ArrayList<MemberContactNumber>>>() {
            @Override
            public void onFailure(Call<BaseResponse<ArrayList<MemberContactNumber>>> call, Throwable t) {
                // On failure, only the throwable's message is shown and the list is left empty.
                Toast.makeText(CallDoctorContactsActivity.this.getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<BaseResponse<ArrayList<MemberContactNumber>>> call, Response<BaseResponse<ArrayList<MemberContactNumber>>> response) {
                // The adapter is set only for a successful HTTP status with non-null data. An
                // empty list still gets an adapter and simply shows no rows.
                if (response.isSuccessful() && response.body().getData() != null) {
                    contactNumberArrayList = response.body().getData();
                    MemberContactAdapter contactAdapter = new MemberContactAdapter(CallDoctorContactsActivity.this, R.layout.row_contacts_list
                            , contactNumberArrayList);
                    listView.setAdapter(contactAdapter);
                }
            }
        });
    }
}
