package com.elmemex.myapp.models.appointments;

/**
 * Body of ADDFAVORITE: who marks which doctor or facility.
 */
public class FavoriteModelBody {

    public String CREATED_BY;
    public Integer ENTITYID;
    public Integer USERID;
}
