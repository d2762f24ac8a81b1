/*
 * Shows a list of matches that the user can narrow with a filter: all, fixture, today, history or
 * a single team. Picking a filter from the options-menu popup sets filterSelected and
 * teamIdSelected, then calls refreshData. For TEAMS, refreshData asks ModelManager for that team's
 * matches; for any other filter it fetches all matches and parses them with the ParserUtility
 * method for that filter. Each answer replaces the contents of arrMatch, the same list the adapter
 * was built on, then notifies the adapter and updates the no-data label. Swipe-to-refresh repeats
 * the fetch for the current filter, and tapping a row opens MatchDetailActivity for that match.
 */
package com.dranevik.russia2018.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.activity.MatchDetailActivity;
import com.dranevik.russia2018.adapters.MatchAdapter;
import com.dranevik.russia2018.adapters.TeamDialogAdapter;
import com.dranevik.russia2018.interfaces.UpdateDatabaseListener;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;
import com.dranevik.russia2018.modelmanager.ParserUtility;
import com.dranevik.russia2018.object.Match;
import com.dranevik.russia2018.object.Team;
import com.dranevik.russia2018.utility.AdmobUtility;
import com.dranevik.russia2018.utility.NetworkUtil;
import com.dranevik.russia2018.utility.SharedPreferencesUtility;
import com.dranevik.russia2018.widget.TextViewRobotoMedium;
import com.dranevik.russia2018.widget.TextViewRobotoRegular;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as MatchAdapter's database-change listener and as its row click listener, so the adapter
 * calls back into this fragment for both.
 */
