/*
 * Reads the battery charge fraction and plugged state from the sticky ACTION_BATTERY_CHANGED
 * broadcast, captured once in the constructor. Every getter reports that one snapshot rather than
 * live values. When no sticky intent was returned, the getters fall back to -1.0, the unknown
 * state and false.
 */
package com.mibevo.LmiOs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

/**
 * The `LmiBattery` class provides abilities to obtain the battery information.
 */
public final class LmiBattery {
    private static final String TAG = "LmiBattery";

    private static final int LMI_BATTERYSTATE_Inactive = 0;
    private static final int LMI_BATTERYSTATE_Active = 1;
    private static final int LMI_BATTERYSTATE_Unknown = 2;

    private final long nativePtr;
    private final Intent batteryStatus;

    public LmiBattery(Context context, long nativePtr) {
        this.nativePtr = nativePtr;
        // Registering with a null receiver only fetches the last sticky intent; no later updates
        // arrive.
        batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public final double getLevel() {
        Log.d(TAG, "getLevel");

        if (batteryStatus == null) {
            return -1.0;
        }

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The double cast avoids integer division: level 45 with scale 100 gives 0.45.
        return level / (double) scale;
    }

    public final int getState() {
        Log.d(TAG, "getState");

        if (batteryStatus == null) {
            return LMI_BATTERYSTATE_Unknown;
        }

        // A missing extra yields -1, which is not 0, so the state reads as inactive.
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // The battery is active when the device is running unplugged
        boolean onBattery = chargePlug == 0;
        return onBattery ? LMI_BATTERYSTATE_Active : LMI_BATTERYSTATE_Inactive;
    }

    public final boolean isMonitoringEnabled() {
        Log.d(TAG, "isMonitoringEnabled");

        return batteryStatus != null;
    }

    public static final class Companion {

    }

    public static final Companion Companion = new Companion();
}
