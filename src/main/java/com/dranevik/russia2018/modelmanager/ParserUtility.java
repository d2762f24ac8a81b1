/*
 * Turns the server's JSON answers into model objects. Most methods read an array under "data" and
 * map each element in order, while parserMatchDetail and parseUrlRss read a single object there.
 * Every match goes through parserMatch and every team through parserTeam. The fixture, history and
 * today lists are filters over parserMatches. A missing key throws JSONException out of the
 * method, so a caller gets the whole list or nothing.
 */
package com.dranevik.russia2018.modelmanager;

import android.content.Context;

import com.dranevik.russia2018.object.Group;
import com.dranevik.russia2018.object.Lineup;
import com.dranevik.russia2018.object.Match;
import com.dranevik.russia2018.object.Standing;
import com.dranevik.russia2018.object.Team;
import com.dranevik.russia2018.object.Timeline;
import com.dranevik.russia2018.object.TopScorer;
import com.dranevik.russia2018.object.Treemap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answers, which hold their result under "data".
 */
public class ParserUtility {
    /**
     * Key under which each answer holds its payload.
     */
    private static final String DATA = "data";

    public static ArrayList<Match> parserDashBoard(JSONObject object, Context context) throws JSONException {
        // Parses exactly as parserMatches does, so the dashboard answer must have the same shape
        // as a match list.
        return parserMatches(object, context);
    }

    /**
     * The 15 knockout matches in bracket order, as the server sends them.
     */
    public static ArrayList<Treemap> parserTreemap(JSONObject object, Context context) throws JSONException {
        ArrayList<Treemap> arr = new ArrayList<>();
        JSONArray data = object.getJSONArray(DATA);
        for (int i = 0; i < data.length(); i++) {
            // Treemap items are filled by the same parserMatch, so each bracket item carries every
            // match field.
            arr.add(parserMatch(data.getJSONObject(i), new Treemap()));
        }
        return arr;
    }

    public static ArrayList<Match> parserMatches(JSONObject object, Context context) throws JSONException {
        ArrayList<Match> arr = new ArrayList<>();
        JSONArray data = object.getJSONArray(DATA);
        for (int i = 0; i < data.length(); i++) {
            arr.add(parserMatch(data.getJSONObject(i), new Match()));
        }
        return arr;
    }

    /**
     * Matches still to come.
     */
    public static ArrayList<Match> parserMatchesByFixture(JSONObject object, Context context) throws JSONException {
        // Status "0" is kept here and "2" in parserMatchesByHistory; a match with any other
        // status, such as "1", appears in neither list.
        return filterByStatus(parserMatches(object, context), "0");
    }

    /**
     * Matches played.
     */
    public static ArrayList<Match> parserMatchesByHistory(JSONObject object, Context context) throws JSONException {
        return filterByStatus(parserMatches(object, context), "2");
    }

    /**
     * Matches that kick off on today's date in the device's time zone.
     */
    public static ArrayList<Match> parserMatchesByToday(JSONObject object, Context context) throws JSONException {
        // One format object in the device's default time zone renders both today and each
        // kick-off, so both dates are compared in the same zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String today = day.format(new Date());
        ArrayList<Match> arr = new ArrayList<>();
        for (Match match : parserMatches(object, context)) {
            // time holds seconds since the epoch, hence the times 1000. A kick-off at 23:30 UTC
            // falls on the next day for a device at UTC+2. A non-numeric time throws
            // NumberFormatException, which is not a JSONException.
            if (day.format(new Date(Long.parseLong(match.getTime()) * 1000L)).equals(today)) {
                arr.add(match);
            }
        }
        return arr;
    }

    public static Match parserMatchDetail(JSONObject object) throws JSONException {
        // Here "data" is one object, not an array.
        return parserMatch(object.getJSONObject(DATA), new Match());
    }

