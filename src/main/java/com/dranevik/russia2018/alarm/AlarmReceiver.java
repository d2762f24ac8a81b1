package com.dranevik.russia2018.alarm;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dranevik.russia2018.R;
import com.dranevik.russia2018.activity.MatchDetailActivity;
import com.dranevik.russia2018.object.AlarmMatch;

/**
 * Match reminders: one alarm per chosen time before kick-off; when one is due, a notification
 * with the match's title opens the match.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String MATCH_ID = "match_id";
    private static final String MATCH_TITLE = "match_title";
    /**
     * Minutes before kick-off of the four choices, in the order of AlarmMatch's flags.
     */
    private static final int[] MINUTES_BEFORE = {0, 30, 60, 120};

    /**
     * Sets an alarm for each chosen time of the match and cancels the others.
     */
    public static void setAlarms(Context context, AlarmMatch alarmMatch) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        boolean[] chosen = {alarmMatch.isOnTime(), alarmMatch.isBefore30Min(), alarmMatch.isBefore60Min(), alarmMatch.isBefore120Min()};
        for (int i = 0; i < MINUTES_BEFORE.length; i++) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra(MATCH_ID, alarmMatch.getMatchId());
            intent.putExtra(MATCH_TITLE, alarmMatch.getMatchTitle());
            // one request code per match and choice, so each alarm is its own
            int requestCode = Integer.parseInt(alarmMatch.getMatchId()) * MINUTES_BEFORE.length + i;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (chosen[i]) {
                long kickOff = Long.parseLong(alarmMatch.getTime()) * 1000L;
                alarmManager.set(AlarmManager.RTC_WAKEUP, kickOff - MINUTES_BEFORE[i] * 60000L, pendingIntent);
            } else {
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String matchId = intent.getStringExtra(MATCH_ID);
        Intent resultIntent = new Intent(context, MatchDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("match_id", matchId);
        resultIntent.putExtra("data", bundle);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(matchId), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher_tiny)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra(MATCH_TITLE))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Integer.parseInt(matchId), builder.build());
    }
}
