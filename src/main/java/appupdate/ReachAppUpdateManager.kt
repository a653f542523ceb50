/*
 * The activity must call the methods in this order. It calls setListener, then checkForUpdates,
 * which registers the install-state listener and asks Play for update info. It forwards its
 * onActivityResult so that a declined flow reaches the listener, and it calls completeUpdate after
 * onDownloadCompleted so that a flexible update installs. Finally it calls destroy to unregister
 * the install-state listener. updateType is written by the update-info callback and read in
 * onActivityResult, and that link is how a cancellation is reported with the right flow type.
 */
package appupdate

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import logging.Logger

/**
 * Play's in-app update for the main activity: a flexible update when one is available (an immediate one when
 * its priority is high); the listener hears of its progress, its download and a cancelled flow.
 */
class ReachAppUpdateManager(private val activity: Activity) {
    interface Listener {
        fun onImmediateUpdateCancelled()
        fun onFlexibleUpdateCancelled()
        fun onDownloadCompleted()
        fun onProgressUpdate(bytesDownloaded: Long, totalBytesToDownload: Long)
    }

    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)
    private var listener: Listener? = null
    /**
     * It starts as FLEXIBLE and is overwritten only when an available update is found.
     * onActivityResult relies on it to choose which cancel callback to fire.
     */
    private var updateType = AppUpdateType.FLEXIBLE

    private val installStateListener = InstallStateUpdatedListener { state ->
        when (state.installStatus()) {
            InstallStatus.DOWNLOADING -> listener?.onProgressUpdate(state.bytesDownloaded(), state.totalBytesToDownload())
            InstallStatus.DOWNLOADED -> listener?.onDownloadCompleted()
            else -> Unit
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun checkForUpdates() {
        appUpdateManager.registerListener(installStateListener)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) return@addOnSuccessListener
            // Play priorities run from 0 to 5. A priority of 4 or 5 gives an immediate flow and,
            // for example, a priority of 3 gives a flexible one. If the chosen type is not
            // allowed, no flow starts.
            updateType = if (info.updatePriority() >= HIGH_PRIORITY) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
            if (info.isUpdateTypeAllowed(updateType)) {
                appUpdateManager.startUpdateFlowForResult(info, activity, AppUpdateOptions.defaultOptions(updateType), REQUEST_CODE)
            }
        }.addOnFailureListener { Logger.d("#checkForUpdates: %s", it.message) }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int) {
        // Results with another request code belong to other screens and are ignored. RESULT_OK
        // means the flow was accepted, so any other result code, such as a cancel, is reported as
        // a cancellation of the current updateType.
        if (requestCode != REQUEST_CODE || resultCode == Activity.RESULT_OK) return
        if (updateType == AppUpdateType.IMMEDIATE) listener?.onImmediateUpdateCancelled() else listener?.onFlexibleUpdateCancelled()
    }

    fun completeUpdate() {
        appUpdateManager.completeUpdate()
    }

    fun destroy() = appUpdateManager.unregisterListener(installStateListener)

    companion object {
        private const val REQUEST_CODE = 4711
        private const val HIGH_PRIORITY = 4
    }
}
