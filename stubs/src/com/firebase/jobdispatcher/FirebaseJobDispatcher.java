/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, served from jcenter
 * only, not reachable here): only the members the app calls. Jobs are kept by the driver until the
 * host runs them; no Play services scheduler is involved.
 */
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Schedules the job, replacing a job of the same tag when the job asks so. */
    public void mustSchedule(Job job) {
        int result = driver.schedule(job);
        if (result != SCHEDULE_RESULT_SUCCESS) {
            throw new IllegalStateException("job not scheduled: " + result);
        }
    }
}
