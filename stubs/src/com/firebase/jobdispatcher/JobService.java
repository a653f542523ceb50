/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, served from jcenter
 * only, not reachable here): only the members the app calls. Jobs are kept by the driver until the
 * host runs them; no Play services scheduler is involved.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class JobService extends Service {
    private final Map<String, Boolean> finished = new LinkedHashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** Called by the job when its work is done; true asks for the job to be run again later. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        synchronized (finished) {
            finished.put(job.getTag(), needsReschedule);
        }
    }

    /** Whether the job of this tag has finished: null while running, else whether it asked to run again. */
    public final Boolean finishedNeedingReschedule(String tag) {
        synchronized (finished) {
            return finished.get(tag);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
