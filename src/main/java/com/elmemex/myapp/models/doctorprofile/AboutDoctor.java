package com.elmemex.myapp.models.doctorprofile;

/**
 * One entry of a doctor's profile (education, certificate, experience...).
 */
public class AboutDoctor {

    public String DESCRIPTION;
    public String MAJOR;
    public String TITLE;
}
