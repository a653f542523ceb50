package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher (served by no registry): holds its driver; the calls the
 * app makes on it are added by the area that schedules jobs.
 */
public class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }
}
