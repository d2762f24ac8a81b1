/*
 * Rebuilds an AlarmMatch from the cursor's current row by reading each column as a string by its
 * DatabaseConfig name. It turns the four reminder flags back into booleans, reversing the "1"/"0"
 * encoding that AlarmMatchBinder writes.
 */
package com.dranevik.russia2018.database.mapper;

import android.database.Cursor;

import com.dranevik.russia2018.config.DatabaseConfig;
import com.dranevik.russia2018.database.CursorParseUtility;
import com.dranevik.russia2018.database.IRowMapper;
import com.dranevik.russia2018.object.AlarmMatch;

public class AlarmMatchMaper implements IRowMapper<AlarmMatch> {

    @Override
    public AlarmMatch mapRow(Cursor cursor, int i) {
        AlarmMatch alarmMatch = new AlarmMatch();
        alarmMatch.setMatchId(CursorParseUtility.getString(cursor, DatabaseConfig.KEY_MATCH_ID));
        alarmMatch.setMatchTitle(CursorParseUtility.getString(cursor, DatabaseConfig.KEY_MATCH_TITLE));
        alarmMatch.setTime(CursorParseUtility.getString(cursor, DatabaseConfig.KEY_TIME));
        alarmMatch.setOnTime(convertToBoolean(CursorParseUtility.getString(cursor, DatabaseConfig.KEY_ON_TIME)));
        alarmMatch.setBefore30Min(convertToBoolean(CursorParseUtility.getString(cursor, DatabaseConfig.KEY_30MIN_BEFORE)));
        alarmMatch.setBefore60Min(convertToBoolean(CursorParseUtility.getString(cursor, DatabaseConfig.KEY_60MIN_BEFORE)));
        alarmMatch.setBefore120Min(convertToBoolean(CursorParseUtility.getString(cursor, DatabaseConfig.KEY_120MIN_BEFORE)));
        return alarmMatch;
    }

    /**
     * Only the exact string "1" yields true; "0", "true" or any other text gives false.
     */
    private boolean convertToBoolean(String value){
        return value.equals("1");
    }
}
