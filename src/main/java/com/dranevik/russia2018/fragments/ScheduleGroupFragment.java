/*
 * Lists the matches of one group, taken from the "group" fragment argument, with pull-to-refresh
 * and tap-to-open details. refreshData asks ModelManager for that group's matches, replaces the
 * contents of arrMatch, which the adapter shares, then notifies the adapter and updates the
 * no-data label. The first load is posted to a Handler rather than run inside onCreateView.
 */
package com.dranevik.russia2018.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.activity.MatchDetailActivity;
import com.dranevik.russia2018.adapters.MatchAdapter;
import com.dranevik.russia2018.interfaces.UpdateDatabaseListener;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;
import com.dranevik.russia2018.modelmanager.ParserUtility;
import com.dranevik.russia2018.object.Group;
import com.dranevik.russia2018.object.Match;
import com.dranevik.russia2018.utility.AdmobUtility;
import com.dranevik.russia2018.utility.NetworkUtil;
import com.dranevik.russia2018.widget.TextViewRobotoRegular;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as MatchAdapter's database-change and row click listener, as the schedule list does.
 */
public class ScheduleGroupFragment extends Fragment implements UpdateDatabaseListener, MatchAdapter.RecycleViewClickListener {

    private View v;
    private RecyclerView rcvScheduleGroup;
    private MatchAdapter matchesAdapter;
    private Group group;
    private ArrayList<Match> arrMatch = new ArrayList<>();
    private TextViewRobotoRegular txtNoData;
    private SwipeRefreshLayout srlScheduleGroup;
    private Context mContext;

    /**
     * No-argument constructor, needed when the framework recreates the fragment itself.
     */
    public ScheduleGroupFragment() {
    }

    @SuppressLint("ValidFragment")
    public ScheduleGroupFragment(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        v = inflater.inflate(R.layout.frm_schedule_group, container, false);
        initUI(v);
        initControl();
        initData();
        return v;
    }

    private void initUI(View v) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // group stays null when no arguments were set, yet refreshData calls group.getId(), so
            // the "group" argument must be supplied.
            group = (Group) bundle.getSerializable("group");
        }
        srlScheduleGroup = v.findViewById(R.id.srlScheduleGroup);
        rcvScheduleGroup = v.findViewById(R.id.rcvScheduleGroup);
        txtNoData = v.findViewById(R.id.txtNotDataScheduleGroup);
        // A fresh list is created before the adapter is built, so the adapter and this fragment
        // share this instance from here on.
        arrMatch = new ArrayList<>();
        matchesAdapter = new MatchAdapter(mContext, arrMatch);
        matchesAdapter.setUpdateDatabaseListener(this);
        matchesAdapter.setItemClickListener(this);
        rcvScheduleGroup.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcvScheduleGroup.setAdapter(matchesAdapter);
        checkNoData();
        LinearLayout adView = v.findViewById(R.id.layout_adView);
        AdmobUtility.initBannerAdsOnActivity(getActivity(), adView);
    }

    private void initData() {
        // Posting runs the first fetch after onCreateView has returned, not during view creation.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    private void initControl() {
        srlScheduleGroup.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Defers each pull-to-refresh fetch to a later main-thread message.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
            }
        });
    }

    private void refreshData() {
        if (NetworkUtil.checkNetworkAvailable(mContext)) {
            srlScheduleGroup.setRefreshing(true);
            // Requests only the matches of the group given in the arguments.
            ModelManager.getMatchesByGroup(group.getId(),mContext,false, new ModelManagerListener() {
                @Override
                public void managerSuccess(Object response) throws JSONException {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Contents are replaced in place because the adapter holds this same list.
                    arrMatch.clear();
                    arrMatch.addAll(ParserUtility.parserMatches(jsonObject, mContext));
                    matchesAdapter.notifyDataSetChanged();
                    srlScheduleGroup.setRefreshing(false);
                    checkNoData();
                }

                @Override
                public void managerError(VolleyError error) {
                    // On failure the previous matches stay; the spinner stops and the label
                    // reflects whatever list remains.
                    error.printStackTrace();
                    srlScheduleGroup.setRefreshing(false);
                    checkNoData();
                }
            });
        } else {
            // When offline, no request is sent and the current list is kept.
            Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            if(srlScheduleGroup.isRefreshing()) {
                srlScheduleGroup.setRefreshing(false);
            }
            checkNoData();
        }
    }

    private void checkNoData() {
        // Visible only when no matches are loaded; INVISIBLE keeps the label's layout space.
        if(arrMatch.size() == 0) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void changeDatabaseListener() {
        // Redraws the rows when the adapter reports a database change.
        matchesAdapter.notifyDataSetChanged();
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        Intent intent = new Intent(mContext, MatchDetailActivity.class);
        Bundle bundle = new Bundle();
        // Position indexes arrMatch, the adapter's list; the id is nested as "match_id" in the
        // "data" bundle extra.
        bundle.putString("match_id", arrMatch.get(position).getId());
        intent.putExtra("data", bundle);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a spinner left running if the fragment is destroyed during a fetch.
        if(srlScheduleGroup.isRefreshing()) {
            srlScheduleGroup.setRefreshing(false);
        }
    }
}
