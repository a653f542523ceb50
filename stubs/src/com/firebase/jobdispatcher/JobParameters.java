/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, served from jcenter
 * only, not reachable here): only the members the app calls. Jobs are kept by the driver until the
 * host runs them; no Play services scheduler is involved.
 */
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();

    String getService();
}
