package com.dranevik.russia2018.database;

import android.database.Cursor;

public class CursorParseUtility {

    /**
     * Reads a text column of the current row by the column's name.
     */
    public static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }
}
