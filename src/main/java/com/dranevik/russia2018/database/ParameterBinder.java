package com.dranevik.russia2018.database;

import android.database.sqlite.SQLiteStatement;

/**
 * Binds one object's values to the ? placeholders of a compiled statement.
 */
public interface ParameterBinder {
    void bind(SQLiteStatement sqLiteStatement, Object o);
}
