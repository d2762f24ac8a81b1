/*
 * Tests match reminders from the row control through storage, scheduling and the notification.
 * Tapping the alarm icon on a next-match row opens a dialog of reminder choices. Saving stores an
 * AlarmMatch through DatabaseHelper, schedules one AlarmManager alarm for each chosen offset and
 * switches the icon; unchecking every choice deletes the record and its alarms. AlarmReceiver is
 * checked both as the scheduler, through setAlarms, and as the receiver that posts the
 * notification, and the database round trip is checked on its own.
 */
package com.dranevik.russia2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.activity.MatchDetailActivity;
import com.dranevik.russia2018.alarm.AlarmReceiver;
import com.dranevik.russia2018.database.DatabaseHelper;
import com.dranevik.russia2018.fragments.NextMatchesFragment;
import com.dranevik.russia2018.object.AlarmMatch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class ReminderTest extends AppTestBase {

    /**
     * Returns the app's AlarmManager, whose Robolectric shadow lists the alarms the code has
     * scheduled.
     */
    private static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Collects the trigger time, in milliseconds, of every scheduled alarm so that tests can check
     * which offsets were set.
     */
    private static List<Long> alarmTimes() {
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            times.add(alarm.getTriggerAtMs());
        }
        return times;
    }

    /**
     * Taps the reminder control of the first next match, toggles the choices and saves.
     */
    private static void chooseReminders(ImageView control, int... choices) {
        control.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the choices are laid out, checked as stored
        // The newest dialog is the one the control opened; each listed position is clicked once,
        // which flips that choice, and the positive button saves, then the looper is idled so the
        // save and the redraw run.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int choice : choices) {
            items.performItemClick(null, choice, choice);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void reminderSetFromAMatchRowIsStoredScheduledShownAndCleared() throws Exception {
        MainActivity activity = startApp();
        ((TabLayout) activity.findViewById(R.id.tab_layout_home)).getTabAt(1).select();
        RecyclerView list = list(find(activity.getSupportFragmentManager(), NextMatchesFragment.class).getView(), R.id.rcvNextMatches);
        // The first row is match 14, the soonest to come, and it starts with no reminder, which
        // ic_alarm_off shows.
        ImageView control = list.getChildAt(0).findViewById(R.id.imgAlarm);
        assertEquals(R.drawable.ic_alarm_off, shadowOf(control.getDrawable()).getCreatedFromResId());

        chooseReminders(control, 1, 3); // 30 and 120 minutes before match 14
        // Saving stores the record under the match id with the row's title, and only the 30- and
        // 120-minute flags are set.
        AlarmMatch stored = new DatabaseHelper(activity).getAlarm("14");
        assertEquals("Sweden - South Korea", stored.getMatchTitle());
        assertFalse(stored.isOnTime());
        assertTrue(stored.isBefore30Min() && stored.isBefore120Min() && !stored.isBefore60Min());
        // Match 14 kicks off 75 h after the opening, about 2 h from now with the opening 73 h
        // back; the two alarms sit at kickOff minus 1,800,000 ms and minus 7,200,000 ms, and no
        // on-time alarm is added.
        long kickOff = (server.opening + 75 * 3600) * 1000L;
        assertTrue(alarmTimes().contains(kickOff - 30 * 60000L));
        assertTrue(alarmTimes().contains(kickOff - 120 * 60000L));
        assertEquals(2, alarmTimes().size());
        // The row is read again because it is redrawn after saving, and its icon must now be
        // ic_alarm_on.
        ImageView redrawn = list.getChildAt(0).findViewById(R.id.imgAlarm);
        assertEquals(R.drawable.ic_alarm_on, shadowOf(redrawn.getDrawable()).getCreatedFromResId());

        chooseReminders(redrawn, 1, 3); // both were checked as stored: unchecking clears the reminder
        // With no choice left, the record is deleted rather than kept empty, every alarm is
        // cancelled and the icon goes back to off.
        assertNull(new DatabaseHelper(activity).getAlarm("14"));
        assertEquals(0, alarmTimes().size());
        assertEquals(R.drawable.ic_alarm_off, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.imgAlarm)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void dueReminderPostsANotificationThatOpensTheMatch() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmMatch alarmMatch = new AlarmMatch();
        alarmMatch.setMatchId("20");
        alarmMatch.setMatchTitle("Argentina - Croatia");
        // The time is stored as a string of seconds, here one hour ahead, so the on-time alarm
        // lies in the future.
        alarmMatch.setTime(String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        alarmMatch.setOnTime(true);
        AlarmReceiver.setAlarms(context, alarmMatch);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager()).getNextScheduledAlarm();

        // The scheduled alarm's PendingIntent is unpacked and its intent handed straight to
        // onReceive, as would happen when the alarm fires.
        Intent due = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(context, due);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification shows the match title and opens MatchDetailActivity with the
        // match id in the "data" bundle.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Argentina - Croatia", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MatchDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("20", open.getBundleExtra("data").getString("match_id"));
    }

    @Test
    public void storeKeepsTheFourChoicesAndForgetsAClearedReminder() {
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        AlarmMatch alarmMatch = new AlarmMatch();
        alarmMatch.setMatchId("30");
        alarmMatch.setMatchTitle("Belgium - Tunisia");
        alarmMatch.setTime("1529150400");
        alarmMatch.setOnTime(true);
        alarmMatch.setBefore60Min(true);
        database.saveAlarm(alarmMatch);
        // The round trip must keep the title, the time string exactly as given, and just the one
        // choice set besides on-time.
        AlarmMatch read = database.getAlarm("30");
        assertEquals("Belgium - Tunisia", read.getMatchTitle());
        assertEquals("1529150400", read.getTime());
        assertTrue(read.isOnTime() && !read.isBefore30Min() && read.isBefore60Min() && !read.isBefore120Min());

        alarmMatch.setOnTime(false);
        alarmMatch.setBefore120Min(true);
        // Saving again under the same match id replaces the stored choices: on-time off, 60
        // minutes kept and 120 minutes added.
        database.saveAlarm(alarmMatch);
        read = database.getAlarm("30");
        assertTrue(!read.isOnTime() && !read.isBefore30Min() && read.isBefore60Min() && read.isBefore120Min());

        // After deleteAlarm, getAlarm returns null for that id.
        database.deleteAlarm("30");
        assertNull(database.getAlarm("30"));
        database.close();
    }
}
