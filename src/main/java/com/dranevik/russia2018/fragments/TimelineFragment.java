/*
 * Lists a match's events fetched with ModelManager.getTimeline, one text row per event. Each row
 * is built from the minute, type, player and the team's name. The match id and both team names
 * come from the fragment's arguments under match_id, name_team_a and name_team_b. Rows keep the
 * order ParserUtility.parserTimeline returns. Without a network no request is made and the empty
 * view is returned.
 */
package com.dranevik.russia2018.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;
import com.dranevik.russia2018.modelmanager.ParserUtility;
import com.dranevik.russia2018.object.Timeline;
import com.dranevik.russia2018.utility.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events of a match, one row each in the order of play: minute, kind, player and team. It
 * reads the arguments LineupFragment reads.
 */
public class TimelineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_timeline, container, false);
        // Final so that the response callback can still read the arguments and views after this
        // method returns.
        final Bundle args = getArguments();
        final ListView lvTimeline = (ListView) view.findViewById(R.id.lvTimeline);
        final TextView txtNotData = (TextView) view.findViewById(R.id.txtNotData);
        if (!NetworkUtil.checkNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return view;
        }
        ModelManager.getTimeline(args.getString("match_id"), getContext(), false, new ModelManagerListener<Object>() {
            @Override
            public void managerSuccess(Object response) throws JSONException {
                ArrayList<String> rows = new ArrayList<>();
                for (Timeline timeline : ParserUtility.parserTimeline(new JSONObject(response.toString()))) {
                    // A team value of "1" picks team A's name; any other value, not only "2",
                    // picks team B's.
                    String team = args.getString(timeline.getTeam().equals("1") ? "name_team_a" : "name_team_b");
                    // For minute "23", type "Goal", player "P" and team A named "A", this gives
                    // "23'  Goal  P (A)".
                    rows.add(timeline.getMinute() + "'  " + timeline.getType() + "  " + timeline.getPlayer() + " (" + team + ")");
                }
                // The answer can arrive after the fragment is detached, when getContext is null;
                // the list is then left as it was.
                if (getContext() != null) {
                    // item_team serves as the row layout, so each row is a single TextView.
                    lvTimeline.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_team, rows));
                    // The no-data text shows only when the match has no events.
                    txtNotData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                }
            }

            @Override
            public void managerError(VolleyError volleyError) {
                // Errors are only logged, and the list stays empty.
                volleyError.printStackTrace();
            }
        });
        return view;
    }
}
