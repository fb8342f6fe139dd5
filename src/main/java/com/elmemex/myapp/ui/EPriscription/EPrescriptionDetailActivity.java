/*
 * Shows one detail list in one of two modes chosen by the ISAUTH extra. Without that extra, the
 * EPrescriptionModel passed as obj is rendered directly with no network call. With it, the
 * BENEFICIARYID and AUTHID extras drive a member-auth-details request whose rows fill an
 * AuthDetailAdapter. STATUSID is read from the Intent in onCreate and passed to that adapter when
 * the response arrives.
 */
package com.elmemex.myapp.ui.EPriscription;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BaseDrawerActivity;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ClaimHistoryModel;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.EPriscription.adapters.PriscriptionDetailAdapter;
import com.elmemex.myapp.ui.EPriscription.model.EPrescriptionModel;
import com.elmemex.myapp.ui.myclaims.adapters.AuthDetailAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EPrescriptionDetailActivity extends BaseDrawerActivity {

    private RecyclerView detailLit;
    /**
     * Defaults to 0 when the Intent has no STATUSID extra.
     */
    public int STATUSID;


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_prescription_detail);
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        detailLit=findViewById(R.id.detailLit);
        detailLit.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        // A missing ISAUTH means false, so prescription mode is the default.
        boolean isAuth= getIntent().getBooleanExtra("ISAUTH",false);
        STATUSID = getIntent().getIntExtra("STATUSID", 0);
        if(!isAuth) {
            getTitleTextView().setText(getString(R.string.drug_detail));
            EPrescriptionModel model = (EPrescriptionModel) getIntent().getSerializableExtra("obj");
            // A missing obj extra leaves the list without an adapter, so the screen shows only the
            // title.
            if (model != null) {
                PriscriptionDetailAdapter adapter = new PriscriptionDetailAdapter(model, null,this);
                detailLit.setAdapter(adapter);
            }
        }
        else{
            getTitleTextView().setText(getString(R.string.item_detail));
            // Missing extras default to 0 and are still sent in the request.
            int benifitId=getIntent().getIntExtra("BENEFICIARYID",0);
            int authId=getIntent().getIntExtra("AUTHID",0);
            getMemberAuthDetails(benifitId,authId);
        }
    }


    public static RecyclerView getDetailList(EPrescriptionDetailActivity activity){
        return  activity.detailLit;
    }

    private void getMemberAuthDetails(int benifitID,int authId) {
        SavePrefs<UserRegisterLoginModel> savePrefs = new SavePrefs<UserRegisterLoginModel>(this, UserRegisterLoginModel.class);
        UserRegisterLoginModel model = savePrefs.load();

        // The int beneficiary id is sent as a string, so 55 becomes "55", next to the saved
        // login's token and the member's own beneficiary id.
        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(this), benifitID + "",
                model.getToken(),null,model.getBeneficiaryId());
        // AUTHID is a public field set after construction, so it must be assigned before the body
        // is passed to the call.
        body.AUTHID =authId;
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<ArrayList<ClaimHistoryModel>>> call = apiInterface.getMemberAuthDetails(body);
        call.enqueue(new Callback<BaseResponse<ArrayList<ClaimHistoryModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<ClaimHistoryModel>>> call, Response<BaseResponse<ArrayList<ClaimHistoryModel>>> response) {
                // A successful status is taken to carry a body; an unsuccessful one leaves the
                // list empty with no message, and neither path shows a progress dialog.
                if (response.isSuccessful()) {
                    ArrayList<ClaimHistoryModel> models = response.body().getData();
                    // STATUSID is read when the response arrives, from the value stored in
                    // onCreate.
                    AuthDetailAdapter adapter = new AuthDetailAdapter(models,STATUSID,EPrescriptionDetailActivity.this);
                    getDetailList(EPrescriptionDetailActivity.this).setAdapter(adapter);

                }
            }

            // A failed call leaves the list without an adapter and shows a short message.
            @Override
            public void onFailure(Call<BaseResponse<ArrayList<ClaimHistoryModel>>> call, Throwable t) {
                Toast.makeText(EPrescriptionDetailActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        });
    }
}
