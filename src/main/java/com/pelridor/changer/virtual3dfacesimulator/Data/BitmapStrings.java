package com.pelridor.changer.virtual3dfacesimulator.Data;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.util.List;
import java.util.Set;

/**
 * One avatar row. The table is avatarhome unless the mapper's config names another (Popular-Avatar).
 */
@DynamoDBTable(tableName = "avatarhome")
public class BitmapStrings {
    private String index;
    private String bitmapString;
    private String created;
    private String user_name;
    private List<Comments> comments;
    private Set<String> likers_name;
    private String accessories;
    private String auidioPath;
    private boolean likedOrNot;

    @DynamoDBHashKey(attributeName = "index")
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /** The image's name under the image base URL, without ".png". */
    @DynamoDBAttribute(attributeName = "bitmapString")
    public String getBitmapString() {
        return bitmapString;
    }

    public void setBitmapString(String bitmapString) {
        this.bitmapString = bitmapString;
    }

    @DynamoDBAttribute(attributeName = "created")
    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    @DynamoDBAttribute(attributeName = "user_name")
    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @DynamoDBAttribute(attributeName = "comments")
    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    /** The names of the users who like the avatar. */
    @DynamoDBAttribute(attributeName = "likes")
    public Set<String> getLikers_name() {
        return likers_name;
    }

    public void setLikers_name(Set<String> likers_name) {
        this.likers_name = likers_name;
    }

    /** A JSON map from integer keys to string values. */
    @DynamoDBAttribute(attributeName = "accessories")
    public String getAccessories() {
        return accessories;
    }

    public void setAccessories(String accessories) {
        this.accessories = accessories;
    }

    @DynamoDBAttribute(attributeName = "auidioPath")
    public String getAuidioPath() {
        return auidioPath;
    }

    public void setAuidioPath(String auidioPath) {
        this.auidioPath = auidioPath;
    }

    /** Not stored: set when the rows are loaded, true where likes holds the signed-in user's name. */
    @DynamoDBIgnore
    public boolean isLikedOrNot() {
        return likedOrNot;
    }

    public void setLikedOrNot(boolean likedOrNot) {
        this.likedOrNot = likedOrNot;
    }
}
