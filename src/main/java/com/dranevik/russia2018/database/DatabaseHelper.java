/*
 * Keeps each match's reminder choices in SQLite, one row per match id. saveAlarm writes the row
 * through AlarmMatchBinder and a compiled statement, getAlarm reads it back through
 * AlarmMatchMaper, and deleteAlarm removes it. The file and table are created on the first
 * getWritableDatabase or getReadableDatabase call.
 */
package com.dranevik.russia2018.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.dranevik.russia2018.database.binder.AlarmMatchBinder;
import com.dranevik.russia2018.database.mapper.AlarmMatchMaper;
import com.dranevik.russia2018.object.AlarmMatch;

import static com.dranevik.russia2018.config.DatabaseConfig.*;

/**
 * The local store of match reminders: one row per match in the alarm table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    // The column order follows the placeholder order that AlarmMatchBinder binds.
    private static final String SQL_SAVE_ALARM = "INSERT OR REPLACE INTO " + TABLE_ALARM_MATCH + " (" + KEY_MATCH_ID + ", "
            + KEY_ON_TIME + ", " + KEY_30MIN_BEFORE + ", " + KEY_60MIN_BEFORE + ", " + KEY_120MIN_BEFORE + ", "
            + KEY_TIME + ", " + KEY_MATCH_TITLE + ") VALUES (?, ?, ?, ?, ?, ?, ?)";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // match_id is the primary key, so the INSERT OR REPLACE in saveAlarm overwrites a match's
        // earlier row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE_ALARM_MATCH + " (" + KEY_MATCH_ID + " TEXT PRIMARY KEY, " + KEY_ON_TIME + " TEXT, "
                + KEY_30MIN_BEFORE + " TEXT, " + KEY_60MIN_BEFORE + " TEXT, " + KEY_120MIN_BEFORE + " TEXT, "
                + KEY_TIME + " TEXT, " + KEY_MATCH_TITLE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data is carried across versions; every saved reminder is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARM_MATCH);
        onCreate(db);
    }

    /**
     * Saves the match's reminder, replacing the one it had.
     */
    public void saveAlarm(AlarmMatch alarmMatch) {
        SQLiteStatement statement = getWritableDatabase().compileStatement(SQL_SAVE_ALARM);
        new AlarmMatchBinder().bind(statement, alarmMatch);
        // A new statement is compiled on each save, and any placeholder left unbound is written as
        // NULL.
        statement.executeInsert();
    }

    /**
     * The match's reminder, or null when it has none.
     */
    public AlarmMatch getAlarm(String matchId) {
        Cursor cursor = getReadableDatabase().query(TABLE_ALARM_MATCH, null, KEY_MATCH_ID + " = ?", new String[]{matchId}, null, null, null);
        try {
            // Only the first row is read; the primary key allows at most one per match.
            return cursor.moveToFirst() ? new AlarmMatchMaper().mapRow(cursor, 0) : null;
        } finally {
            // Closing in finally releases the cursor even when mapping throws.
            cursor.close();
        }
    }

    public void deleteAlarm(String matchId) {
        // Deleting an id that has no row changes nothing.
        getWritableDatabase().delete(TABLE_ALARM_MATCH, KEY_MATCH_ID + " = ?", new String[]{matchId});
    }
}
