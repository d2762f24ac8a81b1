/*
 * Holds a group's id, name and teams, filled by ParserUtility.parserGroups. Serializing a Group
 * also serializes its teams, so Team must be Serializable too.
 */
package com.dranevik.russia2018.object;

import java.io.Serializable;
import java.util.ArrayList;

public class Group implements Serializable {
    private String id;
    private String name;
    private ArrayList<Team> teams = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public ArrayList<Team> getTeams() { return teams; }
}
