package com.elmemex.myapp.models.responses;

/**
 * One benefit of a member's utilization (MemberUtilization): its name, its limit and the amount
 * used, as the server formats them.
 */
public class UtilizationModel {
    public String BENEFITNAME;
    public String LIMIT;
    public String UTILIZED;
}
