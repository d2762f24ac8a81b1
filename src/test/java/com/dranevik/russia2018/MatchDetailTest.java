/*
 * Checks the match detail screen, reached either by tapping played match 12 on the recent tab or
 * by an intent built the way a push would build it. openMatch12 starts the app, clicks row 5 and
 * builds MatchDetailActivity from the intent that click recorded, then waits until the detail tabs
 * exist. The tests then read the header, the event timeline, the lineup tab and the back
 * behaviour. One test calls ModelManager.getTimeline directly, with the server stopped, to count
 * how often a failure is reported.
 */
package com.dranevik.russia2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.activity.MatchDetailActivity;
import com.dranevik.russia2018.config.Global;
import com.dranevik.russia2018.fragments.LineupFragment;
import com.dranevik.russia2018.fragments.RecentMatchesFragment;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import api.ApiServer;

public class MatchDetailTest extends AppTestBase {

    /**
     * Starts the app and taps played match 12 (Croatia - Nigeria) on the recent tab.
     */
    private MatchDetailActivity openMatch12() throws Exception {
        MainActivity activity = startApp();
        RecyclerView recent = list(find(activity.getSupportFragmentManager(), RecentMatchesFragment.class).getView(), R.id.rcvRecentMatches);
        // With the opening 73 h back, rows run from match 17 at position 0 downward, so row 5 is
        // match 12.
        recent.getLayoutManager().findViewByPosition(5).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The click only records the intent, so the detail activity is built and set up from it
        // here; waiting for three tabs on tabDetail lets tests start once the tabs are built.
        MatchDetailActivity detail = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        idleUntil(() -> ((TabLayout) detail.findViewById(R.id.tabDetail)).getTabCount() == 3);
        return detail;
    }

    /**
     * Returns the text of a TextView in the detail screen, looked up by its id.
     */
    private static String text(MatchDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheMatchItsEventsInOrderAndRefreshes() throws Exception {
        MatchDetailActivity detail = openMatch12();
        assertEquals("Croatia", text(detail, R.id.txtTeam1));
        assertEquals("Nigeria", text(detail, R.id.txtTeam2));
        assertEquals("1 - 2", text(detail, R.id.txtScore));
        assertEquals("Full time", text(detail, R.id.txtStatus));
        assertEquals("Group D", text(detail, R.id.txtRound));
        assertEquals("Fisht Stadium", text(detail, R.id.txtStadium));

        ListView events = detail.findViewById(R.id.lvTimeline);
        // The timeline adapter is set only once the events arrive, so the count is read after it
        // appears; the four items come in minute order, 34' first and 81' last.
        assertTrue(idleUntil(() -> events.getAdapter() != null));
        assertEquals(4, events.getAdapter().getCount());
        assertEquals("34'  Yellow card  Max Martin (Nigeria)", events.getAdapter().getItem(0));
        assertEquals("81'  Goal  Marco Weber (Croatia)", events.getAdapter().getItem(3));

        server.opening += 15 * 3600; // the match kicked off an hour ago
        // After the opening moves 15 h later, a refresh from the toolbar must reload the match, so
        // the status turns Live and the score becomes the in-play 0 - 1.
        assertTrue(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_refresh, 0));
        assertTrue(idleUntil(() -> text(detail, R.id.txtStatus).equals("Live")));
        assertEquals("0 - 1", text(detail, R.id.txtScore));
    }

    @Test
    public void aFailedEventsRequestIsReportedOnce() throws Exception {
        // With the server stopped the timeline request fails; the counter lives in a one-element
        // array so that the anonymous listener can change it.
        server.stop();
        int[] errors = {0};
        ModelManager.getTimeline("12", RuntimeEnvironment.getApplication(), false, new ModelManagerListener<Object>() {
            @Override
            public void managerSuccess(Object response) {
            }

            @Override
            public void managerError(VolleyError error) {
                errors[0]++;
            }
        });
        // The test waits for the first error and then requires the count to be exactly one, so a
        // failure reported twice fails the test.
        assertTrue(idleUntil(() -> errors[0] > 0));
        assertEquals(1, errors[0]);
    }

    @Test
    public void lineupsPutEachPlayerUnderHisTeam() throws Exception {
        MatchDetailActivity detail = openMatch12();
        ((TabLayout) detail.findViewById(R.id.tabDetail)).getTabAt(1).select();
        LineupFragment lineup = find(detail.getSupportFragmentManager(), LineupFragment.class);
        RecyclerView list = list(lineup.getView(), R.id.rcvLineup);
        assertEquals(Arrays.asList("Croatia", "Nigeria"), texts(lineup.getView()).subList(0, 2));
        assertEquals(11, list.getAdapter().getItemCount());
        // The expected lines come from the server's data: the players under 15 (Croatia) and 16
        // (Nigeria), with row i shown as "a[0]. a[1] (a[2])" for the i-th entry of each team's
        // array.
        JSONArray croatia = ApiServer.readData().getJSONObject("players").getJSONArray("15");
        JSONArray nigeria = ApiServer.readData().getJSONObject("players").getJSONArray("16");
        // Only the rows currently laid out are checked, because getChildCount counts the attached
        // child views.
        for (int i = 0; i < list.getChildCount(); i++) {
            JSONArray a = croatia.getJSONArray(i), b = nigeria.getJSONArray(i);
            assertEquals(Arrays.asList(a.get(0) + ". " + a.get(1) + " (" + a.get(2) + ")", b.get(0) + ". " + b.get(1) + " (" + b.get(2) + ")"),
                    texts(list.getChildAt(i)));
        }
    }

    @Test
    public void detailOpenedFromAPushGoesBackToTheStart() throws Exception {
        // With Global.IS_PUSH set, the detail opens for match 3 straight from an intent, as a
        // notification would; back must start MainActivity, finish the detail and clear the flag.
        Global.IS_PUSH = true;
        Bundle data = new Bundle();
        data.putString("match_id", "3");
        Intent intent = new Intent().putExtra("data", data);
        MatchDetailActivity detail = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> text(detail, R.id.txtTeam1).equals("France")));
        detail.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        assertFalse(Global.IS_PUSH);
    }
}
