package com.elmemex.myapp.BroadcastRecievers;

import android.content.BroadcastReceiver;

/**
 * Receives DownloadManager's notification-click broadcast (ACTION_NOTIFICATION_CLICKED) for the policy screen,
 * which registers it and says in onReceive what is done with it.
 */
public abstract class MyNotificationClickPolicy extends BroadcastReceiver {
}
