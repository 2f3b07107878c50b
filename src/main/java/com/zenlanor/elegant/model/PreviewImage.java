package com.zenlanor.elegant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Entity class for a preview image of a theme.
 */
public final class PreviewImage implements ImageSource, Serializable {

    /**
     * The url of the image.
     */
    @Expose
    @SerializedName("url")
    public String url;

    /**
     * Default constructor.
     */
    public PreviewImage() {

    }

    /**
     * Constructor.
     * 
     * @param url
     */
    public PreviewImage(String url) {
        this.url = url;
    }

    @Override
    public String getImageUrl() {
        // Returns the field as stored, so it is null for an instance made with the default
        // constructor and never assigned a url.
        return url;
    }
}
