/*
 * Names the SQLite file, its only table and that table's seven columns. DatabaseHelper's create,
 * save, read and delete statements all use them.
 */
package com.dranevik.russia2018.config;

/**
 * Name of the local database, its alarm table and the table's columns.
 */
public class DatabaseConfig {
    public static final String DATABASE_NAME = "russia2018.db";
    /**
     * Raising this makes DatabaseHelper.onUpgrade drop and recreate the alarm table, erasing every
     * saved reminder.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_ALARM_MATCH = "alarm_match";
    public static final String KEY_MATCH_ID = "match_id";
    public static final String KEY_ON_TIME = "on_time";
    public static final String KEY_30MIN_BEFORE = "before_30min";
    public static final String KEY_60MIN_BEFORE = "before_60min";
    public static final String KEY_120MIN_BEFORE = "before_120min";
    public static final String KEY_TIME = "time";
    public static final String KEY_MATCH_TITLE = "match_title";
}