public class ScheduleFragment extends Fragment implements UpdateDatabaseListener, MatchAdapter.RecycleViewClickListener {
    private RecyclerView rcvSchedule;
    private Dialog mDialog;
    private MatchAdapter matchAdapter;
    private Context mContext;
    /**
     * Filter codes held in filterSelected; refreshData and the popup both switch on them, so each
     * value must stay distinct.
     */
    private final int ALL = 0;
    private final int FIXTURE = 1;
    private final int TODAY = 2;
    private final int HISTORY = 3;
    private final int TEAMS = 4;
    /**
     * Handed to MatchAdapter in initUI and then only cleared and refilled, never reassigned, so
     * the adapter always reads the current matches.
     */
    private ArrayList<Match> arrMatch = new ArrayList<>();
    /**
     * Only read when filterSelected is TEAMS; every other filter resets it to empty.
     */
    protected String teamIdSelected = "";
    protected int filterSelected = ALL;
    private TextViewRobotoRegular txtNoData;
    private SwipeRefreshLayout srlSchedule;
    private TextView txtDivider;
    ActionBar actionBar;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the filter action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before initUI because the adapter, the request callbacks and the team dialog
        // all use it.
        mContext = getContext();
        View v = inflater.inflate(R.layout.frm_schedule, container, false);
        ((MainActivity) getActivity()).setActionBarTitle((getResources().getStringArray(R.array.menu))[2]);
        // Order matters: initUI creates srlSchedule and the adapter, which initControl and then
        // refreshData (through initData) both use.
        initUI(v);
        initControl();
        initData();
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu before inflating, so only the filter menu is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // Anchors the popup to the filter action's view, looked up in the activity's layout.
            showFilterPopup(getActivity().findViewById(R.id.action_filter));
        }
        // Returns true for every item, so the selection counts as handled even when it is not the
        // filter action.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be MainActivity.
        actionBar = ((MainActivity)getActivity()).getSupportActionBar();
    }

    private void initUI(View v) {
        rcvSchedule = v.findViewById(R.id.rcvSchedule);
        txtNoData = v.findViewById(R.id.txtNotDataSchedule);
        txtDivider = v.findViewById(R.id.txtDivider);
        srlSchedule = v.findViewById(R.id.srlSchedule);
        matchAdapter = new MatchAdapter(mContext, arrMatch);
        matchAdapter.setUpdateDatabaseListener(this);
        matchAdapter.setItemClickListener(this);
        rcvSchedule.setAdapter(matchAdapter);
        rcvSchedule.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is still empty here, so the no-data label shows until the first answer arrives.
        checkNoData();
        LinearLayout adView = v.findViewById(R.id.layout_adView);
        AdmobUtility.initBannerAdsOnActivity(getActivity(), adView);
    }

    private void initData() {
        refreshData();
    }

    private void initControl() {
        srlSchedule.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting defers the fetch to a later main-thread message instead of starting it
                // inside the refresh callback.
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
        // When offline, no request is sent: a toast is shown, the spinner is stopped and the
        // current list is left unchanged.
        if (NetworkUtil.checkNetworkAvailable(mContext)) {
            srlSchedule.setRefreshing(true);
            if(filterSelected == TEAMS) {
                ModelManager.getMatchesByTeam(teamIdSelected, mContext, false, new ModelManagerListener() {
                    @Override
                    public void managerSuccess(Object response) throws JSONException {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // The list is cleared only after a successful answer, so a failed request
                        // keeps the previous matches on screen.
                        arrMatch.clear();
                        arrMatch.addAll(ParserUtility.parserMatches(jsonObject, mContext));
                        matchAdapter.notifyDataSetChanged();
                        checkNoData();
                        srlSchedule.setRefreshing(false);
                    }

                    @Override
                    public void managerError(VolleyError error) {
                        error.printStackTrace();
                        srlSchedule.setRefreshing(false);
                        checkNoData();
                    }
                });
            } else {
                ModelManager.getAllMatches(mContext, false, new ModelManagerListener() {
                    @Override
                    public void managerSuccess(Object response) throws JSONException {
                        // If the filter switched to TEAMS while this request was in flight, the
                        // team's own request fills the list, so this answer is dropped.
                        if (filterSelected == TEAMS) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(response.toString());
                        arrMatch.clear();
                        // Example: with filterSelected equal to FIXTURE (1), only
                        // parserMatchesByFixture's results are added. A value matching no case
                        // leaves the list empty.
                        switch (filterSelected) {
                            case ALL:
                                arrMatch.addAll(ParserUtility.parserMatches(jsonObject, mContext));
                                break;
                            case FIXTURE:
                                arrMatch.addAll(ParserUtility.parserMatchesByFixture(jsonObject, mContext));
                                break;
                            case HISTORY:
                                arrMatch.addAll(ParserUtility.parserMatchesByHistory(jsonObject, mContext));
                                break;
                            case TODAY:
                                arrMatch.addAll(ParserUtility.parserMatchesByToday(jsonObject, mContext));
                                break;
                        }
                        matchAdapter.notifyDataSetChanged();
                        checkNoData();
                        srlSchedule.setRefreshing(false);
                    }

                    @Override
                    public void managerError(VolleyError error) {
                        // On this path only the spinner is stopped; the list and the no-data label
                        // keep their previous state.
                        error.printStackTrace();
                        srlSchedule.setRefreshing(false);
                    }
                });
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            if(srlSchedule.isRefreshing()) {
                srlSchedule.setRefreshing(false);
            }
        }
    }

    private void checkNoData() {
        // INVISIBLE rather than GONE, so the label keeps its space in the layout.
        if(arrMatch.size() == 0) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.INVISIBLE);
        }
    }

    private void showFilterPopup(View v) {
        Context wrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, v);
        popupMenu.inflate(R.menu.menu_filter_items);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_all:
                        setFilterNotByTeam(ALL);
                        break;
                    case R.id.action_fixture:
                        setFilterNotByTeam(FIXTURE);
                        break;
                    case R.id.action_history:
                        setFilterNotByTeam(HISTORY);
                        break;
                    case R.id.action_teams:
                        // Choosing Teams does not change the filter yet; that happens only after a
                        // team is picked in the dialog.
                        showDialogChooseTeam();
                        break;
                    case R.id.action_today:
                        setFilterNotByTeam(TODAY);
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public void changeDatabaseListener() {
        matchAdapter.notifyDataSetChanged();
    }

    private void showDialogChooseTeam() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(R.layout.custom_dialog_choose_team, null);
        alertBuilder.setView(mView);
        TextViewRobotoMedium txtTitle = mView.findViewById(R.id.custom_title_match_alarm);
        txtTitle.setText(getString(R.string.teams));
        ListView listTeam = mView.findViewById(R.id.rcvTeam);
        ArrayList<Team> arrTeam = new ArrayList<>();
        // Teams are read from SharedPreferencesUtility; if none are stored, the dialog shows an
        // empty list.
        arrTeam.addAll(new SharedPreferencesUtility(mContext).getListTeam());
        TeamDialogAdapter teamAdapter = new TeamDialogAdapter(arrTeam, getActivity());
        listTeam.setAdapter(teamAdapter);
        listTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes arrTeam, the same list given to TeamDialogAdapter, so the row
                // and the team match.
                setFilterTeamSelected(arrTeam.get(i).getId());
                mDialog.dismiss();
            }
        });
        // Kept in a field so the item click listener can dismiss it; it is assigned before any row
        // can be tapped.
        mDialog = alertBuilder.create();
        mDialog.show();
    }

    /**
     * Example: choosing History sets filterSelected to 3 and teamIdSelected to "", then fetches
     * all matches and keeps those parserMatchesByHistory returns.
     */
    private void setFilterNotByTeam(int i) {
        filterSelected = i;
        teamIdSelected = "";
        refreshData();
    }

    /**
     * Stores the team id before refreshData, because the TEAMS branch reads teamIdSelected to
     * build its request.
     */
    private void setFilterTeamSelected(String teamId) {
        filterSelected = TEAMS;
        teamIdSelected = teamId;
        refreshData();
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        Intent intent = new Intent(mContext, MatchDetailActivity.class);
        Bundle bundle = new Bundle();
        // Position indexes arrMatch, the list the adapter displays; the id travels under
        // "match_id" inside a bundle stored as the "data" extra.
        bundle.putString("match_id", arrMatch.get(position).getId());
        intent.putExtra("data", bundle);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the label and stops the spinner.
        txtNoData.setVisibility(View.INVISIBLE);
        if(srlSchedule.isRefreshing()) {
            srlSchedule.setRefreshing(false);
        }
    }
}
