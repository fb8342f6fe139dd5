package com.elmemex.myapp.ui.myclaims.models.reimbursementsummary;

/**
 * A file attached to a reimbursement claim (MemberClaimAttachments): its name and the URL it is downloaded from.
 */
public class CLAIMATTACHMENT {
    public String ATTACHMENTFILE_NAME;
    public String ATTACHMENTFILE_PATH;
}
