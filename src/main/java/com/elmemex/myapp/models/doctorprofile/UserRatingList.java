package com.elmemex.myapp.models.doctorprofile;

/**
 * Read or sent as a whole; no member of it is used yet.
 */
public class UserRatingList {
}
