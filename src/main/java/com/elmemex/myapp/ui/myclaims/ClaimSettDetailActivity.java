/*
 * Shows the settlement details of one claim and, when the claim's status id is 8, offers a button
 * that downloads a related file. onCreate reads the ids passed in the Intent and combines them
 * with the saved login into one ControllerBody. That body is used for both the details request and
 * the download request. Both requests run asynchronously behind a progress dialog that every
 * callback dismisses. The details callback fills the text views from the first element of the
 * returned list.
 */
package com.elmemex.myapp.ui.myclaims;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BaseDrawerActivity;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.FormAndFilesResponse;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.claimsettlementdetails.ClaimSettlementDetailsList;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on its base class for the back button, the title view, the progress dialog and error
 * dialogs.
 */
public class ClaimSettDetailActivity extends BaseDrawerActivity {

    private AppCompatTextView txtClaimSettlementInvoiceNumber;
    private AppCompatTextView txtClaimSettlementSubmissionDate;
    private AppCompatTextView txtClaimedCurrency;
    private AppCompatTextView txtClaimedAmount;
    private AppCompatTextView txtPaymentCurrency;
    private AppCompatTextView txtPaymentAmount;
    private AppCompatTextView txtPaymentDate;
    private AppCompatTextView txtPaymentType;
    private AppCompatTextView txtDeductionNotes;
    private Button eobDownloadBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_claim_sett_detail);

        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getTitleTextView().setText("Claim Settlement");

        txtClaimSettlementInvoiceNumber = (AppCompatTextView) findViewById(R.id.txt_claim_settlement_invoice_number);
        txtClaimSettlementSubmissionDate = (AppCompatTextView) findViewById(R.id.txt_claim_settlement_submission_date);
        txtClaimedCurrency = (AppCompatTextView) findViewById(R.id.txt_claimed_currency);
        txtClaimedAmount = (AppCompatTextView) findViewById(R.id.txt_claimed_amount);
        txtPaymentCurrency = (AppCompatTextView) findViewById(R.id.txt_payment_currency);
        txtPaymentAmount = (AppCompatTextView) findViewById(R.id.txt_payment_amount);
        txtPaymentDate = (AppCompatTextView) findViewById(R.id.txt_payment_date);
        txtPaymentType = (AppCompatTextView) findViewById(R.id.txt_payment_type);
        txtDeductionNotes = (AppCompatTextView) findViewById(R.id.txt_deduction_notes);

       // Each id defaults to 0 when the caller did not put it in the Intent. A status id of 0
       // therefore hides the download button.
       int beneficiaryId = getIntent().getIntExtra("BENEFICIARYID", 0);
        int batchId = getIntent().getIntExtra("BATCHID", 0);
        int claimId = getIntent().getIntExtra("CLAIMID", 0);
         int idPayer = getIntent().getIntExtra("IDPAYER", 0);
         int statusId = getIntent().getIntExtra("STATUSID", 0);

        UserRegisterLoginModel userRegisterLoginModel = new SavePrefs<>(this, UserRegisterLoginModel.class).load();

        // The beneficiary id from the Intent goes second, converted to a string. The logged-in
        // beneficiary id from preferences fills the last position.
        ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(this), "" + beneficiaryId, userRegisterLoginModel.getToken(), null, userRegisterLoginModel.getBeneficiaryId());
        // Adds the batch and claim ids to the same body that the download listener reuses later.
        controllerBody.initClaimRiDetail(batchId, claimId);
        // Runs asynchronously, so the setup below continues before any response arrives.
        getClaimDetail(controllerBody);
        eobDownloadBtn =  (Button)findViewById(R.id.eobDownloadBtn);
        // The if has no braces, so only the setOnClickListener call depends on it. Any status
        // other than 8, including the default 0, hides the button.
        if(statusId==8)
        eobDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the body built above, so the download sends the same batch
                // and claim ids as the details request.
                getTOBFile(controllerBody);
            }
        });
        else{
        eobDownloadBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The progress dialog is shown before enqueueing and both callbacks dismiss it. When the body
     * is missing or success is not 1, the fields are left as laid out.
     */
    private void getClaimDetail(ControllerBody controllerBody) {
        showProgressDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<ArrayList<ClaimSettlementDetailsList>>> call = apiInterface.getMemberClaimDetail(controllerBody);
        call.enqueue(new Callback<BaseResponse<ArrayList<ClaimSettlementDetailsList>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<ClaimSettlementDetailsList>>> call, Response<BaseResponse<ArrayList<ClaimSettlementDetailsList>>> response) {
                if (response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData() != null) {
                        // An empty list fills every field with dashes; a non-empty list uses only
                        // its first element.
                        if (response.body().getData().size() > 0) {

                            ClaimSettlementDetailsList claimSettlementDetailsList = response.body().getData().get(0);
                            if (claimSettlementDetailsList != null) {
                                // The invoice-number field is filled from getIDPROVIDER.
                                txtClaimSettlementInvoiceNumber.setText(claimSettlementDetailsList.getIDPROVIDER());
                                // Converts from the server pattern, which has a literal T between
                                // date and time, to day, short month name and year.
                                txtClaimSettlementSubmissionDate.setText(Utils.convertDate(claimSettlementDetailsList.getRECEPTIONDATE(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));
                                txtClaimedCurrency.setText(claimSettlementDetailsList.getNETCLAIMEDCURRDESC());
                                // Prepending an empty string turns the amount into text for
                                // setText.
                                txtClaimedAmount.setText("" + claimSettlementDetailsList.getNETCLAIMEDCURR());
                                txtPaymentCurrency.setText(claimSettlementDetailsList.getCURRENCYDESC());
                                txtPaymentAmount.setText("" + claimSettlementDetailsList.getPAYERSHAREAPPROVEDCURR());

                                String payDate = Utils.convertDate(claimSettlementDetailsList.getPAYMENTDATE(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy");

                                // A payment date that formats to 01-Jan-0001 is shown as "- -"
                                // instead of that date.
                                if (payDate.equals("01-Jan-0001")) {
                                    txtPaymentDate.setText("- -");
                                } else {
                                    txtPaymentDate.setText("" + payDate);
                                }
                                txtPaymentType.setText(claimSettlementDetailsList.getPAYMENTTYPEDESC());
                                txtDeductionNotes.setText(claimSettlementDetailsList.getREJECTIONREASON());
                            }
                        } else {
                            txtClaimSettlementInvoiceNumber.setText("----");
                            txtClaimSettlementSubmissionDate.setText("----");
                            txtClaimedCurrency.setText("----");
                            txtClaimedAmount.setText("----");
                            txtPaymentCurrency.setText("----");
                            txtPaymentAmount.setText("----");
                            txtPaymentDate.setText("--");
                            txtPaymentType.setText("----");
                            txtDeductionNotes.setText("----");
                        }
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<ClaimSettlementDetailsList>>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Requests the file with the same body as the details call and opens the returned URL in an
     * external viewer.
     */
    private void getTOBFile(ControllerBody controllerBody){
        showProgressDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<FormAndFilesResponse>> call = apiInterface.getMemberSOA(controllerBody);
        call.enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<FormAndFilesResponse>> call, Response<BaseResponse<FormAndFilesResponse>> response) {

                // A missing body shows the generic error and a URL that is null or empty shows
                // "No data found". When success is not 1, the server's message is shown instead.
                // The dialog is dismissed on every response and on failure.
                if (response.body() == null) {
                    openErrorDialog(getString(R.string.something_went_wrong));
                } else if (response.body().getSuccess() == 1) {
                        if(response.body().getData().FILEURL !=null && !response.body().getData().FILEURL.equals("")) {
                            // ACTION_VIEW hands the URL to whichever installed app handles it.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getData().FILEURL)));
                        } else {
                            openErrorDialog("No data found");
                        }
                } else {
                    openErrorDialog(response.body().getMessage());
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<FormAndFilesResponse>> call, Throwable t) {
                // A network or parsing failure shows the same generic message as a missing body.
                openErrorDialog(getString(R.string.something_went_wrong));
                dismissProgressDialog();
            }
        });
    }


}
