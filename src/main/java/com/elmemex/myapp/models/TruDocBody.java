package com.elmemex.myapp.models;

/**
 * The token request of the telemedicine service (oauth/token): the member's TrueDoc code as the
 * patient the token is for.
 */
public class TruDocBody {

    public String grant_type;
    public String mrn;
}
