package com.elmemex.myapp.models.appointments;

/**
 * Read or sent as a whole; no member of it is used yet.
 */
public class NotificationAppointment {
}
