package com.elmemex.myapp.ui.myclaims.models;

/**
 * One message of a claim's thread (MemberClaimStatusMessages): its text, who wrote it (the member's e-mail for the
 * member's own answers), when, and its type.
 */
public class RecentReimbursementViewComments {
    public String MESSAGE;
    public String CREATED_BY;
    public String CREATIONDATE;
    public int MESSAGETYPE;
}
