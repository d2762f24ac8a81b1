/*
 * Tests the schedule screen, its toolbar filters and the parser they rely on. Screen 2 lists every
 * match, and each pick from the action_filter popup narrows the list. filter waits until the count
 * changes, and each filter in the test gives a different count from the one before it. Without a
 * network a pick only shows a toast. The parser test builds a response of four matches to check
 * which ones each parser method keeps.
 */
package com.dranevik.russia2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.fragments.ScheduleFragment;
import com.dranevik.russia2018.modelmanager.ParserUtility;
import com.dranevik.russia2018.object.Match;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class ScheduleTest extends AppTestBase {

    /**
     * Opens the filter popup from the toolbar and calls its click listener with the chosen item,
     * as a user's pick would.
     */
    private static void pick(MainActivity activity, int item) {
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_filter, 0));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /**
     * Returns the list size once it differs from the count before the pick, so filters applied one
     * after another must give different counts.
     */
    private static int filter(MainActivity activity, RecyclerView list, int item) throws Exception {
        int before = list.getAdapter().getItemCount();
        pick(activity, item);
        idleUntil(() -> list.getAdapter().getItemCount() != before);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void scheduleListsAllMatchesAndEachFilterNarrowsThem() throws Exception {
        MainActivity activity = startApp();
        ScheduleFragment schedule = openScreen(activity, 2, ScheduleFragment.class);
        RecyclerView list = list(schedule.getView(), R.id.rcvSchedule);
        // 63 is 12 played plus 1 live plus 50 to come; history keeps 12 and fixture keeps 50, so
        // the live match appears only under all.
        assertEquals(63, list.getAdapter().getItemCount());
        // opening 73 h ago: 12 matches played, 1 live, 50 to come
        assertEquals(12, filter(activity, list, R.id.action_history));
        assertEquals(50, filter(activity, list, R.id.action_fixture));
        assertEquals(63, filter(activity, list, R.id.action_all));

        // Picking action_teams opens a dialog of 32 teams; tapping position 4, Portugal, asks the
        // server for club id 5 (the position plus one) and shows that club's 3 matches.
        pick(activity, R.id.action_teams);
        ListView teams = ShadowDialog.getLatestDialog().findViewById(R.id.rcvTeam);
        assertEquals(32, teams.getAdapter().getCount());
        assertEquals("Portugal", teams.getAdapter().getItem(4).toString());
        teams.performItemClick(teams.getChildAt(4), 4, 4);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3));
        assertTrue(server.requests.toString().contains("showMatchListByClub?clubId=5"));
    }

    @Test
    public void withoutANetworkTheListIsKeptAndTheUserTold() throws Exception {
        MainActivity activity = startApp();
        ScheduleFragment schedule = openScreen(activity, 2, ScheduleFragment.class);
        RecyclerView list = list(schedule.getView(), R.id.rcvSchedule);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a pick shows the no_internet toast and the 63 rows stay as they
        // were.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pick(activity, R.id.action_history);
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(63, list.getAdapter().getItemCount());
    }

    @Test
    public void parserFiltersFixtureHistoryAndToday() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONArray data = new JSONArray();
        // The statuses are "2" 36 h ago, "1" now, "0" 36 h ahead and "0" now; 36 h is more than a
        // day, so only the two "now" matches fall on today's date.
        String[][] matches = {{"1", "2", String.valueOf(now - 36 * 3600)}, {"2", "1", String.valueOf(now)},
                {"3", "0", String.valueOf(now + 36 * 3600)}, {"4", "0", String.valueOf(now)}};
        for (String[] m : matches) {
            data.put(new JSONObject().put("id", m[0]).put("status", m[1]).put("time", m[2]).put("round", "Group A")
                    .put("team1", "A").put("team2", "B").put("idTeam1", "1").put("idTeam2", "2").put("imageTeam1", "")
                    .put("imageTeam2", "").put("scoreTeam1", "").put("scoreTeam2", "").put("stadium", ""));
        }
        JSONObject response = new JSONObject().put("data", data);
        // Fixture keeps the status "0" matches 3 and 4, and history keeps only match 1, which has
        // status "2". Today keeps matches 2 and 4 by date, whatever their status.
        assertEquals("[3, 4]", ids(ParserUtility.parserMatchesByFixture(response, null)));
        assertEquals("[1]", ids(ParserUtility.parserMatchesByHistory(response, null)));
        assertEquals("[2, 4]", ids(ParserUtility.parserMatchesByToday(response, null)));
    }

    /**
     * Joins the match ids in list order, so the assertions also check the ordering.
     */
    private static String ids(ArrayList<Match> matches) {
        ArrayList<String> ids = new ArrayList<>();
        for (Match match : matches) {
            ids.add(match.getId());
        }
        return ids.toString();
    }
}
