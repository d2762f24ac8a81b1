/*
 * Shows match rows and manages per-match reminders kept in DatabaseHelper. Each bind reads the
 * stored reminder to choose the alarm icon. Tapping the icon opens a multi-choice dialog preset
 * from that record. Saving writes or deletes the record, passes it to AlarmReceiver.setAlarms and
 * then tells an optional listener so the caller can redraw. Row taps go to an optional click
 * listener with the row's current position.
 */
package com.dranevik.russia2018.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.alarm.AlarmReceiver;
import com.dranevik.russia2018.database.DatabaseHelper;
import com.dranevik.russia2018.interfaces.ItemRecycleViewTouchListener;
import com.dranevik.russia2018.interfaces.UpdateDatabaseListener;
import com.dranevik.russia2018.object.AlarmMatch;
import com.dranevik.russia2018.object.Match;

import java.util.ArrayList;

/**
 * Match rows: both teams with flags, the score (or the kick-off of a match to come), a live mark
 * and, for a match to come, the reminder control.
 */
public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<Match> arrMatch;
    /**
     * Created from the adapter's context in the constructor; it is queried on every bind and used
     * again by the dialog and by saving.
     */
    private DatabaseHelper database;
    private RecycleViewClickListener itemClickListener;
    private UpdateDatabaseListener updateDatabaseListener;

    /**
     * Adds no methods to ItemRecycleViewTouchListener; it only gives this adapter's row-click
     * listener its own type.
     */
    public interface RecycleViewClickListener extends ItemRecycleViewTouchListener {
    }

    public MatchAdapter(Context context, ArrayList<Match> arrMatch) {
        this.mContext = context;
        this.arrMatch = arrMatch;
        this.database = new DatabaseHelper(context);
    }

    public void setItemClickListener(RecycleViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setUpdateDatabaseListener(UpdateDatabaseListener updateDatabaseListener) {
        this.updateDatabaseListener = updateDatabaseListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_match, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Match match = arrMatch.get(position);
        holder.txtTeam1.setText(match.getTeam1());
        holder.txtTeam2.setText(match.getTeam2());
        Glide.with(mContext).load(match.getLinkImageTeam1()).error(R.drawable.flag_noname).into(holder.imgTeam1);
        Glide.with(mContext).load(match.getLinkImageTeam2()).error(R.drawable.flag_noname).into(holder.imgTeam2);
        holder.txtDate.setText(match.getDateTime() + "  " + match.getRound());
        // Status "0" means the match is still to come, so the score slot shows "vs" and the
        // reminder icon is visible.
        boolean toCome = match.getStatus().equals("0");
        holder.txtScore.setText(toCome ? "vs" : match.getScoreTeam1() + " - " + match.getScoreTeam2());
        // Only status "1" shows the live label; every other status hides it.
        holder.txtLive.setVisibility(match.getStatus().equals("1") ? View.VISIBLE : View.GONE);
        holder.imgAlarm.setVisibility(toCome ? View.VISIBLE : View.GONE);
        // The icon is re-read from the database on each bind, so a saved change appears only once
        // the row is bound again.
        holder.imgAlarm.setImageResource(database.getAlarm(match.getId()) != null ? R.drawable.ic_alarm_on : R.drawable.ic_alarm_off);
        holder.imgAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlarmDialog(match);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row clicks are ignored when no listener has been set.
                if (itemClickListener != null) {
                    itemClickListener.recyclerViewListClicked(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrMatch.size();
    }

    /**
     * Lets the user pick the reminders for the match, checked as stored, and saves the choice.
     */
    private void showAlarmDialog(final Match match) {
        AlarmMatch stored = database.getAlarm(match.getId());
        // Holds four flags in the order of R.array.alarm_times: on time, then 30, 60 and 120
        // minutes before. With no stored record, all four start unchecked.
        final boolean[] checked = stored == null ? new boolean[4]
                : new boolean[]{stored.isOnTime(), stored.isBefore30Min(), stored.isBefore60Min(), stored.isBefore120Min()};
        View title = LayoutInflater.from(mContext).inflate(R.layout.custom_title_match_alarm, null);
        ((TextView) title.findViewById(R.id.custom_title_match_alarm)).setText(match.getTeam1() + " - " + match.getTeam2());
        new AlertDialog.Builder(mContext)
                .setCustomTitle(title)
                .setMultiChoiceItems(R.array.alarm_times, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        // Ticks edit the same array that saving reads, so Save sees the latest
                        // choice, while Cancel drops it because nothing is stored.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        saveAlarm(match, checked);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Stores the choice (or deletes it when nothing is chosen), sets the alarms and redraws.
     */
    private void saveAlarm(Match match, boolean[] checked) {
        AlarmMatch alarmMatch = new AlarmMatch();
        alarmMatch.setMatchId(match.getId());
        alarmMatch.setMatchTitle(match.getTeam1() + " - " + match.getTeam2());
        alarmMatch.setTime(match.getTime());
        alarmMatch.setOnTime(checked[0]);
        alarmMatch.setBefore30Min(checked[1]);
        alarmMatch.setBefore60Min(checked[2]);
        alarmMatch.setBefore120Min(checked[3]);
        // When no box is ticked, the stored record is deleted instead of saved.
        if (checked[0] || checked[1] || checked[2] || checked[3]) {
            database.saveAlarm(alarmMatch);
        } else {
            database.deleteAlarm(match.getId());
        }
        // setAlarms receives the new record in both cases, so after clearing every box it gets a
        // record with all four flags false.
        AlarmReceiver.setAlarms(mContext, alarmMatch);
        // The listener is optional, and it is what lets the caller redraw the alarm icon after a
        // save.
        if (updateDatabaseListener != null) {
            updateDatabaseListener.changeDatabaseListener();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTeam1, txtTeam2, txtScore, txtDate, txtLive;
        ImageView imgTeam1, imgTeam2, imgAlarm;

        ViewHolder(View itemView) {
            super(itemView);
            txtTeam1 = (TextView) itemView.findViewById(R.id.txtTeam1);
            txtTeam2 = (TextView) itemView.findViewById(R.id.txtTeam2);
            txtScore = (TextView) itemView.findViewById(R.id.txtScore);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtLive = (TextView) itemView.findViewById(R.id.txtLive);
            imgTeam1 = (ImageView) itemView.findViewById(R.id.imgTeam1);
            imgTeam2 = (ImageView) itemView.findViewById(R.id.imgTeam2);
            imgAlarm = (ImageView) itemView.findViewById(R.id.imgAlarm);
        }
    }
}
