/*
 * Pieces of the gallery list screen: a base fragment whose members and view models come from the
 * dependency graph, an MVI store, an adapter that loads images with Glide, and navigation helpers.
 * An Open action stores the image array and dispatches ContentTypes for the list. The adapter
 * reports a tap through ViewStateSubscriber, it becomes an ItemClick action, and the executor
 * publishes Navigate with the stored array and the tapped position. GalleryDirections turns those
 * images into ImageContentType extras for the pager. PhotoGalleryFragmentArgs reads its images
 * from one of two bundle keys.
 */
package com.jaltevio.gallery.list

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.RecyclerView
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.bumptech.glide.Glide
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.solrodor.library.data.data.ImageContentType
import com.solrodor.news.initializer.DependencyGraph
import gallery.R
import placeholder.PlaceholderProvider

/** The gallery screens' base: members and view models from the [DependencyGraph]. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override fun onAttach(context: android.content.Context) {
        // Injection happens before super.onAttach, so the injected members are already set when
        // the fragment's own attach work runs.
        DependencyGraph.init(context).injectGallery(this)
        super.onAttach(context)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).galleryViewModelFactory
}

/** A view whose list items are tapped. */
interface ViewStateSubscriber {
    /**
     * Receives the tapped view and its adapter position.
     */
    fun onItemClick(view: View, position: Int)
}

/** What the gallery sends its store. */
sealed class LoginEvent {
    /**
     * Open is a plain class, not a data class, because it holds an array, so two Open events
     * compare only by identity.
     */
    class Open(val images: Array<ImageContent>, val position: Int) : LoginEvent()
    data class ItemClick(val position: Int) : LoginEvent()
}

object PhotoGalleryContract {
    sealed class Action {
        class Open(val images: Array<ImageContent>, val position: Int) : Action()
        data class ItemClick(val position: Int) : Action()
    }

    /**
     * The store's state starts as NavigateToGallery and becomes ContentTypes once an Open action
     * arrives.
     */
    sealed class Model {
        object Idle : Model()
        object NavigateToGallery : Model()
        data class ContentTypes(val items: List<ImageContent>) : Model()
        data class LoadError(val cause: Throwable) : Model()
    }

    sealed class SideEffect {
        /**
         * Carries the executor's stored array itself, together with the tapped position.
         */
        class Navigate(val images: Array<ImageContent>, val position: Int) : SideEffect()
    }
}

interface PhotoGalleryStore : Store<PhotoGalleryContract.Action, PhotoGalleryContract.Model, PhotoGalleryContract.SideEffect>

class PhotoGalleryStoreFactory(private val storeFactory: StoreFactory, private val executor: PhotoGalleryExecutor) {
    /**
     * No bootstrapper is given, so nothing happens until an Open action arrives. The identity
     * reducer makes each dispatched model the new state.
     */
    fun create(): PhotoGalleryStore = object : PhotoGalleryStore,
        Store<PhotoGalleryContract.Action, PhotoGalleryContract.Model, PhotoGalleryContract.SideEffect> by storeFactory.create(
            name = "PhotoGalleryStore",
            initialState = PhotoGalleryContract.Model.NavigateToGallery,
            executorFactory = { executor },
            reducer = Reducer<PhotoGalleryContract.Model, PhotoGalleryContract.Model> { it },
        ) {}
}

/** The gallery's images are those it is opened with; a tap opens them from the tapped one. */
class PhotoGalleryExecutor :
    CoroutineExecutor<PhotoGalleryContract.Action, Nothing, PhotoGalleryContract.Model, PhotoGalleryContract.Model, PhotoGalleryContract.SideEffect>() {
    /**
     * Empty until Open arrives, so an ItemClick sent first publishes Navigate with an empty array.
     */
    private var images: Array<ImageContent> = emptyArray()

    override fun executeIntent(intent: PhotoGalleryContract.Action) {
        when (intent) {
            is PhotoGalleryContract.Action.Open -> {
                images = intent.images
                // The array is turned into a list so that the data-class state compares by
                // content.
                dispatch(PhotoGalleryContract.Model.ContentTypes(images.toList()))
            }
            is PhotoGalleryContract.Action.ItemClick -> publish(PhotoGalleryContract.SideEffect.Navigate(images, intent.position))
        }
    }
}

/** The gallery's list: one image a row, a tap goes to [subscriber]. */
class PhotoGalleryAdapter(
    private val subscriber: ViewStateSubscriber,
    private val placeholderProvider: PlaceholderProvider,
) : RecyclerView.Adapter<PhotoGalleryAdapter.Holder>() {
    private var images: List<ImageContent> = emptyList()

    /**
     * The holder's root view is the ImageView itself; no layout is inflated.
     */
    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    fun submit(images: List<ImageContent>) {
        this.images = images
        // Every row is redrawn on each submit.
        notifyDataSetChanged()
    }

    override fun getItemCount() = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(parent.context).apply {
        // Each row fills the parent's width and takes its height from the gallery_item_height
        // dimension.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.resources.getDimensionPixelSize(R.dimen.gallery_item_height))
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val image = images[position]
        holder.image.contentDescription = image.caption
        // The provider's placeholder shows until Glide has loaded the image's url into the view.
        Glide.with(holder.image).load(image.url).placeholder(placeholderProvider.placeholder()).into(holder.image)
        // The position is read at click time rather than captured at bind time, so it follows
        // moves. It is RecyclerView.NO_POSITION (-1) if the item is gone.
        holder.image.setOnClickListener { subscriber.onItemClick(it, holder.bindingAdapterPosition) }
    }
}

/** The gallery's action to its images' pager, the program's PhotoDetailActivity (its extras: the photos and the position). */
object GalleryDirections {
    /**
     * Bundles the position and the images under "photos". Each image becomes an ImageContentType
     * with its credit as imageCredit, its caption, and its url as link.
     */
    fun actionToImages(position: Int, imagesArray: Array<ImageContent>): NavDirections = object : NavDirections {
        override val actionId = R.id.actionToImages
        override val arguments = bundleOf(
            "position" to position,
            "photos" to imagesArray.mapTo(ArrayList()) { ImageContentType(imageCredit = it.credit, caption = it.caption, link = it.url) },
        )
    }
}

class PhotoGalleryFragmentArgs(val images: Array<ImageContent>, val position: Int) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): PhotoGalleryFragmentArgs {
            // The class loader is set first so that the parcelled ImageContent classes can be
            // resolved when read.
            bundle.classLoader = ImageContent::class.java.classLoader
            // The images, or those of the gallery an article opens (its content).
            val images = bundle.getParcelableArray("images")?.map { it as ImageContent }?.toTypedArray()
                ?: bundle.getParcelable<GalleryContent>("content")?.images.orEmpty().toTypedArray()
            // getInt returns 0 when "position" is absent, so the gallery then opens at the first
            // image.
            return PhotoGalleryFragmentArgs(images, bundle.getInt("position"))
        }
    }
}
