/*
 * Plain holder of one news feed item's strings. XMLParserUtility builds one per RSS item and sets
 * each field from the matching element, so any field whose element the item lacks stays null.
 */
package com.dranevik.russia2018.object;

/**
 * One item of the news feed; image is null when the item has none.
 */
public class News {
    private String url;
    private String title;
    private String date;
    private String description;
    /**
     * Filled from the url attribute of the item's enclosure element rather than from element text.
     */
    private String image;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
