/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, served from jcenter
 * only, not reachable here): only the members the app calls. The driver runs each job once its
 * trigger's window is reached, as the Play services scheduler would.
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

    /** Hands the job to the driver; a job the driver does not accept is an error. */
    public void mustSchedule(Job job) {
        int result = driver.schedule(job);
        if (result != SCHEDULE_RESULT_SUCCESS) {
            throw new IllegalStateException("job not scheduled: " + result);
        }
    }
}
