package com.dranevik.russia2018.database;

import android.database.Cursor;

/**
 * Builds one object from the cursor's current row.
 */
public interface IRowMapper<T> {
    T mapRow(Cursor cursor, int i);
}
