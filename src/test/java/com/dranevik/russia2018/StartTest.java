/*
 * Runs the app under Robolectric against the `server` object the base class provides. The first
 * test checks what start-up leaves behind: the opening time and 32 clubs in preferences, the
 * drawer menu, the toolbar and the home tabs. It also checks that back closes an open drawer
 * without finishing the activity. The second test sets the opening about two days ahead, waits for
 * the countdown, skips it, and checks that the home tabs appear and the countdown's timer threads
 * end.
 */
package com.dranevik.russia2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.TextView;

import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.fragments.ComingFragment;
import com.dranevik.russia2018.fragments.HomeFragment;
import com.dranevik.russia2018.utility.SharedPreferencesUtility;

import java.time.Duration;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsDrawerAndHomeWithStoredOpeningAndClubs() throws Exception {
        MainActivity activity = startApp();
        SharedPreferencesUtility preferences = SharedPreferencesUtility.getInstance(activity);
        assertEquals(server.opening, preferences.getOpeningCeremonyTime());
        assertEquals(32, preferences.getListTeam().size());
        assertEquals("Russia", preferences.getListTeam().get(0).getName());

        RecyclerView menu = list(activity.findViewById(R.id.fragment_navigation_drawer), R.id.fragment_navigation_drawer);
        assertEquals(6, menu.getAdapter().getItemCount());
        assertEquals("Settings", ((TextView) menu.getChildAt(5).findViewById(R.id.txtTitle)).getText().toString());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Home", toolbar.getTitle().toString());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_refresh));
        TabLayout tabs = activity.findViewById(R.id.tab_layout_home);
        assertEquals(3, tabs.getTabCount());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // Progress 1 means the toggle icon has turned fully into the arrow, so it followed the
        // opened drawer; after closing it must be back at 0.
        assertEquals(1f, ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getProgress(), 0f);
        // With the drawer open, back has to close the drawer instead of finishing the activity, as
        // the last assertion checks.
        activity.onBackPressed();
        // Advances a second of looper time so the close animation's posted steps can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the drawer slides as it is drawn
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(0f, ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getProgress(), 0f);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void countdownUntilOpeningAndSkipShowsTabs() throws Exception {
        // Kick-off is 2 days, 3 hours, 4 minutes and 50 seconds ahead (172800 + 10800 + 240 + 50 =
        // 183890 seconds), so the countdown reads 02, 03 and 04. The extra 50 seconds keep the
        // minutes at 04 while the test waits.
        server.opening = System.currentTimeMillis() / 1000 + 2 * 86400 + 3 * 3600 + 4 * 60 + 50;
        // Counted before launch so the last check can tell the countdown's timers from timers that
        // were already running.
        long timers = timerThreads();
        MainActivity activity = startApp();
        assertTrue(idleUntil(() -> find(activity.getSupportFragmentManager(), ComingFragment.class) != null
                && texts(activity.findViewById(R.id.container)).contains("02")));
        assertEquals("02", ((TextView) activity.findViewById(R.id.tvDays)).getText().toString());
        assertEquals("03", ((TextView) activity.findViewById(R.id.tvHours)).getText().toString());
        assertEquals("04", ((TextView) activity.findViewById(R.id.tvMins)).getText().toString());
        // The seconds depend on how long start-up took, so the test only requires two digits from
        // 00 to 59.
        assertTrue(((TextView) activity.findViewById(R.id.tvSecs)).getText().toString().matches("[0-5]\\d"));

        activity.findViewById(R.id.btnSkip).performClick();
        idleUntil(() -> activity.findViewById(R.id.tab_layout_home) != null);
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tab_layout_home)).getTabCount());
        assertNotNull(find(activity.getSupportFragmentManager(), HomeFragment.class));
        assertTrue(idleUntil(() -> timerThreads() == timers)); // the countdown's ticks end with it
    }

    private static long timerThreads() {
        // java.util.Timer names its thread "Timer-N" by default, so this counts live timer threads
        // of any owner.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }
}
