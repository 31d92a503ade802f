package com.pelridor.changer.virtual3dfacesimulator.Data;

/**
 * One app of the More Apps list, as the content server's JSON names it.
 */
public class Ads {
    private String name;
    private String desc;
    private String image;
    private String link;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    /** The URL of the app's image. */
    public String getImage() {
        return image;
    }

    /** The app's store package id. */
    public String getLink() {
        return link;
    }
}
