/*
 * A scorer's player, team, image and goal count as strings, plus an int rank. Only the rank is
 * numeric, so the goal count in score must be parsed before it can be compared or summed.
 */
package com.dranevik.russia2018.object;

/**
 * A scorer with his goal count (score) and his rank in the list (ordinarily).
 */
public class TopScorer {
    private String player;
    private String team;
    private String image;
    private String score;
    private int ordinarily;

    public String getPlayer() { return player; }
    public void setPlayer(String player) { this.player = player; }
    public String getTeam() { return team; }
    public void setTeam(String team) { this.team = team; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
    public int getOrdinarily() { return ordinarily; }
    public void setOrdinarily(int ordinarily) { this.ordinarily = ordinarily; }
}
