package com.elmemex.myapp.models.doctorprofile;

/**
 * One rating question.
 */
public class QuestionsRatingList {

    public int REFID;
}
