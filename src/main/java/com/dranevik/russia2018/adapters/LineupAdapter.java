/*
 * Pairs two player lists into rows of R.layout.item_lineup, one column per team. The row count
 * follows the longer list, and the shorter side shows empty text where its players run out.
 */
package com.dranevik.russia2018.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevik.russia2018.R;
import com.dranevik.russia2018.object.Lineup;

import java.util.ArrayList;

/**
 * The two teams' players side by side: row i holds player i of each team.
 */
public class LineupAdapter extends RecyclerView.Adapter<LineupAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<Lineup> arrTeamA;
    private ArrayList<Lineup> arrTeamB;

    public LineupAdapter(Context context, ArrayList<Lineup> arrTeamA, ArrayList<Lineup> arrTeamB) {
        this.mContext = context;
        this.arrTeamA = arrTeamA;
        this.arrTeamB = arrTeamB;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lineup, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtPlayerA.setText(player(arrTeamA, position));
        holder.txtPlayerB.setText(player(arrTeamB, position));
    }

    /**
     * Past the end of a team's list this returns "", e.g. with 11 and 9 players, rows at index 9
     * and 10 show only team A.
     */
    private String player(ArrayList<Lineup> team, int position) {
        if (position >= team.size()) {
            return "";
        }
        Lineup lineup = team.get(position);
        // Each player reads as number, a dot, the name, then the position in brackets, e.g. "7.
        // Name (X)".
        return lineup.getNumber() + ". " + lineup.getName() + " (" + lineup.getPosition() + ")";
    }

    @Override
    public int getItemCount() {
        // The longer team sets the row count, so no player of either side is left out.
        return Math.max(arrTeamA.size(), arrTeamB.size());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPlayerA, txtPlayerB;

        ViewHolder(View itemView) {
            super(itemView);
            txtPlayerA = (TextView) itemView.findViewById(R.id.txtPlayerA);
            txtPlayerB = (TextView) itemView.findViewById(R.id.txtPlayerB);
        }
    }
}
