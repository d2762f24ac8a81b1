/*
 * Callback for a chosen drawer menu entry, given its view and position.
 */
package com.dranevik.russia2018.widget;

import android.view.View;

public interface FragmentDrawerListener {
    void onDrawerItemSelected(View view, int position);
}
