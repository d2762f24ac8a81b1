/*
 * Covers push registration, the settings screen and incoming push messages. The settings test
 * seeds the server's record for this device and opens screen 5. It then checks that switching
 * notifications off and toggling clubs writes each change back to the server, and that reopening
 * the screen shows the changes. The start test checks that launching the app registers the device
 * and stores the registration id. Both tests also check that the device id never travels in a
 * plain http GET, and the last test feeds a message straight into GcmListenerService.
 */
package com.dranevik.russia2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.activity.MatchDetailActivity;
import com.dranevik.russia2018.config.Global;
import com.dranevik.russia2018.fragments.HomeFragment;
import com.dranevik.russia2018.fragments.SettingsFragment;
import com.dranevik.russia2018.gcm.GcmListenerService;
import com.dranevik.russia2018.utility.PacketUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushSettingsTest extends AppTestBase {

    @Test
    public void settingsShowTheServersChoiceAndKeepAChange() throws Exception {
        String ime = PacketUtility.getImei(RuntimeEnvironment.getApplication());
        // The device record holds the notification flag and a comma-wrapped list of club ids;
        // ",5," showing index 4 as checked means list position i stands for club id i + 1.
        server.devices.put(ime, new String[]{"1", ",5,"});
        MainActivity activity = startApp();
        SettingsFragment settings = openScreen(activity, 5, SettingsFragment.class);
        SwitchCompat notifications = settings.getView().findViewById(R.id.swNotification);
        ListView clubs = settings.getView().findViewById(R.id.lvClubs);
        assertTrue(idleUntil(() -> clubs.isItemChecked(4)));
        assertTrue(notifications.isChecked());
        assertEquals(1, clubs.getCheckedItemCount());
        assertEquals("Settings", activity.getSupportActionBar().getTitle());

        notifications.performClick();
        // Clicking the switch turns it off, so the device's flag on the server must become "0".
        assertTrue(idleUntil(() -> server.devices.get(ime)[0].equals("0")));
        // Each tap toggles one club and must be saved in turn: tap 0 adds club 1 to give ",1,5,",
        // tap 4 removes club 5 to give ",1,", and tap 31 adds club 32 to give ",1,32,".
        int[] taps = {0, 4, 31};
        String[] saved = {",1,5,", ",1,", ",1,32,"};
        for (int i = 0; i < taps.length; i++) {
            clubs.performItemClick(null, taps[i], taps[i]);
            String expected = saved[i];
            assertTrue(idleUntil(() -> server.devices.get(ime)[1].equals(expected)));
        }

        // Going to the home screen and back rebuilds the settings from the server, which must now
        // show clubs 1 and 32 checked and notifications off.
        openScreen(activity, 0, HomeFragment.class);
        SettingsFragment reopened = openScreen(activity, 5, SettingsFragment.class);
        ListView shown = reopened.getView().findViewById(R.id.lvClubs);
        assertTrue(idleUntil(() -> shown.getCheckedItemCount() == 2));
        assertTrue(shown.isItemChecked(0) && shown.isItemChecked(31));
        assertFalse(((SwitchCompat) reopened.getView().findViewById(R.id.swNotification)).isChecked());
        assertDeviceIdOnlyOverHttps();
    }

    /**
     * Scans every recorded request and fails if any GET over http: carries an ime= parameter.
     */
    private void assertDeviceIdOnlyOverHttps() {
        assertTrue(server.requests.stream().noneMatch(request -> request.startsWith("GET http:") && request.contains("ime=")));
    }

    @Test
    public void startRegistersThisDeviceWithTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        startApp();
        String ime = PacketUtility.getImei(context);
        // Registration runs asynchronously, so the test waits for the server to record this
        // device; the id must begin with the sender_id string and a colon, and it must be kept in
        // the share_prefences preferences under regId.
        assertTrue(idleUntil(() -> server.registrations.containsKey(ime)));
        String regId = server.registrations.get(ime);
        assertTrue(regId.startsWith(context.getString(R.string.sender_id) + ":"));
        assertEquals(regId, context.getSharedPreferences("share_prefences", Context.MODE_PRIVATE).getString("regId", ""));
        // A request carrying type=1 must have been made while the app started.
        assertTrue(server.requests.toString().contains("type=1"));
        assertDeviceIdOnlyOverHttps();
    }

    @Test
    public void pushMessagePostsANotificationThatOpensItsMatch() {
        // The message carries the sender, the text and a match id; starting the service with it
        // must post a notification whose text is the message and whose content intent opens
        // MatchDetailActivity for match 17, and it must also set Global.IS_PUSH.
        Intent message = new Intent().putExtra("from", "418502318307").putExtra("message", "Goal! Russia 1 - 0")
                .putExtra("matchId", "17");
        Robolectric.buildService(GcmListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Goal! Russia 1 - 0", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MatchDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("17", open.getBundleExtra("data").getString("match_id"));
        assertTrue(Global.IS_PUSH);
    }
}
