package com.elmemex.myapp.models.appointments;

/**
 * One free appointment slot: its id, start hour and minute, and its day and time as
 * epoch values.
 */
public class ATimeSlots {

    public long APPID;
    public int STARHOUR;
    public int STARTMIN;

    private long DateLong;
    private long DatetimeLong;

    public long getDateLong() {
        return DateLong;
    }

    public long getDatetimeLong() {
        return DatetimeLong;
    }
}
