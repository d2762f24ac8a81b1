/*
 * Binds Group objects to rows of R.layout.item_group, showing each group's name and its team names
 * one per line. A tap on a row is passed to the listener together with the row's current position.
 */
package com.dranevik.russia2018.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevik.russia2018.R;
import com.dranevik.russia2018.interfaces.ItemRecycleViewTouchListener;
import com.dranevik.russia2018.object.Group;

import java.util.ArrayList;

/**
 * Group rows: the group's name and its teams.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
    private Activity mActivity;
    private ArrayList<Group> arrGroup;
    /**
     * setItemListenner must be called before the first tap, because the click handler uses this
     * field without a null check.
     */
    private ItemRecycleViewTouchListener itemListener;

    public GroupAdapter(Activity activity, ArrayList<Group> arrGroup) {
        this.mActivity = activity;
        this.arrGroup = arrGroup;
    }

    public void setItemListenner(ItemRecycleViewTouchListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Group group = arrGroup.get(position);
        holder.txtGroupName.setText(group.getName());
        // Joins the team names with newlines, one per line: a group with teams "A" and "B" shows
        // "A\nB".
        holder.txtTeams.setText(TextUtils.join("\n", group.getTeams()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the row is tapped, so it matches the current list even
                // after rows shift.
                itemListener.recyclerViewListClicked(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrGroup.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtGroupName, txtTeams;

        ViewHolder(View itemView) {
            super(itemView);
            txtGroupName = (TextView) itemView.findViewById(R.id.txtGroupName);
            txtTeams = (TextView) itemView.findViewById(R.id.txtTeams);
        }
    }
}
