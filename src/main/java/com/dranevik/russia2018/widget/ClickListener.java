/*
 * Callback for a tap or long press on a list row, given the row's view and adapter position;
 * RecyclerTouchListener calls it.
 */
package com.dranevik.russia2018.widget;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
