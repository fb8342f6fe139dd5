package com.elmemex.myapp.models.doctorprofile;

/**
 * One rating question: its id and its text in the chosen language.
 */
public class QuestionsRatingList {

    public String DESCRIPTION;
    public int REFID;
}
