/*
 * Lets the user answer a clarification request on one reimbursement claim, either by going to an
 * attachment screen or by sending a typed comment. The constructor stores the invoice number,
 * amount, batch id and claim id. setSubmissionData can later replace the ids and write the invoice
 * number and amount into the text views. The message button checks the comment, builds a
 * ControllerBody from the saved login data and an email read from encrypted preferences, and
 * passes it to submitClaimMessage. A success response opens a confirmation dialog whose OK button
 * returns to the recent claims list through the listener.
 */
package com.elmemex.myapp.ui.myclaims.recentRI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.myclaims.RINavigationListener;

import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecentRIMoreClarificationFragment extends BaseFragment {

    public AppCompatTextView txtInvoiceNumber, txtClaimedAmount, btnSubmitWithAttachment, btnSubmitWithMessage;
    public AppCompatEditText edtComment;

    /**
     * These claim ids are used by both buttons. They are set by the constructor and overwritten by
     * setSubmissionData.
     */
    public Integer batchId, claimId;

    public RecentRIMoreClarificationFragment(RINavigationListener riNavigationListener, String invoiceNumber, String claimedAmount, Integer batchId, Integer claimId) {
        super(riNavigationListener);
        this.batchId = batchId;
        this.claimId = claimId;
        this.claimedAmount = claimedAmount;
        this.invoiceNumber = invoiceNumber;

    }

    public String invoiceNumber;
    public String claimedAmount;

    public RecentRIMoreClarificationFragment() {

    }

    @Override
    public void initView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_clarification, container, false);
        txtInvoiceNumber = view.findViewById(R.id.txt_invoice_number);
        txtClaimedAmount = view.findViewById(R.id.txt_claimed_amount);
        edtComment = view.findViewById(R.id.edt_comment);

        btnSubmitWithAttachment = view.findViewById(R.id.btn_submit_with_attachment);
        btnSubmitWithMessage = view.findViewById(R.id.btn_submit_with_message);

        btnSubmitWithAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The attachment path skips the comment check and passes only the batch id and
                // claim id to the listener.
                riNavigationListener.onClickMissingAttachment(batchId, claimId);
            }
        });

        btnSubmitWithMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty comment is rejected with an error dialog and nothing is sent.
                // TextUtils.isEmpty treats only null or zero length as empty, so a comment made of
                // spaces is still sent.
                if (TextUtils.isEmpty(edtComment.getText().toString())) {
                    openErrorDialog(getString(R.string.please_enter_comment), getActivity());
                } else {
                    UserRegisterLoginModel userRegisterLoginModel = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class).load();
                    // The user's own beneficiary id fills both the second and the last argument.
                    ControllerBody controllerBody = new ControllerBody(Utils.getSPROVIDERId(getActivity()), userRegisterLoginModel.getBeneficiaryId(), userRegisterLoginModel.getToken(), null, userRegisterLoginModel.getBeneficiaryId());

                    // If creating the master key throws, the alias stays null. The create call
                    // below has its own try block, and any failure there leaves curPrefs null.
                    String masterKeyAlias = null;
                    try {
                        masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    SharedPreferences curPrefs = null;
                    try {
                        curPrefs = EncryptedSharedPreferences.create("Save", masterKeyAlias, getActivity(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty string is sent as the email when the encrypted preferences could
                    // not be opened or hold no email. The last argument is always 5.
                    controllerBody.initClaimRIMessage(batchId, claimId, edtComment.getText().toString(), curPrefs != null ? curPrefs.getString("email", "") : "", 5);
                    submitClaimMessage(controllerBody);
                }

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * setCancelable(false) means the dialog cannot be closed by back or an outside tap, so OK is
     * the only way out. OK closes the dialog and then goes to the claims list if a listener is
     * set.
     */
    private void openConformationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.message_submitted_success);
        String dialogTitle = getString(R.string.app_name);
        builder.setTitle(dialogTitle);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.action_ok), (dialog, which) -> {
            dialog.dismiss();
            if (riNavigationListener != null) {
                riNavigationListener.onClickRecentRIClaims();
            }
        });
        builder.create().show();
    }

    /**
     * Only a success value of 1 leads anywhere, and only while the screen is still shown. Other
     * responses and failures leave the screen unchanged, with no dialog.
     */
    private void submitClaimMessage(ControllerBody controllerBody) {
        Call<BaseResponse> call = (APIClient.getClientV3().create(APIInterface.class)).AddClaimStatusMessage(controllerBody);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.body() != null && response.body().getSuccess() == 1 && isAdded()) {
                    openConformationDialog();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Needs the view to exist, because the text view fields are assigned only in onCreateView.
     * Calling this earlier throws NullPointerException.
     */
    public void setSubmissionData(String invoiceNumber, String claimAmount, Integer batchId, Integer claimId) {
        this.txtInvoiceNumber.setText(invoiceNumber);
        this.txtClaimedAmount.setText(claimAmount);
        this.batchId = batchId;
        this.claimId = claimId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
