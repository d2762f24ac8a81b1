/*
 * Loads one match by id and shows it in two parts: header views filled from the parsed Match, and
 * a ViewPager of timeline, lineup and comment fragments linked to a TabLayout. loadMatch runs on
 * creation and again from the refresh menu item. Each success redraws the header, but the tabs are
 * built only once, while the pager has no adapter. Refresh also asks the lineup fragment to reload
 * once its view exists. Back from a screen opened by a push message clears Global.IS_PUSH and
 * starts MainActivity instead of returning.
 */
package com.dranevik.russia2018.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.adapters.PagerAdapter;
import com.dranevik.russia2018.config.Global;
import com.dranevik.russia2018.fragments.CommentFragment;
import com.dranevik.russia2018.fragments.LineupFragment;
import com.dranevik.russia2018.fragments.TimelineFragment;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;
import com.dranevik.russia2018.modelmanager.ParserUtility;
import com.dranevik.russia2018.object.Match;
import com.dranevik.russia2018.utility.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One match, named by "match_id" in the "data" bundle: its teams, score, status, stadium and round,
 * then tabs for its events, lineups and comments.
 */
public class MatchDetailActivity extends AppCompatActivity {
    /**
     * Read once from the intent and reused by every refresh.
     */
    private String matchId;
    /**
     * Kept so the refresh item can reach the lineup page; it stays null until the first successful
     * load builds the tabs.
     */
    private LineupFragment lineupFragment;
    private ViewPager pager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Must be read before loadMatch, which sends it in the request.
        matchId = getIntent().getBundleExtra("data").getString("match_id");
        pager = (ViewPager) findViewById(R.id.pagerDetail);
        tabLayout = (TabLayout) findViewById(R.id.tabDetail);
        loadMatch();
    }

    private void loadMatch() {
        // When offline the toast replaces the request, and the views keep what they last showed.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        ModelManager.getMatch(matchId, this, false, new ModelManagerListener<Object>() {
            @Override
            public void managerSuccess(Object response) throws JSONException {
                Match match = ParserUtility.parserMatchDetail(new JSONObject(response.toString()));
                showMatch(match);
                // A refresh also lands here, and this check keeps it from adding a second set of
                // fragments and duplicate tabs.
                if (pager.getAdapter() == null) {
                    initTabs(match);
                }
            }

            @Override
            public void managerError(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
    }

    private void showMatch(Match match) {
        getSupportActionBar().setTitle(match.getTeam1() + " - " + match.getTeam2());
        ((TextView) findViewById(R.id.txtTeam1)).setText(match.getTeam1());
        ((TextView) findViewById(R.id.txtTeam2)).setText(match.getTeam2());
        Glide.with(this).load(match.getLinkImageTeam1()).error(R.drawable.flag_noname).into((ImageView) findViewById(R.id.imgTeam1));
        Glide.with(this).load(match.getLinkImageTeam2()).error(R.drawable.flag_noname).into((ImageView) findViewById(R.id.imgTeam2));
        // Status "0" marks a match not yet played, so the score slot shows its date and time
        // instead of the goals.
        boolean toCome = match.getStatus().equals("0");
        ((TextView) findViewById(R.id.txtScore)).setText(toCome ? match.getDateTime() : match.getScoreTeam1() + " - " + match.getScoreTeam2());
        ((TextView) findViewById(R.id.txtStatus)).setText(getResources().getStringArray(R.array.match_status)[Integer.parseInt(match.getStatus())]);
        ((TextView) findViewById(R.id.txtStadium)).setText(match.getStadium());
        ((TextView) findViewById(R.id.txtRound)).setText(match.getRound());
    }

    private void initTabs(Match match) {
        // The timeline and lineup pages share this bundle of ids and names, while the comment page
        // gets the whole Match.
        Bundle args = new Bundle();
        args.putString("match_id", match.getId());
        args.putString("id_team_a", match.getIdTeam1());
        args.putString("id_team_b", match.getIdTeam2());
        args.putString("name_team_a", match.getTeam1());
        args.putString("name_team_b", match.getTeam2());
        Fragment timelineFragment = new TimelineFragment();
        timelineFragment.setArguments(args);
        lineupFragment = new LineupFragment();
        lineupFragment.setArguments(args);
        Bundle commentArgs = new Bundle();
        commentArgs.putSerializable("match", match);
        Fragment commentFragment = new CommentFragment();
        commentFragment.setArguments(commentArgs);

        // The page order here must match the title order in R.array.detail_tabs, because tab i is
        // linked to page i.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(timelineFragment);
        fragments.add(lineupFragment);
        fragments.add(commentFragment);
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
        for (String title : getResources().getStringArray(R.array.detail_tabs)) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // The two listeners keep tabs and pages in step both ways: a swipe selects the tab, and a
        // tab tap moves the pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            loadMatch();
            // getView is null until the lineup page has created its view, so refreshData is called
            // only after that.
            if (lineupFragment != null && lineupFragment.getView() != null) {
                lineupFragment.refreshData();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification, there is no screen under this one: go to the start.
        if (Global.IS_PUSH) {
            // The flag is cleared first, so back presses that do not follow a push message take
            // the normal path.
            Global.IS_PUSH = false;
            startActivity(new Intent(this, MainActivity.class));
            // finish removes this screen, so back from MainActivity does not return to it.
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
