/*
 * Describes a comment's author as Gson reads it from the service reply, mapping the JSON keys onto
 * Java-style field names and serving the name and photo through the Sender interface.
 */
package com.alsazo.commenting.gigya.model;

import com.google.gson.annotations.SerializedName;
import com.alsazo.commenting.model.Sender;

public class GigyaSender implements Sender {

    @SerializedName("loginProvider")
    private String loginProvider;

    @SerializedName("photoURL")
    private String photoUrl;

    @SerializedName("isSelf")
    private boolean self;

    @SerializedName("name")
    private String name;

    @SerializedName("profileURL")
    private String profileUrl;

    /**
     * Only photo and name are set here; loginProvider and profileUrl stay null and self stays
     * false.
     */
    public GigyaSender(String photoUrl, String name) {
        this.photoUrl = photoUrl;
        this.name = name;
    }

    public String getLoginProvider() {
        return loginProvider;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    @Override
    public String getUid() {
        // Any caller that reaches this through the Sender interface gets an exception, so code
        // handling a GigyaSender must not rely on a user id.
        throw new IllegalStateException("Unavailable. Gigya does not provide a UID on a Comment.Sender object.");
    }

    public boolean isSelf() {
        return self;
    }
}
