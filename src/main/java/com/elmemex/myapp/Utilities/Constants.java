package com.elmemex.myapp.Utilities;

/**
 * Claim types sent to the claim-history service, the screen selectors passed as "screenName" to
 * ViewRecentRIClaimActivity, and the currency picked on the reimbursement location step.
 */
public class Constants {

    /** claimType values (ViewAllRIClaimsActivity falls back to 2, which shows reimbursement claims). */
    public static final int AUTHORIZATION_CLAIM = 1;
    public static final int REIMBERSMENT_CLAIM = 2;
    public static final int NETWORK_CLAIM = 3;

    /**
     * screenName values. RECENT_RI_CLAIM and MISSING_CLAIM are also sent as VIEWMORECLARREQCLAIMS:
     * 0 lists the recent claims, 1 only those waiting for more clarification.
     */
    public static final int RECENT_RI_CLAIM = 0;
    public static final int MISSING_CLAIM = 1;
    public static final int UTILIZATION = 2;
    public static final int NETWORK_CLAIM_DETAIL = 3;

    /** Currency of the country chosen on the location step; 0 and "" until one is chosen. */
    public static String CURRENCY_K = "";
    public static int CURRENCY_ID_K = 0;
}
