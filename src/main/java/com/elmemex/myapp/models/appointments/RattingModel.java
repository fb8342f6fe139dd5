package com.elmemex.myapp.models.appointments;

/**
 * Body of RATING.SVC/ANSWER: one answer to one rating question.
 */
public class RattingModel {

    public int ANSWERID;
    public String CREATED_BY;
    public int ENTITYID;
    public int QUESTIONID;
    public Integer USERID;
}
