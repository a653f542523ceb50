package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * Stand-in for the Firebase JobDispatcher driver backed by Google Play services (served by no
 * registry). It only keeps the context.
 */
public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }
}
