package com.elmemex.myapp.models.responses;

/**
 * Reply of the appointment services: Success, the appointment id and the
 * error text to show when Success is false.
 */
public class AppoitmentResponse {

    public long APPID;
    public String ErrorMessage;
    public boolean Success;
}
