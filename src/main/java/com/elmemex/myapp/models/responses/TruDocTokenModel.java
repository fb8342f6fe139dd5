package com.elmemex.myapp.models.responses;

/**
 * The telemedicine service's token (oauth/token); access_token is null when it refused.
 */
public class TruDocTokenModel {

    public String access_token;
}
