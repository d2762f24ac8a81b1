/*
 * Binds a list of TopScorer entries to a RecyclerView, one row each in list order: rank, player,
 * team text, goals and a flag image loaded by Glide. onCreateViewHolder inflates a row and
 * ViewHolder looks up its child views once. onBindViewHolder then refills that same row for
 * whichever position it is reused at.
 */
package com.dranevik.russia2018.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.object.TopScorer;

import java.util.ArrayList;

/**
 * Scorer rows: rank, player, team with its flag, and goals.
 */
public class TopScorerAdapter extends RecyclerView.Adapter<TopScorerAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<TopScorer> arrTopScorer;

    public TopScorerAdapter(Context context, ArrayList<TopScorer> arrTopScorer) {
        this.mContext = context;
        this.arrTopScorer = arrTopScorer;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_top_scorer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopScorer topScorer = arrTopScorer.get(position);
        holder.txtRank.setText(String.valueOf(topScorer.getOrdinarily()));
        holder.txtPlayer.setText(topScorer.getPlayer());
        holder.txtTeam.setText(topScorer.getTeam());
        holder.txtGoals.setText(topScorer.getScore());
        // Glide loads the image address asynchronously and cancels any earlier load into this
        // recycled ImageView; when the load fails, flag_noname is shown instead.
        Glide.with(mContext).load(topScorer.getImage()).error(R.drawable.flag_noname).into(holder.imgFlag);
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size; changes to the list need a notify call before
        // they show.
        return arrTopScorer.size();
    }

    /**
     * Caches the five child views so that binding a row skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtRank, txtPlayer, txtTeam, txtGoals;
        ImageView imgFlag;

        ViewHolder(View itemView) {
            super(itemView);
            txtRank = (TextView) itemView.findViewById(R.id.txtRank);
            txtPlayer = (TextView) itemView.findViewById(R.id.txtPlayer);
            txtTeam = (TextView) itemView.findViewById(R.id.txtTeam);
            txtGoals = (TextView) itemView.findViewById(R.id.txtGoals);
            imgFlag = (ImageView) itemView.findViewById(R.id.imgFlag);
        }
    }
}
