/*
 * Shows the settlement details of one claim. setSubmissionData reads the saved login model and
 * builds a request body from the claim, RI and provider ids, and getClaimDetail sends it
 * asynchronously with Retrofit. The callback writes the first returned record into the nine text
 * views bound in onCreateView, or writes placeholders when the list is empty. Because the callback
 * writes to those view fields, setSubmissionData must be called after onCreateView has run.
 * showDialog is called before each request and hideDialog in both callbacks.
 */
package com.elmemex.myapp.ui.myclaims.viewReimbersment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.claimsettlementdetails.ClaimSettlementDetailsList;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.myclaims.ClaimNavigationListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClaimSettlementDetailsFragment extends BaseFragment {

    private AppCompatTextView txtClaimSettlementSubmissionDate;
    private AppCompatTextView txtClaimSettlementInvoiceNumber;
    private AppCompatTextView txtClaimedCurrency;
    private AppCompatTextView txtClaimedAmount;
    private AppCompatTextView txtPaymentCurrency;
    private AppCompatTextView txtPaymentAmount;
    private AppCompatTextView txtPaymentDate;
    private AppCompatTextView txtPaymentType;
    private AppCompatTextView txtDeductionNotes;

    public ClaimSettlementDetailsFragment() {
    }

    /**
     * Hands the listener to BaseFragment; this class does not use it directly.
     */
    public ClaimSettlementDetailsFragment(ClaimNavigationListener listener) {
        super(listener);
    }

    /**
     * Left empty; all view binding happens in onCreateView, and onViewCreated still calls this
     * hook.
     */
    @Override
    public void initView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_claim_settlement_details, container, false);
        // These fields are null until this method runs, and the network callback writes to them
        // without a null check.
        txtClaimSettlementInvoiceNumber = rootView.findViewById(R.id.txt_claim_settlement_invoice_number);
        txtClaimSettlementSubmissionDate = rootView.findViewById(R.id.txt_claim_settlement_submission_date);
        txtClaimedCurrency = rootView.findViewById(R.id.txt_claimed_currency);
        txtClaimedAmount = rootView.findViewById(R.id.txt_claimed_amount);
        txtPaymentCurrency = rootView.findViewById(R.id.txt_payment_currency);
        txtPaymentAmount = rootView.findViewById(R.id.txt_payment_amount);
        txtPaymentDate = rootView.findViewById(R.id.txt_payment_date);
        txtPaymentType = rootView.findViewById(R.id.txt_payment_type);
        txtDeductionNotes = rootView.findViewById(R.id.txt_deduction_notes);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void setSubmissionData(Integer claimId, Integer claimRIID, Integer providerId, String memberId) {
        // The loaded model is cast and used without a null check, so a saved login model must
        // already exist.
        SavePrefs savePrefs = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class);
        UserRegisterLoginModel userRegisterLoginModel = (UserRegisterLoginModel) savePrefs.load();
        // claimId + "" turns the Integer into text, so 42 becomes "42" and a null id becomes the
        // text "null".
        ControllerBody bodyData = new ControllerBody(Utils.getSPROVIDERId(getActivity()),
                claimId + "", userRegisterLoginModel.getToken(), null, userRegisterLoginModel.getBeneficiaryId());
        // Adds the RI and provider ids after construction; the body must be complete before
        // getClaimDetail sends it.
        bodyData.initClaimRiDetail(claimRIID, providerId);
        getClaimDetail(bodyData);
    }

    private void getClaimDetail(ControllerBody body) {
        showDialog();
        APIInterface apiService = APIClient.getClientV3().create(APIInterface.class);
        apiService.getMemberClaimDetail(body).enqueue(new Callback<BaseResponse<ArrayList<ClaimSettlementDetailsList>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<ClaimSettlementDetailsList>>> call, Response<BaseResponse<ArrayList<ClaimSettlementDetailsList>>> response) {
                // The views change only when a body arrives with success 1 and non-null data; any
                // other response leaves them as they were.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData() != null) {
                        if (response.body().getData().size() > 0) {
                            // Only the first record is shown; any further records in the list are
                            // ignored.
                            ClaimSettlementDetailsList claimHistoryDetail = response.body().getData().get(0);
                            // A null first record also leaves every view unchanged.
                            if (claimHistoryDetail != null) {
                                txtClaimSettlementInvoiceNumber.setText(claimHistoryDetail.getIDPROVIDER());
                                // Reformats the reception date from the ISO-like
                                // yyyy-MM-dd'T'HH:mm:ss pattern to a day, abbreviated month and
                                // year.
                                txtClaimSettlementSubmissionDate.setText(Utils.convertDate(claimHistoryDetail.getRECEPTIONDATE(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));
                                txtClaimedCurrency.setText(claimHistoryDetail.getCURRENCYDESC());
                                // Concatenating with an empty string hands setText a String rather
                                // than a number.
                                txtClaimedAmount.setText(claimHistoryDetail.getNETCLAIMED() + "");
                                // The payment currency shows the same CURRENCYDESC value as the
                                // claimed currency.
                                txtPaymentCurrency.setText(claimHistoryDetail.getCURRENCYDESC());
                                txtPaymentAmount.setText(claimHistoryDetail.getPAYERSHARE() + "");
                                // The payment date is always "--" here, never a value from the
                                // record.
                                txtPaymentDate.setText("--");
                                txtPaymentType.setText(claimHistoryDetail.getPAYMENTTYPEDESC());
                                txtDeductionNotes.setText(claimHistoryDetail.getREJECTIONREASON());
                            }
                        } else {
                            // An empty list resets every field to "----", except the payment date,
                            // which gets "--" as on the filled path.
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
                // Runs after every response, including ones rejected by the checks above.
                hideDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<ClaimSettlementDetailsList>>> call, Throwable t) {
                // A failed call only hides the dialog; the views keep their previous text and no
                // message is shown.
                hideDialog();
            }
        });
    }
}
