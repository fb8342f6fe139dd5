package com.elmemex.myapp.backgroundLocationService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background location service MainActivity keeps a field for. Nothing in the app starts or
 * binds it.
 */
public class LocationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
