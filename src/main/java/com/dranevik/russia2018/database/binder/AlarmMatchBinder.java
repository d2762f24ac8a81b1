/*
 * Writes an AlarmMatch into a prepared SQLite statement as seven string parameters, storing each
 * of the four reminder flags as "1" or "0".
 */
package com.dranevik.russia2018.database.binder;

import android.database.sqlite.SQLiteStatement;

import com.dranevik.russia2018.database.ParameterBinder;
import com.dranevik.russia2018.object.AlarmMatch;

public class AlarmMatchBinder implements ParameterBinder {

    @Override
    public void bind(SQLiteStatement sqLiteStatement, Object o) {
        // The cast requires an AlarmMatch; any other object throws ClassCastException. Indexes 1
        // to 7 must follow the placeholder order of the SQL this binder is used with.
        AlarmMatch alarmMatch = (AlarmMatch) o;
        sqLiteStatement.bindString(1, alarmMatch.getMatchId());
        sqLiteStatement.bindString(2, stringOfBoolean(alarmMatch.isOnTime()));
        sqLiteStatement.bindString(3, stringOfBoolean(alarmMatch.isBefore30Min()));
        sqLiteStatement.bindString(4, stringOfBoolean(alarmMatch.isBefore60Min()));
        sqLiteStatement.bindString(5, stringOfBoolean(alarmMatch.isBefore120Min()));
        sqLiteStatement.bindString(6, alarmMatch.getTime());
        sqLiteStatement.bindString(7, alarmMatch.getMatchTitle());
    }

    /**
     * Encodes true as "1" and false as "0", the form AlarmMatchMaper turns back into booleans.
     */
    private String stringOfBoolean(Boolean value){
        return value ? "1" : "0";
    }
}
