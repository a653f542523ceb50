/*
 * Identifies a comment's author by uid, display name and photo URL.
 */
package com.alsazo.commenting.model;

public interface Sender
{
    String getPhotoUrl();

    String getUid();

    String getName();
}
