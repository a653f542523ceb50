package com.solrodor.news.ui.splash

import androidx.lifecycle.ViewModel
import com.solrodor.library.data.network.config.ConfigRequestManager
import com.solrodor.news.utils.SelectedTacoSync
import io.reactivex.Completable

/**
 * The splash's model: waits for the app's set-up, then loads the publication's configuration
 * (its topics) from the content API and brings the push tags in step with the selected topics.
 * It fails when the configuration can't be loaded, and a new load tries again.
 */
class SplashViewModel(
    private val initializationTask: Completable,
    private val configRequestManager: ConfigRequestManager,
    private val selectedTacoSync: SelectedTacoSync
) : ViewModel() {

    fun load(): Completable = initializationTask
        .andThen(Completable.defer { configRequestManager.loadConfiguration() })
        .andThen(Completable.fromAction { selectedTacoSync.syncSelectedTacos() })
}
