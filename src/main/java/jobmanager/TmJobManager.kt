package jobmanager

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

/** Schedules the newer version's background work: one periodic work a name, kept while it is scheduled. */
class TmJobManager(private val workManager: WorkManager) {
    fun enqueue(request: PeriodicWorkRequest, name: String) {
        workManager.enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.KEEP, request)
    }
}
