/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, served from jcenter
 * only, not reachable here): only the members the app calls. The driver accepts each job; no Play
 * services scheduler is here to run it.
 */
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();

    String getService();
}
