/*
 * Displays a vertical list of images while switching the window to edge-to-edge with translucent
 * black bars, and undoes that when the view is destroyed. As the MVI view, render fills the
 * adapter, logs a load error, or emits an Open event built from the navigation arguments. Clicks
 * and Open go out as events through a subject that events() exposes, and the fragment navigates
 * only when handleSideEffect receives a Navigate label.
 */
package com.jaltevio.gallery.list

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import subjects.PublishSubject
import com.jaltevio.domain.model.content.ImageContent
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentPhotoGalleryBinding
import design.R as DesignR
import gallery.R
import javax.inject.Inject
import logging.Logger
import nav.safeNavigate
import placeholder.PlaceholderProvider
import systembars.SystemBarsHelper
import theme.isDarkMode
import extensions.viewBinding

@AndroidEntryPoint
class PhotoGalleryFragment: BaseFragment(R.layout.fragment_photo_gallery),
    ViewStateSubscriber,
    ViewRenderer<PhotoGalleryContract.Model>,
    ViewEvents<LoginEvent> {

    private val binding by viewBinding(FragmentPhotoGalleryBinding::bind)
    @Inject lateinit var placeholderProvider: PlaceholderProvider

    /**
     * Assigned in setupRecycler; rendering a ContentTypes model before then would throw on the
     * uninitialized property.
     */
    private lateinit var photoGalleryAdapter: PhotoGalleryAdapter

    /**
     * Scoped to the fragment, so the store survives view recreation while bindings are redone per
     * view.
     */
    private val viewModel: PhotoGalleryViewModel by viewModels()
    private val navArgs: PhotoGalleryFragmentArgs by navArgs()
    /**
     * Events sent while nothing is subscribed are not replayed to later subscribers.
     */
    private val eventSubject = PublishSubject<LoginEvent>()
    /**
     * Resolved on first use, so the fragment must be attached to an activity then; that window is
     * kept afterwards.
     */
    val window: Window by lazy { requireActivity().window }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyImmersiveWindow()
        // Uses the view lifecycle, not the fragment's, so each recreated view gets fresh bindings
        // and the old ones end with the old view.
        viewModel.bindLifecycle(this, viewLifecycleOwner.essentyLifecycle())
        setupRecycler(placeholderProvider)
    }

    override fun events(observer: Observer<in LoginEvent>): Disposable =
        eventSubject.subscribe(observer)

    fun sendEvent(event: LoginEvent) = eventSubject.onNext(event)
    /**
     * The position is forwarded unchanged, e.g. tapping row 2 sends ItemClick(2).
     */
    override fun onItemClick(view: View, position: Int) {
        sendEvent(LoginEvent.ItemClick(position))
    }

    override fun onDestroyView() {
        // Runs before super while the activity window is still reachable; without it the
        // translucent bars and edge-to-edge layout would outlive this view.
        restoreSystemBars()
        super.onDestroyView()
    }

    private fun applyImmersiveWindow() {
        val activity = requireActivity() as FragmentActivity

        SystemBarsHelper.setBarColor(activity, DesignR.color.black_40p)
        SystemBarsHelper.setLightStatusBars(window, false)

        // API 30 and up use WindowCompat; older versions set the deprecated layout flags to draw
        // under the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    private fun restoreSystemBars() {
        val activity = requireActivity() as FragmentActivity
        SystemBarsHelper.setBarColor(activity, DesignR.color.colorSurface)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(requireActivity().window, true)
        } else {
            // Keeps only the stable-layout flag, dropping the hide-navigation and fullscreen flags
            // set earlier.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        val isLightMode = !isDarkMode(requireActivity())
        SystemBarsHelper.setLightStatusBars(window, isLightMode)
    }

    private fun setupRecycler(placeholderProvider: PlaceholderProvider) {
        photoGalleryAdapter = PhotoGalleryAdapter(this, placeholderProvider)
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = photoGalleryAdapter
    }

    /**
     * NavigateToGallery does not navigate here: opened with position 3, it sends Open(images, 3)
     * to the store instead. Idle draws nothing and LoadError is only logged.
     */
    override fun render(model: PhotoGalleryContract.Model) {
        when (model) {
            PhotoGalleryContract.Model.Idle -> Unit
            is PhotoGalleryContract.Model.NavigateToGallery -> sendEvent(LoginEvent.Open(navArgs.images, navArgs.position))
            is PhotoGalleryContract.Model.ContentTypes -> submitContentTypes(model.items)
            is PhotoGalleryContract.Model.LoadError -> Logger.d(model.cause,"Could not load gallery content type from DB!")
        }
    }

    private fun submitContentTypes(imageContentTypes: List<ImageContent>) {
        photoGalleryAdapter.submit(imageContentTypes)
    }

    /**
     * Receives every store label from the view model binding; Navigate is the only case.
     */
    fun handleSideEffect(sideEffect: PhotoGalleryContract.SideEffect) {
        when (sideEffect) {
            is PhotoGalleryContract.SideEffect.Navigate -> navigateToImages(
                position = sideEffect.position,
                imagesArray = sideEffect.images
            )
        }
    }

    private fun navigateToImages(position: Int, imagesArray: Array<ImageContent>) {
        // An empty array returns without navigating.
        if (imagesArray.isEmpty()) return
        findNavController().safeNavigate(
            GalleryDirections.actionToImages(
                position = position,
                imagesArray = imagesArray
            )
        )
    }
}
