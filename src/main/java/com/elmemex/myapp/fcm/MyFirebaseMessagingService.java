/*
 * Receives Firebase Cloud Messaging callbacks and acts on two of them. An incoming message becomes
 * a system notification whose tap opens MainActivity, with selected data-payload values added as
 * extras. A refreshed registration token is broadcast locally and compared against the copy kept
 * in encrypted preferences. When the token is new and a saved login exists, it is posted to the
 * backend through Retrofit. The stored token in preferences is the only state carried between
 * calls, and every token callback overwrites it.
 */
package com.elmemex.myapp.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Contract;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Listens on FCM messages..
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag used by every log call in this service.
     */
    private String TAG = "fcm";

    /**
     * Handles an incoming push message and shows a notification for it.
     *
     * @param remoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Log.d(TAG, "Notification From: " + from);

        // The isFromNotification flag marks launches that come from tapping the notification; this
        // same intent is later wrapped in the pending intent.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isFromNotification", true);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Notification Message data payload: " + remoteMessage.getData());
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            Map<String, String> params = remoteMessage.getData();
            if (params.containsKey("notification_type"))
                intent.putExtra("notification_type", params.get("notification_type"));
            if (params.containsKey("key_1"))
                intent.putExtra("key_1", params.get("key_1"));
            if (params.containsKey("key_2"))
                intent.putExtra("key_2", params.get("key_2"));
            if (params.containsKey("key_3"))
                intent.putExtra("key_3", params.get("key_3"));
        }

        // A message without a notification part posts nothing, so for a data-only message the
        // prepared intent is simply dropped.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
            buildNotification(intent, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called when a new FCM registration token is generated.
     *
     * @param token The new registration token for this app instance.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // Every refresh goes through sendRegistrationToServer, which decides whether the server
        // needs to receive it.
        sendRegistrationToServer(token);
    }

    /**
     * Notification builder to show push notification.
     *
     * @param intent------Intent to recieve in notification click.
     * @param title-----Notification title text to display.
     * @param msgTxt----Notification message text to dispaly.
     */
    private void buildNotification(Intent intent, String title, String msgTxt) {

        // Unique request code so each notification gets its own pending intent
        int notificationID = (int) System.currentTimeMillis();

        // The cast keeps only the low 32 bits of the millisecond clock, so two notifications built
        // in the same millisecond share a request code; FLAG_ONE_SHOT lets each pending intent
        // fire once.
        int requestCode = notificationID;
        int flag;
        // Android 12 (API 31) and later reject a pending intent without an explicit mutability
        // flag, so FLAG_MUTABLE is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE;
        } else {
            flag = PendingIntent.FLAG_ONE_SHOT;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode,
                intent, flag);


        long mTimeStamp = System.currentTimeMillis();

        NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The builder and setChannelId both name the "default" channel id, so the notification is
        // posted into the channel created here.
        NotificationChannel notificationChannel = new NotificationChannel("default", "notification", importance);
        notificationChannel.setDescription(title);
        notificationChannel.setSound(alarmSound, null);

        Notification notification = new Notification.Builder(this, "default")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(ContextCompat.getColor(this, R.color.white))
                .setContentTitle(title).setContentText(msgTxt)
                .setChannelId("default")
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();

        if (notifyMgr != null) {
            notifyMgr.createNotificationChannel(notificationChannel);
            // With the fixed id 1, a new notification takes the place of one still on screen,
            // while each still carries its own pending intent.
            notifyMgr.notify(1, notification);
        }

    }

    private void sendRegistrationToServer(String token) {

        // Listeners registered locally for the "tokenReceiver" action get the token under the
        // "token" extra, whether or not it changed.
        Intent registrationComplete = new Intent("tokenReceiver");
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);

        registrationComplete.putExtra("token", token);

        broadcaster.sendBroadcast(registrationComplete);

        SharedPreferences pref =
                Utils.getEncryptPreference(getApplicationContext(), Contract.neuronPref);

        // An unchanged token skips the network call; the first token is compared against the empty
        // default and so counts as new.
        if (!token.equals(pref.getString(Contract.neuronToken, ""))) {

            SavePrefs<UserRegisterLoginModel> manager = new SavePrefs<>(this, UserRegisterLoginModel.class);
            UserRegisterLoginModel userRegisterLoginModel = manager.load();
            // Without a saved login there is no beneficiary id or session token to send, so no
            // request is made.
            if (userRegisterLoginModel != null) {

                ControllerBody fcmSendServerBody = new ControllerBody();
                fcmSendServerBody.BENEFICIARYID = userRegisterLoginModel.getBeneficiaryId();
                fcmSendServerBody.LOGGEDINBENEFID = userRegisterLoginModel.getBeneficiaryId();
                // TOKEN carries the session token from the saved login, while FCMTOKEN carries the
                // new Firebase token.
                fcmSendServerBody.TOKEN = userRegisterLoginModel.getToken();
                fcmSendServerBody.FCMTOKEN = token;
                fcmSendServerBody.SYSTEMTYPE = "android";
                fcmSendServerBody.SPROVIDERID = Utils.getSPROVIDERId(getApplicationContext());
                sendTokenToServer(fcmSendServerBody);

            }
        }

        // The token is written even when nothing was sent, so a later callback with the same token
        // will not trigger an upload.
        SharedPreferences.Editor saveToken = pref.edit();
        saveToken.putString(Contract.neuronToken, token);
        saveToken.apply();

    }

    /**
     * Sending token to server to register for fcm
     *
     * @param fcmSendServerBody
     */
    private void sendTokenToServer(ControllerBody fcmSendServerBody) {
        // enqueue runs the call asynchronously; neither the response body nor a failure is acted
        // on.
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse> call = apiInterface.MemberAppToken(fcmSendServerBody);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response2) {
                response2.body();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }
}
