package com.solrodor.library.utils;

/**
 * The user's text size preference (a name and a scale in percent), kept with the version of the
 * app the database was last reset for.
 */
public interface TextScaler {

    String getTextSize();

    int getScale();

    int getDatabaseVersion();

    void setDatabaseVersion(int version);
}
