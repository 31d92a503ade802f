package com.pelridor.changer.virtual3dfacesimulator.Data;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

/**
 * One comment of an avatar row, stored as a map with the keys username and comment.
 */
@DynamoDBDocument
public class Comments {
    private String username;
    private String comment;

    public Comments() {
    }

    public Comments(String username, String comment) {
        this.username = username;
        this.comment = comment;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
