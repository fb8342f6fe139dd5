package com.elmemex.myapp.models.doctorprofile;

/**
 * One service of a facility.
 */
public class ServicesModel {

    public String SERVICE_DESC;
}
