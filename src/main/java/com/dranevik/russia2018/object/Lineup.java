package com.dranevik.russia2018.object;

/**
 * A player of a match's lineup; clubId is the team he plays for.
 */
public class Lineup {
    private String clubId;
    private String number;
    private String name;
    private String position;

    public String getClubId() { return clubId; }
    public void setClubId(String clubId) { this.clubId = clubId; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
}
