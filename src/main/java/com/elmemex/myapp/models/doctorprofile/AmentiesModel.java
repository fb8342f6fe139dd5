package com.elmemex.myapp.models.doctorprofile;

/**
 * One amenity of a facility.
 */
public class AmentiesModel {

    public String AMENITYID_DESC;
}
