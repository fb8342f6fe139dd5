package com.elmemex.myapp.ui.truedoc.utils;

import android.util.Log;

/**
 * The telemedicine screens' log, under the tag "TruDoc".
 */
public class Logger {

    public static void i(String message) {
        Log.i("TruDoc", message);
    }
}
