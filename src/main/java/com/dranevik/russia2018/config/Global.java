package com.dranevik.russia2018.config;

/**
 * Flags shared between screens for the life of the process.
 */
public class Global {
    /**
     * Set by Skip on the countdown; HomeFragment then shows the tabs before the opening.
     */
    public static boolean isSkip = false;
    /**
     * Set when MatchDetailActivity is opened from a notification; Back then returns to MainActivity.
     */
    public static boolean IS_PUSH = false;
}
