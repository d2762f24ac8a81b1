/*
 * Shows the lineups of both teams in one match. The arguments give the match id, both team ids and
 * names; only when the match id and both team ids are present does it build the list and request
 * the lineup. The response is parsed and split by club id into the team A and team B lists that
 * the adapter shows, and the empty-state text is set from their sizes.
 */
package com.dranevik.russia2018.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.adapters.LineupAdapter;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;
import com.dranevik.russia2018.modelmanager.ParserUtility;
import com.dranevik.russia2018.object.Lineup;
import com.dranevik.russia2018.utility.NetworkUtil;
import com.dranevik.russia2018.widget.TextViewRobotoRegular;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LineupFragment extends Fragment {
    private Context mContext;

    private TextViewRobotoRegular txtNoData;

    private String matchId;
    private String idTeamA;
    private String teamA;
    private String teamB;

    private ArrayList<Lineup> arrLineupTeamA;
    private ArrayList<Lineup> arrLineupTeamB;

    private LineupAdapter adapter;

    public LineupFragment() {
    }

    public LineupFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.frm_lineup, container, false);

        // Arguments must be set by the caller; a missing key yields null, which skips loading and
        // leaves a blank view.
        Bundle args = getArguments();
        matchId = args.getString("match_id");
        idTeamA = args.getString("id_team_a");
        // The team B id is only checked for presence; players are assigned to team B as whatever
        // is not team A.
        String idTeamB = args.getString("id_team_b");
        teamA = args.getString("name_team_a");
        teamB = args.getString("name_team_b");
        if (null != matchId && null != idTeamA && null != idTeamB) {
            initUI(view);
            initData();
        }
        return view;
    }

    private void initUI(View view) {
        txtNoData = (TextViewRobotoRegular) view.findViewById(R.id.txtNotData);

        TextViewRobotoRegular txtTeam1Lineup = (TextViewRobotoRegular) view.findViewById(R.id.txtTeam1Lineup);
        TextViewRobotoRegular txtTeam2Lineup = (TextViewRobotoRegular) view.findViewById(R.id.txtTeam2Lineup);
        RecyclerView rcvLineup = (RecyclerView) view.findViewById(R.id.rcvLineup);
        txtTeam1Lineup.setText(teamA);
        txtTeam2Lineup.setText(teamB);

        // Both lists are shared by reference with the adapter, so sortLineup clears and refills
        // them instead of replacing them.
        arrLineupTeamA = new ArrayList<>();
        arrLineupTeamB = new ArrayList<>();

        adapter = new LineupAdapter(mContext, arrLineupTeamA, arrLineupTeamB);
        rcvLineup.setAdapter(adapter);
        rcvLineup.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both lists start empty, so the no-data text is visible until a non-empty response
        // arrives.
        checkDataNotAvaiable();
    }

    private void initData() {
        refreshData();
    }

    /**
     * Public so the host can reload the lineup. A failed request is only printed and leaves the
     * current lists and text unchanged.
     */
    public void refreshData() {
        if (NetworkUtil.checkNetworkAvailable(mContext)) {
            Log.e("devlog", "lineup");
            ModelManager.getLineup(matchId, mContext, false, new ModelManagerListener<Object>() {
                @Override
                public void managerSuccess(Object object) throws JSONException {
                    JSONObject response = new JSONObject(object.toString());

                    ArrayList<Lineup> arr = ParserUtility.parserLineup(response);
                    sortLineup(arr);
                }

                @Override
                public void managerError(VolleyError error) {
                    error.printStackTrace();
                }
            });
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    // Splits the players into team A (by club id) and team B
    private void sortLineup(ArrayList<Lineup> arrayList) {
        // An empty response returns early, keeping the previous players and the current no-data
        // state.
        if (arrayList.size() > 0) {
            arrLineupTeamA.clear();
            arrLineupTeamB.clear();

            for (int i = 0; i < arrayList.size(); i++) {
                // Any club id other than team A's goes to team B. For example, with idTeamA "12"
                // and club ids "12", "12", "34", team A gets two players and team B one. Each
                // parsed player needs a club id, since equals is called on it.
                if (arrayList.get(i).getClubId().equals(idTeamA)) {
                    arrLineupTeamA.add(arrayList.get(i));
                } else {
                    arrLineupTeamB.add(arrayList.get(i));
                }
            }
            adapter.notifyDataSetChanged();
            checkDataNotAvaiable();
        }
    }

    private void checkDataNotAvaiable() {
        if (arrLineupTeamA.size() == 0 && arrLineupTeamB.size() == 0) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.INVISIBLE);
        }
    }
}
