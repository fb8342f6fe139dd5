package com.elmemex.myapp.models.doctorprofile;

/**
 * One speciality of a doctor.
 */
public class DoctorSpeciality {

    public String SPECIALTY_DESC;
}
