/*
 * Owns the gallery store across view recreations, built by PhotoGalleryStoreFactory with a logging
 * factory wrapped around the default one. bindLifecycle connects a fragment: its events are mapped
 * to store actions, states go to render and labels to handleSideEffect. The store is disposed only
 * when the view model is cleared.
 */
package com.jaltevio.gallery.list

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory

@HiltViewModel
class PhotoGalleryViewModel @Inject constructor(photoGalleryExecutor: PhotoGalleryExecutor) : ViewModel() {

    private val presenter = PhotoGalleryStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), photoGalleryExecutor).create()

    /**
     * Maps events one-to-one with images and position unchanged, e.g. ItemClick(4) becomes
     * Action.ItemClick(4).
     */
    private val mapper: (LoginEvent) -> PhotoGalleryContract.Action = { event ->
        when (event) {
            is LoginEvent.Open -> PhotoGalleryContract.Action.Open(event.images, event.position)
            is LoginEvent.ItemClick -> PhotoGalleryContract.Action.ItemClick(event.position)
        }
    }

    fun bindLifecycle(view: PhotoGalleryFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY keeps the bindings live from the given lifecycle's create to its destroy.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            // The view's events first: its first state sends the images it was opened with.
            view.events.map { mapper.invoke(it) } bindTo presenter
            presenter.states bindTo view
            presenter.labels bindTo { view.handleSideEffect(it) }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Ending a fragment view removes only its bindings; the store itself ends here.
        presenter.dispose()
    }
}
