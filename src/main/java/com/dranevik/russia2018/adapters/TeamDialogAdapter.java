/*
 * Feeds a list of Team objects to a dialog list, one text row per team showing its name. The
 * constructor keeps the caller's list itself, so later changes to it show once the list is told to
 * refresh.
 */
package com.dranevik.russia2018.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranevik.russia2018.R;
import com.dranevik.russia2018.object.Team;

import java.util.ArrayList;

/**
 * Team names of the team choice.
 */
public class TeamDialogAdapter extends BaseAdapter {
    private ArrayList<Team> arrTeam;
    private Activity mActivity;

    public TeamDialogAdapter(ArrayList<Team> arrTeam, Activity activity) {
        this.arrTeam = arrTeam;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return arrTeam.size();
    }

    @Override
    public Object getItem(int position) {
        return arrTeam.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a team only while the list's
        // order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled; the cast below needs item_team's root
            // view to be a TextView.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_team, parent, false);
        }
        ((TextView) convertView).setText(arrTeam.get(position).getName());
        return convertView;
    }
}
