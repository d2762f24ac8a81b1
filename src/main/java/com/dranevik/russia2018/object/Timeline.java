package com.dranevik.russia2018.object;

/**
 * An event of a match: the minute, the team ("1" or "2"), the kind and the player.
 */
public class Timeline {
    private String minute;
    private String team;
    private String type;
    private String player;

    public String getMinute() { return minute; }
    public void setMinute(String minute) { this.minute = minute; }
    public String getTeam() { return team; }
    public void setTeam(String team) { this.team = team; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPlayer() { return player; }
    public void setPlayer(String player) { this.player = player; }
}
