/*
 * Checks the groups screen opened from the drawer: eight groups are listed, and tapping group E
 * starts the detail activity with that Group in its Intent. It also checks the detail screen,
 * which ranks its table by points and then goal difference and lists the group's six matches. The
 * tapping helper is shared by both tests.
 */
package com.dranevik.russia2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dranevik.russia2018.activity.GroupDetailActivity;
import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.fragments.GroupsFragment;
import com.dranevik.russia2018.fragments.ScheduleGroupFragment;
import com.dranevik.russia2018.object.Group;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GroupsTest extends AppTestBase {

    /**
     * Opens the groups from the drawer and taps group E.
     */
    private Intent tapGroupE() throws Exception {
        // startApp returns once the home screen and the stored club list exist.
        MainActivity activity = startApp();
        // Drawer entry 1 opens the groups.
        GroupsFragment groups = openScreen(activity, 1, GroupsFragment.class);
        RecyclerView list = list(groups.getView(), R.id.rcvGroup);
        assertEquals(8, list.getAdapter().getItemCount());
        // Position 4 is the fifth row, group E when counting A as 0.
        View rowE = list.getLayoutManager().findViewByPosition(4);
        // The team names come joined by newlines in a single TextView.
        assertEquals(Arrays.asList("Group E", "Brazil\nSwitzerland\nCosta Rica\nSerbia"), texts(rowE));
        rowE.performClick();
        // Robolectric records the intent instead of launching it, so the next test builds the
        // activity from it.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void groupsListOpensTheTappedGroup() throws Exception {
        Intent intent = tapGroupE();
        assertEquals(GroupDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The group travels as a Serializable under "group" inside the "data" bundle.
        assertEquals("E", ((Group) intent.getBundleExtra("data").getSerializable("group")).getId());
    }

    @Test
    public void groupDetailRanksByPointsThenGoalDifferenceAndListsMatches() throws Exception {
        // Moves the opening 40 × 86400 = 3,456,000 seconds earlier.
        server.opening -= 40 * 86400; // every group match played
        // Builds the detail screen from the intent captured after tapping group E.
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, tapGroupE()).setup().get();
        LinearLayout table = detail.findViewById(R.id.layoutStanding);
        // Five rows: a header plus four teams.
        assertTrue(idleUntil(() -> table.getChildCount() == 5));
        assertEquals(Arrays.asList("Team", "P", "W", "D", "L", "Goals", "Pts"), texts(table.getChildAt(0)));
        // Serbia leads with 2 wins and 0 draws, giving 6 points.
        assertEquals(Arrays.asList("Serbia", "3", "2", "0", "1", "4:3", "6"), texts(table.getChildAt(1)));
        // Switzerland and Brazil have 4 points: the better goal difference goes first, though Brazil scored more
        assertEquals(Arrays.asList("Switzerland", "3", "1", "1", "1", "4:3", "4"), texts(table.getChildAt(2)));
        // Switzerland's 4:3 is +1 and Brazil's 5:5 is 0, so +1 ranks above 0.
        assertEquals(Arrays.asList("Brazil", "3", "1", "1", "1", "5:5", "4"), texts(table.getChildAt(3)));
        assertEquals("Costa Rica", texts(table.getChildAt(4)).get(0));
        // The action bar title is the group's name.
        assertEquals("Group E", detail.getSupportActionBar().getTitle());

        ScheduleGroupFragment matches = find(detail.getSupportFragmentManager(), ScheduleGroupFragment.class);
        // Four teams meeting each other once make 4 × 3 / 2 = 6 matches.
        assertEquals(6, list(matches.getView(), R.id.rcvScheduleGroup).getAdapter().getItemCount());
    }
}
