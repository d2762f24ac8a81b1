package com.dranevik.russia2018.object;

/**
 * An entry of the drawer menu: its icon and title.
 */
public class Menu {
    private int icon;
    private String title;

    public Menu(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() { return icon; }
    public String getTitle() { return title; }
}
