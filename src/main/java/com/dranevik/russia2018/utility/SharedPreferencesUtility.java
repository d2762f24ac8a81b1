/*
 * Wraps one private SharedPreferences file with typed getters and putters for four keys. Each put
 * uses apply(), which updates memory at once and writes to disk in the background, so a get that
 * follows in the same process sees the new value. The club list is stored as the raw response
 * string and parsed again on every read, so a stored string that is not valid JSON yields an empty
 * list instead of an exception. getInstance returns a new wrapper each time; all state lives in
 * the preference file.
 */
package com.dranevik.russia2018.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranevik.russia2018.modelmanager.ParserUtility;
import com.dranevik.russia2018.object.Team;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's stored values: the opening time, the club list and the commenting user.
 */
public class SharedPreferencesUtility {
    /**
     * Name of the preference file shared by every wrapper instance.
     */
    private static final String PREFERENCES = "russia2018";
    private static final String OPENING_CEREMONY_TIME = "opening_ceremony_time";
    private static final String LIST_TEAM = "list_team";
    private static final String USERNAME = "username";
    private static final String USER_ID = "user_id";

    private SharedPreferences preferences;

    public SharedPreferencesUtility(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtility getInstance(Context context) {
        return new SharedPreferencesUtility(context);
    }

    /**
     * Seconds since the epoch; 0 until the server's time has been stored.
     */
    public long getOpeningCeremonyTime() {
        // A return of 0 means "not stored yet", so callers must treat 0 as absent rather than as a
        // real time.
        return preferences.getLong(OPENING_CEREMONY_TIME, 0);
    }

    public void putOpeningCeremonyTime(long time) {
        preferences.edit().putLong(OPENING_CEREMONY_TIME, time).apply();
    }

    /**
     * The clubs from the server's club list answer, stored as it came.
     */
    public ArrayList<Team> getListTeam() {
        try {
            // When nothing is stored, the default is a JSON object with an empty "data" array,
            // read the same way as a stored response.
            return ParserUtility.parserListTeam(new JSONObject(preferences.getString(LIST_TEAM, "{\"data\":[]}")));
        } catch (JSONException e) {
            // A JSONException here, from invalid stored text or from the parser, gives an empty
            // list.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void putListTeam(String response) {
        preferences.edit().putString(LIST_TEAM, response).apply();
    }

    public String getUsername() {
        // An empty string means no name has been set yet.
        return preferences.getString(USERNAME, "");
    }

    public void putUserName(String username) {
        preferences.edit().putString(USERNAME, username).apply();
    }

    public String getUserID() {
        // Same rule as the username: an empty string means unset.
        return preferences.getString(USER_ID, "");
    }

    public void putUserID(String userId) {
        preferences.edit().putString(USER_ID, userId).apply();
    }
}
