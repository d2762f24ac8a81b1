/*
 * Shows upcoming matches from ModelManager.getDashBoard, asked for "next", in a pull-to-refresh
 * list; tapping a row opens MatchDetailActivity for that match's id. arrMatch is created once per
 * fragment instance and handed to a new MatchAdapter each time the view is built; every successful
 * load clears and refills it in place. The adapter also calls back through changeDatabaseListener,
 * which only redraws the rows. Both the first load and every swipe load are posted to a Handler
 * rather than run at once.
 */
package com.dranevik.russia2018.fragments;

import android.content.Context;
import android.content.Intent;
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

public class NextMatchesFragment extends Fragment implements UpdateDatabaseListener, MatchAdapter.RecycleViewClickListener {

    private SwipeRefreshLayout srlNextMatches;
    private Context mContext;
    private MatchAdapter matchAdapter;
    /**
     * Built with the fragment, not the view, so items from an earlier view are still here when the
     * view is created again.
     */
    private ArrayList<Match> arrMatch = new ArrayList<>();
    TextViewRobotoRegular txtNoData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.frm_next_matches, container, false);
        // initUI must come first, because initControl and initData use the views and adapter it
        // creates.
        initUI(view);
        initControl();
        initData();
        return view;
    }

    private void initUI(View view) {
        RecyclerView rcvNextMatches = (RecyclerView) view.findViewById(R.id.rcvNextMatches);
        srlNextMatches = (SwipeRefreshLayout) view.findViewById(R.id.srlNextMatches);
        txtNoData = (TextViewRobotoRegular) view.findViewById(R.id.txtNoData);
        matchAdapter = new MatchAdapter(mContext, arrMatch);
        matchAdapter.setItemClickListener(this);
        matchAdapter.setUpdateDatabaseListener(this);
        rcvNextMatches.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rcvNextMatches.setAdapter(matchAdapter);
        // The text shows only if arrMatch is empty; a re-created view can start with earlier
        // items.
        checkNoData();

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_adView);
        AdmobUtility.initBannerAdsOnActivity(getActivity(), layout);
    }

    private void initData() {
        // Deferred to a later main-thread message, so the request starts after onCreateView has
        // returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    private void initControl() {
        srlNextMatches.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe load is posted too, so refreshData runs in a later message than the
                // gesture callback.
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
            srlNextMatches.setRefreshing(true);
            // "next" selects the upcoming matches; the false flag is passed to getDashBoard as it
            // stands.
            ModelManager.getDashBoard(mContext, "next", false, new ModelManagerListener<Object>() {
                @Override
                public void managerSuccess(Object response) throws JSONException {
                    JSONObject object = new JSONObject(response.toString());
                    arrMatch.clear();
                    // Clear then addAll replaces all rows with the parsed result, which may be
                    // empty.
                    arrMatch.addAll(ParserUtility.parserDashBoard(object, mContext));
                    matchAdapter.notifyDataSetChanged();
                    // checkNoData runs only on success, so after an error the empty text keeps its
                    // previous state.
                    checkNoData();
                    srlNextMatches.setRefreshing(false);
                }

                @Override
                public void managerError(VolleyError error) {
                    // On error arrMatch is not cleared, so earlier matches stay listed.
                    error.printStackTrace();
                    srlNextMatches.setRefreshing(false);
                }
            });
        } else {
            // When offline nothing is requested; only a toast is shown and the spinner stopped.
            Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            if (srlNextMatches.isRefreshing()) {
                srlNextMatches.setRefreshing(false);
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
        // Redraws every row from arrMatch as it is, without a new request.
        matchAdapter.notifyDataSetChanged();
    }

    @Override
    public void recyclerViewListClicked(View view, int position) {

        // set intent
        Intent intent = new Intent(mContext, MatchDetailActivity.class);
        // set bundle to intent
        Bundle bundle = new Bundle();
        // The id goes inside a Bundle stored under the "data" extra, so the receiver must read
        // that Bundle first and then "match_id".
        bundle.putString("match_id", arrMatch.get(position).getId());
        intent.putExtra("data", bundle);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the empty text and stops the spinner as the view goes away.
        txtNoData.setVisibility(View.INVISIBLE);
        if (srlNextMatches.isRefreshing()) {
            srlNextMatches.setRefreshing(false);
        }
    }
}
