/*
 * Builds a group screen from a Group object passed in the launching intent. It shows a standing
 * table built row by row in layoutStanding and places a schedule fragment in R.id.layoutMatches.
 * The header row is added first from a string array. When the network check passes, a ModelManager
 * request returns JSON that ParserUtility turns into Standing objects, and each is appended as a
 * row below the header. Without a connection only a toast is shown and the table keeps just its
 * header.
 */
package com.dranevik.russia2018.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.fragments.ScheduleGroupFragment;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;
import com.dranevik.russia2018.modelmanager.ParserUtility;
import com.dranevik.russia2018.object.Group;
import com.dranevik.russia2018.object.Standing;
import com.dranevik.russia2018.utility.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One group: its standing table and its matches. The group comes in the "data" bundle under
 * "group".
 */
public class GroupDetailActivity extends AppCompatActivity {
    /**
     * Every row, the header included, is appended to this container, so it is set in onCreate
     * before the first addRow call.
     */
    private LinearLayout layoutStanding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        // The launching intent must carry this bundle and a serialized Group, because the title,
        // the fragment and the request all read from it.
        Group group = (Group) getIntent().getBundleExtra("data").getSerializable("group");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(group.getName());
        layoutStanding = (LinearLayout) findViewById(R.id.layoutStanding);
        addRow(getResources().getStringArray(R.array.standing_header));

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the one already placed, and replacing it again would build a second copy.
        if (savedInstanceState == null) {
            ScheduleGroupFragment fragment = new ScheduleGroupFragment();
            Bundle args = new Bundle();
            args.putSerializable("group", group);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.layoutMatches, fragment).commit();
        }
        if (NetworkUtil.checkNetworkAvailable(this)) {
            ModelManager.getStanding(group.getId(), this, false, new ModelManagerListener<Object>() {
                @Override
                public void managerSuccess(Object response) throws JSONException {
                    // Rows are appended in the order the parser returns them, so the table follows
                    // the order of the response.
                    for (Standing standing : ParserUtility.parserStanding(new JSONObject(response.toString()))) {
                        addRow(standing.getName(), standing.getPlayed(), standing.getWon(), standing.getDrawn(), standing.getLost(),
                                standing.getGoalsFor() + ":" + standing.getGoalsAgainst(), standing.getPoints());
                    }
                }

                @Override
                public void managerError(VolleyError volleyError) {
                    // A failed request is only logged, and the table keeps its header row alone.
                    volleyError.printStackTrace();
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a row of the table: team, played, won, drawn, lost, goals and points.
     */
    private void addRow(String... cells) {
        // attachToRoot is false so the row takes its layout params from the parent while addView
        // below does the attaching.
        View row = LayoutInflater.from(this).inflate(R.layout.item_standing, layoutStanding, false);
        // Holds seven cell ids in display order, so cells needs at least seven entries: the header
        // array and each standing row give seven values, with goals joined as for:against, e.g.
        // "5:2".
        int[] ids = {R.id.txtTeam, R.id.txtPlayed, R.id.txtWon, R.id.txtDrawn, R.id.txtLost, R.id.txtGoals, R.id.txtPoints};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) row.findViewById(ids[i])).setText(cells[i]);
        }
        layoutStanding.addView(row);
    }
}
