/*
 * Shows a ranked list of top scorers, loaded from the network, in a pull-to-refresh list, and also
 * sets the screen title and starts banner and interstitial ads. onCreateView wires the views and
 * adapter, then refresh runs once after layout and again on every swipe. On success the JSON
 * response is parsed and ranked, the shared list is refilled in place and the adapter is notified.
 * Both the success and error callbacks then update the empty-state text and stop the spinner.
 */
package com.dranevik.russia2018.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.adapters.TopScorerAdapter;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;
import com.dranevik.russia2018.modelmanager.ParserUtility;
import com.dranevik.russia2018.object.TopScorer;
import com.dranevik.russia2018.utility.AdmobUtility;
import com.dranevik.russia2018.utility.NetworkUtil;
import com.dranevik.russia2018.widget.TextViewRobotoRegular;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopScorersFragment extends Fragment {
    private RecyclerView rcvTopScorer;
    private TextViewRobotoRegular txtNotDataTopScorer;
    private SwipeRefreshLayout srlTopScorers;
    private TopScorerAdapter topScorerAdapter;
    /**
     * The adapter is built on this same list object, so refresh refills it with clear and addAll;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<TopScorer> arrTopScorer = new ArrayList<>();
    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // add option menu to fragment
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // find refresh item in menu
        MenuItem btnRefresh = menu.findItem(R.id.action_refresh);
        // hide refresh icon
        btnRefresh.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View layout = inflater.inflate(R.layout.frm_top_scorers, container, false);
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getStringArray(R.array.menu)[3]);
        // initUI must run before initControl and initData, because both use srlTopScorers, which
        // initUI looks up.
        initUI(layout);
        initControl();
        initData();

        LinearLayout layout_adView = (LinearLayout) layout.findViewById(R.id.layout_adView);
        AdmobUtility.initBannerAdsOnActivity(getActivity(), layout_adView);
        AdmobUtility.initInterstitialAdMobOnActivity(mContext);
        return layout;
    }

    private void initUI(View layout) {
        rcvTopScorer = (RecyclerView) layout.findViewById(R.id.rcvTopScorer);
        txtNotDataTopScorer = (TextViewRobotoRegular) layout.findViewById(R.id.txtNoDataTopScorer);
        srlTopScorers = (SwipeRefreshLayout) layout.findViewById(R.id.srlTopScorer);
        topScorerAdapter = new TopScorerAdapter(mContext, arrTopScorer);
        rcvTopScorer.setAdapter(topScorerAdapter);
        rcvTopScorer.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    private void initControl() {
        srlTopScorers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initData() {
        // Posting defers the first load until the view is laid out, so the spinner that refresh
        // turns on can appear.
        srlTopScorers.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    // refresh data from service
    private void refresh() {
        // With no connection no request is made, and the spinner is stopped only if a swipe had
        // started it.
        if (NetworkUtil.checkNetworkAvailable(mContext)) {
            srlTopScorers.setRefreshing(true);
            // get top scorers
            ModelManager.getTopScorers(mContext, false, new ModelManagerListener<Object>() {
                // The response is parsed twice, once for the size check and once for the list that
                // is kept. An empty result leaves the earlier list unchanged rather than clearing
                // it.
                @Override
                public void managerSuccess(Object response) throws JSONException {
                    // convert object to JSONObject
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // check array top scorers is > 0
                    if (ParserUtility.parserTopScorers(jsonObject, mContext).size() > 0) {
                        // clear array top scorer
                        arrTopScorer.clear();
                        // sort ordinarily and add to arr top Scorer
                        arrTopScorer.addAll(sortOrdinarily(ParserUtility.parserTopScorers(jsonObject, mContext)));
                        // notifyDataSetChanged topscorerAdapter
                        topScorerAdapter.notifyDataSetChanged();
                    }

                    // This runs whether or not the list was replaced, so the empty text reflects
                    // whatever data is now shown.
                    checkNoData();
                    srlTopScorers.setRefreshing(false);
                }

                @Override
                public void managerError(VolleyError error) {
                    // On error the existing list stays on screen, and the empty text shows only if
                    // nothing was ever loaded.
                    error.printStackTrace();
                    checkNoData();
                    srlTopScorers.setRefreshing(false);
                }
            });
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            // check and stop SwipeRefresh
            if (srlTopScorers.isRefreshing()) {
                srlTopScorers.setRefreshing(false);
            }
        }
    }

    // check no data
    private void checkNoData() {
        if (arrTopScorer.size() == 0) {
            txtNotDataTopScorer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the text but keeps its space in the layout.
            txtNotDataTopScorer.setVisibility(View.INVISIBLE);
        }
    }

    // sort number ordinarily
    private ArrayList<TopScorer> sortOrdinarily(ArrayList<TopScorer> arrList) {
        // get the first position by setting oridinarily is one
        arrList.get(0).setOrdinarily(1);
        // check arr scores
        for (int index = 1; index < arrList.size(); index++) {
            // if current score is equals before score we will update ordinarily is same
            if (Integer.parseInt(arrList.get(index).getScore()) == Integer.parseInt(arrList.get(index - 1).getScore())) {
                // Adjacent entries are compared, and scores must be integer strings for parseInt;
                // equal scores share the previous rank.
                arrList.get(index).setOrdinarily(arrList.get(index - 1).getOrdinarily());
            } else {
                // A new score takes its one-based position, giving ranks with gaps. For scores 7,
                // 5, 5, 3 this gives ranks 1, 2, 2, 4.
                arrList.get(index).setOrdinarily(index + 1);
            }
        }
        // The ranks are set on the passed list itself, and that same list is returned.
        return arrList;
    }

    @Override
    public void onDestroy() {
        // This hides the empty text and stops the spinner if a load is still marked as running.
        super.onDestroy();
        // hide no data text
        txtNotDataTopScorer.setVisibility(View.INVISIBLE);
        // stop SwipeRefresh
        if (srlTopScorers.isRefreshing()) {
            srlTopScorers.setRefreshing(false);
        }
    }
}
