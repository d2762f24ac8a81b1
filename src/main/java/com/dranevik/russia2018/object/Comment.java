package com.dranevik.russia2018.object;

/**
 * A comment on a match. The first five fields are read from the database node by name; liked (1
 * when this user liked it) and numberLike are set from the node's userLiked children.
 */
public class Comment {
    private String commentId;
    private String content;
    private String datePost;
    private String senderId;
    private String senderName;
    private int liked;
    private String numberLike;

    public Comment() {
    }

    public String getCommentId() { return commentId; }
    public String getContent() { return content; }
    public String getDatePost() { return datePost; }
    public String getSenderName() { return senderName; }
    public int getLiked() { return liked; }
    public void setLiked(int liked) { this.liked = liked; }
    public String getNumberLike() { return numberLike; }
    public void setNumberLike(String numberLike) { this.numberLike = numberLike; }
}
