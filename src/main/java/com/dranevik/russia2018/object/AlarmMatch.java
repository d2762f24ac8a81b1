/*
 * Holds one match's reminder row: id, title, kick-off time and four on/off choices.
 * AlarmReceiver.setAlarms parses matchId as an int and time as a long, so both must be numeric
 * strings. The four flags follow MINUTES_BEFORE's order: 0, 30, 60 and 120 minutes.
 */
package com.dranevik.russia2018.object;

/**
 * The reminders chosen for one match; time is its kick-off in seconds since the epoch.
 */
public class AlarmMatch {
    private String matchId;
    private String matchTitle;
    private String time;
    private boolean onTime;
    private boolean before30Min;
    private boolean before60Min;
    private boolean before120Min;

    public String getMatchId() { return matchId; }
    public void setMatchId(String matchId) { this.matchId = matchId; }
    public String getMatchTitle() { return matchTitle; }
    public void setMatchTitle(String matchTitle) { this.matchTitle = matchTitle; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public boolean isOnTime() { return onTime; }
    public void setOnTime(boolean onTime) { this.onTime = onTime; }
    public boolean isBefore30Min() { return before30Min; }
    public void setBefore30Min(boolean before30Min) { this.before30Min = before30Min; }
    public boolean isBefore60Min() { return before60Min; }
    public void setBefore60Min(boolean before60Min) { this.before60Min = before60Min; }
    public boolean isBefore120Min() { return before120Min; }
    public void setBefore120Min(boolean before120Min) { this.before120Min = before120Min; }
}
