/*
 * One callback with no arguments, so implementers receive no data.
 */
package com.dranevik.russia2018.interfaces;

public interface UpdateDatabaseListener {
    void changeDatabaseListener();
}
