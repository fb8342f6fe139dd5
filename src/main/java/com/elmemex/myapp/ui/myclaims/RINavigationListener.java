/*
 * Callbacks that a recent-claims screen calls on its host to change screen.
 * ViewRecentRIClaimActivity implements all five and pushes each detail screen on top of the claims
 * list.
 */
package com.elmemex.myapp.ui.myclaims;

/** Moves between the recent reimbursement claim screens. */
public interface RINavigationListener {
    void onClickRecentRIClaims();

    void onClickViewInfo(Integer batchId, Integer claimId, int beneficiaryId);

    void onClickViewComments(Integer batchId, Integer claimId);

    void onClickMoreClarification(String invoiceNumber, String claimAmount, Integer batchId, Integer claimId);

    void onClickMissingAttachment(Integer batchId, Integer claimId);
}
