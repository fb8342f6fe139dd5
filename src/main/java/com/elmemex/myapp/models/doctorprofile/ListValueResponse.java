package com.elmemex.myapp.models.doctorprofile;

/**
 * One value of a list of values (REFERENTIALS.SVC/LOADLISTVALUES).
 */
public class ListValueResponse {

    public String DESCRIPTION;
    public String NAME;
    public Integer REFID;
}
