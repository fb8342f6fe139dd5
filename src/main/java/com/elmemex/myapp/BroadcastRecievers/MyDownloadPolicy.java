package com.elmemex.myapp.BroadcastRecievers;

import android.content.BroadcastReceiver;

/**
 * Receives DownloadManager's download-complete broadcast (ACTION_DOWNLOAD_COMPLETE) for the policy screen,
 * which registers it and says in onReceive what is done with it.
 */
public abstract class MyDownloadPolicy extends BroadcastReceiver {
}
