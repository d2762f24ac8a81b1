/*
 * Holds one match as string fields filled through setters, and formats its kick-off for display.
 * Because every value is a String, scores and time must be parsed before any arithmetic. It
 * implements Serializable, so a whole instance can be written out, for example into a Bundle.
 * Treemap extends it without adding members, so a Treemap carries exactly these fields.
 */
package com.dranevik.russia2018.object;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One match. time is the kick-off in seconds since the epoch; status is "0" not started, "1" live
 * and "2" finished.
 */
public class Match implements Serializable {
    private String id;
    private String round;
    private String team1;
    private String team2;
    /**
     * Ids of team1 and team2, kept apart from their display names.
     */
    private String idTeam1;
    private String idTeam2;
    private String linkImageTeam1;
    private String linkImageTeam2;
    /**
     * Goal counts kept as strings.
     */
    private String scoreTeam1;
    private String scoreTeam2;
    private String time;
    private String status;
    private String stadium;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getRound() { return round; }
    public void setRound(String round) { this.round = round; }
    public String getTeam1() { return team1; }
    public void setTeam1(String team1) { this.team1 = team1; }
    public String getTeam2() { return team2; }
    public void setTeam2(String team2) { this.team2 = team2; }
    public String getIdTeam1() { return idTeam1; }
    public void setIdTeam1(String idTeam1) { this.idTeam1 = idTeam1; }
    public String getIdTeam2() { return idTeam2; }
    public void setIdTeam2(String idTeam2) { this.idTeam2 = idTeam2; }
    public String getLinkImageTeam1() { return linkImageTeam1; }
    public void setLinkImageTeam1(String linkImageTeam1) { this.linkImageTeam1 = linkImageTeam1; }
    public String getLinkImageTeam2() { return linkImageTeam2; }
    public void setLinkImageTeam2(String linkImageTeam2) { this.linkImageTeam2 = linkImageTeam2; }
    public String getScoreTeam1() { return scoreTeam1; }
    public void setScoreTeam1(String scoreTeam1) { this.scoreTeam1 = scoreTeam1; }
    public String getScoreTeam2() { return scoreTeam2; }
    public void setScoreTeam2(String scoreTeam2) { this.scoreTeam2 = scoreTeam2; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getStadium() { return stadium; }
    public void setStadium(String stadium) { this.stadium = stadium; }

    /**
     * The kick-off as day, month and time in the device's time zone, e.g. "14/06 18:00".
     */
    public String getDateTime() {
        // Multiplying by 1000 turns the stored seconds into the milliseconds Date expects:
        // "1528988400" becomes 1528988400000. Long.parseLong throws NumberFormatException if time
        // is null or not a whole number. A new formatter on each call means no SimpleDateFormat
        // instance is shared between threads.
        return new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(time) * 1000L));
    }
}
