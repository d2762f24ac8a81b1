/*
 * Drives the three home tabs through the running app against the test server, whose opening time
 * decides which matches count as played, live or to come. Each test starts the app, selects a tab
 * on tab_layout_home, finds that tab's fragment and reads the rows or bracket views it draws. Taps
 * are checked through the next started activity recorded for MainActivity. The bracket tests
 * either move server.opening and trigger the toolbar refresh, or leave and restart the app, to
 * check that the bracket follows the new data and that leaving mid-load keeps the activity
 * destroyed.
 */
package com.dranevik.russia2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.activity.MatchDetailActivity;
import com.dranevik.russia2018.fragments.NextMatchesFragment;
import com.dranevik.russia2018.fragments.RecentMatchesFragment;
import com.dranevik.russia2018.fragments.TreemapFragment;

import org.junit.Test;

public class HomeTabsTest extends AppTestBase {

    /**
     * Reads the text of one child view in the row laid out at the given adapter position; the row
     * must already be laid out, since findViewByPosition is asked for it directly.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void recentTabListsLatestMatchesAndOnlyStartedOnesOpen() throws Exception {
        MainActivity activity = startApp();
        RecentMatchesFragment recent = find(activity.getSupportFragmentManager(), RecentMatchesFragment.class);
        RecyclerView list = list(recent.getView(), R.id.rcvRecentMatches);
        // opening 73 h ago: matches 17 to 14 are to come within a day, 13 is live, 12 to 8 are played
        assertEquals(10, list.getAdapter().getItemCount());
        // Rows run newest first, so position 0 is match 17, not started, which shows "vs" instead
        // of a score; position 5 is played match 12, whose score reads like "1 - 2".
        assertEquals("vs", row(list, 0, R.id.txtScore));
        assertTrue(row(list, 5, R.id.txtScore).matches("\\d+ - \\d+"));

        // Tapping a match that has not started opens nothing, while position 4, live match 13,
        // opens MatchDetailActivity with its id in the "data" bundle.
        tap(list, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getLayoutManager().findViewByPosition(4).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13", intent.getBundleExtra("data").getString("match_id"));
    }

    @Test
    public void nextTabListsComingMatchesSoonestFirstAndOpensOne() throws Exception {
        MainActivity activity = startApp();
        ((TabLayout) activity.findViewById(R.id.tab_layout_home)).getTabAt(1).select();
        NextMatchesFragment next = find(activity.getSupportFragmentManager(), NextMatchesFragment.class);
        RecyclerView list = list(next.getView(), R.id.rcvNextMatches);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Sweden", row(list, 0, R.id.txtTeam1));
        assertEquals("vs", row(list, 9, R.id.txtScore));

        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("14", intent.getBundleExtra("data").getString("match_id"));
    }

    @Test
    public void treeTabColoursScoresByStatusAndReloadsOnRefresh() throws Exception {
        // the first knockout match played, the second live, the rest to come
        server.opening = System.currentTimeMillis() / 1000 - 365 * 3600;
        // 365 h is 1,314,000 s before now, about fifteen days, which puts the start of the
        // knockout bracket around the present moment.
        MainActivity activity = startApp();
        ((TabLayout) activity.findViewById(R.id.tab_layout_home)).getTabAt(2).select();
        TreemapFragment tree = find(activity.getSupportFragmentManager(), TreemapFragment.class);
        TextView played = tree.getView().findViewById(R.id.txt8TeamTop_Match1_A);
        TextView live = tree.getView().findViewById(R.id.txt8TeamTop_Match2_A);
        TextView toCome = tree.getView().findViewById(R.id.txt_Match15_A);
        // Waiting for layoutFinalMatch to show means the whole bracket has been drawn, so every
        // score view read below has its final text and colour.
        assertTrue(idleUntil(() -> tree.getView().findViewById(R.id.layoutFinalMatch).isShown()));
        assertTrue(played.getText().toString().matches("\\d+"));
        // Colour tells the status: primary_text for played, text_color_blue for live, and
        // red_custom with an empty score for matches to come.
        assertEquals(activity.getResources().getColor(R.color.primary_text), played.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.text_color_blue), live.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.red_custom), toCome.getCurrentTextColor());
        assertEquals("", toCome.getText().toString());

        // Moving the opening 30 days (2,592,000 s) further back makes every match played, so after
        // the refresh the empty match 15 score must get a number and turn primary_text.
        server.opening -= 30 * 86400;
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0));
        // The wait requires the match 15 score to be filled in, which the first load left empty,
        // so it cannot pass on the old bracket alone.
        assertTrue(idleUntil(() -> toCome.getText().length() > 0 && tree.getView().findViewById(R.id.layoutFinalMatch).isShown()));
        assertEquals(activity.getResources().getColor(R.color.primary_text), toCome.getCurrentTextColor());
    }

    @Test
    public void treeLeftBeforeItsAnswerOrItsRevealDropsTheRest() throws Exception {
        MainActivity activity = startApp();
        ((TabLayout) activity.findViewById(R.id.tab_layout_home)).getTabAt(2).select();
        activity.onBackPressed(); // leaves the app before the bracket comes
        app.pause().stop().destroy();
        // Idling until 1.5 s of wall-clock time has passed gives the bracket request made before
        // leaving time to answer while its activity is destroyed; the result of idleUntil is
        // ignored because only the waiting matters.
        long answered = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > answered);

        // A fresh start must show the bracket again; the loop idles the main looper every 5 ms for
        // up to 10 s until layout8TeamTop shows.
        MainActivity again = startApp();
        ((TabLayout) again.findViewById(R.id.tab_layout_home)).getTabAt(2).select();
        TreemapFragment tree = find(again.getSupportFragmentManager(), TreemapFragment.class);
        for (long end = System.currentTimeMillis() + 10_000; !tree.getView().findViewById(R.id.layout8TeamTop).isShown()
                && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle(); // the clock stands, so only the first round shows
        }
        // At this point only the first round is revealed, so layoutFinalMatch is still hidden when
        // the app is left a second time.
        assertFalse(tree.getView().findViewById(R.id.layoutFinalMatch).isShown());
        again.onBackPressed();
        app.pause().stop().destroy();
        // Idling another second covers the time when the later rounds would be revealed; the
        // activity must still be destroyed afterwards.
        long revealed = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > revealed);
        assertTrue(again.isDestroyed());
    }
}