    public static ArrayList<Group> parserGroups(JSONObject object, Context context) throws JSONException {
        ArrayList<Group> arr = new ArrayList<>();
        JSONArray data = object.getJSONArray(DATA);
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            Group group = new Group();
            group.setId(json.getString("id"));
            group.setName(json.getString("name"));
            JSONArray teams = json.getJSONArray("teams");
            for (int j = 0; j < teams.length(); j++) {
                // Each group carries its own "teams" array; Group's list starts empty, so teams
                // are added to it directly.
                group.getTeams().add(parserTeam(teams.getJSONObject(j)));
            }
            arr.add(group);
        }
        return arr;
    }

    public static ArrayList<Team> parserListTeam(JSONObject object) throws JSONException {
        ArrayList<Team> arr = new ArrayList<>();
        JSONArray data = object.getJSONArray(DATA);
        for (int i = 0; i < data.length(); i++) {
            arr.add(parserTeam(data.getJSONObject(i)));
        }
        return arr;
    }

    /**
     * The group's table in the server's order, the leader first.
     */
    public static ArrayList<Standing> parserStanding(JSONObject object) throws JSONException {
        ArrayList<Standing> arr = new ArrayList<>();
        JSONArray data = object.getJSONArray(DATA);
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            Standing standing = new Standing();
            // Every table field is kept as a string, so any sorting or arithmetic needs parsing
            // first.
            standing.setName(json.getString("name"));
            standing.setPlayed(json.getString("played"));
            standing.setWon(json.getString("won"));
            standing.setDrawn(json.getString("drawn"));
            standing.setLost(json.getString("lost"));
            standing.setGoalsFor(json.getString("goalsFor"));
            standing.setGoalsAgainst(json.getString("goalsAgainst"));
            standing.setPoints(json.getString("points"));
            arr.add(standing);
        }
        return arr;
    }

    /**
     * The scorers in the server's order, most goals first.
     */
    public static ArrayList<TopScorer> parserTopScorers(JSONObject object, Context context) throws JSONException {
        ArrayList<TopScorer> arr = new ArrayList<>();
        JSONArray data = object.getJSONArray(DATA);
        // The order is kept as sent, and TopScorerAdapter shows it as it is.
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            TopScorer topScorer = new TopScorer();
            topScorer.setPlayer(json.getString("player"));
            topScorer.setTeam(json.getString("team"));
            topScorer.setImage(json.getString("image"));
            topScorer.setScore(json.getString("score"));
            arr.add(topScorer);
        }
        return arr;
    }

    /**
     * The address of the news feed.
     */
    public static String parseUrlRss(JSONObject object) throws JSONException {
        // Only the "url" field of the "data" object is read.
        return object.getJSONObject(DATA).getString("url");
    }

    public static ArrayList<Lineup> parserLineup(JSONObject object) throws JSONException {
        ArrayList<Lineup> arr = new ArrayList<>();
        JSONArray data = object.getJSONArray(DATA);
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            Lineup lineup = new Lineup();
            // All entries arrive in one array, so clubId is what splits the players by team.
            lineup.setClubId(json.getString("clubId"));
            lineup.setNumber(json.getString("number"));
            lineup.setName(json.getString("name"));
            lineup.setPosition(json.getString("position"));
            arr.add(lineup);
        }
        return arr;
    }

    public static ArrayList<Timeline> parserTimeline(JSONObject object) throws JSONException {
        ArrayList<Timeline> arr = new ArrayList<>();
        JSONArray data = object.getJSONArray(DATA);
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            Timeline timeline = new Timeline();
            timeline.setMinute(json.getString("minute"));
            // TimelineFragment treats "1" as the first team and any other value as the second.
            timeline.setTeam(json.getString("team"));
            timeline.setType(json.getString("type"));
            timeline.setPlayer(json.getString("player"));
            arr.add(timeline);
        }
        return arr;
    }

    /**
     * Generic so that parserTreemap gets a Treemap back without a cast; the instance passed in is
     * filled in place and returned.
     */
    private static <T extends Match> T parserMatch(JSONObject json, T match) throws JSONException {
        match.setId(json.getString("id"));
        match.setRound(json.getString("round"));
        match.setTeam1(json.getString("team1"));
        match.setTeam2(json.getString("team2"));
        match.setIdTeam1(json.getString("idTeam1"));
        match.setIdTeam2(json.getString("idTeam2"));
        match.setLinkImageTeam1(json.getString("imageTeam1"));
        match.setLinkImageTeam2(json.getString("imageTeam2"));
        match.setScoreTeam1(json.getString("scoreTeam1"));
        match.setScoreTeam2(json.getString("scoreTeam2"));
        // parserMatchesByToday parses this as epoch seconds, so it must be numeric.
        match.setTime(json.getString("time"));
        match.setStatus(json.getString("status"));
        match.setStadium(json.getString("stadium"));
        return match;
    }

    private static Team parserTeam(JSONObject json) throws JSONException {
        Team team = new Team();
        team.setId(json.getString("id"));
        team.setName(json.getString("name"));
        return team;
    }

    private static ArrayList<Match> filterByStatus(ArrayList<Match> matches, String status) {
        ArrayList<Match> arr = new ArrayList<>();
        for (Match match : matches) {
            // Exact string comparison; matches stay in their input order.
            if (match.getStatus().equals(status)) {
                arr.add(match);
            }
        }
        return arr;
    }
}
