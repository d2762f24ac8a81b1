/*
 * Callback that gets the clicked item's View and its list position.
 */
package com.dranevik.russia2018.interfaces;

import android.view.View;

public interface ItemRecycleViewTouchListener {
    public void recyclerViewListClicked(View v, int position);
}
