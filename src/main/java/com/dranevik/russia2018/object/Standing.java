/*
 * One team's row of a group table, with every count kept as a String. Any ordering by points or
 * goal difference must parse these values first: compared as strings, "10" sorts before "4". The
 * class has no behaviour beyond its getters and setters.
 */
package com.dranevik.russia2018.object;

/**
 * A team's row of its group's table.
 */
public class Standing {
    private String name;
    private String played;
    private String won;
    private String drawn;
    private String lost;
    /**
     * Together with goalsAgainst this gives the goal difference: 5 for and 5 against is 0, while 4
     * for and 3 against is +1.
     */
    private String goalsFor;
    private String goalsAgainst;
    private String points;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPlayed() { return played; }
    public void setPlayed(String played) { this.played = played; }
    public String getWon() { return won; }
    public void setWon(String won) { this.won = won; }
    public String getDrawn() { return drawn; }
    public void setDrawn(String drawn) { this.drawn = drawn; }
    public String getLost() { return lost; }
    public void setLost(String lost) { this.lost = lost; }
    public String getGoalsFor() { return goalsFor; }
    public void setGoalsFor(String goalsFor) { this.goalsFor = goalsFor; }
    public String getGoalsAgainst() { return goalsAgainst; }
    public void setGoalsAgainst(String goalsAgainst) { this.goalsAgainst = goalsAgainst; }
    public String getPoints() { return points; }
    public void setPoints(String points) { this.points = points; }
}
