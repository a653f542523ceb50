/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, served from jcenter
 * only, not reachable here): only the members the app calls. The driver runs each job once its
 * trigger's window is reached, as the Play services scheduler would.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class GooglePlayDriver implements Driver {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();

    public GooglePlayDriver(Context context) {
    }

    /**
     * Runs the job when its window starts (on the main looper's clock): its service is created and
     * started with the job; a recurring job is scheduled again for the next window. A job replaces
     * the pending one of its tag.
     */
    @Override
    public int schedule(Job job) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.remove(job.getTag(), this);
                }
                if (job.isRecurring()) {
                    schedule(job);
                }
                start(job);
            }
        };
        synchronized (pending) {
            Runnable replaced = pending.put(job.getTag(), run);
            if (replaced != null) {
                main.removeCallbacks(replaced);
            }
        }
        main.postDelayed(run, job.getTrigger().getWindowStart() * 1000L);
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    private static void start(Job job) {
        try {
            ((JobService) Class.forName(job.getService()).getDeclaredConstructor().newInstance()).onStartJob(job);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no job service " + job.getService(), e);
        }
    }
}
