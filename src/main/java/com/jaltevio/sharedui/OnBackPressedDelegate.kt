/*
 * Sends both system back presses and toolbar navigation clicks to one caller-supplied callback. A
 * bind method stores the activity and callback and registers this object as a lifecycle observer.
 * The back callback is added to the activity's dispatcher on resume and removed on stop.
 */
package com.jaltevio.sharedui

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import widgets.ToolbarUtils

class OnBackPressedDelegate : DefaultLifecycleObserver {
    /**
     * Created enabled, so the dispatcher calls it whenever it is registered.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBackPressed()
    }

    private var activity: FragmentActivity? = null
    /**
     * Set by either bind method; a back press or navigation click before binding throws because
     * this is still uninitialised.
     */
    private lateinit var onBackPressed: () -> Unit

    fun bindWithToolbar(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        toolbar: Toolbar,
        toolbarTitle: String,
        onBackPressed: () -> Unit
    ) {
        activity = fragmentActivity
        this.onBackPressed = onBackPressed
        setupToolbar(fragmentActivity, toolbar, toolbarTitle)
        // If the lifecycle is already past created, the observer is brought up to the current
        // state at once, so onResume can run here.
        lifecycle.addObserver(this)
    }

    fun bind(fragmentActivity: FragmentActivity?, lifecycle: Lifecycle, onBackPressed: () -> Unit) {
        activity = fragmentActivity
        this.onBackPressed = onBackPressed
        lifecycle.addObserver(this)
    }

    private fun setupToolbar(activity: FragmentActivity?, toolbar: Toolbar, toolbarTitle: String) {
        if (activity != null) {
            ToolbarUtils.setupToolbar(toolbar, activity, toolbarTitle)
        }
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { view: View -> onNavigationClick(view) }
    }

    private fun onNavigationClick(view: View) = onBackPressed()

    override fun onCreate(owner: LifecycleOwner) = super.onCreate(owner)
    override fun onStart(owner: LifecycleOwner) = super.onStart(owner)
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // The dispatcher tries the most recently added callbacks first, so adding on each resume
        // puts this screen's handler ahead of earlier ones.
        activity?.onBackPressedDispatcher?.addCallback(backCallback)
    }

    override fun onPause(owner: LifecycleOwner) = super.onPause(owner)
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Removal on stop leaves the callback active between pause and stop.
        backCallback.remove()
    }

    override fun onDestroy(owner: LifecycleOwner) = super.onDestroy(owner)
}
