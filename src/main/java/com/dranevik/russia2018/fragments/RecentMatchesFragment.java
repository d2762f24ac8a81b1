/*
 * Shows recent matches from ModelManager.getDashBoardRecentMatch in a pull-to-refresh list and
 * opens MatchDetailActivity for a tapped match, except for matches whose status is "0". arrMatch
 * lives as long as the fragment and is shared with the adapter built in initUI; refreshData clears
 * and refills it after each successful load. The first load and each swipe load are posted to a
 * Handler, and both pass false as refreshData's flag. changeDatabaseListener, called by the
 * adapter, only redraws the rows.
 */
package com.dranevik.russia2018.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.dranevik.russia2018.object.Match;
import com.dranevik.russia2018.utility.AdmobUtility;
import com.dranevik.russia2018.utility.NetworkUtil;
import com.dranevik.russia2018.widget.TextViewRobotoRegular;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentMatchesFragment extends Fragment implements UpdateDatabaseListener, MatchAdapter.RecycleViewClickListener {

    private RecyclerView rcvRecentMatches;
    private SwipeRefreshLayout srlRecentMatches;
    private Context mContext;
    private MatchAdapter matchAdapter;
    private TextViewRobotoRegular txtNoData;
    /**
     * Kept across view re-creation; each new MatchAdapter wraps this same list.
     */
    private ArrayList<Match> arrMatch = new ArrayList<>();



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.frm_recent_matches, container, false);
        // initUI has to run before initData and control, which use its views.
        initUI(view);
        initData();
        control();
        return view;
    }

    private void initUI(View view) {
        rcvRecentMatches = (RecyclerView) view.findViewById(R.id.rcvRecentMatches);
        srlRecentMatches = (SwipeRefreshLayout) view.findViewById(R.id.srlRecentMatches);
        txtNoData = (TextViewRobotoRegular) view.findViewById(R.id.txtNoData);
        matchAdapter = new MatchAdapter(mContext, arrMatch);
        matchAdapter.setUpdateDatabaseListener(this);
        matchAdapter.setItemClickListener(this);
        rcvRecentMatches.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcvRecentMatches.setAdapter(matchAdapter);
        // Empty only on the first view; a rebuilt view may already list earlier matches.
        checkNoData();

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_adView);
        AdmobUtility.initBannerAdsOnActivity(getActivity(), layout);
    }

    private void initData() {
        // Posted so the first request starts after onCreateView has returned the view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Every call in this class passes false as the flag.
                refreshData(false);
            }
        });
    }

    private void control() {
        srlRecentMatches.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Swipe loads are posted too, so refreshData runs in a later message than the
                // gesture callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshData(false);
                    }
                });
            }
        });
    }

    private void refreshData(boolean refresh) {
        if (NetworkUtil.checkNetworkAvailable(mContext)) {
            srlRecentMatches.setRefreshing(true);

            // The flag is forwarded to ModelManager unchanged.
            ModelManager.getDashBoardRecentMatch(mContext, refresh, new ModelManagerListener<Object>() {
                @Override
                public void managerSuccess(Object response) throws JSONException {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    arrMatch.clear();
                    // The old rows are replaced by the parsed ones; an empty result makes
                    // checkNoData show the text.
                    arrMatch.addAll(ParserUtility.parserDashBoard(jsonObject, mContext));
                    matchAdapter.notifyDataSetChanged();
                    checkNoData();
                    srlRecentMatches.setRefreshing(false);
                }

                @Override
                public void managerError(VolleyError error) {
                    // On error the list is not cleared, so earlier matches stay, and the empty
                    // text is left as it was.
                    error.printStackTrace();
                    srlRecentMatches.setRefreshing(false);
                }
            });

        } else {
            // A missing string resource is caught and logged, so the spinner below is still
            // stopped.
            try {
                Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }
            if (srlRecentMatches.isRefreshing()) {
                srlRecentMatches.setRefreshing(false);
            }
        }

    }

    private void checkNoData() {
        if (arrMatch.size() == 0) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void changeDatabaseListener() {
        // Redraws the rows from arrMatch without reloading.
        matchAdapter.notifyDataSetChanged();

    }

    @Override
    public void recyclerViewListClicked(View view, int position) {
        // matches with status "0" open no detail screen
        if (!arrMatch.get(position).getStatus().equals("0")) {
            //set intent
            Intent intent = new Intent(mContext, MatchDetailActivity.class);
            // set bundle to intent
            Bundle bundle = new Bundle();
            // match_id is nested in a Bundle under the "data" extra; the detail screen has to
            // unwrap both levels.
            bundle.putString("match_id", arrMatch.get(position).getId());
            intent.putExtra("data", bundle);
            mContext.startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the empty text and stops the spinner while the view is torn down.
        txtNoData.setVisibility(View.INVISIBLE);
        if (srlRecentMatches.isRefreshing()) {
            srlRecentMatches.setRefreshing(false);
        }
    }
}
