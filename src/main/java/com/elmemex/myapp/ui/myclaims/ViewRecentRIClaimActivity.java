package com.elmemex.myapp.ui.myclaims;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Constants;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BaseDrawerActivity;
import com.elmemex.myapp.interfaces.ChildNavigationListener;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.myclaims.addNewReimbersment.AttachmentFragment;
import com.elmemex.myapp.ui.myclaims.models.ReimburseClaimData;
import com.elmemex.myapp.ui.myclaims.recentRI.RecentRIClaimsListFragment;
import com.elmemex.myapp.ui.myclaims.recentRI.RecentRIMoreClarificationFragment;
import com.elmemex.myapp.ui.myclaims.recentRI.RecentRIViewCommentsFragment;
import com.elmemex.myapp.ui.myclaims.recentRI.RecentRIViewInfoFragment;
import com.elmemex.myapp.ui.myclaims.viewReimbersment.ClaimSettlementDetailsFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reimbursement claims screen, started with "screenName": Constants.RECENT_RI_CLAIM (the member's recent
 * claims, also the default), MISSING_CLAIM (those waiting for more clarification), UTILIZATION (the benefits used),
 * or NETWORK_CLAIM_DETAIL with BENEFICIARYID, BATCHID and CLAIMID (one network claim's settlement); with the String
 * "New Reimbursement" it hands over to the new-claim form. From the list it opens a claim's details, its comments, and
 * the answer to a clarification request, by message or with attachments, each on top of the list; each fragment gets
 * its data once its view exists.
 */
public class ViewRecentRIClaimActivity extends BaseDrawerActivity implements RINavigationListener, ClaimNavigationListener, ChildNavigationListener {

    private int screenName;
    private ReimburseClaimData reimburseClaimData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_recent_riclaim);
        getBackButton().setOnClickListener(view -> getOnBackPressedDispatcher().onBackPressed());
        if ("New Reimbursement".equals(getIntent().getStringExtra("screenName"))) {
            // "Submit new claim" after a claim: the new-claim form, whose result goes on to this screen's caller.
            startActivity(new Intent(this, SubmitNewRIClaimActivity.class).putExtra("screenName", "New Reimbursement")
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
            return;
        }
        screenName = getIntent().getIntExtra("screenName", Constants.RECENT_RI_CLAIM);
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setListTitle();
            }
        });

        if (screenName == Constants.NETWORK_CLAIM_DETAIL) {
            getTitleTextView().setText(R.string.claim_settlement);
            ClaimSettlementDetailsFragment fragment = new ClaimSettlementDetailsFragment(this);
            show(fragment, false);
            int beneficiaryId = getIntent().getIntExtra("BENEFICIARYID", 0);
            fragment.setSubmissionData(beneficiaryId, getIntent().getIntExtra("BATCHID", 0),
                    getIntent().getIntExtra("CLAIMID", 0), "" + beneficiaryId);
        } else {
            onClickRecentRIClaims();
        }
    }

    private void setListTitle() {
        if (screenName == Constants.MISSING_CLAIM) {
            getTitleTextView().setText(R.string.claims_missing);
        } else if (screenName == Constants.UTILIZATION) {
            getTitleTextView().setText(R.string.claims_utilization);
        } else if (screenName != Constants.NETWORK_CLAIM_DETAIL) {
            getTitleTextView().setText(R.string.claims_recent_settled);
        }
    }

    private void show(Fragment fragment, boolean onTop) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.recent_ri_container, fragment);
        if (onTop) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    /** A claim request of the signed-in member's session: the member, batch and claim it is about. */
    private ControllerBody claimBody(String beneficiaryId, Integer batchId, Integer claimId) {
        UserRegisterLoginModel user = Utils.getLoggedInUser(this);
        ControllerBody body = new ControllerBody(Utils.getSPROVIDERId(this), beneficiaryId, user.getToken(), null, user.getBeneficiaryId());
        body.initClaimRiDetail(batchId, claimId);
        return body;
    }

    /** Back to the list, which loads again; the first call puts it up. */
    @Override
    public void onClickRecentRIClaims() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (!(fragmentManager.findFragmentById(R.id.recent_ri_container) instanceof RecentRIClaimsListFragment)) {
            show(new RecentRIClaimsListFragment(this, screenName), false);
        }
        setListTitle();
    }

    @Override
    public void onClickViewInfo(Integer batchId, Integer claimId, int beneficiaryId) {
        getTitleTextView().setText(R.string.claim_details);
        RecentRIViewInfoFragment fragment = new RecentRIViewInfoFragment(this, batchId, claimId);
        show(fragment, true);
        fragment.setSubmissionData(claimBody("" + beneficiaryId, batchId, claimId));
    }

    @Override
    public void onClickViewComments(Integer batchId, Integer claimId) {
        getTitleTextView().setText(R.string.claim_comments);
        RecentRIViewCommentsFragment fragment = new RecentRIViewCommentsFragment(this, batchId, claimId);
        show(fragment, true);
        fragment.setSubmissionData(claimBody(Utils.getLoggedInUser(this).getBeneficiaryId(), batchId, claimId));
    }

    @Override
    public void onClickMoreClarification(String invoiceNumber, String claimAmount, Integer batchId, Integer claimId) {
        getTitleTextView().setText(R.string.more_clarification);
        RecentRIMoreClarificationFragment fragment = new RecentRIMoreClarificationFragment(this, invoiceNumber, claimAmount, batchId, claimId);
        show(fragment, true);
        fragment.setSubmissionData(invoiceNumber, claimAmount, batchId, claimId);
    }

    @Override
    public void onClickMissingAttachment(Integer batchId, Integer claimId) {
        getTitleTextView().setText(R.string.add_file);
        reimburseClaimData = new ReimburseClaimData();
        AttachmentFragment fragment = new AttachmentFragment(this, reimburseClaimData, true);
        show(fragment, true);
        fragment.setSubmissionData(batchId, claimId);
    }

    /** The clarification's attachment step is done: AttachmentFragment has filled reimburseClaimData, which is sent. */
    @Override
    public void onNextChange(int position) {
        showProgressDialog();
        APIClient.getClientV3().create(APIInterface.class).updateClaim(reimburseClaimData).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                if (response.body() != null && response.body().getSuccess() == 1) {
                    new AlertDialog.Builder(ViewRecentRIClaimActivity.this)
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.message_submitted_success)
                            .setCancelable(false)
                            .setPositiveButton(R.string.action_ok, (dialog, which) -> {
                                dialog.dismiss();
                                onClickRecentRIClaims();
                            })
                            .show();
                } else {
                    openErrorDialog(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                openErrorDialog(getString(R.string.something_went_wrong));
            }
        });
    }

    /** The attachment step is the clarification's only step: there is none before it. */
    @Override
    public void onPrevChange(int position) {
    }

    /** No bank account is chosen when answering a clarification. */
    @Override
    public void onBankClick() {
    }
}
