package com.elmemex.myapp.models.doctorprofile;

/**
 * One patient's review of a doctor or facility (RATING.SVC/LOADBYENTITY): who, the stars, the comment and when.
 */
public class UserRatingList {
    public String USERNAME;
    public float RATING;
    public String COMMENTS;
    public String CREATION_DATE;
}
