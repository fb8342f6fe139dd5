/*
 * Shows the collected claim and submits it. setSubmissionData copies the ReimburseClaimData into
 * the summary views and does nothing until onCreateView has bound them. submitClaim first writes
 * the ids and token into that same object, then shows a progress dialog and sends the object
 * through the V3 client. Every callback path hides the dialog before either advancing the wizard
 * with 5 or opening an error dialog. Navigation goes only through childListener, given in the
 * constructor.
 */
package com.elmemex.myapp.ui.myclaims.addNewReimbersment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.interfaces.ChildNavigationListener;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.myclaims.models.ReimburseClaimData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last step of the new-reimbursement flow: a summary of what the earlier steps put in the shared ReimburseClaimData,
 * and the submit, which sends it to MemberSubmitReimbClaim for the signed-in member and, when the portal takes it,
 * moves the wizard to its success popup.
 */
@SuppressLint("ValidFragment")
public class SubmissionFragment extends BaseFragment {

    /**
     * Held by reference as passed in. It is read at display time and then written to by
     * submitClaim.
     */
    private ReimburseClaimData reimburseClaimData;
    private TextView tvName, tvCardNo, tvAge, tvCountry, tvVisitDate, tvAttachments, tvAmount, tvPaymentType;

    /**
     * Leaves reimburseClaimData null; only the two-argument constructor supplies the claim and the
     * navigation listener.
     */
    public SubmissionFragment() {
    }

    public SubmissionFragment(ChildNavigationListener childNavigationListener, ReimburseClaimData reimburseClaimData) {
        super(childNavigationListener);
        this.reimburseClaimData = reimburseClaimData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_submission, container, false);
        tvName = view.findViewById(R.id.tv_sub_name);
        tvCardNo = view.findViewById(R.id.tv_sub_card_no);
        tvAge = view.findViewById(R.id.tv_sub_age);
        tvCountry = view.findViewById(R.id.tv_sub_country);
        tvVisitDate = view.findViewById(R.id.tv_sub_visit_date);
        tvAttachments = view.findViewById(R.id.tv_sub_attachments);
        tvAmount = view.findViewById(R.id.tv_sub_amount);
        tvPaymentType = view.findViewById(R.id.tv_sub_payment_type);
        ImageView tvPrev = view.findViewById(R.id.tv_prev);
        ImageView tvNext = view.findViewById(R.id.tv_next);
        tvPrev.setOnClickListener(v -> childListener.onPrevChange(3));
        tvNext.setOnClickListener(v -> submitClaim());
        return view;
    }

    @Override
    public void initView() {
    }

    /** Fills the summary from the claim data; the host calls it each time the step is shown. */
    public void setSubmissionData() {
        // tvName stands in for all the summary views, since onCreateView binds them together. A
        // null here means the view is not created yet, so nothing is filled.
        if (tvName == null) {
            return;
        }
        tvName.setText(reimburseClaimData.getBenificiaryName());
        tvCardNo.setText(reimburseClaimData.getBenificiaryCardNo());
        tvAge.setText(reimburseClaimData.getBenificiaryAge());
        tvCountry.setText(reimburseClaimData.getCountryName());
        tvVisitDate.setText(reimburseClaimData.getVisitDate());
        // Joins the attachment names one per line with no trailing newline; for example, a.pdf and
        // b.jpg give "a.pdf\nb.jpg". A null list leaves the text empty.
        StringBuilder names = new StringBuilder();
        if (reimburseClaimData.getAttachmentList() != null) {
            for (int i = 0; i < reimburseClaimData.getAttachmentList().size(); i++) {
                names.append(i == 0 ? "" : "\n").append(reimburseClaimData.getAttachmentList().get(i).getATTACHMENTFILE_NAME());
            }
        }
        tvAttachments.setText(names.toString());
        // Plain string concatenation, so a null amount or currency name shows as the text "null".
        tvAmount.setText(reimburseClaimData.getAmount() + " " + reimburseClaimData.getCurrencyName());
        tvPaymentType.setText(reimburseClaimData.getPaymentType());
    }

    private void submitClaim() {
        UserRegisterLoginModel loginModel = Utils.getLoggedInUser(getActivity());
        // Copies the private BenificiaryId into the public field the request carries; before this
        // line, BENEFICIARYID is 0.
        reimburseClaimData.BENEFICIARYID = reimburseClaimData.getBenificiaryId();
        // Integer.parseInt throws NumberFormatException if the stored id is not numeric.
        // loginModel is used without a null check, so a signed-in user must exist.
        reimburseClaimData.LOGGEDINBENEFID = Integer.parseInt(loginModel.getBeneficiaryId());
        reimburseClaimData.setTOKEN(loginModel.getToken());
        // The same numeric-text rule applies to the stored provider id.
        reimburseClaimData.setSPROVIDERID(Integer.parseInt(Utils.getSPROVIDERId(getActivity())));
        // The dialog is shown before the call is queued, and each callback hides it first. It is
        // closed alike on success, on a server error and on a network failure.
        showDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        apiInterface.submitClaim(reimburseClaimData).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                hideDialog();
                // A body with success 1 advances the wizard, and any other success value shows the
                // server's own message. A missing body, as Retrofit gives for a non-2xx response,
                // shows the generic text.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    childListener.onNextChange(5);
                } else if (response.body() != null) {
                    openErrorDialog(response.body().getMessage(), getActivity());
                } else {
                    openErrorDialog(getString(R.string.something_went_wrong), getActivity());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                hideDialog();
                openErrorDialog(getString(R.string.something_went_wrong), getActivity());
            }
        });
    }
}
