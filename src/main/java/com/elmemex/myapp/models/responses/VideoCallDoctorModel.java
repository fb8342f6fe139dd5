package com.elmemex.myapp.models.responses;

/**
 * The doctor the telemedicine service assigned (v3/get_available_doctor), with the call it opened
 * and the URL of the call's room page.
 */
public class VideoCallDoctorModel {

    public String resource_id;
    public int call_id;
    public String webrtc_room_url;
}
