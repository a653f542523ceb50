/*
 * Holds the uid, name and photo URL of a stored comment's author as the Sender that the comment
 * model reads, and is Serializable.
 */
package com.alsazo.commenting.storage.sqlite;

import com.alsazo.commenting.model.Sender;

import java.io.Serializable;

/**
 * The author of a locally stored comment, as the comments table keeps it.
 */
public class SqliteSender implements Sender, Serializable {
    /**
     * The three fields are set once by the constructor and only read back through the Sender
     * getters.
     */
    private final String uid;
    private final String name;
    private final String photoUrl;

    public SqliteSender(String uid, String name, String photoUrl) {
        this.uid = uid;
        this.name = name;
        this.photoUrl = photoUrl;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }
}
