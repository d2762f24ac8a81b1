/*
 * Turns each incoming push message into a system notification that opens MatchDetailActivity for
 * the message's match. The message text and match id are read from the message data, and the id is
 * packed into a bundle stored under the "data" extra. The service also sets Global.IS_PUSH before
 * the intent is sent. Two static counters give each notification its own PendingIntent request
 * code and notification ID, so later messages do not overwrite earlier ones while the process
 * lives.
 */
package com.dranevik.russia2018.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dranevik.russia2018.R;
import com.dranevik.russia2018.activity.MatchDetailActivity;
import com.dranevik.russia2018.config.Global;

/**
 * This class listens to the incoming messages
 */

public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService {
    /**
     * This starts at 0 and is used before it is incremented; being static, it restarts whenever
     * the process does.
     */
    private static int REQUEST_CODE;
    /**
     * This is incremented before use, so the first notification gets ID 1.
     */
    private static int NOTIFICATION_ID;
    /**
     * A constant string for tag
     */
    private final String TAG = "GCM";


    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Either value is null if its key is missing, and it is passed on as it is.
        String message = data.getString("message");
        String matchId = data.getString("matchId");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);
        Log.d(TAG, "matid: " + matchId);

        // Both branches are empty, so topic and direct messages are handled the same way.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        sendNotification(message, matchId);
    }


    private void sendNotification(String message, String matchId) {

        Intent resultIntent = new Intent(this, MatchDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("match_id", matchId);
        // The match id sits inside a nested bundle, so the receiving screen has to read the "data"
        // bundle first and then "match_id" from it.
        resultIntent.putExtra("data", bundle);
        // This flag clear all activities before define activity
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // mark that the detail screen is opened from a push
        Global.IS_PUSH = true;

        // A distinct request code keeps each notification's intent, with its own match id, from
        // matching an earlier one. FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        REQUEST_CODE++;

        // build notification by support library
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern is in milliseconds: a 1 s wait, 1 s of vibration, then a 1 s
        // pause. Auto-cancel removes the notification when it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_tiny)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000, 1000})
                .setSound(defaultSoundUri)
                .setContentIntent(resultPendingIntent);


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NOTIFICATION_ID++;
        notificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build());
    }
}
